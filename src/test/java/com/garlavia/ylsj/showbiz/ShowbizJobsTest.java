/*
 * Drives the showbiz features end to end through the app's own screens. Each test seeds the
 * backend's users and tables with the helpers of ShowbizAppTest, signs in and opens Home's showbiz
 * tab with showbiz(), then taps rows found with row(), card() and names(). It waits on the shown
 * texts and on the backend's records. The backend maps that artist() and findUser() return are
 * read again after taps and are expected to show the change, so they are its live records. Screens
 * a tap started are taken from the starting screen's Robolectric shadow, whose
 * getNextStartedActivity() pops them one by one in start order.
 */
package com.garlavia.ylsj.showbiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.artist.ArtistDetailActivity;
import com.garlavia.ylsj.ui.activity.common.VideoPlayerActivity;
import com.garlavia.ylsj.ui.activity.enter.ArtistEnterFirstActivity;
import com.garlavia.ylsj.ui.activity.enter.ArtistEnterSecondActivity;
import com.garlavia.ylsj.ui.activity.showbiz.DynamicDetailActivity;
import com.garlavia.ylsj.ui.activity.showbiz.PostDynamicActivity;
import com.garlavia.ylsj.ui.adapter.showbiz.ShowbizDynamicAdapter;
import com.garlavia.ylsj.ui.dialog.common.BigImageDialog;
import com.garlavia.ylsj.ui.dialog.common.ShareDialog;
import com.garlavia.ylsj.ui.dialog.showbiz.ShowbizTypeCheckDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * The jobs of the showbiz tab, the artist pages and my idol, each from the start (Splash, then Home) against
 * the backend stand-in.
 */
public class ShowbizJobsTest extends ShowbizAppTest {

    /**
     * Eleven posts against a first page of ten leave exactly one for the second page, which lets
     * the test see paging, then a refresh and a tab switch that both keep the newest post on top.
     */
    @Test
    public void homeShowsAdsRecommendsAndThePagedFeed() throws Exception {
        Map<String, Object> singer = artist("13900000001");
        for (int i = 1; i <= 11; i++) {
            posted(singer, "首页动态" + i, null);
        }
        HomeActivity home = showbiz("13830000001");
        // The post added last, "首页动态11", comes first because the feed is newest first.
        View first = row(home, R.id.showbiz_home_dynamic, 1); // row 0 holds the ads and the recommends
        assertEquals("首页动态11", text(first, R.id.item_showbiz_dynamic_content));
        assertEquals("林晓月", text(first, R.id.item_showbiz_dynamic_name));
        assertTrue(names(home, R.id.view_showbiz_dynamic_today_recommend, R.id.item_showbiz_recommend_name).contains("林晓月"));
        ViewPager ads = home.findViewById(R.id.showbiz_home_ad_img);
        // At least 5: three artist photos plus the two extra pages that wrap the pager for
        // looping.
        assertTrue(ads.getAdapter().getCount() >= 3 + 2); // an ad per artist photo, wrapped for looping

        RecyclerView feed = home.findViewById(R.id.showbiz_home_dynamic);
        // Row 0 is the header, and then the first page's 10 posts give 11 rows; the 11th post is
        // still unloaded.
        assertEquals(1 + 10, feed.getAdapter().getItemCount());
        // Scrolling to and laying out position 10, the last row, is what asks for page 2, so more
        // than 11 rows means it arrived.
        row(home, R.id.showbiz_home_dynamic, 10); // the last row asks for the next page
        waitFor(() -> feed.getAdapter().getItemCount() > 11);

        // Added after the feed loaded, so only the refresh can bring it in.
        posted(singer, "刚刚发布", null);
        ((SwipeRefreshLayout.OnRefreshListener) page(home, 0)).onRefresh(); // pulled down
        // Waits on the adapter's data rather than on a row: data index 0 is shown in row 1, behind
        // the header.
        waitFor(() -> "刚刚发布".equals(((ShowbizDynamicAdapter) feed.getAdapter()).getData().get(0).getContent()));
        assertEquals("刚刚发布", text(row(home, R.id.showbiz_home_dynamic, 1), R.id.item_showbiz_dynamic_content));

        // Leaving for the "my" tab and coming back must not reload stale data over the refreshed
        // feed.
        BottomNavigationView tabs = home.findViewById(R.id.home_tab_menu); // the tab again, after the "my" tab
        tabs.setSelectedItemId(R.id.tab_item_my);
        settle();
        tabs.setSelectedItemId(R.id.tab_item_entertainment);
        settle();
        assertEquals("刚刚发布", text(row(home, R.id.showbiz_home_dynamic, 1), R.id.item_showbiz_dynamic_content));
    }

