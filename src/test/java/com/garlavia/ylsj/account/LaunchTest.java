/*
 * Checks where the splash screen leads on start, depending on the stored login. A token the
 * backend knows loads the user and opens home. An unknown token is dropped with a toast and leads
 * to login. With the backend stopped, splash opens the network error screen, whose refresh sends a
 * result back to splash so that it tries again.
 */
package com.garlavia.ylsj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.Config;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.common.NetworkErrorActivity;
import com.garlavia.ylsj.ui.activity.common.SplashActivity;
import com.garlavia.ylsj.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start with a stored token, with a token the stand-in no longer knows, and with the stand-in down. */
public class LaunchTest extends AccountTest {

    @Test
    public void storedTokenFetchesTheUserAndOpensHome() throws Exception {
        signIn("13810000001");
        assertTrue(start() instanceof HomeActivity);
        assertEquals("13810000001", UserInfo.getUserInfo(context()).getPhone());
    }

    @Test
    public void invalidTokenClearsTheUserAndOpensLogin() throws Exception {
        // This token was never obtained through signIn, and it is paired with a saved empty User,
        // so the test can see both cleared after the start.
        UserInfo.setToken(context(), "expired");
        UserInfo.saveUserInfo(context(), new User());
        assertTrue(start() instanceof LoginActivity);
        assertEquals("登录已失效，请重新登录", toast());
        assertFalse(UserInfo.isLogin(context()));
        assertNull(UserInfo.getUserInfo(context()));
    }

    @Test
    public void standInDownOpensNetworkErrorAndRefreshRetries() throws Exception {
        signIn("13810000002");
        backend.stop();
        backend = null;
        Config.setIsNewVersion(context(), false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity error = follow(splash);
        assertTrue(error instanceof NetworkErrorActivity);

        // The backend being up again is not enough: splash only retries when it gets the error
        // screen's result.
        signIn("13810000002");  // the stand-in is up again (a new one, so a new token)
        click(error, R.id.network_error_refresh_again);
        // Robolectric does not deliver the error screen's result by itself, so it is handed to
        // splash by hand, with the code and data that the refresh click set.
        shadowOf(splash).receiveResult(error.getIntent(), shadowOf(error).getResultCode(), shadowOf(error).getResultIntent());
        assertTrue(follow(splash) instanceof HomeActivity);
    }
}
