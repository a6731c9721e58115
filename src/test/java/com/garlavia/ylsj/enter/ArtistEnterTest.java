/*
 * Tests artist self-enrolment. The user's is_actor value decides what the apply entries open. The
 * four steps run through the EnterSteps helpers, with their uploads and form fields checked in the
 * backend. The file also covers each step's validation toasts and the piece detail layout. Several
 * tests build Data.artistEnterData themselves and launch one step directly, because the steps read
 * the shared application from that static field; EnterSteps resets it to null before each test.
 */
package com.garlavia.ylsj.enter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.enter.EnterData;
import com.garlavia.ylsj.config.Data;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.enter.ArtistEnterFirstActivity;
import com.garlavia.ylsj.ui.activity.enter.ArtistEnterFourthActivity;
import com.garlavia.ylsj.ui.activity.enter.ArtistEnterSecondActivity;
import com.garlavia.ylsj.ui.activity.enter.ArtistEnterThirdActivity;
import com.garlavia.ylsj.ui.activity.enter.EnterPieceDetailActivity;
import com.garlavia.ylsj.ui.dialog.common.OperationDialog;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The artist enrolment state, the four enrolment steps, the piece detail screen. */
public class ArtistEnterTest extends EnterSteps {

    @Test
    public void theEnrolmentStateDecidesWhatApplyOpens() throws Exception {
        // The same Home is reused across both taps; the put changes only what the next tap reads
        // from the backend.
        Map<String, Object> user = signIn("13850000101");
        Activity home = myTab();
        click(home, R.id.my_user_artist_enter);
        assertTrue(follow(home) instanceof ArtistEnterFirstActivity);

        user.put("is_actor", 1);
        click(home, R.id.my_user_artist_enter);
        Activity prompt = follow(home);
        assertTrue(prompt instanceof PromptDialog);
        assertEquals(prompt.getString(R.string.artist_enter_reviewing_prompt), text(prompt, R.id.dialog_prompt_content));
    }

