/*
 * Shows the reservation layout and sets up no views, state or listeners, as its three setup hooks
 * are empty.
 */
package com.garlavia.ylsj.ui.activity.showbiz;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.activity.BaseActivity;

public class ReservationActivity extends BaseActivity {

    @Override
    public int getContentViewId() {
        return R.layout.activity_reservation;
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
