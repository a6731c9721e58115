/*
 * Drives the star promotion feature end to end through Robolectric, built on the shared wallet
 * steps. It covers the star list with its banner pager, search and detail pages, and a paid
 * application with a filled form and an agreement. It also covers a free application for a
 * top-tier member, the order tabs with resubmission, giving up and paging, and the form's
 * validation. Each test signs in with a phone number that no other test here uses. Private helpers
 * fill the form, play the gallery and cropper results, seed earlier applications straight into the
 * backend's propaganda table, and read rows back from each order tab.
 */
package com.garlavia.ylsj.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.propaganda.WantPropagandaActivity;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import stubs.backend.OrderApi;
import top.dalvirix.framework.common.view.wheelview.WheelView;

public class PropagandaTest extends WalletSteps {

    @Test
    public void starListWithBannersSearchAndAStarsPage() throws Exception {
        HomeActivity home = home("13870000201");
        tab(home, R.id.tab_item_extension);
        // Position 0 of the star list is the header row holding the banner pager, so the first
        // star sits at position 1.
        ViewPager banners = row(home, R.id.star_propaganda_list, 0).findViewById(R.id.view_star_propaganda_img);
        waitFor(() -> banners.getAdapter().getCount() == 4); // two banners, wrapped for the loop
        View first = row(home, R.id.star_propaganda_list, 1);
        // star() joins name, type and hot value with spaces, so this one assertion checks all
        // three fields of the first star row.
        assertEquals("林晓月 歌手 98", star(first));
        tap(first);
        Activity page = follow(home);
        waitFor(() -> "林晓月".equals(text(page, R.id.propaganda_detail_name)));
        // startsWith checks only the first three lines of the info text and leaves anything after
        // them unchecked.
        assertTrue(text(page, R.id.propaganda_detail_info).startsWith("身高：165\n职业：歌手\n籍贯：广东省深圳市"));
        assertEquals("单曲《月光》", text(page, R.id.propaganda_detail_piece));

        click(home, R.id.star_propaganda_search);
        Activity search = follow(home);
        // The keyword is expected to match exactly one star, which the row count below confirms.
        type(search, R.id.propaganda_search_input, "主持");
        click(search, R.id.propaganda_search_btn);
        View found = row(search, R.id.propaganda_search_result, 0);
        assertEquals("周子轩 主持人 76", star(found));
        assertEquals(1, rows(search, R.id.propaganda_search_result));
        tap(found);
        Activity hostPage = follow(search);
        // The detail page fills in after loading, so the name is polled until it shows the star
        // picked from the search.
        waitFor(() -> "周子轩".equals(text(hostPage, R.id.propaganda_detail_name)));
    }

    @Test
    public void theStarRowsStopTheirPhotoTimersWhenTheScreenCloses() throws Exception {
        // Counted before Home starts, so timers left by anything earlier form the baseline.
        long before = photoTimers();
        HomeActivity home = home("13870000206");
        tab(home, R.id.tab_item_extension);
        // Laying out up to position 2 puts star rows on screen, and each row starts its photo
        // strip timer.
        row(home, R.id.star_propaganda_list, 2);
        assertTrue(photoTimers() > before);
        close(home);
        // The count can only fall back to the baseline if every row cancels its timer when the
        // screen closes.
        waitFor(() -> photoTimers() <= before);
    }

