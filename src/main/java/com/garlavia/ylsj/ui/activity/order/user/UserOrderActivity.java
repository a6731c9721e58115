/*
 * Shows two order lists, reservation orders and blessing video orders, as swipeable ViewPager
 * pages linked to a TabLayout. The fragments are created in findViews, then configured, listed and
 * wrapped in a pager adapter in init. The back view finishes the activity.
 */
package com.garlavia.ylsj.ui.activity.order.user;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.adapter.common.CommFragmentPagerAdapter;
import com.garlavia.ylsj.ui.fragment.order.artist.ReservationOrderFragment;
import com.garlavia.ylsj.ui.fragment.order.user.VideoOrderFragment;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseFragment;

public class UserOrderActivity extends BaseActivity implements View.OnClickListener {

    private View backView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String[] tabTitles;
    private List<BaseFragment> fragmentList;
    private CommFragmentPagerAdapter pagerAdapter;

    private ReservationOrderFragment reservationOrderFragment;
    private VideoOrderFragment videoOrderFragment;

    @Override
    public void findViews() {
        backView = findViewById(R.id.user_order_back);
        tabLayout = (TabLayout) findViewById(R.id.user_order_tab);
        viewPager = (ViewPager) findViewById(R.id.user_order_pager);

        // These fragments are created here because init configures reservationOrderFragment, which
        // relies on findViews having run first.
        reservationOrderFragment = new ReservationOrderFragment();
        videoOrderFragment = new VideoOrderFragment();
    }

    @Override
    public void init() {
        // Titles are matched to fragmentList by index, so both must keep the same order and
        // length: index 0 is the reservation list and index 1 is the video list.
        tabTitles = new String[]{getString(R.string.reservation_order), getString(R.string.blessing_video_order)};

        fragmentList = new ArrayList<BaseFragment>();
        // setArtist(false) is applied before the fragment goes into the adapter, so it is set
        // before the page is first created.
        reservationOrderFragment.setArtist(false);
        fragmentList.add(reservationOrderFragment);
        fragmentList.add(videoOrderFragment);

        pagerAdapter = new CommFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to be
        // called after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_order_back:
                finish();
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_user_order;
    }

}
