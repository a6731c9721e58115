package com.garlavia.ylsj.ui.adapter.propaganda;

import android.support.v4.app.FragmentManager;

import com.garlavia.ylsj.ui.adapter.common.CommFragmentPagerAdapter;

import java.util.List;

import top.dalvirix.framework.common.fragment.BaseFragment;

/**
 * One propaganda order list page per order state, titled from the given titles.
 */
public class PropagandaOrderPagerAdapter extends CommFragmentPagerAdapter {

    public PropagandaOrderPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList, String[] titles) {
        super(fm, fragmentList, titles);
    }
}
