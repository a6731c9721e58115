/*
 * A two-tab screen that pages between the published-notices fragment and the collected-notices
 * fragment. A TabLayout is bound to the ViewPager, and the back button closes the screen. The
 * pager adapter receives the fragment list and the title array in matching order: published first,
 * collected second.
 */
package com.garlavia.ylsj.ui.activity.notify;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.adapter.notify.MyNotifyPagerAdapter;
import com.garlavia.ylsj.ui.fragment.notify.CollectionNotifyFragment;
import com.garlavia.ylsj.ui.fragment.notify.PublishedNotifyFragment;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.view.ImageTextButton;

/**
 * Description:我的通告
 */

public class MyNotifyActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ImageTextButton backView;
    private ViewPager notifyViewPager;
    private MyNotifyPagerAdapter myNotifyPagerAdapter;
    private List<BaseFragment> fragmentList;
    private PublishedNotifyFragment publishedNotifyFragment;
    private CollectionNotifyFragment collectionNotifyFragment;
    private FragmentManager fragmentManager;
    private String[] titles;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_notify;
    }

    @Override
    public void findViews() {
        backView = (ImageTextButton) findViewById(R.id.my_notify_back);
        tabLayout = (TabLayout) findViewById(R.id.my_notify_tab);
        notifyViewPager = (ViewPager) findViewById(R.id.my_notify_page);
        // Both fragments are created here, and init adds them to the list, so init depends on
        // findViews having run.
        publishedNotifyFragment = new PublishedNotifyFragment();
        collectionNotifyFragment = new CollectionNotifyFragment();
    }

    @Override
    public void init() {
        fragmentManager = getSupportFragmentManager();
        // The title order must match the order of fragmentList below, or the tab labels will sit
        // on the wrong pages.
        titles = new String[]{getString(R.string.published), getString(R.string.collected)};
        fragmentList = new ArrayList<>();
        fragmentList.add(publishedNotifyFragment);
        fragmentList.add(collectionNotifyFragment);
        myNotifyPagerAdapter = new MyNotifyPagerAdapter(fragmentManager, fragmentList, titles);
        notifyViewPager.setAdapter(myNotifyPagerAdapter);
        // Bound after setAdapter, so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(notifyViewPager);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_notify_back) {
            finish();
        }
    }


}
