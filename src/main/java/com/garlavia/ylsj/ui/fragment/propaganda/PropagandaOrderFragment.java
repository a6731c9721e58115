/*
 * Shows a paged list of the user's promotion orders for one order type and lets each row be
 * cancelled, resubmitted or opened. init builds the adapter over orderList and asks for page 1;
 * pull-to-refresh asks for page 1 again and load-more asks for currPage + 1. All requests use this
 * fragment as the callback, and replies come back through requestSuccess or requestFailed, told
 * apart by request code. parseOrder replaces or extends the list and uses the reported page counts
 * to end load-more. A successful cancel, or a return from the resubmit screen that carries data,
 * reloads page 1; setOrderType must run before init for the adapter to see the type.
 */
package com.garlavia.ylsj.ui.fragment.propaganda;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.propaganda.order.Data;
import com.garlavia.ylsj.bean.propaganda.order.Orders;
import com.garlavia.ylsj.bean.propaganda.order.PropagandaOrderResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.propaganda.PropagandaDetailActivity;
import com.garlavia.ylsj.ui.activity.propaganda.WantPropagandaActivity;
import com.garlavia.ylsj.ui.adapter.propaganda.PropagandaOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

public class PropagandaOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OkHttpUtils.HttpRequest, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Tells replies apart, since every request shares this fragment as its callback;
     * REQUEST_CODE_SUBMIT_AGAIN is used with startActivityForResult instead.
     */
    private static final int REQUEST_CODE_GET_ORDER = 101;
    private static final int REQUEST_CODE_PROPAGANDA_REFUND = 102;
    private static final int REQUEST_CODE_SUBMIT_AGAIN = 103;
    private RecyclerListView orderListView;
    /**
     * Shared by reference with the adapter, so parseOrder changes this list in place and then
     * calls notifyDataSetChanged.
     */
    private List<Orders> orderList;
    private OkHttpUtils httpUtils;
    private PropagandaOrderAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;

    private boolean isInitFinish = false;
    private boolean isVisibleToUser = false;
    private boolean isLoadData = false;
    /**
     * Sent as order_type with every list request and given to the adapter at construction;
     * defaults to 1.
     */
    private int orderType = 1;
    private Context context;
    /**
     * A call after init still changes later requests, but not the adapter, which took the value
     * when it was built.
     */
    public void setOrderType(int orderType){
        this.orderType = orderType;
    }

    /**
     * Holds the last page number the server reported, not the one requested, so a failed load-more
     * leaves it unchanged and the retry asks for the same page.
     */
    private int currPage = 1;
    private int totalPage;

    @Override
    public void findViews() {
        orderListView = (RecyclerListView) findViewById(R.id.propaganda_order_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.propaganda_order_refresh);
        // Inflated with no parent; init hands it to the adapter as the view to show while
        // orderList is empty.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_shopping_order_empty, null);
    }

    @Override
    public void init() {
        // Kept for the token lookups and toasts that run in later callbacks.
        context = getContext();
        orderList = new ArrayList<>();
        adapter = new PropagandaOrderAdapter(orderList, orderType, getContext());
        orderListView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        isInitFinish = true;
        // The spinner is shown manually for the first load. parseOrder hides it when a reply
        // arrives, and requestFailed when the request fails.
        refreshLayout.setRefreshing(true);
        getOrder(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void bundleListener() {
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnLoadMoreListener(this, orderListView);
    }

    /**
     * The parameter hides the currPage field; the field changes only when parseOrder reads a
     * reply.
     */
    private void getOrder(int currPage){
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", currPage);
        params.put("token", UserInfo.getToken(context));
        params.put("order_type", orderType);
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.propaganda_order_url), REQUEST_CODE_GET_ORDER, params, this);
    }

    /**
     * position indexes orderList; the progress dialog shown here is dismissed by
     * parsePropagandaRefund or requestFailed.
     */
    private void cancelPropaganda(int position){
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("spread_id", orderList.get(position).getSpread_id());
        params.put("token", UserInfo.getToken(context));
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.propaganda_refund_url), REQUEST_CODE_PROPAGANDA_REFUND, params, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_propaganda_order;
    }

    @Override
    public void onRefresh() {
        // Page 1 makes parseOrder clear the list before adding, so a refresh replaces rather than
        // appends.
        getOrder(1);
    }

    @Override
    public void onLoadMoreRequested() {
        getOrder(currPage + 1);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String extra) {
        switch (requestCode){
            case REQUEST_CODE_GET_ORDER:
                parseOrder(result);
                break;
            case REQUEST_CODE_PROPAGANDA_REFUND:
                parsePropagandaRefund(result);
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
        dismissProgressDialog();
        refreshLayout.setRefreshing(false);
        // Only list requests touch load-more state; a failed refund only loses the dialog and
        // spinner.
        if(requestCode == REQUEST_CODE_GET_ORDER){
            adapter.loadMoreFail();
        }
    }

    private void parseOrder(String result){
        PropagandaOrderResult propagandaOrderResult = JsonUtils.jsonToObject(result, PropagandaOrderResult.class);
        // Any status other than 100 shows the server message, stops the spinner and marks
        // load-more failed, leaving the list as it was.
        if(propagandaOrderResult.getStatus() != 100){
            Toast.makeText(context, propagandaOrderResult.getMsg(), Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            adapter.loadMoreFail();
            return;
        }
        Data data = propagandaOrderResult.getData();
        currPage = data.getCurrentPage();
        totalPage = data.getTotalPage();
        // Page 1 replaces the list and turns load-more back on, as reaching the last page may have
        // turned it off before.
        if(currPage <= 1){
            orderList.clear();
            adapter.setEnableLoadMore(true);
        }
        orderList.addAll(data.getOrders());
        adapter.notifyDataSetChanged();
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }

        // Equality decides the end: with totalPage 3, pages 1 and 2 call loadMoreComplete, while
        // page 3 turns load-more off.
        if(currPage == totalPage){
            adapter.setEnableLoadMore(false);
        }else{
            adapter.loadMoreComplete();
        }
    }

    private void parsePropagandaRefund(String result){
        dismissProgressDialog();

        CommonResult commonResult = JsonUtils.jsonToObject(result, CommonResult.class);
        if(commonResult.getStatus() != 100){
            Toast.makeText(context, commonResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Reloads from page 1 so the cancelled order's new state shows; the spinner is not turned
        // on for this reload.
        getOrder(1);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The same two button ids carry different actions, picked by the button's current text;
        // text that matches none of the labels does nothing.
        switch (view.getId()){
            case R.id.item_propaganda_order_btn1:
                Button btn1 = (Button) view;
                if(btn1.getText().equals("不推广了")){
                    cancelPropaganda(position);
                }else if(btn1.getText().equals("重新提交")){
                    Intent wantPropagandaIntent = new Intent(getContext(), WantPropagandaActivity.class);
                    // Opens the promotion form without payment, with the order id as a string
                    // extra.
                    wantPropagandaIntent.putExtra("needPay", false);
                    wantPropagandaIntent.putExtra("propagandaOrderId", "" + orderList.get(position).getSpread_id());
                    startActivityForResult(wantPropagandaIntent, REQUEST_CODE_SUBMIT_AGAIN);
                }
                break;
            case R.id.item_propaganda_order_btn2:
                Button btn2 = (Button) view;
                if(btn2.getText().equals("取消推广")){
                    cancelPropaganda(position);
                }else if(btn2.getText().equals("查看推广主页")){
                    Intent detailIntent = new Intent(getContext(), PropagandaDetailActivity.class);
                    // Here the id goes in as getSpread_id's own value, not turned into a string as
                    // in the resubmit path.
                    detailIntent.putExtra("id", orderList.get(position).getSpread_id());
                    startActivity(detailIntent);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result that carries an Intent leads to a reload; resultCode is not checked.
        if(data == null){
            return;
        }
        switch (requestCode){
            case REQUEST_CODE_SUBMIT_AGAIN:
                refreshLayout.setRefreshing(true);
                getOrder(1);
                break;
        }
    }
}