    /** The running threads of daemon timers, as each star row's photo strip starts. */
    private static long photoTimers() {
        // java.util.Timer names its thread "Timer-" plus a number and makes it a daemon when
        // created that way, so this counts live daemon timers across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isDaemon() && t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void applyPaidWithPhotosAndLongTextsThenPayByWeChat() throws Exception {
        HomeActivity home = home("13870000202");
        // Held so that the payment and later order rows can be matched by this user's id.
        Map<String, Object> user = backend.findUser("phone", "13870000202");
        tab(home, R.id.tab_item_extension);
        click(home, R.id.star_propaganda_want);
        Activity want = follow(home);
        // Opening the form first starts a prompt screen, and its content extra must be the entry
        // notice text.
        assertEquals(context().getString(R.string.want_propaganda_prompt_content), shadowOf(want).getNextStartedActivity().getStringExtra("content"));
        // The price is loaded, so the test waits for the formatted amount before filling anything
        // in.
        waitFor(() -> "￥199.00".equals(text(want, R.id.want_propaganda_pay_money)));
        fill(want, "林一");

        click(want, R.id.want_propaganda_protocol);
        Intent agreement = shadowOf(want).getNextStartedActivity();
        // The agreement intent is launched separately to check the web screen's title, and its url
        // extra is then fetched over the network.
        assertEquals("明星宣传服务协议", text(launch(agreement), R.id.web_title));
        // A Scanner with the \A delimiter reads the whole stream as a single token, so the
        // downloaded page body must contain the agreement title.
        assertTrue(new Scanner(new URL(agreement.getStringExtra("url")).openStream(), "UTF-8").useDelimiter("\\A").next().contains("明星宣传服务协议"));

        click(want, R.id.want_propaganda_pay);
        Activity payment = forResult(want);
        assertEquals("￥199.00", text(payment, R.id.payment_money));
        click(payment, R.id.payment_pay); // WeChat, chosen at first
        returned(payment);
        // payment() polls until the backend records a payment for this user, so the trade number
        // exists before it is used.
        Map<String, Object> order = payment(user);
        Map<String, Object> application = last("propaganda");
        assertEquals("林一", application.get("name"));
        // The stored home place is the province part of the area picked in fill(), whose field
        // reads province-district.
        assertEquals("北京市", application.get("homeplace"));
        for (Object photo : (List<?>) application.get("photos")) {
            assertTrue(backend.objects.containsKey(photo)); // uploaded through the OSS SDK
        }
        assertEquals(0, application.get("status")); // unpaid: in no tab yet
        // Marking the order paid first means the success event posted next meets an order that is
        // already paid.
        OrderApi.paid(backend, (String) order.get("trade_no"));
        weChatAnswers(true);
        assertEquals("支付成功", toast());
        // A confirmed payment closes the form.
        assertTrue(want.isFinishing());

        click(home, R.id.star_propaganda_order);
        Activity orders = follow(home);
        // Tab 0 lists applications under review, where the newly paid one now appears.
        View mine = firstOrder(orders, 0);
        assertEquals("林一 汉族", text(mine, R.id.item_propaganda_order_name));
        assertEquals("审核中", text(mine, R.id.item_propaganda_order_state));
    }

    @Test
    public void aSupremacyMemberAppliesFree() throws Exception {
        // vip_type 3 makes the signed-in user the top-tier member this test is about.
        home("13870000203", "vip_type", 3);
        Activity want = launch(new Intent(context(), WantPropagandaActivity.class));
        waitFor(() -> "￥199.00".equals(text(want, R.id.want_propaganda_pay_money)));
        fill(want, "孙七");
        click(want, R.id.want_propaganda_pay);
        // Submitting starts a prompt with the free-application notice instead of a payment screen.
        assertEquals(context().getString(R.string.propaganda_free_prompt), shadowOf(want).getNextStartedActivity().getStringExtra("content"));
        waitFor(want::isFinishing);
        Map<String, Object> application = last("propaganda");
        assertEquals("孙七", application.get("name"));
        // Status 1 is the under-review state the resubmission test also ends in, reached here with
        // no payment row for the user.
        assertEquals(1, application.get("status"));
        assertNull(paymentsOf(backend.findUser("phone", "13870000203")));
    }

