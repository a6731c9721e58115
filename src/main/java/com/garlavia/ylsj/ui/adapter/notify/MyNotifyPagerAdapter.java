package com.garlavia.ylsj.ui.adapter.notify;

import android.support.v4.app.FragmentManager;

import com.garlavia.ylsj.ui.adapter.common.CommFragmentPagerAdapter;

import java.util.List;

import top.dalvirix.framework.common.fragment.BaseFragment;

/**
 * The pages of my notices, published and collected, titled from the given titles.
 */
public class MyNotifyPagerAdapter extends CommFragmentPagerAdapter {

    public MyNotifyPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList, String[] titles) {
        super(fm, fragmentList, titles);
    }
}
