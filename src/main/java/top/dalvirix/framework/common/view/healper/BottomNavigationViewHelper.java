/*
 * Turns off the shifting mode of a BottomNavigationView by setting the private mShiftingMode field
 * of its menu view through reflection, then marks each item as non-shifting. Failures inside the
 * try are printed, not thrown.
 */
package top.dalvirix.framework.common.view.healper;

import android.annotation.SuppressLint;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;

import java.lang.reflect.Field;

public class BottomNavigationViewHelper {
    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        // Assumes the menu view is the first child; this cast sits outside the try.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftField = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftField.setAccessible(true);
            shiftField.setBoolean(menuView, false);
            shiftField.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShiftingMode(false);
                // Reapplies each item's checked state from its menu item after the mode change.
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