    @Test
    public void ordersByStatusResubmitAFailedOneAndGiveUpAnUnindexedOne() throws Exception {
        HomeActivity home = home("13870000204");
        Map<String, Object> user = backend.findUser("phone", "13870000204");
        // All three kinds are seeded with status 3: stage 1 is expected under tab 0 as a failed
        // review, stage 2 under tab 1 as not indexed, and stage 3 under tab 2 as indexed.
        Map<String, Object> failed = applied(user, "王五", 3, 1, false);
        // The reason is stored under the key failse_reason and shows as the row's prompt text.
        failed.put("failse_reason", "照片不清晰");
        Map<String, Object> unindexed = applied(user, "赵六", 3, 2, true);
        // Twelve indexed applications are more than the ten-row first page, which the paging check
        // at the end relies on.
        for (int i = 0; i < 12; i++) {
            applied(user, "推广" + i, 3, 3, true); // more than a page under 已收录
        }
        tab(home, R.id.tab_item_extension);
        click(home, R.id.star_propaganda_order);
        Activity orders = follow(home);
        View row = firstOrder(orders, 0);
        // state() reads state, prompt, then both button labels: a failed review shows its reason
        // and offers resubmission and cancelling.
        assertEquals("审核失败 照片不清晰 重新提交 取消推广", state(row));
        tap(row.findViewById(R.id.item_propaganda_order_btn1));
        Activity want = forResult(orders);
        assertEquals("重新提交", text(want, R.id.want_propaganda_pay_text));
        fill(want, "王五");
        click(want, R.id.want_propaganda_pay);
        waitFor(want::isFinishing);
        assertEquals("已重新提交", toast());
        // Resubmitting changes the seeded map in place from status 3 to 1, and the row's first
        // photo is found among the uploaded objects.
        assertEquals(1, failed.get("status"));
        assertTrue(backend.objects.containsKey(((List<?>) failed.get("photos")).get(0)));
        returned(want);
        // Once the form's result is handed back, tab 0 reloads and its first row reads as under
        // review.
        waitFor(() -> "审核中".equals(text(page(orders, 0).findViewById(R.id.propaganda_order_list), R.id.item_propaganda_order_state)));

        ((TabLayout) orders.findViewById(R.id.propaganda_order_tab)).getTabAt(1).select();
        row = firstOrder(orders, 1);
        // This row's prompt view is hidden, so state() puts the literal null in its place.
        assertEquals("未收录 null 不推广了 查看推广主页", state(row));
        tap(row.findViewById(R.id.item_propaganda_order_btn1));
        // Giving up removes the only row from tab 1.
        waitFor(() -> empty(page(orders, 1).findViewById(R.id.propaganda_order_list))); // the empty view
        // The given-up order gets refund status 1 and then shows under tab 3 as refunding.
        assertEquals(1, unindexed.get("refund_status"));
        ((TabLayout) orders.findViewById(R.id.propaganda_order_tab)).getTabAt(3).select();
        assertEquals("退款中", text(firstOrder(orders, 3), R.id.item_propaganda_order_state));
        ((TabLayout) orders.findViewById(R.id.propaganda_order_tab)).getTabAt(2).select();
        // The row's parent is the tab 2 RecyclerView, held so its adapter count can be read after
        // paging.
        RecyclerView entered = (RecyclerView) firstOrder(orders, 2).getParent();
        // With 12 indexed applications and ten per page, the first load shows 10; asking for
        // position 11 scrolls to the end, loads page 2 and raises the count to 12.
        assertEquals(10, entered.getAdapter().getItemCount());
        row(entered, R.id.propaganda_order_list, 11); // the last row asks for page 2
        assertEquals(12, entered.getAdapter().getItemCount());
    }

    @Test
    public void applyingChecksTheRequiredFieldsAndAtMostThreeTypes() throws Exception {
        home("13870000205");
        Activity want = launch(new Intent(context(), WantPropagandaActivity.class));
        waitFor(() -> "￥199.00".equals(text(want, R.id.want_propaganda_pay_money)));
        // Only the name is filled, so submitting must fail the required-field check.
        type(want, R.id.want_propaganda_name_value, "周八");
        click(want, R.id.want_propaganda_pay);
        assertEquals("请填写必填项", toast());
        assertEquals(PromptDialog.class.getName(), shadowOf(want).peekNextStartedActivity().getComponent().getClassName()); // the notice on entry, no payment
        // pickType confirms the label dialog with its default choice, so three picks add the same
        // type three times, joined by "、".
        for (int i = 0; i < 3; i++) {
            pickType(want);
        }
        assertEquals("歌手、歌手、歌手", text(want, R.id.want_propaganda_artist_type_value));
        // Opening the type picker a fourth time, with three types already held, is refused with a
        // toast.
        click(want, R.id.want_propaganda_artist_type);
        assertEquals("最多选择3个艺人类型", toast());
    }

    /** Fills the form: name, nation, the first area, a type, the profile on its edit screen, three photos. */
    private void fill(Activity want, String name) throws Exception {
        type(want, R.id.want_propaganda_name_value, name);
        type(want, R.id.want_propaganda_nation_value, "汉族");
        click(want, R.id.want_propaganda_native_place);
        WheelView areas = dialog().findViewById(R.id.dialog_select_area_area);
        // The area wheel fills after loading, so the test waits for its default district before
        // tapping OK.
        waitFor(() -> "朝阳区".equals(areas.getSelectedItem()));
        tap(dialog().findViewById(R.id.dialog_select_area_ok));
        assertEquals("北京市-朝阳区", text(want, R.id.want_propaganda_native_place_value));
        pickType(want);
        click(want, R.id.want_propaganda_personal_info);
        Activity edit = forResult(want);
        type(edit, R.id.propaganda_edit_input, "十年舞台经验");
        // The counter shows the length of the input, six characters here.
        assertEquals("6", text(edit, R.id.propaganda_edit_input_count));
        click(edit, R.id.propaganda_edit_save);
        returned(edit);
        assertEquals("十年舞台经验", text(want, R.id.want_propaganda_personal_info_value));
        shadowOf(want.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < 3; i++) {
            // Each photo's content is the name plus its index 0, 1 or 2, which gives three
            // distinct pictures.
            addPhoto(want, name + i);
        }
    }

