/*
 * Covers the settings screen, which is reached from the my tab through the settings helper. The
 * test runs the cache-clear confirmation, sends feedback and checks the prompt that follows, and
 * runs the update check on the about-us page. A second test checks that the feedback submit button
 * is enabled only while the input holds text.
 */
package com.garlavia.ylsj.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.common.AboutUsActivity;
import com.garlavia.ylsj.ui.activity.common.FeedbackActivity;
import com.garlavia.ylsj.ui.activity.common.SettingActivity;
import com.garlavia.ylsj.ui.dialog.common.OperationDialog;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** Settings: clearing the image cache, feedback, about us with its update check (no newer version). */
public class SettingsTest extends HomeScreens {

    /**
     * Signs in with the given phone, opens the my tab and returns the SettingActivity started from
     * its settings entry.
     */
    private SettingActivity settings(String phone) throws Exception {
        HomeActivity home = home(phone);
        myTab(home);
        click(home, R.id.my_user_setting);
        return (SettingActivity) follow(home);
    }

    @Test
    public void clearCacheFeedbackAndAboutUs() throws Exception {
        SettingActivity settings = settings("13820000201");
        click(settings, R.id.setting_clear_cache);
        // The confirmation is an activity started for a result, so the test launches it and later
        // returns its result by hand.
        ShadowActivity.IntentForResult ask = shadowOf(settings).getNextStartedActivityForResult();
        Activity confirm = launch(ask.intent);
        assertTrue(confirm instanceof OperationDialog);
        assertEquals(settings.getString(R.string.clear_cache_dialog_text), ((TextView) confirm.findViewById(R.id.dialog_operation_text)).getText().toString());
        click(confirm, R.id.dialog_operation_ok);
        // Passes the confirmation's own result code and intent back to settings. Settings must
        // stay open afterwards.
        shadowOf(settings).receiveResult(ask.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        assertFalse(settings.isFinishing());

        click(settings, R.id.setting_feedback);
        FeedbackActivity feedback = (FeedbackActivity) follow(settings);
        type(feedback, R.id.feedback_input, "希望增加更多城市");
        // The counter shows the character count of the input, 8 for the eight-character text.
        assertEquals("8", ((TextView) feedback.findViewById(R.id.feedback_input_count)).getText().toString());
        click(feedback, R.id.feedback_submit);
        // Submitting finishes the feedback screen and starts PromptDialog with the submit text as
        // its content extra.
        waitFor(feedback::isFinishing);
        Intent prompt = shadowOf(feedback).getNextStartedActivity();
        assertEquals(PromptDialog.class.getName(), prompt.getComponent().getClassName());
        assertEquals(feedback.getString(R.string.feedback_submit_dialog_text), prompt.getStringExtra("content"));
        // The backend's last feedback row holds the text and the sender's user_id.
        Map<String, Object> sent = last("feedback");
        assertEquals("希望增加更多城市", sent.get("content"));
        assertEquals(backend.findUser("phone", "13820000201").get("user_id"), sent.get("user_id"));

        click(settings, R.id.setting_about_us);
        AboutUsActivity about = (AboutUsActivity) follow(settings);
        click(about, R.id.about_us_check_update);
        // With no newer version, the check ends in the already-newest toast.
        waitFor(() -> about.getString(R.string.already_is_newest_version).equals(toast()));
    }

    @Test
    public void feedbackCanOnlyBeSentWithText() throws Exception {
        SettingActivity settings = settings("13820000202");
        click(settings, R.id.setting_feedback);
        FeedbackActivity feedback = (FeedbackActivity) follow(settings);
        // Submit is disabled while the input is empty, enabled after one character and disabled
        // again once the input is cleared, with the counter back at 0.
        assertFalse(feedback.findViewById(R.id.feedback_submit).isEnabled());
        type(feedback, R.id.feedback_input, "好");
        assertTrue(feedback.findViewById(R.id.feedback_submit).isEnabled());
        type(feedback, R.id.feedback_input, "");
        assertFalse(feedback.findViewById(R.id.feedback_submit).isEnabled());
        assertEquals("0", ((TextView) feedback.findViewById(R.id.feedback_input_count)).getText().toString());
    }
}
