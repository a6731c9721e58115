/*
 * Drives blessing-video orders end to end through the app under Robolectric: ordering from an
 * artist's page, paying from the list and from the detail, the artist taking or refusing orders,
 * uploading from a faked media store, and the user confirming, watching, downloading or sending
 * feedback until the platform steps in. It also covers the artist's price settings. Orders are
 * mostly brought into a starting state through the backend's endpoints with ordered() and
 * uploaded(), and only the step under test goes through the screens. The assertions then read the
 * video_orders and appearance_fees tables through video() and fee().
 */
package com.garlavia.ylsj.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.artist.ArtistDetailActivity;
import com.garlavia.ylsj.ui.activity.artist.OtherActivityOptionActivity;
import com.garlavia.ylsj.ui.activity.common.VideoPlayerActivity;
import com.garlavia.ylsj.ui.activity.order.artist.ArtistVideoOrderDetailActivity;
import com.garlavia.ylsj.ui.activity.order.user.UserVideoOrderDetailActivity;
import com.garlavia.ylsj.ui.activity.user.AppearanceFeesSetActivity;
import com.garlavia.ylsj.ui.activity.video.BlessingVideoActivity;
import com.garlavia.ylsj.ui.activity.video.RecordForMeActivity;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Blessing videos (ordering, paying, taking, uploading, confirming, feedback) and the artist's prices. */
public class BlessingVideoTest extends OrderAppTest {

    /**
     * Compares on String.valueOf, so a numeric or text recordvideo_id both match the id that
     * ordered() returns; an unknown id makes get() throw instead of returning null.
     */
    static Map<String, Object> video(String id) {
        return backend.table("video_orders").stream().filter(o -> id.equals(String.valueOf(o.get("recordvideo_id")))).findFirst().get();
    }

    /**
     * The type is compared with Integer.equals, so only rows whose type is stored as an Integer
     * can match; if no row matches, get() throws.
     */
    static Map<String, Object> fee(Map<String, Object> artist, int type) {
        return backend.table("appearance_fees").stream().filter(f -> artist.get("user_id").equals(f.get("artist_id")) && f.get("type").equals(type)).findFirst().get();
    }

    /** A blessing video ordered on the user's phone and brought on to the status (1 ordered, 2 taken, 4 paid, 5 uploaded). */
    static String ordered(Map<String, Object> user, Map<String, Object> artist, int status) throws Exception {
        // Every order costs 200 under label 101, which is the "￥200" that the payment screens
        // show.
        post(user, "video/record_for_me_submit", "artist_id", (String) artist.get("user_id"), "end_date", "2030-01-01",
                "blessings", "生日快乐", "is_show", "1", "price", "200", "label_id", "101");
        // The new order is taken to be the table's last row, so this relies on nothing else
        // inserting in between.
        String id = String.valueOf(last("video_orders").get("recordvideo_id"));
        // The steps add up: ordered(user, artist, 4) takes and pays the order but does not upload
        // it, and any status below 2 stops right after the order is placed. A status of 3 behaves
        // like 2, because refusal is never done here.
        if (status >= 2) {
            post(artist, "video/artist_take_order", "recordvideo_id", id);
        }
        if (status >= 4) {
            post(user, "video/blessing_pay", "recordvideo_id", id, "pay_type", "2");
            gatewayPaid();
        }
        if (status >= 5) {
            uploaded(artist, id);
        }
        return id;
    }

    /** The artist uploaded the video (again) on their phone. */
    static void uploaded(Map<String, Object> artist, String id) throws Exception {
        // Objects are keyed with the bucket prefix, while blessing_submit gets the bare names; the
        // upload test reads video_path back with the same prefix.
        backend.objects.put("szjm-ylsj/v" + id + ".mp4", new byte[]{0, 0, 0, 24});
        backend.objects.put("szjm-ylsj/v" + id + ".jpg", new byte[]{1});
        post(artist, "video/blessing_submit", "recordvideo_id", id, "video_path", "v" + id + ".mp4", "videoconver", "v" + id + ".jpg");
    }

