/*
 * Drives the "my" page lists and the video player through Robolectric, using the backend and
 * screen helpers inherited from HomeScreens. Each test seeds or reads backend rows and opens a
 * screen, either by clicking from the home screen or by launching it directly. It then asserts on
 * adapter counts, row texts, started intents and activity results. Robolectric does not deliver a
 * result from one activity to another by itself, so the tests launch each requested activity
 * themselves and pass its result back with receiveResult.
 */
package com.garlavia.ylsj.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.artist.ArtistDetailActivity;
import com.garlavia.ylsj.ui.activity.common.ChooseCityActivity;
import com.garlavia.ylsj.ui.activity.common.VideoPlayerActivity;
import com.garlavia.ylsj.ui.activity.user.AddressActivity;
import com.garlavia.ylsj.ui.activity.user.AddressEditActivity;
import com.garlavia.ylsj.ui.activity.user.MyFansActivity;
import com.garlavia.ylsj.ui.dialog.common.SelectAreaDialog;
import com.garlavia.ylsj.ui.dialog.user.AddressDialog;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

import java.util.HashMap;
import java.util.Map;

/** The lists behind the "my" pages: fans and follows, the city choice, addresses; and the video player. */
public class ListsTest extends HomeScreens {

    @Test
    public void followsArePagedRefreshedAndOpenTheArtist() throws Exception {
        Map<String, Object> me = signIn("13820000301");
        // Seeds twelve users and twelve follow rows, two more than the ten-row first page. The
        // phone suffixes run 50 to 61; for example, i = 11 formats to "61".
        for (int i = 0; i < 12; i++) {
            Map<String, Object> artist = backend.addUser(String.format("138200003%02d", 50 + i));
            // is_actor is set to 2 on each seeded user before a follows row links that user to the
            // signed-in user.
            artist.put("is_actor", 2);
            Map<String, Object> follow = new HashMap<>();
            follow.put("user_id", me.get("user_id"));
            follow.put("artist_id", artist.get("user_id"));
            backend.table("follows").add(follow);
        }
        HomeActivity home = (HomeActivity) start();
        myTab(home);
        click(home, R.id.my_user_follow);
        MyFansActivity follows = (MyFansActivity) follow(home);
        RecyclerView list = follows.findViewById(R.id.my_fans_list);
        // Only ten of the twelve follows arrive at first, which shows the list is paged.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling to the tenth row, the last of page one, makes the list request the next page
        // and brings the count to 12.
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        ((SwipeRefreshLayout.OnRefreshListener) follows).onRefresh();
        // A refresh reloads from page one, so the count drops back to 10.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(0);
        // The holder for position 0 may not be bound yet after the scroll, so the test waits
        // before reading it.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The test expects the follow added last (i = 11, phone ending 61) at the top, with a name
        // made from the last four digits of that phone.
        assertEquals("用户0361", ((TextView) first.findViewById(R.id.item_fans_name)).getText().toString());
        first.performClick();
        // Clicking a row starts ArtistDetailActivity with an artistId extra equal to the backend
        // user_id of that artist.
        Intent artist = shadowOf(follows).getNextStartedActivity();
        assertEquals(ArtistDetailActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals(backend.findUser("phone", "13820000361").get("user_id"), artist.getStringExtra("artistId"));
    }

    @Test
    public void chooseACityFromTheLetterSections() throws Exception {
        HomeActivity home = home("13820000302");
        for (int i = 1; i <= 6; i++) { // rows enough below C for its header to reach the top
            // Appends six areas with ids 449001 to 449006 to the backend's reference data under
            // parent 440000; for example, "44900" + 1 gives 449001. They must be added before the
            // location click so the city screen loads them.
            backend.reference.getAsJsonArray("areas").add(new JsonParser().parse("{id: 44900" + i + ", parent: 440000, region_name: 汕头" + i + "}"));
        }
        click(home, R.id.notify_location);
        // The location click only records a request for a result, so the test launches
        // ChooseCityActivity itself from the recorded intent.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        ChooseCityActivity cities = (ChooseCityActivity) launch(asked.intent);
        RecyclerView letters = cities.findViewById(R.id.choose_city_letter_list);
        // Both conditions are needed: getChildAt(0) below requires a laid-out row, not only
        // adapter items.
        waitFor(() -> letters.getAdapter().getItemCount() > 0 && letters.getChildCount() > 0);
        TextView firstLetter = letters.getChildAt(0).findViewById(R.id.item_choose_city_index_name);
        assertEquals("热", firstLetter.getText().toString());
        // Position 2 of the letter index is C, after 热 and B.
        letters.getChildAt(2).performClick();
        // Sections 热 (3 hot cities), B (1), then C, on screen, brought to the top: its header, 重庆 and 长春市.
        RecyclerView list = cities.findViewById(R.id.choose_city_list);
        // C's header sits at adapter position 6: the 热 header is 0, its three hot cities are 1 to
        // 3, the B header is 4, its one city is 5, and the C header is 6.
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 6);
        assertEquals("重庆", ((TextView) list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.item_choose_city_name)).getText().toString());
        View changchun = list.findViewHolderForAdapterPosition(8).itemView;
        assertEquals("长春市", ((TextView) changchun.findViewById(R.id.item_choose_city_name)).getText().toString());
        changchun.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        Intent picked = shadowOf(cities).getResultIntent();
        // Clicking a city finishes with RESULT_OK and a cityId extra, here 220100 for 长春市.
        assertEquals(220100L, picked.getLongExtra("cityId", 0));
        // Hands the city screen's result back to home, which then shows the picked city's name.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        assertEquals("长春市", ((TextView) home.findViewById(R.id.notify_location_name)).getText().toString());
    }

    @Test
    public void addressListAndEditAsFarAsTheirCodeGoes() throws Exception {
        HomeActivity home = home("13820000303");
        // Opened directly by intent, not by navigating from the my tab.
        AddressActivity addresses = (AddressActivity) launch(new Intent(home, AddressActivity.class));
        ((SwipeRefreshLayout.OnRefreshListener) addresses).onRefresh();
        RecyclerView list = addresses.findViewById(R.id.address_list);
        assertEquals(20, list.getAdapter().getItemCount());
        waitFor(() -> list.getChildCount() > 0);
        // A long click on the first address row opens AddressDialog.
        list.getChildAt(0).performLongClick();
        assertEquals(AddressDialog.class.getName(), opened(addresses));
        // The add button leads to AddressEditActivity, whose location field opens
        // SelectAreaDialog.
        click(addresses, R.id.address_add);
        AddressEditActivity edit = (AddressEditActivity) follow(addresses);
        click(edit, R.id.address_edit_location);
        assertNotNull(dialog(edit, SelectAreaDialog.class));
    }

    @Test
    public void videoPlayerPlaysTheUrlItIsGiven() throws Exception {
        HomeActivity home = home("13820000304");
        // The URL comes from a string resource and is passed to the player as the "url" extra.
        String url = home.getString(R.string.examples_authorization_video_url);
        VideoPlayerActivity player = (VideoPlayerActivity) launch(new Intent(home, VideoPlayerActivity.class).putExtra("url", url));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_player_video));
        // The shadow VideoView records the URI it was given, which must be the extra unchanged.
        assertEquals(url, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getPrevVideoState());
    }
}
