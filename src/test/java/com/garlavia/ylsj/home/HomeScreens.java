package com.garlavia.ylsj.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.garlavia.ylsj.AppTest;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.HomeActivity;

import java.util.Map;

/** What the home area's tests share: reaching Home signed in, the fragments and dialogs shown there, a wheel's turn. */
abstract class HomeScreens extends AppTest {

    /** Home, reached from the start by the stand-in user of the phone, whose fields are set first. */
    protected HomeActivity home(String phone, Object... fields) throws Exception {
        Map<String, Object> user = signIn(phone);
        for (int i = 0; i < fields.length; i += 2) {
            user.put((String) fields[i], fields[i + 1]);
        }
        Activity home = start();
        assertTrue(home instanceof HomeActivity);
        return (HomeActivity) home;
    }

    /** The "my" tab's page. */
    protected static Fragment myTab(HomeActivity home) {
        click(home, R.id.tab_item_my);
        return shown(home);
    }

    protected static Fragment shown(FragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
    }

    /** The dialog fragment of the type the screen shows, or null. */
    protected static <T extends Fragment> T dialog(FragmentActivity screen, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The screen the given one started last, by class name. */
    protected static String opened(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    protected static View view(android.support.v4.app.DialogFragment dialog, int id) {
        return dialog.getDialog().findViewById(id);
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns a wheel by the given rows with a slow drag, as a finger would, and waits for it to settle. */
    protected static void spin(View wheel, int rows) throws InterruptedException {
        float row = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, wheel.getResources().getDisplayMetrics()) * 2.2F);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 500 - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 500 - rows * row, 0));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
