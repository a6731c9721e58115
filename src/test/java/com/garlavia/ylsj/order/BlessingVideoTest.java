package com.garlavia.ylsj.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.artist.ArtistDetailActivity;
import com.garlavia.ylsj.ui.activity.artist.OtherActivityOptionActivity;
import com.garlavia.ylsj.ui.activity.common.VideoPlayerActivity;
import com.garlavia.ylsj.ui.activity.order.artist.ArtistVideoOrderDetailActivity;
import com.garlavia.ylsj.ui.activity.order.user.UserVideoOrderDetailActivity;
import com.garlavia.ylsj.ui.activity.video.BlessingVideoActivity;
import com.garlavia.ylsj.ui.activity.video.RecordForMeActivity;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Issue 13: blessing videos (ordering, paying, taking, uploading, confirming, feedback) and the artist's prices. */
public class BlessingVideoTest extends OrderAppTest {

    static Map<String, Object> video(String id) {
        return backend.table("video_orders").stream().filter(o -> id.equals(String.valueOf(o.get("recordvideo_id")))).findFirst().get();
    }

    /** A blessing video the user ordered on their phone, brought as far as the status (1 ordered, 2 taken, 4 paid, 5 uploaded). */
    static String ordered(Map<String, Object> user, Map<String, Object> artist, int status) throws Exception {
        post(user, "video/record_for_me_submit", "artist_id", (String) artist.get("user_id"), "end_date", "2030-01-01",
                "blessings", "生日快乐", "is_show", "1", "price", "200", "label_id", "101");
        String id = String.valueOf(backend.table("video_orders").get(backend.table("video_orders").size() - 1).get("recordvideo_id"));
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

    /** The artist uploaded (again) the video on their phone. */
    static void uploaded(Map<String, Object> artist, String id) throws Exception {
        backend.objects.put("szjm-ylsj/v" + id + ".mp4", new byte[]{0, 0, 0, 24});
        backend.objects.put("szjm-ylsj/v" + id + ".jpg", new byte[]{1});
        post(artist, "video/blessing_submit", "recordvideo_id", id, "video_path", "v" + id + ".mp4", "videoconver", "v" + id + ".jpg");
    }

    Activity userDetail(Map<String, Object> user, String id) throws Exception {
        signInAs(user);
        Activity detail = launch(new Intent(start(), UserVideoOrderDetailActivity.class).putExtra("orderId", id));
        waitFor(() -> text(detail, R.id.user_video_order_detail_order_num).equals(id));
        return detail;
    }

    /** Opens the "my" tab's order screen (user: orders, artist: order center) on its blessing-video tab. */
    Activity videoOrders(int button, int tabs) throws Exception {
        Activity home = start();
        my(home);
        click(home, button);
        Activity orders = follow(home);
        ((TabLayout) orders.findViewById(tabs)).getTabAt(1).select();
        settle();
        return orders;
    }

    static void feedback(Activity detail, String text) {
        click(detail, R.id.user_video_order_detail_unsatisfied);
        Dialog dialog = dialog();
        ((TextView) dialog.findViewById(R.id.dialog_blessing_video_feedback_content)).setText(text);
        click(dialog, R.id.dialog_blessing_video_feedback_ok);
    }

    static void edit(int button, String value) {
        Dialog dialog = dialog();
        ((TextView) dialog.findViewById(R.id.dialog_edit_input_value)).setText(value);
        click(dialog, button);
    }

    @Test
    public void orderABlessingVideoFromTheArtistsPage() throws Exception {
        Map<String, Object> artist = artist("13860001001");
        Map<String, Object> user = user("13860001002");
        Activity page = launch(new Intent(start(), ArtistDetailActivity.class).putExtra("artistId", (String) artist.get("user_id")));
        ((TabLayout) page.findViewById(R.id.artist_detail_tab)).getTabAt(1).select();
        click(page, R.id.artist_detail_for_me_record);
        Activity form = follow(page);
        assertTrue(form instanceof RecordForMeActivity);
        row(form, R.id.record_label_list, 0).performClick();
        assertEquals("￥200", text(form, R.id.record_cost_value));
        click(form, R.id.record_recycle_time);
        click(dialog(), R.id.dialog_select_date_ok);
        assertFalse(form.findViewById(R.id.record_submit).isEnabled());
        type(form, R.id.record_blessings, "祝你生日快乐");
        click(form, R.id.record_submit);
        answer(form, R.id.dialog_operation2_ok);
        assertTrue(follow(form) instanceof PromptDialog);
        Map<String, Object> order = backend.table("video_orders").get(backend.table("video_orders").size() - 1);
        assertEquals(user.get("user_id"), order.get("user_id"));
        assertEquals("祝你生日快乐", order.get("blessings"));
        assertEquals(1, order.get("status"));
    }

    @Test
    public void recordingIsRefusedForAnArtistWithoutVideoPrices() throws Exception {
        Map<String, Object> artist = artist("13860001011");
        backend.table("appearance_fees").removeIf(fee -> artist.get("user_id").equals(fee.get("artist_id")) && fee.get("type").equals(2));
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
        Activity orders = videoOrders(R.id.my_user_order_center, R.id.user_order_tab);
        click(orders, R.id.user_video_order_tab_wait_pay);
        row(orders, R.id.user_video_order_list, 1).findViewById(R.id.item_user_video_order_pay).performClick();
        assertEquals("￥200", text(answer(orders, R.id.payment_pay), R.id.payment_money));
        payment(user);
        gatewayPaid();
        weChatAnswers(0);
        assertEquals("支付成功", toast());
        assertEquals(4, video(first).get("status"));

        Activity detail = userDetail(user, second);
        click(detail, R.id.user_video_order_detail_pay);
        assertEquals("￥200", text(answer(detail, R.id.payment_pay), R.id.payment_money));
        payment(user);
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
        Activity orders = videoOrders(R.id.my_artist_order_center, R.id.artist_order_tab);
        row(orders, R.id.artist_video_order_list, 0).findViewById(R.id.item_artist_video_order_take).performClick();
        waitFor(() -> video(taken).get("status").equals(2));
        waitFor(() -> "待支付".equals(((TextView) rowQuiet(orders, R.id.artist_video_order_list, 0).findViewById(R.id.item_artist_video_order_state)).getText().toString()));
        row(orders, R.id.artist_video_order_list, 1).findViewById(R.id.item_artist_video_order_do_not_take).performClick();
        Dialog dialog = dialog();
        ((TextView) dialog.findViewById(R.id.dialog_do_not_take_order_reason)).setText("档期已满");
        click(dialog, R.id.dialog_do_not_take_order_ok);
        waitFor(() -> video(refused).get("status").equals(3));
        assertEquals("档期已满", video(refused).get("refuse_reason"));
    }

    static View rowQuiet(Activity screen, int list, int position) {
        try {
            return row(screen, list, position);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Plays the phone's media store: one mp4 and its thumbnail in the album. */
    public static class Album extends ContentProvider {
        static File video;
        static File thumb;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{thumb.getPath(), 1});
            } else {
                cursor.addRow(new Object[]{1, video.getPath(), 3000, video.length(), "blessing.mp4", 0});
            }
            return cursor;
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
        Map<String, Object> user = user("13860001042");
        String id = ordered(user, artist, 4);
        Album.video = File.createTempFile("blessing", ".mp4");
        Album.thumb = File.createTempFile("blessing", ".jpg");
        Files.write(Album.video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.write(Album.thumb.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8});
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signInAs(artist);
        Activity detail = launch(new Intent(start(), ArtistVideoOrderDetailActivity.class).putExtra("orderId", id));
        waitFor(() -> detail.findViewById(R.id.artist_video_order_detail_wait_upload).getVisibility() == View.VISIBLE);
        click(detail, R.id.artist_video_order_detail_wait_upload);
        Intent started = shadowOf(detail).getNextStartedActivity();
        Activity upload = launch(started);
        row(upload, R.id.upload_video_list, 0);
        click(upload, R.id.upload_video_upload);
        waitFor(upload::isFinishing);
        assertEquals("上传成功", toast());
        String key = (String) video(id).get("video_path");
        assertTrue(Files.readAllBytes(Album.video.toPath()).length == backend.objects.get("szjm-ylsj/" + key).length);
        assertTrue(backend.objects.containsKey("szjm-ylsj/" + video(id).get("videoconver")));
        shadowOf(detail).receiveResult(started, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        waitFor(() -> "视频已上传，等待用户确认".equals(text(detail, R.id.artist_video_order_detail_top_hint)));
    }

    @Test
    public void theUserFindsTheVideoByStateAcceptsItWatchesAndDownloadsIt() throws Exception {
        Map<String, Object> artist = artist("13860001051");
        Map<String, Object> user = user("13860001052");
        ordered(user, artist, 1);
        String id = ordered(user, artist, 5);
        Activity orders = videoOrders(R.id.my_user_order_center, R.id.user_order_tab);
        assertEquals(1, ((RecyclerView) orders.findViewById(R.id.user_video_order_list)).getAdapter().getItemCount());
        click(orders, R.id.user_video_order_tab_wait_confirm);
        row(orders, R.id.user_video_order_list, 0).performClick();
        Activity detail = follow(orders);
        waitFor(() -> text(detail, R.id.user_video_order_detail_order_num).equals(id));
        click(detail, R.id.user_video_order_detail_satisfied);
        answer(detail, R.id.dialog_operation_ok);
        waitFor(() -> detail.findViewById(R.id.user_video_order_detail_already_finish).getVisibility() == View.VISIBLE);
        assertEquals("订单已确认", toast());
        assertEquals(6, video(id).get("status"));
        click(detail, R.id.user_video_order_detail_already_finish_video_img);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(backend.url("szjm-ylsj/v" + id + ".mp4"), play.getStringExtra("url"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail, R.id.user_video_order_detail_download);
        assertEquals("开始下载", toast());
        DownloadManager downloads = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse(play.getStringExtra("url")), shadowOf(request).getUri());
    }

    @Test
    public void theUserSendsFeedbackThreeTimesThenAsksThePlatformToStepIn() throws Exception {
        Map<String, Object> artist = artist("13860001061");
        Map<String, Object> user = user("13860001062");
        String id = ordered(user, artist, 5);
        Activity detail = userDetail(user, id);
        feedback(detail, "声音太小");
        waitFor(() -> "视频还未重新上传，请耐心等候…".equals(text(detail, R.id.user_video_order_detail_top_hint)));
        assertEquals("声音太小", text(detail, R.id.user_video_order_detail_first_info));
        uploaded(artist, id);
        feedback(userDetail(user, id), "画面太暗");
        waitFor(() -> video(id).get("status").equals(9));
        uploaded(artist, id);
        Activity last = userDetail(user, id);
        feedback(last, "还是不满意");
        waitFor(() -> "还是不满意".equals(text(last, R.id.user_video_order_detail_third_info)));
        assertEquals(10, video(id).get("status"));
        click(last, R.id.user_video_order_detail_unsatisfied);
        answer(last, R.id.dialog_prompt_btn);
        waitFor(() -> "平台已介入".equals(toast()));
        assertEquals(11, video(id).get("status"));
    }

    @Test
    public void theArtistSetsPricesRecordingDaysAndAddsOtherItems() throws Exception {
        Map<String, Object> artist = artist("13860001071");
        fee(artist, 1).put("min_price", "2000");
        fee(artist, 1).put("max_price", "8000");
        signInAs(artist);
        Activity home = start();
        my(home);
        click(home, R.id.my_artist_appearance_fee_set);
        Activity prices = follow(home);
        int list = R.id.appearance_fees_set_list;
        assertEquals("2000~8000", ((TextView) row(prices, list, 0).findViewById(R.id.fee_range)).getText());
        row(prices, list, 1).performClick();
        edit(R.id.dialog_edit_ok, "300");
        waitFor(() -> "300".equals(fee(artist, 2).get("price")));
        row(prices, list, 0).performClick();
        waitFor(() -> dialog().findViewById(R.id.dialog_select_price_range_ok) != null);
        click(dialog(), R.id.dialog_select_price_range_ok);
        waitFor(() -> "1000".equals(fee(artist, 1).get("min_price")));
        row(prices, list, 2).findViewById(R.id.fee_foot_record).performClick();
        edit(R.id.dialog_edit_ok, "5");
        waitFor(() -> Integer.valueOf(5).equals(artist.get("record_days")));
        row(prices, list, 0).findViewById(R.id.fee_switch).performClick();
        waitFor(() -> ((RecyclerView) prices.findViewById(list)).getAdapter().getItemCount() == 2);

        row(prices, list, 1).findViewById(R.id.add_other).performClick();
        Intent started = shadowOf(prices).getNextStartedActivity();
        Activity others = launch(started);
        assertTrue(others instanceof OtherActivityOptionActivity);
        row(others, R.id.add_other_activity_list, 0).findViewById(R.id.fee_switch).performClick();
        click(others, R.id.add_other_activity_foot_save);
        waitFor(() -> "请设置歌手的价格".equals(toast()));
        row(others, R.id.add_other_activity_list, 0).performClick();
        click(dialog(), R.id.dialog_select_price_range_ok);
        click(others, R.id.add_other_activity_foot_save);
        waitFor(others::isFinishing);
        shadowOf(prices).receiveResult(started, shadowOf(others).getResultCode(), shadowOf(others).getResultIntent());
        waitFor(() -> ((RecyclerView) prices.findViewById(list)).getAdapter().getItemCount() == 3);
        assertEquals("歌手", ((TextView) row(prices, list, 0).findViewById(R.id.fee_type_name)).getText());
    }

    static Map<String, Object> fee(Map<String, Object> artist, int type) {
        return backend.table("appearance_fees").stream().filter(f -> artist.get("user_id").equals(f.get("artist_id")) && f.get("type").equals(type)).findFirst().orElse(null);
    }

    @Test
    public void theDemoScreensOpenWithTheirLayouts() {
        Activity demo = Robolectric.buildActivity(BlessingVideoActivity.class).setup().get();
        assertEquals(4, ((RecyclerView) demo.findViewById(R.id.blessing_video_recommend)).getAdapter().getItemCount());
        Activity fees = Robolectric.buildActivity(com.garlavia.ylsj.ui.activity.user.AppearanceFeesSetActivity.class).setup().get();
        assertTrue(fees.findViewById(R.id.appearance_fees_set_list) != null);
    }
}
