/*
 * Runs each casting-notice job end to end through the app's screens, with the backend, seeding and
 * navigation helpers inherited from NoticeTest. The jobs are browsing and paging, posting with a
 * cropped photo, filtering by category and city, viewing contacts, collecting, month-filtered own
 * notices, closing and republishing, and booking a matched artist. Notices are seeded with posted,
 * which returns the new notice's id; notice(id) gives the backend row, so tests can read or change
 * its fields. Requests for results are answered by launching the requested activity and handing
 * its result back with answer or receiveResult.
 */
package com.garlavia.ylsj.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.artist.ReservationArtistActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import top.dalvirix.framework.common.view.wheelview.WheelView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The jobs of casting notices, each from the start through the app's own screens. */
public class NoticeJobsTest extends NoticeTest {

    @Test
    public void browseRefreshAndLoadMore() throws Exception {
        Map<String, Object> publisher = backend().addUser("13840000001");
        // Eleven notices make page one (ten rows) full, with one left for page two. The newest,
        // 年会演出11, is expected at the top.
        for (int i = 1; i <= 11; i++) {
            posted(publisher, "年会演出" + i, SINGER, BEIJING, CHAOYANG);
        }
        Activity home = home("13840000002", 0);
        RecyclerView list = home.findViewById(R.id.notify_list);
        View first = row(home, R.id.notify_list, 0);
        assertEquals("年会演出11", text(first, R.id.item_notify_title));
        assertEquals("北京市-朝阳区", text(first, R.id.item_notify_city));
        assertEquals("1000~5000", text(first, R.id.item_notify_budget));
        assertEquals(10, list.getAdapter().getItemCount());

        row(home, R.id.notify_list, 9); // the end of page 1 asks for page 2
        // Page two adds the eleventh notice, so the count passes 10.
        waitFor(() -> list.getAdapter().getItemCount() > 10);

        // Posted after the list loaded, so it appears only after a pull to refresh, at row 0.
        posted(publisher, "新的通告", DANCE, SHENZHEN, NANSHAN);
        pullToRefresh(home, R.id.notify_list_refresh, R.id.notify_list);
        waitFor(() -> "新的通告".equals(text(row(home, R.id.notify_list, 0), R.id.item_notify_title)));
    }

    @Test
    public void postNoticeWithCroppedPhoto() throws Exception {
        // The write permission is granted before posting begins, ahead of the crop step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = home("13840000011", 0);
        click(home, R.id.notify_release);
        Activity post = follow(home);
        next(post); // the posting prompt

        type(post, R.id.post_notify_title, "婚礼演唱");
        click(post, R.id.post_notify_detail);
        // The detail editor is started for a result; answer hands its saved text back to the post
        // screen.
        Intent detailRequest = next(post);
        Activity detail = launch(detailRequest);
        type(detail, R.id.post_notify_detail_input, "需要一位歌手，演唱三首");
        click(detail, R.id.post_notify_detail_save);
        answer(post, detailRequest, detail);

        click(post, R.id.post_notify_type);
        // Each picker dialog is confirmed with its default choice. The default label, 歌手, is
        // checked on the saved notice.
        clickInDialog(post, "SelectArtistLabelDialog", R.id.dialog_select_artist_label_ok);
        click(post, R.id.post_notify_price);
        clickInDialog(post, "SelectPriceRangeDialog", R.id.dialog_select_price_range_ok);
        click(post, R.id.post_notify_time);
        clickInDialog(post, "SelectTimeDialog", R.id.dialog_select_time_ok); // start
        clickInDialog(post, "SelectTimeDialog", R.id.dialog_select_time_ok); // end
        click(post, R.id.post_notify_city);
        WheelView areas = (WheelView) inDialog(post, "SelectAreaDialog", R.id.dialog_select_area_area);
        // The area wheel shows the loading text until the areas arrive; confirming earlier would
        // save that text as the area.
        waitFor(() -> !post.getString(R.string.loading).equals(areas.getSelectedItem()));
        clickInDialog(post, "SelectAreaDialog", R.id.dialog_select_area_ok);
        type(post, R.id.post_notify_address_input, "国贸酒店");
        type(post, R.id.post_notify_phone, "13840000011");
        type(post, R.id.post_notify_wechat_input, "wx_wedding");

        // the album, then the system's crop, which writes the cropped photo where it is told
        click(post, R.id.post_notify_add_photo);
        Intent album = next(post);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album answers with a media content Uri, after which the screen requests the system
        // crop.
        shadowOf(post).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = next(post);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request names its output file in EXTRA_OUTPUT. The test writes a small byte
        // array there before returning that Uri.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        shadowOf(post).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(output));
        // After the crop result, the photo layout becomes visible.
        assertEquals(View.VISIBLE, post.findViewById(R.id.post_notify_photo_layout).getVisibility());

        click(post, R.id.post_notify_submit);
        waitFor(post::isFinishing);
        Map<String, Object> notice = last("notices");
        // 北京市 comes from the area dialog's default selection.
        assertEquals(Arrays.asList("婚礼演唱", "歌手", "北京市", "wx_wedding"), Arrays.asList(notice.get("announcement_title"),
                notice.get("label_name"), notice.get("cityname"), notice.get("weixin")));
        String poster = (String) notice.get("poster_path");
        // The object key is the part of poster_path starting at the bucket prefix. If the prefix
        // were absent, indexOf would return -1 and substring would throw.
        assertTrue(backend.objects.containsKey(poster.substring(poster.indexOf("szjm-ylsj/"))));

        pullToRefresh(home, R.id.notify_list_refresh, R.id.notify_list);
        waitFor(() -> "婚礼演唱".equals(text(row(home, R.id.notify_list, 0), R.id.item_notify_title)));
        // The new notice also heads the user's own published list.
        Activity mine = myNotices(home);
        assertEquals("婚礼演唱", text(row(mine, R.id.published_notify_list, 0), R.id.item_published_notify_title));
    }

