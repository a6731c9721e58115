/*
 * Only inflates its layout; the BaseActivity hooks for finding views, initialising and wiring
 * listeners do no work.
 */
package com.garlavia.ylsj.ui.activity.user;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.activity.BaseActivity;

public class AppearanceFeesSetActivity extends BaseActivity {

    @Override
    public int getContentViewId() {
        return R.layout.activity_appearance_fees_set;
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
