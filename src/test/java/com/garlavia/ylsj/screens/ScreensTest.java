package com.garlavia.ylsj.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.garlavia.ylsj.AppTest;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.HomeActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;

/**
 * Every activity of the app's manifest, and each of Home's tabs, opens for a signed-in user with the extras its
 * callers pass: no missing view, wrong cast or missing resource.
 */
public class ScreensTest extends AppTest {

    private final List<String> failures = new ArrayList<>();

    /** Signed in as after a login: the token and the stored user, with the given field changed. */
    private void signIn(String phone, String key, Object value) throws Exception {
        Map<String, Object> user = signIn(phone);
        user.put(key, value);
        UserInfo.saveUserInfo(context(), JsonUtils.jsonToObject(JsonUtils.obj2JsonString(user), User.class));
    }

    /** Opens the screen and shows the stand-in's replies to what it asks for on opening. */
    private Activity open(String name, Intent intent) {
        try {
            Activity screen = launch(intent); // closed after the test, as all launched screens
            answered();
            return screen;
        } catch (Throwable e) {
            failures.add(name + ": " + e + " at " + e.getStackTrace()[0]);
            return null;
        }
    }

    static void answered() throws Exception {
        Field client = OkHttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(OkHttpUtils.instance())).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyActivityOpens() throws Exception {
        signIn("13880000001", "is_actor", 2); // the fee screen is an artist's
        for (ActivityInfo info : context().getPackageManager()
                .getPackageInfo(context().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.startsWith("com.garlavia.ylsj.")) { // not the pay SDK's own screens
                Intent intent = new Intent().setClassName(context(), info.name);
                if (info.name.endsWith(".PostNotifyDetailActivity")) {
                    intent.putExtra("content", ""); // the notice's text so far
                }
                open(info.name, intent);
            }
        }
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    @Test
    public void homeTabsOpenForEachRole() throws Exception {
        Object[][] roles = {{"is_actor", 1}, {"is_actor", 2}, {"is_agent", 2}, {"idol_id", "1"}};
        for (int i = 0; i < roles.length; i++) {
            signIn("1388000001" + i, (String) roles[i][0], roles[i][1]);
            HomeActivity home = (HomeActivity) open(HomeActivity.class.getName(), new Intent(context(), HomeActivity.class));
            for (int tab = 0; home != null && tab < 5; tab++) {
                try {
                    home.changeTab(tab, false);
                    shadowOf(Looper.getMainLooper()).idle();
                    answered();
                } catch (Throwable e) {
                    failures.add(roles[i][0] + " tab " + tab + ": " + e + " at " + e.getStackTrace()[0]);
                }
            }
        }
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