    @Test
    public void anArtistEnrolsInFourSteps() throws Exception {
        signIn("13850000201");
        Activity home = myTab();
        click(home, R.id.my_user_artist_enter);
        Activity first = follow(home);
        assertEquals("13850000201", text(first, R.id.artist_enter_first_phone));
        click(first, R.id.artist_enter_first_captcha_get);
        waitFor(() -> backend.captchas.containsKey("13850000201"));
        // The captcha request is asynchronous, so the code is read only after the backend has
        // recorded one for this phone.
        type(first, R.id.artist_enter_first_captcha, backend.captchas.get("13850000201"));
        click(first, R.id.artist_enter_first_next);
        Activity second = follow(first);
        // GONE because this is a self-application; the agent path expects the proof section
        // visible.
        assertEquals(View.GONE, second.findViewById(R.id.artist_enter_second_prove).getVisibility());

        submit(tags(profile(second, false)));

        Map<String, Object> application = last(backend.table("artist_applications"));
        Map<?, ?> form = (Map<?, ?>) application.get("form");
        assertEquals("林小满", form.get("name"));
        assertEquals("流行歌手，擅长婚礼演唱。", form.get("artist_introduce"));
        // Rows 0 and 2, as tapped by tags, come back as the labels "1" and "3".
        assertEquals(Arrays.asList("1", "3"), form.get("artiseLabels"));
        // Index 4 is the fifth of the five photos that profile picks, so the last one picked was
        // uploaded too.
        assertNotNull(backend.objects.get("szjm-ylsj/" + ((List<?>) form.get("personalPhotos")).get(4)));
        // the video the camera recorded is the one uploaded
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/www/static/examples_authorization_video.mp4").toPath()),
                backend.objects.get("szjm-ylsj/" + form.get("authorized_video")));
        // "1000" is the lower end of the "1000~5000" range that profile selects for the first fee
        // row.
        assertEquals("1000", ((Map<?, ?>) ((List<?>) form.get("appearanceFeeList")).get(0)).get("min_price"));
        // The submit changed the user's state in the backend, so the same entry now shows the
        // reviewing prompt instead of step one.
        click(home, R.id.my_user_artist_enter);
        assertEquals(home.getString(R.string.artist_enter_reviewing_prompt), text(follow(home), R.id.dialog_prompt_content));
    }

    @Test
    public void thePieceDetailScreenOpensWithItsLayout() {
        // Built without sign-in or navigation; only the title text is read, from the content
        // view's first child.
        Activity piece = Robolectric.buildActivity(EnterPieceDetailActivity.class).setup().get();
        ViewGroup title = (ViewGroup) ((ViewGroup) shadowOf(piece).getContentView()).getChildAt(0);
        assertEquals("作品详情", ((TextView) title.getChildAt(0)).getText().toString());
    }

    @Test
    public void rejectedAndAcceptedArtistsAreToldFromTheShowbizTab() throws Exception {
        Map<String, Object> user = signIn("13850000301");
        // is_actor 3 with a reason makes the showbiz register button open an OperationDialog
        // naming that reason. Confirming it returns a result to Home, which then opens step one
        // with applyType 1.
        user.put("is_actor", 3);
        user.put("artist_audit_failse", "照片不清晰");
        Activity home = start();
        click(home, R.id.tab_item_entertainment);
        click(home, R.id.showbiz_artist_register);
        Activity operation = follow(home);
        assertTrue(operation instanceof OperationDialog);
        assertTrue(text(operation, R.id.dialog_operation_text).contains("照片不清晰"));
        click(operation, R.id.dialog_operation_ok);
        returnTo(home, operation);
        assertTrue(follow(home) instanceof ArtistEnterFirstActivity);
        assertEquals(1, Data.artistEnterData.getApplyType());

        // A second user signs in within the same test; is_actor 2 gets the already-an-artist
        // prompt instead of any step.
        Map<String, Object> artist = signIn("13850000302");
        artist.put("is_actor", 2);
        home = start();
        click(home, R.id.tab_item_entertainment);
        click(home, R.id.showbiz_artist_register);
        Activity prompt = follow(home);
        assertEquals(prompt.getString(R.string.artist_enter_is_artist_prompt), text(prompt, R.id.dialog_prompt_content));
    }

    @Test
    public void theCaptchaMustBeSixDigitsAndRight() throws Exception {
        signIn("13850000401");
        Activity home = myTab();
        click(home, R.id.my_user_artist_enter);
        Activity first = follow(home);
        // Three digits are refused locally with an immediate toast. "000000" passes that length
        // check and is refused only by the server, and no next step is started.
        type(first, R.id.artist_enter_first_captcha, "123");
        click(first, R.id.artist_enter_first_next);
        assertEquals(first.getString(R.string.input_captcha_please), toast());

        type(first, R.id.artist_enter_first_captcha, "000000");
        click(first, R.id.artist_enter_first_next);
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void theProfileChecksNameAndGenderFirst() throws Exception {
        // The step reads the shared application, so it is built with applyType 1 before the
        // launch.
        Data.artistEnterData = new EnterData();
        Data.artistEnterData.setApplyType(1);
        Activity second = launch(new Intent(context(), ArtistEnterSecondActivity.class));
        // A one-character name gets the same toast as an empty one. With a full name, the next
        // check, gender, fails because none was picked.
        type(second, R.id.artist_enter_second_name_value, "林");
        click(second, R.id.artist_enter_second_next);
        assertEquals("请输入姓名", toast());
        type(second, R.id.artist_enter_second_name_value, "林小满");
        click(second, R.id.artist_enter_second_next);
        assertEquals("请选择性别", toast());
    }

    @Test
    public void tagsComeBackCheckedAndStayWithinOneToThree() throws Exception {
        Data.artistEnterData = new EnterData();
        Data.artistEnterData.setApplyType(1);
        Activity third = launch(new Intent(context(), ArtistEnterThirdActivity.class));
        // With nothing checked, next is refused. Relaunching with labels "1", "2" and "3" preset
        // brings three back checked, so tapping a fourth would make 4 > 3 and is refused.
        click(third, R.id.artist_enter_third_next);
        assertEquals("至少选择一个标签", toast());

        Data.artistEnterData.setArtiseLabels(Arrays.asList("1", "2", "3"));
        third = launch(new Intent(context(), ArtistEnterThirdActivity.class));
        View list = third.findViewById(R.id.artist_enter_third_tag_list);
        waitFor(() -> rows(list) > 3);
        tap(row(list, 3).findViewById(R.id.item_artist_tag_cb));
        assertEquals("最多选择3个标签", toast());
    }

    @Test
    public void theAgreementIsNeededAndAPendingApplicationIsNotPostedTwice() throws Exception {
        Map<String, Object> user = signIn("13850000501");
        // is_actor 1 marks an application as already pending. The launch skips the earlier steps,
        // so the token is placed in the shared data here.
        user.put("is_actor", 1);
        Data.artistEnterData = new EnterData();
        Data.artistEnterData.setApplyType(1);
        Data.artistEnterData.setToken(UserInfo.getToken(context()));
        Activity fourth = launch(new Intent(context(), ArtistEnterFourthActivity.class));
        // The first tap without the agreement is refused locally. After checking it, the post
        // reaches the backend, which refuses a second application while one is pending, and the
        // shared data is not cleared.
        click(fourth, R.id.artist_enter_fourth_apply_enter);
        assertEquals("请同意艺人入驻协议", toast());

        click(fourth, R.id.artist_enter_fourth_agreement_check);
        click(fourth, R.id.artist_enter_fourth_apply_enter);
        waitFor(() -> "您的艺人入驻申请正在审核中".equals(toast()));
        assertNotNull(Data.artistEnterData);
    }

    /**
     * Returns the most recently added row; it throws if the list is empty. It is package-visible
     * so that AgentEnterTest can reuse it.
     */
    static Map<String, Object> last(List<Map<String, Object>> rows) {
        return rows.get(rows.size() - 1);
    }
}
