/*
 * Shows the user's onboarding applications in three tabs, waiting, passed and not passed, each an
 * ArtistReviewFragment given its state through setType. findViews creates the fragments and init
 * assigns types 1 to 3, builds the fragment list and titles in the same order, and hands both to a
 * ViewPager adapter that the TabLayout is then linked to.
 */
package com.garlavia.ylsj.ui.activity.enter;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.adapter.propaganda.ArtistDetailTabAdapter;
import com.garlavia.ylsj.ui.fragment.enter.ArtistReviewFragment;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.view.ImageTextButton;

/**
 * 申请入驻状态的界面
 * */
public class ArtistEnterProgressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All three tabs use one fragment class and differ only by the type set in init.
     */
    private ArtistReviewFragment waitReviewFragment;        //待审核的Fragment
    private ArtistReviewFragment passedFragment;        //已通过的Fragment
    private ArtistReviewFragment notPassFragment;       //未通过的Fragment

    private ImageTextButton backView;
    private TabLayout tabLayout;

    private ViewPager viewPager;
    private List<BaseFragment> fragmentList;
    private ArtistDetailTabAdapter tabAdapter;
    private String[] titles;

    private FragmentManager fragmentManager;

    @Override
    public void findViews() {
        backView = (ImageTextButton)findViewById(R.id.artist_enter_progress_back);
        tabLayout = (TabLayout)findViewById(R.id.artist_enter_progress_tab);
        viewPager = (ViewPager)findViewById(R.id.artist_enter_progress_pager);

        waitReviewFragment = new ArtistReviewFragment();
        passedFragment = new ArtistReviewFragment();
        notPassFragment = new ArtistReviewFragment();
    }

    @Override
    public void init() {
        fragmentManager = getSupportFragmentManager();

        fragmentList = new ArrayList<>();

        // Types 1, 2 and 3 pair by index with the titles wait_review, is_passed and not_pass;
        // reordering one list without the other puts the wrong label on a tab.
        waitReviewFragment.setType(1);
        passedFragment.setType(2);
        notPassFragment.setType(3);

        fragmentList.add(waitReviewFragment);
        fragmentList.add(passedFragment);
        fragmentList.add(notPassFragment);

        titles = new String[]{getString(R.string.wait_review), getString(R.string.is_passed),
                getString(R.string.not_pass)};

        tabAdapter = new ArtistDetailTabAdapter(fragmentManager, fragmentList, titles);

        viewPager.setAdapter(tabAdapter);
        // setupWithViewPager builds the tabs from the adapter already attached to the pager, so it
        // runs after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_artist_enter_progress;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.artist_enter_progress_back){    //返回按钮
            finish();
        }

    }
}
