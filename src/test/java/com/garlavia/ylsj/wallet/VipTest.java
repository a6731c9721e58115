/*
 * Tests buying memberships through Robolectric. It covers the member centre's privilege page and
 * its link to the detail screen, and a gold tier bought for oneself that fails and then succeeds.
 * It also covers a silver tier an agent buys for a linked artist with the second payment choice,
 * which reports unpaid. Two more tests check the end-date display with the refusal of the same or
 * a lower tier, and that buying requires the profile's city. Payments are confirmed by marking the
 * backend order paid and posting the pay event, and the tests assert on the user maps the backend
 * holds.
 */
package com.garlavia.ylsj.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.user.PersonalActivity;
import com.garlavia.ylsj.ui.activity.vip.VipDetailActivity;
import com.garlavia.ylsj.ui.dialog.common.Operation2Dialog;
import com.garlavia.ylsj.ui.dialog.common.Prompt2Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import stubs.backend.OrderApi;

public class VipTest extends WalletSteps {

    @Test
    public void centrePrivilegeTiersThenGoldForMyselfByWeChat() throws Exception {
        HomeActivity home = home("13870000101", "is_actor", 2);
        tab(home, R.id.tab_item_my);
        click(home, R.id.my_artist_member_center);
        Activity centre = follow(home);
        click(centre, R.id.vip_center_baidu);
        Activity privilege = follow(centre);
        // The privilege page loads its content once the window gains focus.
        privilege.onWindowFocusChanged(true); // the window shows
        WebView page = privilege.findViewById(R.id.vip_privilege_content);
        String base = context().getString(R.string.url_base);
        // The centre's privilege entry opens the page with index 1.
        assertEquals(base + "static/vip_privilege.html?index=1", shadowOf(page).getLastLoadedUrl());
        // Following the page's link is expected to start the VIP detail screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, base + "static/open_vip.html"); // its link
        assertEquals(VipDetailActivity.class.getName(), shadowOf(privilege).getNextStartedActivity().getComponent().getClassName());

        click(centre, R.id.vip_center_open_vip);
        Activity detail = follow(centre);
        // Prices load asynchronously, so the gold price is polled for before the others are read.
        waitFor(() -> "299.0元/年".equals(text(detail, R.id.gold_vip_detail_price)));
        assertEquals("（20次/周）", text(detail, R.id.gold_vip_today_recommend_count));
        assertEquals("999.0元/年", text(detail, R.id.supremacy_vip_detail_price));
        click(detail, R.id.gold_vip_detail_open);
        Activity payment = forResult(detail);
        assertEquals("￥299.0元/年", text(payment, R.id.payment_money));
        click(payment, R.id.payment_pay); // WeChat, chosen at first
        returned(payment);
        Map<String, Object> user = backend.findUser("phone", "13870000101");
        Map<String, Object> order = payment(user);
        // The amount is stored with two decimals, and the first payment choice is recorded as
        // pay_type 2.
        assertEquals("299.00", order.get("amount"));
        assertEquals(2, order.get("pay_type"));
        // WeChat is not installed here; the membership waits for the payment
        assertEquals(0, user.get("vip_type"));
        weChatAnswers(false);
        assertEquals("支付失败", toast());
        // A failed payment leaves the detail screen open.
        assertFalse(detail.isFinishing());
        OrderApi.paid(backend, (String) order.get("trade_no"));
        weChatAnswers(true);
        assertEquals("支付成功", toast());
        assertTrue(detail.isFinishing());
        assertEquals(2, user.get("vip_type"));
        // Date.getYear() returns the year minus 1900, so 1901 plus it is next year's number, the
        // year a one-year membership ends.
        assertTrue(((String) user.get("vip_enddate")).startsWith(String.valueOf(1901 + new Date().getYear())));
    }

