/*
 * Logs out from Settings. The test walks from home's "my" tab to Settings, opens LogoutDialog (an
 * activity here, reached with follow) and confirms it. Afterwards the stored token and user must
 * be cleared, Settings and home must both be finishing, and LoginActivity must be the next
 * activity started from home.
 */
package com.garlavia.ylsj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.common.SettingActivity;
import com.garlavia.ylsj.ui.activity.user.LoginActivity;
import com.garlavia.ylsj.ui.dialog.user.LogoutDialog;

import org.junit.Test;

/** Logout from Settings through LogoutDialog. */
public class LogoutTest extends AccountTest {

    @Test
    public void logoutClearsTheUserAndOpensLogin() throws Exception {
        signIn("13810000081");
        Activity home = start();
        myTab(home);
        click(home, R.id.my_user_setting);
        Activity setting = follow(home);
        assertTrue(setting instanceof SettingActivity);
        click(setting, R.id.setting_logout);
        Activity dialog = follow(setting);
        assertTrue(dialog instanceof LogoutDialog);
        // The assertions right after the OK click run without any wait, so the logout has to
        // complete within the click.
        click(dialog, R.id.dialog_operation_ok);

        assertFalse(UserInfo.isLogin(context()));
        assertNull(UserInfo.getUserInfo(context()));
        assertTrue(setting.isFinishing());
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
