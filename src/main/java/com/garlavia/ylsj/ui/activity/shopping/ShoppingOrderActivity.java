/*
 * Shows the user's orders in four tabs, each a ShoppingOrderFragment told which order group to
 * show by a type code from 0 to 3. findViews creates the fragments, and init gives each one its
 * type and adds them in tab order. It then pairs them with string titles in an adapter and links
 * the TabLayout to the pager. The only click handled is back, which closes the screen.
 */
package com.garlavia.ylsj.ui.activity.shopping;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.adapter.propaganda.ArtistDetailTabAdapter;
import com.garlavia.ylsj.ui.fragment.shopping.ShoppingOrderFragment;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.view.ImageTextButton;

/**
 * 购物订单
 */
public class ShoppingOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageTextButton backView;
    private TabLayout tabLayout;
    private String[] titles;
    private ViewPager viewPager;

    //Tab的片段
    private ShoppingOrderFragment waitingReceiveFragment;
    private ShoppingOrderFragment waitingDeliveryFragment;
    private ShoppingOrderFragment isFinishFragment;
    /**
     * Field order differs from tab order; init adds waitingDeliveryFragment before
     * waitingReceiveFragment.
     */
    private ShoppingOrderFragment refundFragment;

    private ArtistDetailTabAdapter tabAdapter;
    private List<BaseFragment> fragmentList;
    private FragmentManager fragmentManager;


    @Override
    public void findViews() {
        backView = (ImageTextButton) findViewById(R.id.shopping_order_back);
        tabLayout = (TabLayout) findViewById(R.id.shopping_order_tab);
        viewPager = (ViewPager) findViewById(R.id.shopping_order_pager);
        waitingReceiveFragment = new ShoppingOrderFragment();
        waitingDeliveryFragment = new ShoppingOrderFragment();
        isFinishFragment = new ShoppingOrderFragment();
        refundFragment = new ShoppingOrderFragment();
    }

    @Override
    public void init() {
        fragmentManager = getSupportFragmentManager();
        fragmentList = new ArrayList<>();

        // Each type code matches the fragment's tab index: 0 waiting delivery, 1 waiting receive,
        // 2 finished, 3 refund.
        waitingDeliveryFragment.setType(0);
        fragmentList.add(waitingDeliveryFragment);
        waitingReceiveFragment.setType(1);
        fragmentList.add(waitingReceiveFragment);
        isFinishFragment.setType(2);
        fragmentList.add(isFinishFragment);
        refundFragment.setType(3);
        fragmentList.add(refundFragment);

        // The title order must match fragmentList order exactly, since titles[i] labels the tab
        // for fragment i.
        titles = new String[]{getString(R.string.waiting_delivery), getString(R.string.waiting_receive),
                getString(R.string.is_finish), getString(R.string.refund_change)};

        tabAdapter = new ArtistDetailTabAdapter(fragmentManager, fragmentList, titles);
        viewPager.setAdapter(tabAdapter);
        // Linking happens after setAdapter so that the four tabs are created from the adapter's
        // pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The switch only matches the back button id, so clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.shopping_order_back:
                finish();
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_shopping_order;
    }
}
