package com.garlavia.ylsj.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;

import com.garlavia.ylsj.AppTest;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.common.SplashActivity;
import com.garlavia.ylsj.ui.activity.user.LoginActivity;
import com.garlavia.ylsj.ui.activity.user.PersonalActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** What the account job tests share: captchas as the stand-in issued them, and the ways to the account screens. */
abstract class AccountTest extends AppTest {

    /** The captcha the stand-in issued to the phone (there is no SMS: it is read from the stand-in), its reply shown. */
    static String captcha(String phone) throws InterruptedException {
        waitFor(() -> backend.captchas.containsKey(phone));
        settled();
        return backend.captchas.get(phone);
    }

    /** Waits until the screen's progress dialog is gone (its request answered). */
    static void settled() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A stand-in user who registered with the phone and password. */
    Map<String, Object> registered(String phone, String password) throws Exception {
        Map<String, Object> user = backend().addUser(phone);
        backend.secrets.put("password:" + user.get("user_id"), password);
        return user;
    }

    /** Logs in on the login screen with the phone and password; true when it goes on to the start. */
    static boolean passwordLogin(Activity login, String phone, String password) throws InterruptedException {
        type(login, R.id.view_login_password_phone_input, phone);
        type(login, R.id.view_login_password_password_input, password);
        click(login, R.id.login_btn);
        return follow(login) instanceof SplashActivity;
    }

    static Activity loginScreen() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Home's tab "my". */
    static void myTab(Activity home) {
        ((BottomNavigationView) home.findViewById(R.id.home_tab_menu)).setSelectedItemId(R.id.tab_item_my);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home, tab "my", then the head row: the personal page. */
    static Activity personal(Activity home) throws InterruptedException {
        myTab(home);
        click(home, R.id.my_user_head_layout);
        Activity personal = follow(home);
        assertTrue(personal instanceof PersonalActivity);
        return personal;
    }
}