    /** The order's detail on the user's phone (reached from the list, as the state test shows). */
    Activity userDetail(Map<String, Object> user, String id) throws Exception {
        signInAs(user);
        // Opens the detail straight from an Intent carrying orderId instead of walking the list,
        // and shows() waits until the order number is on screen.
        Activity detail = launch(new Intent(start(), UserVideoOrderDetailActivity.class).putExtra("orderId", id));
        shows(detail, R.id.user_video_order_detail_order_num, id);
        return detail;
    }

    /** The order screen the "my" tab's button opens, on its blessing-video tab. */
    Activity videoOrders(int button, int tabs, int refresh) throws Exception {
        Activity orders = my(start(), button);
        ((TabLayout) orders.findViewById(tabs)).getTabAt(1).select();
        waitFor(() -> !((SwipeRefreshLayout) orders.findViewById(refresh)).isRefreshing());
        return orders;
    }

    static void feedback(Activity detail, String text) {
        click(detail, R.id.user_video_order_detail_unsatisfied);
        // The unsatisfied button opens the feedback dialog, and enter() types the text and
        // confirms it in one step.
        enter(R.id.dialog_blessing_video_feedback_content, text, R.id.dialog_blessing_video_feedback_ok);
    }

    @Test
    public void orderABlessingVideoFromTheArtistsPage() throws Exception {
        Map<String, Object> artist = artist("13860001001");
        Map<String, Object> user = user("13860001002");
        Activity page = launch(new Intent(start(), ArtistDetailActivity.class).putExtra("artistId", (String) artist.get("user_id")));
        TabLayout tabs = page.findViewById(R.id.artist_detail_tab);
        waitFor(() -> tabs.getTabCount() > 1); // the tabs come with the artist's detail
        tabs.getTabAt(1).select();
        click(page, R.id.artist_detail_for_me_record);
        Activity form = follow(page);
        assertTrue(form instanceof RecordForMeActivity);
        // Picking the first label sets the price, which must read 200 here.
        row(form, R.id.record_label_list, 0).performClick();
        assertEquals("￥200", text(form, R.id.record_cost_value));
        click(form, R.id.record_recycle_time);
        click(dialog(), R.id.dialog_select_date_ok);
        // Once a date is chosen, submit stays disabled until blessings are typed.
        assertFalse(form.findViewById(R.id.record_submit).isEnabled());
        type(form, R.id.record_blessings, "祝你生日快乐");
        click(form, R.id.record_submit);
        // Submitting asks for confirmation first; only its OK sends the order, and a prompt dialog
        // follows.
        answer(form, R.id.dialog_operation2_ok);
        assertTrue(follow(form) instanceof PromptDialog);
        Map<String, Object> order = last("video_orders");
        assertEquals(user.get("user_id"), order.get("user_id"));
        assertEquals("祝你生日快乐", order.get("blessings"));
        assertEquals(1, order.get("status"));
    }

    @Test
    public void recordingIsRefusedForAnArtistWithoutVideoPrices() throws Exception {
        Map<String, Object> artist = artist("13860001011");
        // Removing the artist's type-2 fee makes the record form close itself with a toast instead
        // of showing.
        backend.table("appearance_fees").remove(fee(artist, 2));
        user("13860001012");
        Activity form = launch(new Intent(start(), RecordForMeActivity.class).putExtra("artistId", (String) artist.get("user_id")));
        waitFor(form::isFinishing);
        assertEquals("对不起，该艺人未开通录制视频功能！", toast());
    }

