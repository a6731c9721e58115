/*
 * Checks the rules the notice screens enforce, driven through the app's own screens under
 * Robolectric: a post missing fields is refused, contact details need VIP, a visitor must log in
 * to post or collect, posting needs a phone and an is_actor value other than 2, cancelled pickers
 * keep the list, and a state change the server refuses leaves the screen as it was. Each test
 * seeds users and notices in the backend tables, starts the app, and walks from screen to screen.
 * next() takes the Intent a screen started, launch() opens it, and answer() returns a finished
 * dialog screen's result to its caller.
 */
package com.garlavia.ylsj.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.user.BindPhoneActivity;
import com.garlavia.ylsj.ui.activity.user.LoginActivity;
import com.garlavia.ylsj.ui.activity.vip.VipCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The rules and error paths the notice jobs rest on. */
public class NoticeRulesTest extends NoticeTest {

    @Test
    public void aNoticeWithoutItsRequiredFieldsIsNotPosted() throws Exception {
        // Passing vip_type 0 gives a non-VIP user, which is enough to reach the post form.
        Activity home = home("13840000101", 0);
        click(home, R.id.notify_release);
        Activity post = follow(home);
        type(post, R.id.post_notify_title, "只有标题");
        type(post, R.id.post_notify_phone, "13840000101");
        // Counting just before the submit lets the last assertion prove that no notice row was
        // added, whatever earlier tests left in the table.
        int notices = backend.table("notices").size();
        click(post, R.id.post_notify_submit);
        assertEquals("请输入必填项", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        assertEquals(notices, backend.table("notices").size());
    }

    @Test
    public void contactsOfANoticeAreOnlyForVips() throws Exception {
        // Another user posts the notice, so the viewer below sees it only as a stranger would.
        posted(backend().addUser("13840000111"), "开业剪彩", DANCE, SHENZHEN, NANSHAN);
        Activity detail = detail(home("13840000112", 0));
        // detail() returns once any title shows, so this waits for this notice's title in
        // particular.
        waitFor(() -> "开业剪彩".equals(text(detail, R.id.notify_detail_title)));
        assertEquals(detail.getString(R.string.click_view_contact_phone), text(detail, R.id.notify_detail_phone_number));
        assertEquals(detail.getString(R.string.click_view_wechat_number), text(detail, R.id.notify_detail_wechat_number));

        click(detail, R.id.notify_detail_phone_call);
        assertEquals(detail.getString(R.string.you_not_vip_prompt), ShadowToast.getTextOfLatestToast());
        // Unlike the call button, which only raises the toast above, the phone row opens a confirm
        // screen; its OK result is handed back so that the detail goes on to open the VIP center.
        click(detail, R.id.notify_detail_phone_layout);
        Intent request = next(detail);
        Activity offer = launch(request);
        click(offer, R.id.dialog_operation_ok);
        answer(detail, request, offer);
        assertEquals(VipCenterActivity.class.getName(), next(detail).getComponent().getClassName());
    }

    @Test
    public void aVisitorSeesNoticesButLogsInToCollectOrPost() throws Exception {
        posted(backend().addUser("13840000121"), "游客可见", SINGER, BEIJING, CHAOYANG);
        // With no stored login, start() lands on the login screen, which offers the visitor entry.
        Activity login = start();
        click(login, R.id.login_visitor_enter);
        Activity home = follow(login);
        assertTrue(home instanceof HomeActivity);
        click(home, R.id.notify_release);
        assertLogin(next(home));

        Activity detail = detail(home);
        waitFor(() -> "游客可见".equals(text(detail, R.id.notify_detail_title)));
        assertEquals(detail.getString(R.string.click_view_contact_phone), text(detail, R.id.notify_detail_phone_number));
        click(detail, R.id.notify_detail_collection);
        assertLogin(next(detail));
    }

    private static void assertLogin(Intent intent) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The default of true makes a missing extra fail the check, so the extra has to be present
        // and false.
        assertFalse(intent.getBooleanExtra("toMain", true));
    }

    @Test
    public void onlyUsersWithAPhoneWhoAreNotArtistsPost() throws Exception {
        // signIn returns the stored user map, so clearing phone here takes effect at the following
        // start().
        signIn("13840000131").put("phone", null);
        Activity home = start();
        click(home, R.id.notify_release);
        assertEquals(BindPhoneActivity.class.getName(), next(home).getComponent().getClassName());

        signIn("13840000132").put("is_actor", 2);
        home = start();
        // An is_actor of 2 hides the release button outright instead of redirecting.
        assertEquals(View.GONE, home.findViewById(R.id.notify_release).getVisibility());
    }

    @Test
    public void leavingTheFilterPickersWithoutAChoiceKeepsTheList() throws Exception {
        Activity home = home("13840000141", 0);
        click(home, R.id.notify_category);
        Intent request = next(home);
        Activity categories = launch(request);
        click(categories, R.id.dialog_notify_category_cancel);
        answer(home, request, categories);
        assertEquals("未选择分类", ShadowToast.getTextOfLatestToast());

        click(home, R.id.notify_location);
        request = next(home);
        Activity cities = launch(request);
        click(cities, R.id.choose_city_close);
        answer(home, request, cities);
        assertEquals("未选择城市", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingANoticeClosedElsewhereShowsTheServersAnswer() throws Exception {
        Map<String, Object> me = signIn("13840000151");
        String id = posted(me, "已在别处关闭", SINGER, BEIJING, CHAOYANG);
        Activity detail = myDetail(start());
        Button operation = detail.findViewById(R.id.my_notify_detail_operation);
        String close = detail.getString(R.string.my_notify_detail_already_find_match_artist);
        waitFor(() -> close.equals(operation.getText().toString()));
        // Closes the notice on the server behind the screen's back, after the button already shows
        // the close text, so the detail holds stale state when it is tapped.
        call("notify/change_state", "token=" + backend.login(me) + "&announcement_id=" + id + "&type=2");

        click(detail, R.id.my_notify_detail_operation);
        Intent request = next(detail);
        Activity confirm = launch(request);
        click(confirm, R.id.dialog_operation_ok);
        answer(detail, request, confirm);
        waitFor(() -> "通告状态不可更改".equals(ShadowToast.getTextOfLatestToast()));
        // The server's refusal must leave the button's text as it was before the tap.
        assertEquals(close, operation.getText().toString());
    }
}
