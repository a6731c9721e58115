/*
 * Shows a tabbed pager of four star-promotion order lists, each one a PropagandaOrderFragment
 * given its own type number. findViews creates the four fragments. After a login check, init
 * assigns types 1 to 4 in tab order, passes the fragments and the four titles to the pager
 * adapter, and links the TabLayout to the pager. If the login check fails, the activity finishes
 * before any page is set up.
 */
package com.garlavia.ylsj.ui.activity.propaganda;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.adapter.propaganda.PropagandaOrderPagerAdapter;
import com.garlavia.ylsj.ui.fragment.propaganda.PropagandaOrderFragment;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.view.ImageTextButton;

/**
 * 用途： 明星宣传订单页
 *
 */

public class PropagandaOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageTextButton backView;
    private ViewPager orderViewPager;
    private TabLayout tabLayout;
    private PropagandaOrderPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private String[] tabTitles;
    /**
     * The order must match tabTitles, since index i in both describes the same tab.
     */
    private List<BaseFragment> fragmentList;

    private PropagandaOrderFragment waitAuditOrderFragment; //待审核订单fragment
    private PropagandaOrderFragment waitEntryOrderFragment; //待入住订单fragment
    private PropagandaOrderFragment isEntryOrderFragment; //已入住订单fragment
    private PropagandaOrderFragment isCloseOrderFragment; //已关闭订单fragment

    @Override
    public void findViews() {
        orderViewPager = (ViewPager) findViewById(R.id.propaganda_order_page);
        tabLayout = (TabLayout) findViewById(R.id.propaganda_order_tab);
        backView = (ImageTextButton) findViewById(R.id.propaganda_order_back);

        // Created here so init can configure them, which means init relies on findViews having run
        // first.
        waitAuditOrderFragment = new PropagandaOrderFragment();
        waitEntryOrderFragment = new PropagandaOrderFragment();
        isEntryOrderFragment = new PropagandaOrderFragment();
        isCloseOrderFragment = new PropagandaOrderFragment();
    }

    @Override
    public void init() {
        //检查是否登录
        if(!UserInfo.checkToLogin(this)){
            finish();
            return;
        }

        tabTitles = new String[]{
                getString(R.string.wait_audit),
                getString(R.string.wait_entry),
                getString(R.string.is_entry),
                getString(R.string.is_close)
        };

        fragmentManager = getSupportFragmentManager();
        fragmentList = new ArrayList<>();

        // Type numbers 1 to 4 follow the fragment order: waiting for audit, waiting for entry,
        // entered, closed.
        waitAuditOrderFragment.setOrderType(1);
        fragmentList.add(waitAuditOrderFragment);

        waitEntryOrderFragment.setOrderType(2);
        fragmentList.add(waitEntryOrderFragment);

        isEntryOrderFragment.setOrderType(3);
        fragmentList.add(isEntryOrderFragment);

        isCloseOrderFragment.setOrderType(4);
        fragmentList.add(isCloseOrderFragment);

        pagerAdapter = new PropagandaOrderPagerAdapter(fragmentManager, fragmentList, tabTitles);
        orderViewPager.setAdapter(pagerAdapter);
        // A limit of 1 keeps only the neighbours of the visible tab, so with four tabs the page
        // two steps away is not kept alive.
        orderViewPager.setOffscreenPageLimit(1);
        //翻页控件和Tab关联起来
        tabLayout.setupWithViewPager(orderViewPager);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.propaganda_order_back){
            finish();
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_propaganda_order;
    }
}
