/*
 * Shows a pull-to-refresh, paged list of reservation orders from one POST endpoint, and opens an
 * artist or a user detail screen for a tapped row. isArtist picks both the empty view in findViews
 * and the detail activity, and is also passed to the adapter, so it has to be set before the views
 * are built. Refresh and load-more both call getOrderList, whose reply is routed by request code
 * to parseOrderList. That parser takes page numbers from the server: page 1 or lower replaces
 * orderList, later pages are appended, and load-more is turned off once the current page equals
 * totalPage.
 */
package com.garlavia.ylsj.ui.fragment.order.artist;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.order.artist.reservation.Data;
import com.garlavia.ylsj.bean.order.artist.reservation.Onlines;
import com.garlavia.ylsj.bean.order.artist.reservation.ReservationOrderResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.order.artist.ArtistReservationOrderDetailActivity;
import com.garlavia.ylsj.ui.activity.order.user.UserReservationOrderDetailActivity;
import com.garlavia.ylsj.ui.adapter.order.artist.ArtistReservationOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

/**
 * Listens for its own HTTP replies, refreshes, load-more and row taps, so the request code only
 * needs to be unique within this fragment.
 */
public class ReservationOrderFragment extends BaseFragment implements OkHttpUtils
        .HttpRequest, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter
        .RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    private static final int REQUEST_CODE_ORDER_LIST = 101;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerListView orderListView;
    private List<Onlines> orderList;
    private ArtistReservationOrderAdapter orderAdapter;
    private OkHttpUtils httpUtils;
    private int currPage = 1;
    private int totalPage;
    private View emptyView;
    /**
     * Sent as artist_id when not null and passed on to the artist detail screen; the user detail
     * screen does not get it.
     */
    private String artistId;
    /**
     * Defaults to true; false selects the user empty view and the user detail activity, and is
     * passed to the adapter as well.
     */
    private boolean isArtist = true;

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public void setArtist(boolean artist) {
        isArtist = artist;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_artist_reservation_order;
    }

    @Override
    public void findViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.artist_reservation_order_refresh);
        orderListView = (RecyclerListView) findViewById(R.id.artist_reservation_order_list);
        // The empty view is inflated with no parent and attached to the adapter in init.
        if (isArtist) {
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout
                            .view_artist_reservation_order_empty,
                    null);
        } else {
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout
                            .view_user_reservation_order_empty,
                    null);
        }

    }

    @Override
    public void init() {
        orderList = new ArrayList<>();
        orderAdapter = new ArtistReservationOrderAdapter(orderList, isArtist);
        orderAdapter.setEmptyView(emptyView);
        orderListView.setAdapter(orderAdapter);
        // The spinner is hidden by a reply with status 100 or by a failed request. Any other
        // status leaves it showing.
        refreshLayout.setRefreshing(true);
        getOrderList(1);
    }

    @Override
    public void bundleListener() {
        refreshLayout.setOnRefreshListener(this);
        orderAdapter.setOnLoadMoreListener(this, orderListView);
        orderAdapter.setOnItemClickListener(this);
    }

    private void getOrderList(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", page);
        params.put("token", UserInfo.getToken(getContext()));
        if (artistId != null) {
            params.put("artist_id", artistId);
        }

        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string
                        .reservation_order_list_url),
                REQUEST_CODE_ORDER_LIST, params, this);
    }

    @Override
    public void requestSuccess(String response, int requestCode, String tag) {
        if (requestCode == REQUEST_CODE_ORDER_LIST) {
            parseOrderList(response);
        }
    }

    @Override
    public void requestFailed(int requestCode, String errorMsg) {
        // Unlike a non-100 status in parseOrderList, a transport failure hides the spinner and
        // also marks load-more failed, even when the failed request was a refresh.
        if (requestCode == REQUEST_CODE_ORDER_LIST) {
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            orderAdapter.loadMoreFail();
        }
    }

    private void parseOrderList(String response) {
        ReservationOrderResult result = JsonUtils.jsonToObject(response, ReservationOrderResult
                .class);
        // A non-100 status shows the server message and returns before the page counters or the
        // list change.
        if (result.getStatus() != 100) {
            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        Data data = result.getData();
        // Example: a reply with currentPage 2 and totalPage 2 appends its rows and turns load-more
        // off; a later pull-to-refresh gets page 1, which clears the list and turns load-more back
        // on.
        currPage = data.getCurrentPage();
        totalPage = data.getTotalPage();
        if (currPage <= 1) {
            orderList.clear();
            orderAdapter.setEnableLoadMore(true);
        }
        orderList.addAll(data.getOnlines());
        orderAdapter.notifyDataSetChanged();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // Load-more stays on whenever the reported page differs from totalPage, and closing this
        // round lets the next scroll to the end ask for currPage + 1.
        if (currPage == totalPage) {
            orderAdapter.setEnableLoadMore(false);
        } else {
            orderAdapter.loadMoreComplete();
        }
    }


    @Override
    public void onRefresh() {
        getOrderList(1);
    }

    @Override
    public void onLoadMoreRequested() {
        getOrderList(currPage + 1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (isArtist) {
            Intent intent = new Intent(getContext(), ArtistReservationOrderDetailActivity.class);
            // Both branches pass the booking id as a String and the label name; only the artist
            // screen also gets artistId, which may be null.
            intent.putExtra("orderId", "" + orderList.get(position).getOnlinebooking_id());
            intent.putExtra("labelName", orderList.get(position).getLabel_name());
            intent.putExtra("artistId", artistId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), UserReservationOrderDetailActivity.class);
            intent.putExtra("orderId", "" + orderList.get(position).getOnlinebooking_id());
            intent.putExtra("labelName", orderList.get(position).getLabel_name());
            startActivity(intent);
        }

    }
}
