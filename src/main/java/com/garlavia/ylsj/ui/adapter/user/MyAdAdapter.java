/*
 * Pager adapter that passes its context, views and pager unchanged to LoopPagerAdapter and adds no
 * behaviour of its own.
 */
package com.garlavia.ylsj.ui.adapter.user;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import top.dalvirix.framework.common.view.adapter.LoopPagerAdapter;

/**
 * 用户首页 广告
 */

public class MyAdAdapter extends LoopPagerAdapter {
    public MyAdAdapter(Context context, List<View> views, ViewPager viewPager) {
        super(context, views, viewPager);
    }
}