    @Test
    public void payForABlessingVideoFromTheListAndFromTheDetail() throws Exception {
        Map<String, Object> artist = artist("13860001021");
        Map<String, Object> user = user("13860001022");
        String first = ordered(user, artist, 2);
        String second = ordered(user, artist, 2);
        Activity orders = videoOrders(R.id.my_user_order_center, R.id.user_order_tab, R.id.user_video_order_refresh);
        click(orders, R.id.user_video_order_tab_wait_pay);
        // Both orders are taken but unpaid, so the wait-pay tab must list exactly two rows.
        waitFor(() -> count(orders, R.id.user_video_order_list) == 2);
        // The status check below expects row 1 to be the first order.
        row(orders, R.id.user_video_order_list, 1).findViewById(R.id.item_user_video_order_pay).performClick();
        assertEquals("￥200", text(answer(orders, R.id.payment_pay), R.id.payment_money));
        payment(user);
        gatewayPaid();
        // A WeChat answer of 0 counts as success, and the order moves to status 4.
        weChatAnswers(0);
        assertEquals("支付成功", toast());
        assertEquals(4, video(first).get("status"));

        Activity detail = userDetail(user, second);
        click(detail, R.id.user_video_order_detail_pay);
        assertEquals("￥200", text(answer(detail, R.id.payment_pay), R.id.payment_money));
        payment(user);
        // Without gatewayPaid, the -2 answer leaves the second order unpaid at status 2.
        weChatAnswers(-2);
        assertEquals("支付失败", toast());
        assertEquals(2, video(second).get("status"));
    }

    @Test
    public void theArtistTakesOneVideoOrderAndRefusesAnother() throws Exception {
        Map<String, Object> artist = artist("13860001031");
        Map<String, Object> user = user("13860001032");
        String refused = ordered(user, artist, 1);
        String taken = ordered(user, artist, 1);
        signInAs(artist);
        Activity orders = videoOrders(R.id.my_artist_order_center, R.id.artist_order_tab, R.id.artist_video_order_refresh);
        // The status wait below expects row 0 to be the order created second, and row 1 is then
        // the one refused.
        row(orders, R.id.artist_video_order_list, 0).findViewById(R.id.item_artist_video_order_take).performClick();
        waitFor(() -> video(taken).get("status").equals(2));
        // After taking, the row's operation buttons are hidden, and waiting for that ensures the
        // list has reloaded before row 1 is tapped.
        waitFor(() -> row(orders, R.id.artist_video_order_list, 0).findViewById(R.id.item_artist_video_order_operation).getVisibility() == View.GONE);
        row(orders, R.id.artist_video_order_list, 1).findViewById(R.id.item_artist_video_order_do_not_take).performClick();
        enter(R.id.dialog_do_not_take_order_reason, "档期已满", R.id.dialog_do_not_take_order_ok);
        // Refusing sets status 3 and stores the typed reason.
        waitFor(() -> video(refused).get("status").equals(3));
        assertEquals("档期已满", video(refused).get("refuse_reason"));
    }

