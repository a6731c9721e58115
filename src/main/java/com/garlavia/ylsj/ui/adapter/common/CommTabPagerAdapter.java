/*
 * Pages a fixed list of prebuilt views in a ViewPager, with one title per page for a tab strip.
 * instantiateItem attaches the view at a position and returns that same view as the page key, so
 * isViewFromObject is a plain identity check. The page count comes from viewList alone, so titles
 * needs at least as many entries or getPageTitle throws.
 */
package com.garlavia.ylsj.ui.adapter.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CommTabPagerAdapter extends PagerAdapter{
    private List<View> viewList;
    private String[] titles;

    public CommTabPagerAdapter(List<View> viewList, String[] titles) {
        this.viewList = viewList;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Detaching is needed because a View that still has a parent cannot be added again when
        // the page is re-instantiated.
        container.removeView(viewList.get(position));
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
