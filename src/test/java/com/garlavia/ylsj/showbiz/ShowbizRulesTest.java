/*
 * Checks the limits around showbiz posting and following, each from a fresh start against the
 * backend. These are: a visitor's follow sends them to login; only artists and agents may post; an
 * artist without VIP posts directly with at most three photos; the artist application entry
 * follows the applicant's state; and a failed upload posts nothing. Users are set up through
 * showbiz() with the fields each rule depends on, then the test reads prompts, toasts and backend
 * table sizes.
 */
package com.garlavia.ylsj.showbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.artist.ArtistDetailActivity;
import com.garlavia.ylsj.ui.activity.enter.ArtistEnterFirstActivity;
import com.garlavia.ylsj.ui.activity.showbiz.PostDynamicActivity;
import com.garlavia.ylsj.ui.activity.user.LoginActivity;
import com.garlavia.ylsj.ui.adapter.showbiz.ShowbizDynamicAdapter;
import com.garlavia.ylsj.ui.dialog.common.BigImageDialog;
import com.garlavia.ylsj.ui.dialog.common.OperationDialog;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The rules the showbiz jobs rest on: the login gate, who may post, the photo limit, the artist application's states
 * and the stand-in's refusals.
 */
public class ShowbizRulesTest extends ShowbizAppTest {

    @Test
    public void aVisitorWhoFollowsIsSentToLogin() throws Exception {
        // Started with no token, so the first screen is login, and the visitor button enters
        // without signing in.
        Activity login = start();
        click(login, R.id.login_visitor_enter);
        Activity home = follow(login);
        click(home, R.id.home_showbiz);
        settle();
        tap(row(home, R.id.view_showbiz_dynamic_today_recommend, 0), R.id.item_showbiz_recommend_cb);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default true means a false here shows the extra was passed as false.
        assertFalse(next.getBooleanExtra("toMain", true));
        // The follow is not made, so the card's label stays "+关注".
        assertEquals("+关注", text(row(home, R.id.view_showbiz_dynamic_today_recommend, 0), R.id.item_showbiz_recommend_cb));
    }

    @Test
    public void onlyArtistsAndAgentsMayPost() throws Exception {
        // A user with neither is_actor nor is_agent set gets a prompt instead of the post screen.
        HomeActivity home = showbiz("13830000101");
        tap(row(home, R.id.showbiz_home_dynamic, 0), R.id.view_showbiz_dynamic_head_post);
        Activity prompt = follow(home);
        assertTrue(prompt instanceof PromptDialog);
        assertEquals("只有艺人或经纪人才能发布动态", text(prompt.getWindow().getDecorView(), R.id.dialog_prompt_content));
    }

    @Test
    public void anArtistWithoutVipPostsStraightAndAFourthPhotoIsRefused() throws Exception {
        // An artist (is_actor 2) with two photos and no VIP fields is first asked, in an
        // OperationDialog, how to post.
        HomeActivity home = showbiz("13830000102", "is_actor", 2, "username", "素人歌手", "file_path", "static/artist_photo.png,static/artist_photo.png");
        tap(row(home, R.id.showbiz_home_dynamic, 0), R.id.view_showbiz_dynamic_head_post);
        Activity choice = forResult(home);
        assertTrue(choice instanceof OperationDialog);
        click(choice, R.id.dialog_operation_cancel); // 直接发布
        returned(choice);
        Activity post = forResult(home);
        assertTrue(post instanceof PostDynamicActivity);
        // Posting as oneself hides the publisher chooser.
        assertEquals(View.GONE, post.findViewById(R.id.post_dynamic_choose_publisher).getVisibility());
        for (int i = 0; i < 3; i++) {
            click(post, R.id.post_dynamic_add_photo);
            album(post, new Intent().setData(Uri.fromFile(file("p" + i + ".jpg", "photo " + i))));
        }
        // The fourth tap makes no pick request, which is why album() is not called, and only shows
        // the limit toast.
        click(post, R.id.post_dynamic_add_photo);
        assertEquals("最多选择3张照片", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((RecyclerView) post.findViewById(R.id.post_dynamic_photo_list)).getAdapter().getItemCount());

        type(post, R.id.post_dynamic_content, "没开会员也能发");
        click(post, R.id.post_dynamic_publish);
        waitFor(post::isFinishing);
        returned(post);
        // The new post shows under the artist's own name, row 1, behind the header.
        RecyclerView feed = home.findViewById(R.id.showbiz_home_dynamic);
        ShowbizDynamicAdapter posts = (ShowbizDynamicAdapter) feed.getAdapter();
        waitFor(() -> !posts.getData().isEmpty() && "没开会员也能发".equals(posts.getData().get(0).getContent()));
        assertEquals("素人歌手", text(row(home, R.id.showbiz_home_dynamic, 1), R.id.item_showbiz_dynamic_name));
    }

