/*
 * Shows a paged, pull-to-refresh list of video orders and lets the artist accept or decline each
 * one from buttons in its row. Four request codes share one callback: the list request goes to
 * parseOrderList, while accept and decline both go to parseTakeOrder, which reloads page 1 after a
 * status of 100. Accepting posts straight away; declining first opens DoNotTakOrderDialog, and its
 * result, carrying the order id and a reason, comes back through onDialogResult to refuseOrder.
 * Accept and decline show a progress dialog that is dismissed when their reply or failure arrives.
 */
package com.garlavia.ylsj.ui.fragment.order.artist;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.order.artist.video.Data;
import com.garlavia.ylsj.bean.order.artist.video.Onlines;
import com.garlavia.ylsj.bean.order.artist.video.VideoOrderResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.order.artist.ArtistVideoOrderDetailActivity;
import com.garlavia.ylsj.ui.adapter.order.artist.ArtistVideoOrderAdapter;
import com.garlavia.ylsj.ui.dialog.order.DoNotTakOrderDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

public class VideoOrderFragment extends BaseFragment implements OkHttpUtils.HttpRequest,
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseDialogFragment.OnDialogResultListener {
    /**
     * Request codes told apart in requestSuccess, requestFailed and onDialogResult; 102 tags the
     * decline dialog rather than an HTTP call.
     */
    private static final int REQUEST_CODE_ORDER_LIST = 101;
    private static final int REQUEST_CODE_DO_NOT_TAKE = 102;
    private static final int REQUEST_CODE_TAKE_ORDER = 103;
    private static final int REQUEST_CODE_REFUSE_ORDER = 104;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerListView orderListView;
    private ArtistVideoOrderAdapter artistVideoOrderAdapter;
    private OkHttpUtils httpUtils;
    private int currPage = 1;
    private int totalPage;
    private List<Onlines> orderList;
    /**
     * Added as artist_id to list, accept and decline requests when not null, and handed to the
     * detail screen.
     */
    private String artistId;
    private View emptyView;

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_artist_video_order;
    }

    @Override
    public void findViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.artist_video_order_refresh);
        orderListView = (RecyclerListView) findViewById(R.id.artist_video_order_list);
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout
                .view_artist_reservation_order_empty, null);
    }

    @Override
    public void init() {
        orderList = new ArrayList<>();
        artistVideoOrderAdapter = new ArtistVideoOrderAdapter(orderList);
        artistVideoOrderAdapter.setEmptyView(emptyView);
        orderListView.setAdapter(artistVideoOrderAdapter);
        refreshLayout.setRefreshing(true);
        getOrderList(1);
    }

    @Override
    public void bundleListener() {
        refreshLayout.setOnRefreshListener(this);
        artistVideoOrderAdapter.setOnLoadMoreListener(this, orderListView);
        artistVideoOrderAdapter.setOnItemClickListener(this);
        artistVideoOrderAdapter.setOnItemChildClickListener(this);

    }

    private void getOrderList(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", page);
        params.put("token", UserInfo.getToken(getContext()));
        if (artistId != null) {
            params.put("artist_id", artistId);
        }
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.video_order_list_url),
                REQUEST_CODE_ORDER_LIST, params, this);
    }

    /**
     * Accepts an order by its recordvideo_id. The progress dialog shown here is dismissed in
     * parseTakeOrder on a reply, or in requestFailed on a transport failure.
     */
    private void takeOrder(String orderId) {
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getContext()));
        params.put("recordvideo_id", orderId);
        if (artistId != null) {
            params.put("artist_id", artistId);
        }
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string
                        .artist_take_order_video_url),
                REQUEST_CODE_TAKE_ORDER, params, this);
    }

    /**
     * Declines an order with the reason returned by the dialog; shares the progress-dialog
     * handling and the reply parser with takeOrder.
     */
    private void refuseOrder(String orderId, String reason) {
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getContext()));
        params.put("recordvideo_id", orderId);
        params.put("refuse_reason", reason);
        if (artistId != null) {
            params.put("artist_id", artistId);
        }
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.video_order_refuse_url),
                REQUEST_CODE_REFUSE_ORDER, params, this);
    }

    @Override
    public void requestSuccess(String response, int requestCode, String tag) {
        switch (requestCode) {
            case REQUEST_CODE_ORDER_LIST:
                parseOrderList(response);
                break;
            case REQUEST_CODE_TAKE_ORDER:
                parseTakeOrder(response);
                break;
            // Decline replies are parsed the same way as accept replies, as a CommonResult that
            // reloads the list on success.
            case REQUEST_CODE_REFUSE_ORDER:
                parseTakeOrder(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String errorMsg) {
        // Only accept and decline failures are handled here: the progress dialog is closed and the
        // error shown.
        if (requestCode == REQUEST_CODE_TAKE_ORDER || requestCode == REQUEST_CODE_REFUSE_ORDER) {
            dismissProgressDialog();
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

    }

    private void parseOrderList(String response) {
        VideoOrderResult result = JsonUtils.jsonToObject(response, VideoOrderResult.class);
        // A non-100 status shows the server message and leaves the list, the page counters and the
        // spinner as they were.
        if (result.getStatus() != 100) {
            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        Data data = result.getData();
        // Example: if the list holds pages 1 and 2 of 3, currPage is 2 and load-more asks for 3; a
        // reply with currentPage 3 appends its rows and, because it matches totalPage, disables
        // load-more.
        currPage = data.getCurrentPage();
        totalPage = data.getTotalPage();
        // Page 1 or lower empties the list first, which is how the reload after an accept or
        // decline replaces the old rows instead of duplicating them.
        if (currPage <= 1) {
            orderList.clear();
            artistVideoOrderAdapter.setEnableLoadMore(true);
        }
        orderList.addAll(data.getOnlines());
        artistVideoOrderAdapter.notifyDataSetChanged();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (currPage == totalPage) {
            artistVideoOrderAdapter.setEnableLoadMore(false);
        } else {
            artistVideoOrderAdapter.loadMoreComplete();
        }

    }

    private void parseTakeOrder(String response) {
        // The dialog is closed before parsing so it comes down both on success and on a non-100
        // status.
        dismissProgressDialog();
        CommonResult result = JsonUtils.jsonToObject(response, CommonResult.class);
        if (result.getStatus() != 100) {
            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // After a successful accept or decline the list restarts from page 1 without showing the
        // refresh spinner.
        getOrderList(1);

    }

    @Override
    public void onLoadMoreRequested() {
        getOrderList(currPage + 1);
    }

    @Override
    public void onRefresh() {
        getOrderList(1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getContext(), ArtistVideoOrderDetailActivity.class);
        intent.putExtra("orderId", "" + orderList.get(position).getRecordvideo_id());
        intent.putExtra("artistId", artistId);
        startActivity(intent);

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the two buttons below are handled; taps on any other child view fall through the
        // switch.
        switch (view.getId()) {
            case R.id.item_artist_video_order_do_not_take:
                DoNotTakOrderDialog dialog = new DoNotTakOrderDialog();
                // The dialog only carries the order id; the server call waits until the dialog
                // returns a result.
                dialog.setOrderId("" + orderList.get(position).getRecordvideo_id());
                // This fragment is passed as the result listener, and onDialogResult acts only on
                // REQUEST_CODE_DO_NOT_TAKE.
                dialog.showForResult(getFragmentManager(), "", REQUEST_CODE_DO_NOT_TAKE, this);
                break;
            case R.id.item_artist_video_order_take:
                takeOrder("" + orderList.get(position).getRecordvideo_id());
                break;
        }

    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        // With no result data there is no order id or reason to send, so nothing happens.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_DO_NOT_TAKE) {
            refuseOrder(data.getStringExtra("orderId"), data.getStringExtra("reason"));
        }
    }
}
