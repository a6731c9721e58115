/*
 * Lists shopping orders in a pull-to-refresh list whose adapter shows an inflated empty view when
 * there are no rows. Nothing is loaded at setup. Once a type other than -1 has been set through
 * setType, a pull refresh replaces the rows with 100 new Order objects carrying that type. Tapping
 * any row opens the order detail screen without passing which row was tapped.
 */
package com.garlavia.ylsj.ui.fragment.shopping;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.shopping.order.Order;
import com.garlavia.ylsj.ui.activity.shopping.ShoppingOrderDetailActivity;
import com.garlavia.ylsj.ui.adapter.shopping.ShoppingOrderAdapter;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.view.RecyclerListView;

/**
 * 购物
 * 购物订单列表界面
 */
public class ShoppingOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerListView orderListView;
    private ShoppingOrderAdapter shoppingOrderAdapter;
    private List<Order> orderList;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    /**
     * -1 means no type has been set; while it holds, a refresh leaves the list untouched.
     */
    private int type = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shopping_order;
    }

    @Override
    public void findViews() {
        orderListView = (RecyclerListView) findViewById(R.id.shopping_order_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.shopping_order_refresh);
        // Inflated with no parent and handed to the adapter in init, which shows it while
        // orderList is empty.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_shopping_order_empty, null);
    }

    @Override
    public void init() {
        orderList = new ArrayList<>();
        shoppingOrderAdapter = new ShoppingOrderAdapter(orderList, getContext());
        orderListView.setAdapter(shoppingOrderAdapter);
        shoppingOrderAdapter.setEmptyView(emptyView);
    }

    @Override
    public void bundleListener() {
        refreshLayout.setOnRefreshListener(this);
        shoppingOrderAdapter.setOnItemClickListener(this);
    }

    /**
     * Appends 100 Order objects, for i from 1 to 100, each stamped with the current type; it does
     * not clear first, so callers clear the list beforehand.
     */
    private void test() {
        Order order = null;
        for(int i = 1; i<=100; i++) {
            order = new Order();
            order.setType(type);
            orderList.add(order);
        }
        shoppingOrderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        if (type != -1) {
            // Cleared first so each refresh ends with exactly 100 rows instead of piling on
            // another 100.
            orderList.clear();
            test();
        }
        // The spinner stops in every case, since the rows above are filled in synchronously.
        refreshLayout.setRefreshing(false);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // No extras are attached, so the detail screen gets no row index or order.
        startActivity(new Intent(getContext(), ShoppingOrderDetailActivity.class));
    }
}
