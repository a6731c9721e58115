/*
 * Shows an artist's orders as three tabs: reservation, blessing video and match, in a `ViewPager`
 * tied to a `TabLayout`. The three fragments are created in `findViews`, and `init` depends on
 * them already existing. `init` reads `artistId` from the launching intent, hands it to each
 * fragment, and builds the pager adapter from the fragment list and the title array. The back view
 * finishes the activity.
 */
package com.garlavia.ylsj.ui.activity.order.artist;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.adapter.common.CommFragmentPagerAdapter;
import com.garlavia.ylsj.ui.fragment.order.artist.MatchOrderFragment;
import com.garlavia.ylsj.ui.fragment.order.artist.ReservationOrderFragment;
import com.garlavia.ylsj.ui.fragment.order.artist.VideoOrderFragment;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseFragment;

public class ArtistOrderActivity extends BaseActivity implements View.OnClickListener {

    private View backView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String[] tabTitles;
    private List<BaseFragment> fragmentList;
    private CommFragmentPagerAdapter pagerAdapter;
    /**
     * Taken from the intent extra `"artistId"`; if the extra is absent it stays null and is passed
     * to all three fragments as is.
     */
    private String artistId;

    private VideoOrderFragment videoOrderFragment;
    private ReservationOrderFragment reservationOrderFragment;
    private MatchOrderFragment matchOrderFragment;

    @Override
    public void findViews() {
        backView = findViewById(R.id.artist_order_back);
        tabLayout = (TabLayout) findViewById(R.id.artist_order_tab);
        viewPager = (ViewPager) findViewById(R.id.artist_order_pager);

        // Built here, before `init` runs, because `init` immediately calls setters on all three
        // fragments.
        videoOrderFragment = new VideoOrderFragment();
        reservationOrderFragment = new ReservationOrderFragment();
        matchOrderFragment = new MatchOrderFragment();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_artist_order;
    }

    @Override
    public void init() {
        artistId = getIntent().getStringExtra("artistId");
        // Title order must match the order fragments are added below: index 0 is reservation, 1 is
        // blessing video, 2 is match. Reordering one array without the other mislabels the tabs.
        tabTitles = new String[]{getString(R.string.reservation_order),
            getString(R.string.blessing_video_order), getString(R.string.match_order)};
        fragmentList = new ArrayList<>();
        reservationOrderFragment.setArtistId(artistId);
        // Only the reservation tab is put in artist mode.
        reservationOrderFragment.setArtist(true);
        videoOrderFragment.setArtistId(artistId);
        matchOrderFragment.setArtistId(artistId);
        // Add order sets the page index of each fragment, so the reservation tab is the first page
        // shown.
        fragmentList.add(reservationOrderFragment);
        fragmentList.add(videoOrderFragment);
        fragmentList.add(matchOrderFragment);
        pagerAdapter = new CommFragmentPagerAdapter(getSupportFragmentManager(),
                fragmentList, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // `setupWithViewPager` builds the tabs from the pager's adapter, so the adapter has to be
        // set on the pager before this call.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.artist_order_back:
                finish();
                break;
        }
    }
}
