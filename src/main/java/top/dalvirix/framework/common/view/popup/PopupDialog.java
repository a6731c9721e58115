/*
 * Inflates a layout into a focusable PopupWindow sized to the layout's natural measured size, then
 * shows it at screen coordinates beside a target view. Clicks on chosen child views go to one of
 * two callbacks. A plain view callback is routed through this dialog's own onClick. An item
 * callback carrying a fixed position is routed through a static listener that holds the dialog
 * only weakly. Each callback is stored in a single field, so registering again replaces the
 * callback for every view already wired with that kind.
 */
package top.dalvirix.framework.common.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class PopupDialog implements View.OnClickListener {

    private PopupWindow popupWindow;
    private ViewGroup popupLayout;
    private OnPopupViewClickListener onPopupViewClickListener;
    private OnPopupItemViewClickListener onPopupItemViewClickListener;

    public PopupDialog(int layoutResId, Context context) {
        // Inflating with no root ignores the root's layout params, and the cast throws
        // ClassCastException unless the layout's root is a ViewGroup.
        this.popupLayout = (ViewGroup) LayoutInflater.from(context).inflate(layoutResId, null);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs yields the content's natural size, which becomes the
        // window's fixed size, so the show methods can use getWidth and getHeight before the
        // window is ever shown.
        popupLayout.measure(widthSpec, heightSpec);
        popupWindow = new PopupWindow(popupLayout, popupLayout.getMeasuredWidth(), popupLayout.getMeasuredHeight(), true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void showOnViewLeft(View parent, View target, int offsetX, int offsetY){
        int[] xy = new int[2];
        target.getLocationOnScreen(xy);
        // With the target at x=300, a popup 200 wide and offsetX 0, the popup starts at x=100, so
        // its right edge meets the target's left edge, and its top lines up with the target's top.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xy[0] - popupWindow.getWidth() + offsetX, xy[1] + offsetY);
    }

    public void showOnViewRight(View parent, View target, int offsetX, int offsetY){
        int[] xy = new int[2];
        target.getLocationOnScreen(xy);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xy[0] + target.getWidth() + offsetX, xy[1] + offsetY);
    }

    public void showOnViewAbove(View parent, View target, int offsetX, int offsetY){
        int[] xy = new int[2];
        target.getLocationOnScreen(xy);
        // With the target at y=500 and a popup 120 high, the popup's top sits at y=380, so its
        // bottom meets the target's top.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xy[0] + offsetX, xy[1] - popupWindow.getHeight() + offsetY);
    }

    public void showOnViewBelow(View parent, View target, int offsetX, int offsetY){
        int[] xy = new int[2];
        target.getLocationOnScreen(xy);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xy[0] + offsetX, xy[1] + target.getHeight() + offsetY);
    }

    public void setOnPopupViewClickListener(OnPopupViewClickListener onPopupViewClickListener, int res){
        this.onPopupViewClickListener = onPopupViewClickListener;
        // Throws NullPointerException if res is not found in the current layout.
        this.popupLayout.findViewById(res).setOnClickListener(this);
    }

    public void setOnPopupItemViewClickListener(OnPopupItemViewClickListener onPopupItemViewClickListener, int res, int position){
        this.onPopupItemViewClickListener = onPopupItemViewClickListener;
        // Each call gets its own position, but all share the one item callback field.
        this.popupLayout.findViewById(res).setOnClickListener(new OnItemViewClickListener(position, this));
    }

    public void dismissPopup(){
        this.popupWindow.dismiss();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public ViewGroup getPopupLayout() {
        return popupLayout;
    }

    /**
     * Later registrations search this new layout, while the window keeps showing the layout it was
     * built with.
     */
    public void setPopupLayout(ViewGroup popupLayout) {
        this.popupLayout = popupLayout;
    }

    @Override
    public void onClick(View v) {
        if(onPopupViewClickListener == null)
            return;
        onPopupViewClickListener.onPopupViewClick(v);
    }

    public interface OnPopupViewClickListener{
        void onPopupViewClick(View v);
    }

    public interface OnPopupItemViewClickListener{
        void onPopupItemViewClick(View v, int position);
    }

    public static class OnItemViewClickListener implements View.OnClickListener {
        private WeakReference<PopupDialog> weakReference;
        private int position;

        public OnItemViewClickListener(int position, PopupDialog popupDialog){
            this.position = position;
            this.weakReference = new WeakReference<>(popupDialog);
        }

        @Override
        public void onClick(View v) {
            // Once the dialog has been garbage-collected, clicks do nothing.
            PopupDialog popupDialog = weakReference.get();
            if(popupDialog == null)
                return;
            OnPopupItemViewClickListener onPopupItemViewClickListener = popupDialog.onPopupItemViewClickListener;
            if(onPopupItemViewClickListener == null)
                return;
            onPopupItemViewClickListener.onPopupItemViewClick(v, position);
        }
    }
}