    @Test
    public void agentBuysSilverForAnArtistByAlipayWhichAnswersUnpaid() throws Exception {
        HomeActivity home = home("13870000102", "is_agent", 2);
        Map<String, Object> agent = backend.findUser("phone", "13870000102");
        Map<String, Object> artist = backend.addUser("13870000103");
        artist.put("is_actor", 2);
        // Linking the artist to the agent through agent_id makes the artist appear in the agent's
        // publisher list.
        artist.put("agent_id", agent.get("user_id"));
        tab(home, R.id.tab_item_my);
        click(home, R.id.my_agent_member_center);
        Activity centre = follow(home);
        click(centre, R.id.vip_center_head);
        Activity detail = follow(centre);
        ((TabLayout) detail.findViewById(R.id.vip_detail_tab)).getTabAt(0).select();
        settle();
        waitFor(() -> "99.0元/年".equals(text(detail, R.id.silver_vip_detail_price)));
        click(detail, R.id.silver_vip_detail_open);
        // Choosing to open it for an artist leads to the publisher list for a result.
        tap(dialog().findViewById(R.id.dialog_open_vip_artist));
        Activity publishers = forResult(detail);
        tap(row(publishers, R.id.choose_publisher_list, 0));
        returned(publishers);
        Activity payment = forResult(detail);
        click(payment, R.id.payment_ali_pay);
        click(payment, R.id.payment_pay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // Alipay's SDK refuses calls 3 s apart
        int toasts = ShadowToast.shownToastCount();
        returned(payment);
        Map<String, Object> order = payment(agent);
        // The loop allows up to 60 × 250 ms, 15 seconds, for a new toast to appear.
        for (int i = 0; i < 60 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(250); // Alipay's SDK takes some seconds to give up here
            settle();
        }
        assertTrue(ShadowToast.shownToastCount() > toasts);
        assertNotEquals("支付成功", toast()); // its memo: unpaid
        assertFalse(detail.isFinishing());
        assertEquals("99.00", order.get("amount"));
        assertEquals(0, artist.get("vip_type"));
        OrderApi.paid(backend, (String) order.get("trade_no")); // had it gone through later
        // Once the order is paid, the silver tier (1) goes to the chosen artist, while the buying
        // agent keeps vip_type 0.
        assertEquals(1, artist.get("vip_type"));
        assertEquals(0, agent.get("vip_type"));
    }

    @Test
    public void memberSeesTheEndDateAndCannotBuyTheSameOrALowerTier() throws Exception {
        // The end is 10 days ahead, 10 × 86,400,000 ms, which is expected to show the due-soon
        // mark.
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 10 * 86400000L));
        HomeActivity home = home("13870000104", "is_actor", 2, "vip_type", 2, "vip_enddate", end);
        tab(home, R.id.tab_item_my);
        click(home, R.id.my_artist_member_center);
        Activity centre = follow(home);
        // The prompt shows only the first 10 characters, the yyyy-MM-dd date part.
        assertEquals("到期时间：" + end.substring(0, 10), text(centre, R.id.vip_center_vip_prompt));
        assertEquals("已开通", text(centre, R.id.vip_center_open_state));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.vip_center_vip_due_soon).getVisibility());

        click(centre, R.id.vip_center_open_vip);
        Activity detail = follow(centre);
        waitFor(() -> "999.0元/年".equals(text(detail, R.id.supremacy_vip_detail_price)));
        click(detail, R.id.gold_vip_detail_open);
        // The current gold tier cannot be bought again.
        assertEquals("您的黄金会员还在有效期内，无需重复开通", next(detail, Prompt2Dialog.class).getStringExtra("content"));
        click(detail, R.id.supremacy_vip_detail_open);
        // A higher tier first asks for confirmation in a dialog screen started for a result.
        Activity upgrade = forResult(detail);
        assertEquals(Operation2Dialog.class, upgrade.getClass());
        assertEquals("确定升级为至尊会员吗？", text(upgrade, R.id.dialog_operation2_text));
        click(upgrade, R.id.dialog_operation2_ok);
        returned(upgrade);
        // Confirming leads to payment at the top tier's price.
        assertEquals("￥999.0元/年", text(forResult(detail), R.id.payment_money));
        ((TabLayout) detail.findViewById(R.id.vip_detail_tab)).getTabAt(0).select();
        settle();
        click(detail, R.id.silver_vip_detail_open);
        // A tier lower than the current one is refused.
        assertEquals("您当前的会员等级高于白银会员，无法开通", next(detail, Prompt2Dialog.class).getStringExtra("content"));
    }

    @Test
    public void buyingNeedsTheProfilesCity() throws Exception {
        // A province_id of "0" replaces the city that home() sets, leaving the profile without
        // one.
        home("13870000105", "province_id", "0");
        Activity detail = launch(new Intent(context(), VipDetailActivity.class));
        waitFor(() -> "299.0元/年".equals(text(detail, R.id.gold_vip_detail_price)));
        click(detail, R.id.gold_vip_detail_open);
        Activity payment = forResult(detail);
        click(payment, R.id.payment_pay);
        returned(payment);
        // Paying without a city sends the user to the profile screen with its city prompt flag set
        // and closes the detail screen.
        assertTrue(next(detail, PersonalActivity.class).getBooleanExtra("isShowSelectCityPrompt", false));
        assertTrue(detail.isFinishing());
        // No payment row is recorded for this user.
        assertTrue(paymentsOf(backend.findUser("phone", "13870000105")) == null);
    }
}