    /**
     * Category tab 3 is "主持人"; clicking it moves the pager to page 3, whose first row names that
     * category's artist.
     */
    @Test
    public void aCategoryTabListsItsArtists() throws Exception {
        HomeActivity home = showbiz("13830000002");
        View tab = row(home, R.id.showbiz_tab, 3);
        assertEquals("主持人", text(tab, R.id.item_showbiz_tab_name));
        click(tab);
        ViewPager pages = home.findViewById(R.id.showbiz_fragment);
        assertEquals(3, pages.getCurrentItem());
        // page() returns the pager adapter's fragment for the index, and its view is the page now
        // shown.
        View page = page(home, 3).getView();
        assertEquals("周子轩", text(row(page, R.id.showbiz_type_list, 0), R.id.item_showbiz_type_dynamic_name));
    }

    /**
     * One artist is followed from a card, unfollowed from search, then followed again on the
     * artist page; fans go from fans to fans+1 and back to fans, and the user's own follow count
     * ends at 1.
     */
    @Test
    public void followFromACardASearchRowAndTheArtistPage() throws Exception {
        HomeActivity home = showbiz("13830000003");
        Map<String, Object> me = backend.findUser("phone", "13830000003");
        Map<String, Object> host = artist("13900000002");
        // Read before any tap, since the same map later shows the backend's updated count.
        int fans = (Integer) host.get("fans");
        View card = card(home, R.id.view_showbiz_dynamic_today_recommend, R.id.item_showbiz_recommend_name, "周子轩");
        tap(card, R.id.item_showbiz_recommend_cb);
        // The follow is first seen as a new row pairing this user with the host in the backend's
        // follows table.
        waitFor(() -> backend.table("follows").contains(map("user_id", me.get("user_id"), "artist_id", host.get("user_id"))));
        // The card is looked up again on each check because the list may rebind after the reply.
        waitFor(() -> "已关注".equals(text(card(home, R.id.view_showbiz_dynamic_today_recommend, R.id.item_showbiz_recommend_name,
                "周子轩"), R.id.item_showbiz_recommend_cb)));
        assertEquals(fans + 1, host.get("fans"));

        click(home, R.id.showbiz_search);
        Activity search = follow(home);
        type(search, R.id.showbiz_search_input, "周子轩");
        View result = row(search, R.id.showbiz_search_result_list, 0);
        // The search result already shows "已关注", from the follow made on the card.
        waitFor(() -> "已关注".equals(text(result, R.id.item_showbiz_search_result_follow)));
        // Tapping the followed label again unfollows, so the label returns to "+关注" and the count
        // to its start.
        tap(result, R.id.item_showbiz_search_result_follow);
        waitFor(() -> "+关注".equals(text(row(search, R.id.showbiz_search_result_list, 0), R.id.item_showbiz_search_result_follow)));
        assertEquals(fans, host.get("fans"));

        // The search row opens the artist page, which shows "+关注" because of the unfollow just
        // before.
        click(row(search, R.id.showbiz_search_result_list, 0));
        Activity page = follow(search);
        waitFor(() -> "+关注".equals(text(page, R.id.artist_detail_follow)));
        click(page, R.id.artist_detail_follow);
        waitFor(() -> "已关注".equals(text(page, R.id.artist_detail_follow)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // One follow is left after follow, unfollow and follow again.
        assertEquals(1, me.get("follow"));
    }

    @Test
    public void theArtistPageShowsHeaderInfoPostsAndBlessingSamples() throws Exception {
        // Seeds one post and one video order from a fan with the fields the video tab groups by
        // label_name, so the page has a post row and a "生日祝福" group.
        Map<String, Object> singer = artist("13900000001");
        posted(singer, "林晓月的新歌", null);
        Map<String, Object> fan = backend().addUser("13830000041");
        backend.table("video_orders").add(map("recordvideo_id", 1, "artist_id", singer.get("user_id"), "user_id", fan.get("user_id"),
                "label_name", "生日祝福", "is_show", 1, "status", 6, "video_path", "static/examples_authorization_video.mp4",
                "videoconver", "static/artist_photo.png"));
        HomeActivity home = showbiz("13830000004");
        click(card(home, R.id.view_showbiz_dynamic_today_recommend, R.id.item_showbiz_recommend_name, "林晓月"));
        Activity page = follow(home);
        waitFor(() -> "林晓月".equals(text(page, R.id.artist_detail_name)));
        assertEquals("歌手", text(page, R.id.artist_detail_type));
        // the intro video's cover and 2 photos, wrapped for looping
        assertEquals(3 + 2, ((ViewPager) page.findViewById(R.id.artist_detail_photo)).getAdapter().getCount());
        assertEquals("林晓月的新歌", text(row(page, R.id.artist_dynamic_dynamic, 0), R.id.item_artist_dynamic_content));

        // Tab 1 holds the video groups and tab 2 the artist's info.
        TabLayout tabs = page.findViewById(R.id.artist_detail_tab);
        tabs.getTabAt(1).select();
        settle();
        View group = row(page, R.id.artist_video_list, 0);
        assertEquals("生日祝福", text(group, R.id.item_artist_video_group_name));
        // The group's first video opens a screen whose "url" extra is the backend's full address
        // of the order's video_path.
        click(row(group, R.id.item_artist_video_group_video, 0));
        assertEquals(backend.url("static/examples_authorization_video.mp4"), shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        tabs.getTabAt(2).select();
        settle();
        // The info texts come from the seeded singer's record.
        assertEquals("流行歌手，擅长商演与婚礼演唱。", text(page, R.id.artist_detail_info_detail));
        assertEquals("广东省 深圳市", text(page, R.id.artist_detail_info_city));
        assertEquals("165", text(page, R.id.artist_detail_info_height));
    }

    @Test
    public void photosOpenTheBigImageAndVideosThePlayer() throws Exception {
        // posted() puts the given address in both file_path and videoconver, so the post's media
        // is this one video.
        posted(artist("13900000003"), "陈舞的舞蹈视频", backend().url("static/examples_authorization_video.mp4"));
        HomeActivity home = showbiz("13830000005");
        // Row 1 is the first post, under the header; its media strip's item 0 is the video.
        click(row(row(home, R.id.showbiz_home_dynamic, 1), R.id.item_artist_dynamic_media, 0));
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(backend.url("static/examples_authorization_video.mp4"), player.getStringExtra("url"));
        try (InputStream video = new URL(player.getStringExtra("url")).openStream()) { // the stand-in serves the video
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/www/static/examples_authorization_video.mp4")), video.readAllBytes());
        }
        // The player opens with that extra.
        assertNotNull(launch(player));

        // Category page 2's first row has a media strip where item 1 is a photo and item 0 is the
        // video, as the two clicks below check.
        click(row(home, R.id.showbiz_tab, 2)); // 舞蹈
        View dancer = page(home, 2).getView();
        View strip = row(dancer, R.id.showbiz_type_list, 0);
        click(row(strip, R.id.item_showbiz_type_dynamic_media, 1));
        // Each click's started screen is popped in turn, so the video intent here is the one from
        // the click just above.
        Intent big = shadowOf(home).getNextStartedActivity();
        assertEquals(BigImageDialog.class.getName(), big.getComponent().getClassName());
        assertEquals(backend.url("static/artist_photo.png"), big.getStringExtra("imageUrl"));
        assertNotNull(launch(big));
        click(row(strip, R.id.item_showbiz_type_dynamic_media, 0));
        assertEquals(backend.url("static/examples_authorization_video.mp4"), shadowOf(home).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Adds 11 artists named "新星1" to "新星11"; for i = 1 the phone is "138300061" + 11 =
     * "13830006111", up to "13830006121".
     */
    @Test
    public void searchShowsHotArtistsForBlankInputElsePagedResults() throws Exception {
        for (int i = 1; i <= 11; i++) {
            Map<String, Object> star = backend().addUser("138300061" + (10 + i));
            star.put("username", "新星" + i);
            star.put("is_actor", 2);
            star.put("file_path", "static/artist_photo.png,static/artist_photo.png"); // enrolled with their photos
        }
        HomeActivity home = showbiz("13830000006");
        click(home, R.id.showbiz_search);
        Activity search = follow(home);
        assertTrue(names(search, R.id.showbiz_search_recommend_list, R.id.item_showbiz_recommend_name).contains("陈舞"));
        // Two spaces count as blank input, so the hot artists stay shown.
        type(search, R.id.showbiz_search_input, "  ");
        assertEquals(View.VISIBLE, search.findViewById(R.id.showbiz_search_recommend).getVisibility());
        type(search, R.id.showbiz_search_input, "新星");
        RecyclerView results = search.findViewById(R.id.showbiz_search_result_list);
        // Ten is the first page of the 11 matches, and the hot list is hidden while results show.
        waitFor(() -> results.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, search.findViewById(R.id.showbiz_search_recommend).getVisibility());
        row(search, R.id.showbiz_search_result_list, 9); // the last row asks for page 2
        waitFor(() -> results.getAdapter().getItemCount() == 11);
        // Row 10 is the 11th match, which only page 2 brought.
        click(row(search, R.id.showbiz_search_result_list, 10));
        assertTrue(follow(search) instanceof ArtistDetailActivity);
    }

    @Test
    public void anAgentPostsADynamicWithPhotosAndAVideoForTheirArtist() throws Exception {
        // This artist's fields are set after showbiz() but before the post tap, and agent_id ties
        // it to the signed-in agent, so the publisher chooser offers it.
        Map<String, Object> mine = backend().addUser("13830000071");
        // The agent's record gets is_agent 2 and vip_type 1.
        HomeActivity home = showbiz("13830000007", "is_agent", 2, "vip_type", 1);
        mine.put("is_actor", 2);
        mine.put("file_path", "static/artist_photo.png,static/artist_photo.png");
        mine.put("agent_id", backend.findUser("phone", "13830000007").get("user_id"));
        // The post button sits in the feed's header, row 0.
        tap(row(home, R.id.showbiz_home_dynamic, 0), R.id.view_showbiz_dynamic_head_post);
        Activity post = forResult(home);
        assertTrue(post instanceof PostDynamicActivity);

        click(post, R.id.post_dynamic_choose_publisher);
        Activity chooser = forResult(post);
        // Picks the chooser's first row; the feed's new post is expected under this artist's name,
        // "用户0071".
        click(row(chooser, R.id.choose_publisher_list, 0));
        returned(chooser);
        for (int i = 0; i < 2; i++) {
            click(post, R.id.post_dynamic_add_photo);
            album(post, new Intent().setData(Uri.fromFile(file("photo" + i + ".jpg", "photo " + i))));
        }
        // Registers Gallery for the "media" authority, so the picked video address resolves to
        // clip.mp4 and clip.jpg; its row uses id 7, the same as the address's last segment.
        Gallery.offer(file("clip.mp4", "video"), file("clip.jpg", "thumb"));
        click(post, R.id.post_dynamic_add_video);
        album(post, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        type(post, R.id.post_dynamic_content, "经纪人代发的动态");
        click(post, R.id.post_dynamic_publish);
        // The post screen finishes once the publish succeeds, and returned() hands its result back
        // to Home.
        waitFor(post::isFinishing);
        returned(post);

        RecyclerView feed = home.findViewById(R.id.showbiz_home_dynamic);
        waitFor(() -> "经纪人代发的动态".equals(((ShowbizDynamicAdapter) feed.getAdapter()).getData().get(0).getContent()));
        View first = row(home, R.id.showbiz_home_dynamic, 1);
        assertEquals("用户0071", text(first, R.id.item_showbiz_dynamic_name));
        // Three media items: the two photos and the video.
        assertEquals(3, ((RecyclerView) first.findViewById(R.id.item_artist_dynamic_media)).getAdapter().getItemCount());
        Map<String, Object> dynamic = last("dynamics");
        // Each photo address in file_path and the cover in videoconver must have its key, taken
        // from "szjm-ylsj/" onward, stored in backend.objects, so every file was uploaded.
        for (String url : ((String) dynamic.get("file_path") + "," + dynamic.get("videoconver")).split(",")) {
            assertTrue(url, backend.objects.containsKey(url.substring(url.indexOf("szjm-ylsj/"))));
        }
        // The post's head opens its publisher's page, where the new post is listed first.
        tap(first, R.id.item_showbiz_dynamic_head);
        Activity page = follow(home);
        assertEquals("经纪人代发的动态", text(row(page, R.id.artist_dynamic_dynamic, 0), R.id.item_artist_dynamic_content));
    }

    @Test
    public void theArtistApplicationEntryAndTheAgentsTypeChoice() throws Exception {
        // A plain user goes straight to the application's first step; an agent is first asked
        // which kind to apply as.
        HomeActivity home = showbiz("13830000008");
        click(home, R.id.showbiz_artist_register);
        // The start may follow a reply, so the test waits until one is queued before popping it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(ArtistEnterFirstActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        HomeActivity agentHome = showbiz("13830000018", "is_agent", 2);
        click(agentHome, R.id.showbiz_artist_register);
        Activity choice = follow(agentHome);
        assertTrue(choice instanceof ShowbizTypeCheckDialog);
        click(choice, R.id.dialog_showbiz_type_check_agent);
        assertEquals(ArtistEnterSecondActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        // The agent choice records apply type 2 in the app-wide artistEnterData and closes the
        // dialog.
        assertEquals(2, com.garlavia.ylsj.config.Data.artistEnterData.getApplyType());
        assertTrue(choice.isFinishing());
    }

    @Test
    public void myIdolIsPickedFromTheSearchableListThenShown() throws Exception {
        posted(artist("13900000002"), "偶像的动态", null);
        HomeActivity home = showbiz("13830000009");
        // names() waits until the recommend list has rows, so the showbiz tab's replies are in
        // before the tab changes.
        names(home, R.id.view_showbiz_dynamic_today_recommend, R.id.item_showbiz_recommend_name); // the tab's replies in
        BottomNavigationView tabs = home.findViewById(R.id.home_tab_menu);
        tabs.setSelectedItemId(R.id.tab_item_my_idol);
        settle();
        RecyclerView grid = home.findViewById(R.id.my_idol_no_recommend_list);
        // More than one idol candidate first, so the search's narrowing to one is visible.
        waitFor(() -> grid.getAdapter().getItemCount() > 1);
        type(home, R.id.my_idol_no_search, "周子");
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        View host = row(home, R.id.my_idol_no_recommend_list, 0);
        assertEquals("周子轩", text(host, R.id.item_my_idol_recommend_name));
        tap(host, R.id.item_my_idol_recommend_set);
        // The set button opens a confirm dialog for result; its OK is passed back to Home by
        // returned().
        Activity confirm = forResult(home);
        click(confirm, R.id.dialog_operation_ok);
        returned(confirm);
        Map<String, Object> me = backend.findUser("phone", "13830000009");
        // The backend's record of this user gets idol_id once the pick is saved.
        waitFor(() -> me.get("idol_id") != null);
        assertEquals(artist("13900000002").get("user_id"), me.get("idol_id"));
        // Both views exist only after the tab has swapped from the picking grid to the idol's
        // page.
        waitFor(() -> home.findViewById(R.id.my_idol_name) != null && home.findViewById(R.id.artist_detail_name) != null);
        assertEquals("周子轩", text(home, R.id.my_idol_name));
        // The pick is also saved in the signed-in user kept by UserInfo.
        assertEquals("周子轩", UserInfo.getUserInfo(context()).getIdol_name());
        // Three visits: right after picking, then twice after leaving for the "my" tab, each
        // showing the idol's page and post.
        for (int visit = 1; visit <= 3; visit++) {
            if (visit > 1) { // the idol tab again, after the "my" tab
                tabs.setSelectedItemId(R.id.tab_item_my);
                settle();
                tabs.setSelectedItemId(R.id.tab_item_my_idol);
                settle();
            }
            waitFor(() -> "周子轩".equals(text(home, R.id.artist_detail_name)));
            assertEquals("偶像的动态", text(row(home, R.id.artist_dynamic_dynamic, 0), R.id.item_artist_dynamic_content));
        }
    }

    @Test
    public void aDynamicOpensItsCommentsAndTheArtistPageShares() throws Exception {
        posted(artist("13900000002"), "主持人的动态", null);
        HomeActivity home = showbiz("13830000010");
        click(row(home, R.id.showbiz_home_dynamic, 1));
        Activity detail = follow(home);
        assertTrue(detail instanceof DynamicDetailActivity);
        // One row besides the dynamic's 31 comments.
        assertEquals(1 + 31, ((RecyclerView) detail.findViewById(R.id.dynamic_detail_comment)).getAdapter().getItemCount());

        // Row 1 of Home's feed is used again; its head opens the artist page, whose share button
        // opens the share dialog.
        tap(row(home, R.id.showbiz_home_dynamic, 1), R.id.item_showbiz_dynamic_head);
        Activity page = follow(home);
        click(page, R.id.artist_detail_share);
        Activity share = follow(page);
        assertTrue(share instanceof ShareDialog);
        click(share, R.id.dialog_share_wechat_friends);
        // No WeChat app is installed on the test device, so sharing to friends only shows this
        // toast.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        click(share, R.id.dialog_share_cancel);
        // Cancel closes the share dialog.
        assertTrue(share.isFinishing());
    }
}
