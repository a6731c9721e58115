/*
 * Checks password reset from login and password change from the personal page; each is confirmed
 * by logging in with the new password. Both flows use the captcha the backend recorded for the
 * phone. The reset case also covers an unregistered phone, and the change case first tries a wrong
 * code and expects to stay on the screen.
 */
package com.garlavia.ylsj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.user.ChangePasswordActivity;
import com.garlavia.ylsj.ui.activity.user.ForgetPasswordActivity;

import org.junit.Test;

/** Forget password from Login and change password from Personal; the new password logs in. */
public class PasswordTest extends AccountTest {

    /**
     * The login screen stays alive under the forget screen, so the same instance can log in
     * afterwards.
     */
    private Activity forgetScreen(Activity login) throws Exception {
        click(login, R.id.login_forget_password);
        Activity forget = follow(login);
        assertTrue(forget instanceof ForgetPasswordActivity);
        return forget;
    }

    @Test
    public void forgetPasswordSetsANewOne() throws Exception {
        registered("13810000041", "forgotten");
        Activity login = start();
        Activity forget = forgetScreen(login);
        type(forget, R.id.forget_password_phone_input, "13810000041");
        click(forget, R.id.forget_password_get_captcha);
        type(forget, R.id.forget_password_captcha_input, captcha("13810000041"));
        type(forget, R.id.forget_password_password_input, "secret4");
        assertTrue(forget.findViewById(R.id.forget_password_ok).isEnabled());
        click(forget, R.id.forget_password_ok);
        // Waiting for the screen to finish puts the new-password login after the backend has taken
        // the reset.
        waitFor(forget::isFinishing);
        assertTrue(passwordLogin(login, "13810000041", "secret4"));
    }

    @Test
    public void forgetPasswordForAnUnknownPhoneShowsTheStandInsMessage() throws Exception {
        Activity forget = forgetScreen(start());
        type(forget, R.id.forget_password_phone_input, "13810000049");
        click(forget, R.id.forget_password_get_captcha);
        waitFor(() -> "该手机号未注册".equals(toast()));
        // After the refusal, the captcha button must still show its idle label, so no countdown
        // started.
        assertEquals("获取验证码", ((TextView) forget.findViewById(R.id.forget_password_get_captcha)).getText().toString());
    }

    @Test
    public void changePasswordFromPersonal() throws Exception {
        signIn("13810000042");
        Activity personal = personal(start());
        click(personal, R.id.personal_change_password);
        Activity change = follow(personal);
        assertTrue(change instanceof ChangePasswordActivity);
        assertEquals("13810000042", ((TextView) change.findViewById(R.id.change_password_phone_input)).getText().toString());
        click(change, R.id.change_password_captcha_get);
        // The first confirm uses a code that is expected to be refused; the issued one is read
        // afterwards through captcha().
        type(change, R.id.change_password_captcha_value, "0000");
        type(change, R.id.change_password_password_input, "secret5");
        click(change, R.id.change_password_ok);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(change.isFinishing());
        type(change, R.id.change_password_captcha_value, captcha("13810000042"));
        click(change, R.id.change_password_ok);
        waitFor(change::isFinishing);
        // A fresh login screen is launched, because the change flow starts from home and has no
        // login screen to return to.
        assertTrue(passwordLogin(loginScreen(), "13810000042", "secret5"));
    }
}