    /**
     * Opens the artist type dialog and confirms its default selection, which adds one type to the
     * form.
     */
    private static void pickType(Activity want) throws InterruptedException {
        click(want, R.id.want_propaganda_artist_type);
        // The dialog fragment's view exists only after settling, so the OK button is polled for.
        waitFor(() -> dialog().findViewById(R.id.dialog_select_artist_label_ok) != null);
        tap(dialog().findViewById(R.id.dialog_select_artist_label_ok));
    }

    /** Plays the gallery (a picture picked) and the cropper (the crop written where the app asks). */
    private static void addPhoto(Activity want, String content) throws Exception {
        click(want, R.id.want_propaganda_personal_photo_add);
        ShadowActivity.IntentForResult album = shadowOf(want).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // A temp file holding the given text plays the picture picked from the gallery.
        File picture = File.createTempFile("album", ".jpg");
        Files.write(picture.toPath(), content.getBytes(StandardCharsets.UTF_8));
        // The pick result carries the file's Uri as its data, and the app answers it by starting
        // the crop request read next.
        shadowOf(want).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(want).getNextStartedActivityForResult();
        // The app names the crop's output file in EXTRA_OUTPUT, and the bytes written there become
        // the cropped photo.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), ("cropped " + content).getBytes(StandardCharsets.UTF_8));
        // The crop result intent is empty because the output already sits at the path the app
        // gave.
        shadowOf(want).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        settle();
    }

    /** An application the user made earlier, which the platform has since reviewed (status, stage). */
    private static Map<String, Object> applied(Map<String, Object> user, String name, int status, int stage, boolean paid) {
        Map<String, Object> row = new java.util.LinkedHashMap<>();
        // The spread id is a fresh backend id parsed as an int, and the order id is "TG" followed
        // by the name's hash code.
        Object[] fields = {"spread_id", Integer.parseInt(backend.newId()), "order_id", "TG" + name.hashCode(), "user_id",
                user.get("user_id"), "name", name, "nation", "汉族", "create_date", "2024-05-01 10:00:00", "status", status,
                "stage", stage, "refund_status", 0, "paid", paid, "photos", Arrays.asList("static/artist_photo.png")};
        // Keys and values alternate in the array, so fields[i] is put as the key and fields[i + 1]
        // as its value.
        for (int i = 0; i < fields.length; i += 2) {
            row.put((String) fields[i], fields[i + 1]);
        }
        // The map is added to the propaganda table and returned, so later assertions see the app's
        // changes to this same map.
        backend.table("propaganda").add(row);
        return row;
    }

    /** The order list page of the tab (0 under review ... 3 closed). */
    private static View page(Activity orders, int tab) {
        ViewPager pager = orders.findViewById(R.id.propaganda_order_page);
        // Settling first lets pending work run before the tab's fragment view is read.
        settle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** The first order row of the tab's list, once the list holds one. */
    private static View firstOrder(Activity orders, int tab) throws InterruptedException {
        RecyclerView list = page(orders, tab).findViewById(R.id.propaganda_order_list);
        // The list fills in after loading, and the empty view can also sit at position 0, so the
        // poll waits for a row that holds an order name view.
        waitFor(() -> {
            settle();
            View row = list.getLayoutManager().findViewByPosition(0);
            return row != null && row.findViewById(R.id.item_propaganda_order_name) != null;
        });
        return list.getLayoutManager().findViewByPosition(0);
    }

    /**
     * Joins the name, type and hot value of a star row, separated by spaces.
     */
    private static String star(View row) {
        return text(row, R.id.item_star_propaganda_name) + " " + text(row, R.id.item_star_propaganda_type) + " "
                + text(row, R.id.item_star_propaganda_hot);
    }

    /**
     * Joins the state, the prompt text when it is visible (otherwise the literal null), and both
     * button labels, separated by spaces.
     */
    private static String state(View row) {
        View prompt = row.findViewById(R.id.item_propaganda_order_prompt);
        return text(row, R.id.item_propaganda_order_state) + " " + (prompt.getVisibility() == View.VISIBLE ? text(row, R.id.item_propaganda_order_prompt) : null)
                + " " + text(row, R.id.item_propaganda_order_btn1) + " " + text(row, R.id.item_propaganda_order_btn2);
    }
}