    /** Plays the phone's media store: one mp4 and its thumbnail in the album. */
    public static class Album extends ContentProvider {
        /**
         * Set by the test before the provider is registered; the query below reads them on each
         * call.
         */
        static File video, thumb;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // MatrixCursor takes its columns from the projection, so these positional values have
            // to match the width and order of the projection the app asks for, or addRow throws.
            // Selection and sort are ignored, and every query returns a single row.
            cursor.addRow(uri.equals(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI) ? new Object[]{thumb.getPath(), 1}
                    : new Object[]{1, video.getPath(), 3000, video.length(), "blessing.mp4", 0});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets Robolectric register the provider; the write methods below do
            // nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theArtistUploadsTheVideoWithItsThumbnailFromTheOrderDetail() throws Exception {
        Map<String, Object> artist = artist("13860001041");
        String id = ordered(user("13860001042"), artist, 4);
        Album.video = File.createTempFile("blessing", ".mp4");
        Album.thumb = File.createTempFile("blessing", ".jpg");
        Files.write(Album.video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.write(Album.thumb.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8});
        // Registering under the MediaStore authority routes the app's media queries to Album
        // instead of a real store.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        // Granting storage permission avoids a permission request that would stop the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signInAs(artist);
        Activity detail = launch(new Intent(start(), ArtistVideoOrderDetailActivity.class).putExtra("orderId", id));
        waitFor(() -> detail.findViewById(R.id.artist_video_order_detail_wait_upload).getVisibility() == View.VISIBLE);
        click(detail, R.id.artist_video_order_detail_wait_upload);
        // The button starts the upload screen at once, so the Intent is read directly without
        // waiting.
        Intent started = shadowOf(detail).getNextStartedActivity();
        Activity upload = launch(started);
        // Waiting for the album's row means the video was found before upload is tapped.
        row(upload, R.id.upload_video_list, 0);
        click(upload, R.id.upload_video_upload);
        waitFor(upload::isFinishing);
        assertEquals("上传成功", toast());
        // The stored object must equal the file's bytes, under the key built from the path the app
        // sent.
        assertArrayEquals(Files.readAllBytes(Album.video.toPath()), backend.objects.get("szjm-ylsj/" + video(id).get("video_path")));
        assertNotNull(backend.objects.get("szjm-ylsj/" + video(id).get("videoconver")));
        // Returning the upload screen's result makes the detail reload and show the uploaded hint.
        handBack(detail, started, upload);
        shows(detail, R.id.artist_video_order_detail_top_hint, "视频已上传，等待用户确认");
    }

