/*
 * Gives the base fragment only its layout resource; findViews, init and bundleListener are empty,
 * so nothing is bound or loaded beyond that layout.
 */
package com.garlavia.ylsj.ui.fragment.showbiz;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.fragment.BaseFragment;

/**
 * 通告详情 -> 基本信息
 */
public class ShowbizDetailInfoFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_showbiz_detail_info;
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