    @Test
    public void theApplicationEntryFollowsTheApplicationsState() throws Exception {
        // is_actor 1 is the reviewing state and gets only a prompt.
        HomeActivity reviewing = showbiz("13830000103", "is_actor", 1);
        click(reviewing, R.id.showbiz_artist_register);
        Activity prompt = follow(reviewing);
        assertEquals("您的艺人入驻申请正在审核中，请耐心等待", text(prompt.getWindow().getDecorView(), R.id.dialog_prompt_content));

        // is_actor 3 with a failure reason: the artist choice shows that reason and offers to
        // apply again.
        HomeActivity rejected = showbiz("13830000104", "is_agent", 2, "is_actor", 3, "artist_audit_failse", "照片不清晰");
        click(rejected, R.id.showbiz_artist_register);
        Activity choice = follow(rejected);
        click(choice, R.id.dialog_showbiz_type_check_artist);
        Activity again = forResult(choice);
        assertTrue(text(again.getWindow().getDecorView(), R.id.dialog_operation_text).contains("照片不清晰"));
        click(again, R.id.dialog_operation_ok); // 重新申请
        returned(again);
        // The first step is started by the type choice screen, not by the reason dialog.
        assertEquals(ArtistEnterFirstActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());

        // An accepted artist (is_actor 2) does not see the entry at all.
        HomeActivity artist = showbiz("13830000105", "is_actor", 2);
        assertEquals(View.GONE, artist.findViewById(R.id.showbiz_artist_register).getVisibility());
    }

    @Test
    public void aPhotoThatFailsToUploadPostsNothing() throws Exception {
        HomeActivity home = showbiz("13830000111", "is_actor", 2, "username", "丢图歌手");
        // Counted before the attempt, so an unchanged size shows nothing was added.
        int posts = backend.table("dynamics").size();
        tap(row(home, R.id.showbiz_home_dynamic, 0), R.id.view_showbiz_dynamic_head_post);
        Activity choice = forResult(home);
        click(choice, R.id.dialog_operation_cancel); // 直接发布
        returned(choice);
        Activity post = forResult(home);
        click(post, R.id.post_dynamic_add_photo);
        File photo = file("gone.jpg", "photo");
        album(post, new Intent().setData(Uri.fromFile(photo)));
        // Deleted after picking, so the upload at publish fails.
        assertTrue(photo.delete()); // gone from the album before it is sent
        type(post, R.id.post_dynamic_content, "这条发不出去");
        click(post, R.id.post_dynamic_publish);
        waitFor(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The post screen stays open for a retry.
        assertFalse(post.isFinishing());
        assertEquals(posts, backend.table("dynamics").size());
    }

    @Test
    public void anArtistWithOnePhotoAndNoIntroVideoShowsThatPhotoOnly() throws Exception {
        // One photo in file_path and category "模特" put this artist on page 4 with a single media
        // item.
        HomeActivity home = showbiz("13830000110", "is_actor", 2, "username", "独照歌手", "label_name", "模特", "file_path", "static/artist_photo.png");
        click(row(home, R.id.showbiz_tab, 4)); // 模特
        View photo = row(row(page(home, 4).getView(), R.id.showbiz_type_list, 0), R.id.item_showbiz_type_dynamic_media, 0);
        // With no intro video, the item has no play mark and opens the big image.
        assertEquals(View.GONE, photo.findViewById(R.id.item_showbiz_type_media_play).getVisibility());
        click(photo);
        Intent big = shadowOf(home).getNextStartedActivity();
        assertEquals(BigImageDialog.class.getName(), big.getComponent().getClassName());
        assertEquals(backend.url("static/artist_photo.png"), big.getStringExtra("imageUrl"));

        String id = String.valueOf(backend.findUser("phone", "13830000110").get("user_id"));
        // The page opened straight from the artist id, as a string extra.
        Activity page = launch(new Intent(home, ArtistDetailActivity.class).putExtra("artistId", id));
        waitFor(() -> "独照歌手".equals(text(page.getWindow().getDecorView(), R.id.artist_detail_name)));
        // One photo gives a pager of exactly 1, with none of the looping wrap seen with three
        // photos.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.artist_detail_photo)).getAdapter().getCount());
    }

    @Test
    public void anArtistCannotFollowThemself() throws Exception {
        // Signs in as the dancer by storing the token the backend gives for that artist's login.
        UserInfo.setToken(context(), backend().login(artist("13900000003"))); // signed in earlier as the dancer
        Activity home = start();
        click(home, R.id.home_showbiz);
        settle();
        click(card(home, R.id.view_showbiz_dynamic_today_recommend, R.id.item_showbiz_recommend_name, "陈舞"));
        Activity page = follow(home);
        waitFor(() -> "+关注".equals(text(page.getWindow().getDecorView(), R.id.artist_detail_follow)));
        click(page, R.id.artist_detail_follow);
        // The follow is refused with this toast, and the label stays "+关注".
        waitFor(() -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("+关注", text(page.getWindow().getDecorView(), R.id.artist_detail_follow));
    }
}
