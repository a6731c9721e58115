/*
 * Shows a four-page swipeable guide that leads to login. init clears Config's new-version flag,
 * inflates one image layout four times with a different drawable each, and hands the pages to
 * GuideAdapter with the indicator bound to the pager. Reaching the last page reveals the use
 * button and hides the indicator. The button opens LoginActivity and finishes the guide.
 */
package com.garlavia.ylsj.ui.activity.common;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.config.Config;
import com.garlavia.ylsj.ui.activity.user.LoginActivity;
import com.garlavia.ylsj.ui.adapter.common.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.view.ViewPagerIndicator;

public class GuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPagerIndicator viewPagerIndicator;
    private Button useBtn; //使用按钮

    private LayoutInflater inflater;
    private List<View> viewList;
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private GuideAdapter adapter;


    @Override
    public int getContentViewId() {
        return R.layout.activity_guide;
    }

    @Override
    public void findViews() {
        viewPager = (ViewPager) findViewById(R.id.guide_page);
        viewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.guide_page_indicator);
        useBtn = (Button) findViewById(R.id.guide_btn);
    }

    @Override
    public void init() {
        // The flag is cleared as soon as the guide opens, before any page has been viewed.
        Config.setIsNewVersion(getApplicationContext(), false);
        inflater = LayoutInflater.from(getApplicationContext());
        view1 = inflater.inflate(R.layout.view_guide_img, null);
        view2 = inflater.inflate(R.layout.view_guide_img, null);
        view3 = inflater.inflate(R.layout.view_guide_img, null);
        view4 = inflater.inflate(R.layout.view_guide_img, null);
        view1.findViewById(R.id.view_guide_img).setBackgroundResource(R.drawable.img_guide_1);
        view2.findViewById(R.id.view_guide_img).setBackgroundResource(R.drawable.img_guide_2);
        view3.findViewById(R.id.view_guide_img).setBackgroundResource(R.drawable.img_guide_3);
        view4.findViewById(R.id.view_guide_img).setBackgroundResource(R.drawable.img_guide_4);
        // Page order in viewList is the order shown, and onPageSelected uses its size to detect
        // the last page.
        viewList = new ArrayList<>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);
        adapter=new GuideAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPagerIndicator.initIndicator(viewPager);
    }

    @Override
    public void bundleListener() {
        useBtn.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_btn:
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                // Finishing here removes the guide, so going back from login does not return to
                // it.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With four pages the last position is 3. Nothing hides the button or restores the
        // indicator when swiping back, so both stay as set once page 3 has been reached.
        if (position == viewList.size() - 1) { //最后一页
            useBtn.setVisibility(View.VISIBLE);
            viewPagerIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
