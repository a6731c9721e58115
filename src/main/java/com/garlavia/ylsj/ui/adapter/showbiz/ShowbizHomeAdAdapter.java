/*
 * Looping pager adapter over a list of prepared views for the home advert pager, with each page
 * filling the whole pager width.
 */
package com.garlavia.ylsj.ui.adapter.showbiz;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import top.dalvirix.framework.common.view.adapter.LoopPagerAdapter;

public class ShowbizHomeAdAdapter extends LoopPagerAdapter {

    public ShowbizHomeAdAdapter(Context context, List<View> list, ViewPager vp) {
        super(context, list, true, vp);
    }

    @Override
    public float getPageWidth(int position) {
        // Returning 1f makes each page as wide as the ViewPager, so only one page is visible at a
        // time.
        return 1f;
    }
}
