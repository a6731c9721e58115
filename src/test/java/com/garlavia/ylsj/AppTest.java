package com.garlavia.ylsj;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garlavia.ylsj.config.Config;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.common.SplashActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubs.backend.Backend;
import top.dalvirix.framework.common.util.http.OkHttpUtils;

/**
 * What the job tests share: the backend stand-in started once in-process on the port url_base names, the start from
 * SplashActivity, and following the screens the app opens while the main looper runs the stand-in's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Backend backend;

    /** The screens this test launched, closed after it. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    protected static Backend backend() throws Exception {
        if (backend == null) {
            String base = RuntimeEnvironment.getApplication().getString(R.string.url_base);
            backend = Backend.start(Integer.parseInt(base.replaceAll(".*:(\\d+)/$", "$1")), new File("stubs/data"));
        }
        return backend;
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the program as a second start would: the guide already seen. */
    protected Activity start() throws Exception {
        backend();
        Config.setIsNewVersion(context(), false);
        return follow(launch(new Intent(context(), SplashActivity.class)));
    }

    /** A new user of the stand-in whose token the app holds, as after an earlier login. */
    protected Map<String, Object> signIn(String phone) throws Exception {
        Map<String, Object> user = backend().addUser(phone);
        UserInfo.setToken(context(), backend.login(user));
        return user;
    }

    /** The stand-in's newest row of the table. */
    protected static Map<String, Object> last(String table) throws Exception {
        List<Map<String, Object>> rows = backend().table(table);
        return rows.get(rows.size() - 1);
    }

    /** Waits, running the main looper, until the condition holds (the stand-in answers on OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The screen the given one opens next, started as Android would start it. */
    protected static Activity follow(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return launch(next[0]);
    }

    protected static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen made again, as Android makes it after a configuration change. */
    protected static Activity recreate(Activity screen) {
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get() == screen) {
                return controller.recreate().get();
            }
        }
        throw new AssertionError("not launched by this test");
    }

    /** Closes the screen as Android does when it is left for good. */
    protected static void close(Activity screen) {
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get() == screen) {
                controller.close();
                screens.remove(controller);
                return;
            }
        }
        throw new AssertionError("not launched by this test");
    }

    /**
     * The process of one test ends with it: the stand-in's replies still on their way reach this test's screens, then
     * the screens close (their countdowns stop, their windows go, they leave EventBus), so that none of it reaches the
     * next test, whose main looper is the same.
     */
    @After
    public void closeScreens() throws Exception {
        Field client = OkHttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(OkHttpUtils.instance())).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).close();
        }
        screens.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper on, frames included. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static final Map<Activity, Object[]> OPENERS = new HashMap<>();

    /** The screen the given one opened for result, launched; its start is not followed again. */
    protected static Activity forResult(Activity screen) throws InterruptedException {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // plain starts (request code -1), already followed, are passed over
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivityForResult()) != null && next[0].requestCode >= 0);
        if (shadowOf(screen).peekNextStartedActivity() == next[0].intent) {
            shadowOf(screen).getNextStartedActivity();
        }
        Activity opened = launch(next[0].intent);
        OPENERS.put(opened, new Object[]{screen, next[0].intent});
        return opened;
    }

    /** Hands the finished screen's result back to the screen that opened it. */
    protected static void returned(Activity opened) {
        assertTrue(opened.isFinishing());
        Object[] opener = OPENERS.remove(opened);
        shadowOf((Activity) opener[0]).receiveResult((Intent) opener[1], shadowOf(opened).getResultCode(),
                shadowOf(opened).getResultIntent());
        settle();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
