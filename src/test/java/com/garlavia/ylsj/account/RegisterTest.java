/*
 * Runs registration end to end from the login screen: the user enters a phone, asks for a captcha,
 * then submits captcha and passwords. The happy path checks that Home opens, the backend holds the
 * new user and the phone is stored locally. The other test checks the validation toasts.
 * registerScreen gives each test its starting screen, and fill is the shared submit step.
 */
package com.garlavia.ylsj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.user.RegisterActivity;

import org.junit.Test;

/** Register (token, captcha, register, automatic login) and its checks. */
public class RegisterTest extends AccountTest {

    /**
     * Asserts that the login screen finishes, so the register screen replaces it rather than
     * stacking on it.
     */
    private Activity registerScreen() throws Exception {
        Activity login = start();
        click(login, R.id.login_register);
        Activity register = follow(login);
        assertTrue(register instanceof RegisterActivity);
        assertTrue(login.isFinishing());
        settled();  // the register token has come
        return register;
    }

    /**
     * Every call presses the register button, so each call is exactly one submit attempt whose
     * outcome the caller reads from the toast.
     */
    private static void fill(Activity register, String captcha, String password, String confirm) {
        type(register, R.id.register_captcha_input, captcha);
        type(register, R.id.register_password_input, password);
        type(register, R.id.register_password_confirm_input, confirm);
        click(register, R.id.register_btn);
    }

    @Test
    public void registerThenLoginOpensHome() throws Exception {
        Activity register = registerScreen();
        type(register, R.id.register_phone_input, "13810000031");
        click(register, R.id.register_get_captcha);
        // The captcha is read after the get-captcha tap, so it is the code issued for this phone;
        // matching passwords let the confirm check pass.
        fill(register, captcha("13810000031"), "secret3", "secret3");
        assertTrue(follow(register) instanceof HomeActivity);
        assertNotNull(backend.findUser("phone", "13810000031"));
        assertEquals("13810000031", UserInfo.getUserInfo(context()).getPhone());
    }

    @Test
    public void registerChecksPhoneCaptchaAndPasswords() throws Exception {
        Activity register = registerScreen();
        // A number starting with 2 is refused at the captcha request itself, before any form is
        // filled.
        type(register, R.id.register_phone_input, "23810000032");
        click(register, R.id.register_get_captcha);
        assertEquals("请输入正确的手机号", toast());

        type(register, R.id.register_phone_input, "13810000032");
        click(register, R.id.register_get_captcha);
        // Its value is unused: each fill below passes its own captcha so that only one check fails
        // at a time.
        captcha("13810000032");
        // The three fills fail in turn on a three-character captcha, on mismatched passwords with
        // a six-character captcha, and on a well-formed captcha that differs from the issued one.
        // Only the last is refused by the server, which is why it waits for the toast instead of
        // asserting at once.
        fill(register, "123", "secret3", "secret3");
        assertEquals("请输入", toast());
        fill(register, "123456", "secret3", "secret4");
        assertEquals("密码不一致", toast());
        fill(register, "abcdef", "secret3", "secret3");
        waitFor(() -> "验证码错误".equals(toast()));
    }
}
