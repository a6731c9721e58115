package com.garlavia.ylsj.ui.adapter.showbiz;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import top.dalvirix.framework.common.fragment.BaseFragment;

/**
 * The showbiz pages: the home page, then one page per artist category. The caller appends pages to
 * the same list and calls notifyDataSetChanged; the tabs are a separate list.
 */
public class ShowbizFragmentAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragmentList;

    public ShowbizFragmentAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
