/*
 * Pager adapter for the artist detail header views, built on the looping adapter with the given
 * views and pager.
 */
package com.garlavia.ylsj.ui.adapter.artist;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import top.dalvirix.framework.common.view.adapter.LoopPagerAdapter;

public class ArtistDetailHeadAdapter extends LoopPagerAdapter {

    public ArtistDetailHeadAdapter(Context context, List<View> views, ViewPager viewPager) {
        super(context, views, true, viewPager);
    }

    @Override
    public float getPageWidth(int position) {
        return 1f;
    }

}
