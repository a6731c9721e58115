package com.garlavia.ylsj.ui.adapter.propaganda;

import android.support.v4.app.FragmentManager;

import com.garlavia.ylsj.ui.adapter.common.CommFragmentPagerAdapter;

import java.util.List;

import top.dalvirix.framework.common.fragment.BaseFragment;

/**
 * One fragment page per tab, titled from the given titles.
 */
public class ArtistDetailTabAdapter extends CommFragmentPagerAdapter {

    public ArtistDetailTabAdapter(FragmentManager fm, List<BaseFragment> fragmentList, String[] titles) {
        super(fm, fragmentList, titles);
    }
}