    @Test
    public void filterByCategoryAndCity() throws Exception {
        Map<String, Object> publisher = backend().addUser("13840000021");
        posted(publisher, "深圳舞蹈", DANCE, SHENZHEN, NANSHAN);
        posted(publisher, "北京舞蹈", DANCE, BEIJING, CHAOYANG);
        posted(publisher, "深圳歌手", SINGER, SHENZHEN, NANSHAN);
        Activity home = home("13840000022", 0);
        row(home, R.id.notify_list, 0); // the unfiltered list is in before a filter is picked
        click(home, R.id.notify_category);
        Intent request = next(home);
        Activity categories = launch(request);
        View dance = row(categories, R.id.dialog_notify_category_list, 2); // after "all" and 歌手
        assertEquals("舞蹈", text(dance, R.id.item_notify_category_cb));
        // Only the checkbox inside the row takes the click.
        dance.findViewById(R.id.item_notify_category_cb).performClick();
        click(categories, R.id.dialog_notify_category_ok);
        answer(home, request, categories);
        assertEquals("舞蹈", text(home, R.id.notify_category_name));
        // Every visible label is 舞蹈, and 北京舞蹈 is still listed because the city is not yet
        // filtered.
        waitFor(() -> column(home, R.id.notify_list, R.id.item_notify_label).stream().allMatch("舞蹈"::equals));
        assertTrue(column(home, R.id.notify_list, R.id.item_notify_title).contains("北京舞蹈"));

        click(home, R.id.notify_location);
        request = next(home);
        Activity cities = launch(request);
        // Scans city rows from position 1 until clicking 深圳市 finishes the screen. Rows without a
        // city name view, such as section headers, are skipped by the null check.
        for (int i = 1; !cities.isFinishing(); i++) {
            View city = row(cities, R.id.choose_city_list, i);
            if (city.findViewById(R.id.item_choose_city_name) != null && "深圳市".equals(text(city, R.id.item_choose_city_name))) {
                city.performClick();
            }
        }
        answer(home, request, cities);
        // The city filter applies on top of the category, so the Beijing dance notice disappears
        // while the Shenzhen one stays.
        waitFor(() -> !column(home, R.id.notify_list, R.id.item_notify_title).contains("北京舞蹈"));
        assertTrue(column(home, R.id.notify_list, R.id.item_notify_title).contains("深圳舞蹈"));
        assertTrue(column(home, R.id.notify_list, R.id.item_notify_city).stream().allMatch("深圳市-南山区"::equals));
    }

    @Test
    public void detailShowsContactsToVipWhoCallsAndCopies() throws Exception {
        posted(backend().addUser("13840000031"), "商演主持", SINGER, BEIJING, CHAOYANG);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity detail = detail(home("13840000032", 1));
        assertEquals("商演主持", text(detail, R.id.notify_detail_title));
        assertEquals("13840009999", text(detail, R.id.notify_detail_phone_number));
        assertEquals("wx_notice", text(detail, R.id.notify_detail_wechat_number));

        click(detail, R.id.notify_detail_phone_call);
        Intent dial = next(detail);
        // Calling opens the dialer with a tel: URI of the shown number rather than placing the
        // call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13840009999", dial.getDataString());
        click(detail, R.id.notify_detail_wechat_copy);
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the WeChat id on the clipboard and shows the copied toast.
        assertEquals("wx_notice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context().getString(R.string.already_copy_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectAndUncollect() throws Exception {
        String id = posted(backend().addUser("13840000041"), "校园歌手大赛", SINGER, BEIJING, CHAOYANG);
        Activity detail = detail(home("13840000042", 0));
        View star = detail.findViewById(R.id.notify_detail_collection);
        click(detail, R.id.notify_detail_collection);
        // Waits for both the toast and the latest dialog to close, so the icon check runs after
        // the request has completed.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.icon_collection_yellow, shadowOf(star.getBackground()).getCreatedFromResId());
        // Exactly one collection row exists for this notice; the second click removes it, leaving
        // zero.
        assertEquals(1, backend.table("notice_collections").stream().filter(c -> id.equals(c.get("announcement_id"))).count());

        click(detail, R.id.notify_detail_collection);
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_collection_gray, shadowOf(star.getBackground()).getCreatedFromResId());
        assertEquals(0, backend.table("notice_collections").stream().filter(c -> id.equals(c.get("announcement_id"))).count());
    }

