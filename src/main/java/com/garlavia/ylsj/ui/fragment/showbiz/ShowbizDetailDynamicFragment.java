/*
 * Supplies only a layout resource to the base fragment; the view lookup, setup and listener hooks
 * do nothing, so the screen is whatever that layout declares.
 */
package com.garlavia.ylsj.ui.fragment.showbiz;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.fragment.BaseFragment;

/**
 * 通告详情 -> 动态
 */
public class ShowbizDetailDynamicFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_showbiz_detail_dynamic;
    }

    @Override
    public void findViews() {

    }

    @Override
    public void init() {

    }

    @Override
    public void bundleListener() {

    }
}
