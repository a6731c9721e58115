package com.garlavia.ylsj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavia.ylsj.ui.activity.common.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.backend.Backend;

/**
 * Starts the program as Android would, under Robolectric: the Application, the backend stand-in (in-process, on the
 * port url_base names), then SplashActivity, then each screen it opens in turn; prints the screen it comes to rest on.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.url_base);
        Backend.start(Integer.parseInt(base.replaceAll(".*:(\\d+)/$", "$1")), new File("stubs/data"));
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int hop = 0; hop < 10; hop++) {
            Intent next = null;
            // a screen may wait for the backend: give it up to 2 s
            for (int i = 0; i < 40 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
                if (next == null) {
                    Thread.sleep(50);
                }
            }
            if (next == null) {
                break;
            }
            System.out.println("opens " + next.getComponent().getShortClassName());
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("Screen: " + screen.getClass().getName());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        print(screen.getWindow().getDecorView());
    }

    /** Prints the shown text of each visible text view, with its id. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                int id = view.getId();
                String name = id != View.NO_ID && id >>> 24 != 0 ? view.getResources().getResourceEntryName(id) : "-";
                System.out.println("  [" + name + "] " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