    @Test
    public void theUserFindsTheVideoByStateAcceptsItWatchesAndDownloadsIt() throws Exception {
        Map<String, Object> artist = artist("13860001051");
        Map<String, Object> user = user("13860001052");
        // A second order left at status 1 puts two states in the list, so the tab switch below is
        // what filters it.
        ordered(user, artist, 1);
        String id = ordered(user, artist, 5);
        Activity orders = videoOrders(R.id.my_user_order_center, R.id.user_order_tab, R.id.user_video_order_refresh);
        assertEquals("待接单", text(row(orders, R.id.user_video_order_list, 0), R.id.item_user_video_order_state));
        click(orders, R.id.user_video_order_tab_wait_confirm);
        waitFor(() -> "待确认".equals(text(row(orders, R.id.user_video_order_list, 0), R.id.item_user_video_order_state)));
        row(orders, R.id.user_video_order_list, 0).performClick();
        Activity detail = follow(orders);
        shows(detail, R.id.user_video_order_detail_order_num, id);
        click(detail, R.id.user_video_order_detail_satisfied);
        // Accepting needs the confirm dialog's OK; the order then reaches status 6 and the
        // finished section shows.
        answer(detail, R.id.dialog_operation_ok);
        waitFor(() -> detail.findViewById(R.id.user_video_order_detail_already_finish).getVisibility() == View.VISIBLE);
        assertEquals("订单已确认", toast());
        assertEquals(6, video(id).get("status"));
        click(detail, R.id.user_video_order_detail_already_finish_video_img);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the video's URL on the backend, built from the same name that uploaded()
        // stored.
        assertEquals(backend.url("szjm-ylsj/v" + id + ".mp4"), play.getStringExtra("url"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail, R.id.user_video_order_detail_download);
        assertEquals("开始下载", toast());
        // With permission granted, downloading queues exactly one DownloadManager request.
        assertEquals(1, shadowOf((DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void theUserSendsFeedbackThreeTimesThenAsksThePlatformToStepIn() throws Exception {
        Map<String, Object> artist = artist("13860001061");
        Map<String, Object> user = user("13860001062");
        String id = ordered(user, artist, 5);
        Activity detail = userDetail(user, id);
        // The first feedback waits for a re-upload and shows its text in the first info slot.
        feedback(detail, "声音太小");
        shows(detail, R.id.user_video_order_detail_top_hint, "视频还未重新上传，请耐心等候…");
        assertEquals("声音太小", text(detail, R.id.user_video_order_detail_first_info));
        uploaded(artist, id);
        feedback(userDetail(user, id), "画面太暗");
        // The second feedback, after a re-upload, is expected to move the order to status 9.
        waitFor(() -> video(id).get("status").equals(9));
        uploaded(artist, id);
        Activity last = userDetail(user, id);
        feedback(last, "还是不满意");
        shows(last, R.id.user_video_order_detail_third_info, "还是不满意");
        // The third feedback moves it to 10; tapping unsatisfied again then opens a prompt instead
        // of the dialog, and confirming it sets 11.
        assertEquals(10, video(id).get("status"));
        click(last, R.id.user_video_order_detail_unsatisfied);
        answer(last, R.id.dialog_prompt_btn);
        waitFor(() -> "平台已介入".equals(toast()));
        assertEquals(11, video(id).get("status"));
    }

    @Test
    public void theArtistSetsPricesRecordingDaysAndAddsOtherItems() throws Exception {
        Map<String, Object> artist = artist("13860001071");
        // Seeding the type-1 range lets row 0 show "2000~8000" before any edit.
        fee(artist, 1).put("min_price", "2000");
        fee(artist, 1).put("max_price", "8000");
        signInAs(artist);
        Activity prices = my(start(), R.id.my_artist_appearance_fee_set);
        int list = R.id.appearance_fees_set_list;
        assertEquals("2000~8000", text(row(prices, list, 0), R.id.fee_range));
        row(prices, list, 1).performClick();
        // Row 1 edits the type-2 price, which is saved as the string "300".
        enter(R.id.dialog_edit_input_value, "300", R.id.dialog_edit_ok);
        waitFor(() -> "300".equals(fee(artist, 2).get("price")));
        row(prices, list, 0).performClick();
        waitFor(() -> dialog().findViewById(R.id.dialog_select_price_range_ok) != null);
        // Confirming the range dialog without changing it saves 1000 as the minimum, replacing the
        // seeded 2000.
        click(dialog(), R.id.dialog_select_price_range_ok);
        waitFor(() -> "1000".equals(fee(artist, 1).get("min_price")));
        row(prices, list, 2).findViewById(R.id.fee_foot_record).performClick();
        enter(R.id.dialog_edit_input_value, "5", R.id.dialog_edit_ok);
        waitFor(() -> Integer.valueOf(5).equals(artist.get("record_days")));
        // Turning off row 0's switch drops it from the list, leaving 2 rows.
        row(prices, list, 0).findViewById(R.id.fee_switch).performClick();
        waitFor(() -> count(prices, list) == 2);

        row(prices, list, 1).findViewById(R.id.add_other).performClick();
        Intent started = shadowOf(prices).getNextStartedActivity();
        Activity others = launch(started);
        assertTrue(others instanceof OtherActivityOptionActivity);
        row(others, R.id.add_other_activity_list, 0).findViewById(R.id.fee_switch).performClick();
        click(others, R.id.add_other_activity_foot_save);
        // Enabling an item without a price makes save refuse with a toast; a range has to be
        // picked first.
        waitFor(() -> "请设置歌手的价格".equals(toast()));
        row(others, R.id.add_other_activity_list, 0).performClick();
        click(dialog(), R.id.dialog_select_price_range_ok);
        click(others, R.id.add_other_activity_foot_save);
        waitFor(others::isFinishing);
        handBack(prices, started, others);
        // The added item brings the list to 3 rows and takes position 0.
        waitFor(() -> count(prices, list) == 3);
        assertEquals("歌手", text(row(prices, list, 0), R.id.fee_type_name));
    }

    @Test
    public void theDemoScreensOpenWithTheirLayouts() {
        // Only checks that each screen builds with its layout; the blessing screen is expected to
        // show 4 recommended items.
        assertEquals(4, count(Robolectric.buildActivity(BlessingVideoActivity.class).setup().get(), R.id.blessing_video_recommend));
        assertNotNull(Robolectric.buildActivity(AppearanceFeesSetActivity.class).setup().get().findViewById(R.id.appearance_fees_set_list));
    }
}
