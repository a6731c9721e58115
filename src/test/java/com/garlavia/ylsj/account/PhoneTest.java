/*
 * Covers binding a phone for a user signed in without one, and changing a bound phone in two
 * steps, all from the personal page. After binding, the personal page shows the number masked once
 * resumed, and its phone row then offers the change dialog. Changing first confirms the old
 * number's captcha on ChangePhoneActivity, then sets and confirms a new number on
 * ChangePhoneSecondActivity; this updates the backend's user and the saved user and leaves an
 * issued token stored. Wrong captchas keep the screen open with the backend's message.
 */
package com.garlavia.ylsj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.user.BindPhoneActivity;
import com.garlavia.ylsj.ui.activity.user.ChangePhoneActivity;
import com.garlavia.ylsj.ui.activity.user.ChangePhoneSecondActivity;

import org.junit.Test;

import java.util.Map;

/** Bind a phone, and change it in two steps, from Personal. */
public class PhoneTest extends AccountTest {

    private static Activity bindScreen(Activity personal) throws InterruptedException {
        click(personal, R.id.personal_phone);
        Activity bind = follow(personal);
        assertTrue(bind instanceof BindPhoneActivity);
        return bind;
    }

    @Test
    public void bindPhone() throws Exception {
        // signIn(null) gives a user with no phone, so the phone row opens BindPhoneActivity rather
        // than the change dialog.
        Map<String, Object> user = signIn(null);
        Activity personal = personal(start());
        Activity bind = bindScreen(personal);
        type(bind, R.id.bind_phone_phone, "13810000061");
        click(bind, R.id.bind_phone_captcha_get);
        type(bind, R.id.bind_phone_captcha, captcha("13810000061"));
        click(bind, R.id.bind_phone_ok);
        waitFor(bind::isFinishing);
        // The map returned by signIn follows the backend's record of the user, so its phone now
        // holds the bound number.
        assertEquals("13810000061", user.get("phone"));
        // The personal page is not resumed on its own when the bind screen finishes, so onResume
        // is called by hand to refresh the row.
        new Instrumentation().callActivityOnResume(personal); // back on Personal
        // The row masks the middle four digits: 13810000061 shows as 138****0061.
        assertEquals("138****0061", ((TextView) personal.findViewById(R.id.personal_phone_value)).getText().toString());
        // With a phone bound, the same row now opens the change dialog, which shows that number.
        changeScreen(personal, "13810000061");
    }

    @Test
    public void bindPhoneWithAWrongCaptchaShowsTheMessageUntilTheNextEdit() throws Exception {
        signIn(null);
        Activity bind = bindScreen(personal(start()));
        type(bind, R.id.bind_phone_phone, "13810000062");
        click(bind, R.id.bind_phone_captcha_get);
        captcha("13810000062");
        type(bind, R.id.bind_phone_captcha, "abcd");
        click(bind, R.id.bind_phone_ok);
        View prompt = bind.findViewById(R.id.bind_phone_prompt_layout);
        // The wrong-captcha message appears in the prompt row, and the next edit of the captcha
        // field hides it again.
        waitFor(() -> prompt.getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", ((TextView) bind.findViewById(R.id.bind_phone_prompt)).getText().toString());
        type(bind, R.id.bind_phone_captcha, "abcde");
        assertEquals(View.GONE, prompt.getVisibility());
    }

    /** Personal's phone row with a phone: ChangePhoneDialog, then its OK opens the first step. */
    private static Activity changeScreen(Activity personal, String phone) throws InterruptedException {
        click(personal, R.id.personal_phone);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) personal).getSupportFragmentManager().findFragmentByTag("");
        assertEquals(phone, ((TextView) dialog.getDialog().findViewById(R.id.dialog_change_phone_value)).getText().toString());
        // OK is clicked through the dialog's own view, because that view is not part of the
        // personal activity's layout.
        dialog.getDialog().findViewById(R.id.dialog_change_phone_ok).performClick();
        Activity first = follow(personal);
        assertTrue(first instanceof ChangePhoneActivity);
        return first;
    }

    @Test
    public void changePhoneInTwoSteps() throws Exception {
        Map<String, Object> user = signIn("13810000071");
        Activity first = changeScreen(personal(start()), "13810000071");
        // The old number's captcha is issued without any click on this screen. captcha() waits for
        // it, then the toast and the countdown prompt confirm it was sent.
        type(first, R.id.change_phone_number, captcha("13810000071"));
        waitFor(() -> "验证码已发送".equals(toast()));
        TextView again = first.findViewById(R.id.change_phone_send_again_prompt2);
        waitFor(() -> again.getText().toString().matches("5\\ds后重试"));
        click(first, R.id.change_phone_next);
        Activity second = follow(first);
        assertTrue(second instanceof ChangePhoneSecondActivity);

        type(second, R.id.change_phone_second_phone, "13810000072");
        click(second, R.id.change_phone_second_captcha_get);
        type(second, R.id.change_phone_second_captcha, captcha("13810000072"));
        click(second, R.id.change_phone_second_ok);
        waitFor(second::isFinishing);
        // The change must reach the backend's record and the saved user, and the stored token must
        // still be one the backend issued.
        assertEquals("13810000072", user.get("phone"));
        assertEquals("13810000072", UserInfo.getUserInfo(context()).getPhone());
        assertTrue(backend.tokens.containsKey(UserInfo.getToken(context())));
    }

    @Test
    public void changePhoneWithAWrongCaptchaStaysOnTheFirstStep() throws Exception {
        signIn("13810000073");
        Activity first = changeScreen(personal(start()), "13810000073");
        captcha("13810000073");
        type(first, R.id.change_phone_number, "abcd");
        click(first, R.id.change_phone_next);
        waitFor(() -> "验证码错误".equals(toast()));
        // After a refused captcha, no next screen may have been started and the first step stays
        // open.
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(first.isFinishing());
    }
}