    @Test
    public void myPublishedNoticesByMonthAndCollected() throws Exception {
        Map<String, Object> me = signIn("13840000061");
        // Moves this notice's create_date back to an earlier month so the month filter can
        // separate it from the current month's notice.
        notice(posted(me, "一月的通告", SINGER, BEIJING, CHAOYANG)).put("create_date", "2018-01-15 09:00");
        posted(me, "本月的通告", SINGER, BEIJING, CHAOYANG);
        String theirs = posted(backend.addUser("13840000062"), "收藏的通告", DANCE, SHENZHEN, NANSHAN);
        // The other user's notice is collected through the API directly with the signed-in user's
        // token, not through the screens.
        call("notify/collection", "token=" + backend.login(me) + "&announcement_id=" + theirs);
        Activity mine = myNotices(start());
        // Without a month filter, both own notices appear, the current month's first.
        waitFor(() -> column(mine, R.id.published_notify_list, R.id.item_published_notify_title)
                .equals(Arrays.asList("本月的通告", "一月的通告")));

        click(mine, R.id.published_notify_date_layout);
        clickInDialog(mine, "SelectMonthDialog", R.id.dialog_select_month_ok); // the wheels start at 2018.01
        assertEquals("2018.01", text(mine, R.id.published_notify_date));
        waitFor(() -> column(mine, R.id.published_notify_list, R.id.item_published_notify_title)
                .equals(Collections.singletonList("一月的通告")));

        ((TabLayout) mine.findViewById(R.id.my_notify_tab)).getTabAt(1).select();
        waitFor(() -> column(mine, R.id.collected_notify_list, R.id.item_collected_notify_title)
                .equals(Collections.singletonList("收藏的通告")));
    }

    @Test
    public void closeMyNoticeAndPublishItAgain() throws Exception {
        Map<String, Object> me = signIn("13840000071");
        String id = posted(me, "待关闭的通告", DANCE, SHENZHEN, NANSHAN);
        Activity detail = myDetail(start());
        Button operation = detail.findViewById(R.id.my_notify_detail_operation);
        // An open notice shows the matched-artists action and a count in the form （n个）.
        waitFor(() -> detail.getString(R.string.my_notify_detail_already_find_match_artist).equals(operation.getText().toString()));
        assertTrue(text(detail, R.id.my_notify_detail_match_count).matches("（\\d+个）"));

        click(detail, R.id.my_notify_detail_operation);
        Intent request = next(detail);
        Activity confirm = launch(request);
        click(confirm, R.id.dialog_operation_ok);
        // Confirming the close sets the notice's status to 4 and changes the button to publish
        // again.
        answer(detail, request, confirm);
        waitFor(() -> detail.getString(R.string.publish_again).equals(operation.getText().toString()));
        assertEquals(4, notice(id).get("status"));

        click(detail, R.id.my_notify_detail_operation);
        // The status is compared as a boxed Integer because the row holds Objects. Publishing
        // again restores status 1.
        waitFor(() -> Integer.valueOf(1).equals(notice(id).get("status")));
        waitFor(() -> detail.getString(R.string.my_notify_detail_already_find_match_artist).equals(operation.getText().toString()));
    }

    @Test
    public void matchedArtistsAndBookingOne() throws Exception {
        Map<String, Object> me = signIn("13840000081");
        String id = posted(me, "找歌手", SINGER, SHENZHEN, NANSHAN);
        Activity detail = myDetail(start());
        click(detail, R.id.my_notify_detail_match);
        Activity match = follow(detail);
        View artist = row(match, R.id.match_artist_list, 0);
        // The first matched artist's name is looked up again at the booking step to get the
        // expected artistId.
        assertEquals("林晓月", text(artist, R.id.item_notify_match_artist_name));
        assertEquals("歌手", text(artist, R.id.item_notify_match_artist_tag));

        artist.findViewById(R.id.item_notify_match_artist_reservation).performClick();
        Intent booking = next(match);
        assertEquals(ReservationArtistActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(backend.findUser("username", "林晓月").get("user_id"), booking.getStringExtra("artistId"));
        // The booking intent carries both the artist's user_id and the notice id.
        assertEquals(id, booking.getStringExtra("notifyId"));
    }
}
