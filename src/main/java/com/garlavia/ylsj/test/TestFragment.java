/*
 * Minimal fragment that inflates the activity_login layout and does nothing but log. It writes an
 * entry when its layout id is requested and another when it is destroyed. Its view lookup, setup
 * and listener hooks are all empty.
 */
package com.garlavia.ylsj.test;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.log.LogHelper;

public class TestFragment extends BaseFragment {

    private static final String TAG = "TestFragment";

    private final LogHelper log=LogHelper.getInstance();

    @Override
    public int getLayoutId() {
        log.e(TAG,"创建:"+TAG);
        return R.layout.activity_login;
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

    @Override
    public void onDestroy() {
        // Logs before calling super.onDestroy, so the entry is written before the base class tears
        // down.
        log.e(TAG,"注销:"+TAG);
        super.onDestroy();
    }
}
