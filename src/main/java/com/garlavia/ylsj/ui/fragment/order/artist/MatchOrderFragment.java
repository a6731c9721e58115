/*
 * Shows a pull-to-refresh, paged list of announcements fetched by POST from the match-order
 * endpoint, and opens a detail screen with a shared-element transition when a row is tapped.
 * Refresh and load-more both go through getNotify, and each reply comes back to requestSuccess or
 * requestFailed, which route it by request code. parseNotify takes the page numbers from the
 * server reply rather than from the request: page 1 or lower replaces notifyList, later pages
 * append to it, and reaching totalPage turns load-more off. notifyList is filled in place and the
 * adapter is told with notifyDataSetChanged.
 */
package com.garlavia.ylsj.ui.fragment.order.artist;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.notify.collected.Announcement;
import com.garlavia.ylsj.bean.notify.collected.CollectionNotifyResult;
import com.garlavia.ylsj.bean.notify.collected.Data;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.notify.NotifyDetailActivity;
import com.garlavia.ylsj.ui.adapter.notify.CollectedNotifyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

/**
 * Acts as its own listener for refresh, load-more, row taps and HTTP replies, so the request code
 * only has to be unique within this fragment.
 */
public class MatchOrderFragment extends BaseFragment implements SwipeRefreshLayout
        .OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter
        .OnItemClickListener, OkHttpUtils.HttpRequest {
    private static final int REQUEST_CODE_MATCH_ORDER = 101;
    private RecyclerListView notifyListView;
    private SwipeRefreshLayout refreshLayout;
    private List<Announcement> notifyList;
    private CollectedNotifyAdapter collectedNotifyAdapter;
    private View emptyView;
    /**
     * Optional; when null the artist_id parameter is left out of the request. It must be set
     * before init runs to apply to the first page, since init requests page 1 right away.
     */
    private String artistId;
    /**
     * Last page number reported by the server, not the last one requested; load-more asks for this
     * plus one.
     */
    private int currPage = 1;
    private int totalPage;
    private OkHttpUtils httpUtils;

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    @Override
    public void findViews() {
        notifyListView = (RecyclerListView) findViewById(R.id.collected_notify_list);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout
                .view_artist_reservation_order_empty, null);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.collected_notify_refresh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collection_notify;
    }

    @Override
    public void init() {
        notifyList = new ArrayList<>();
        collectedNotifyAdapter = new CollectedNotifyAdapter(getContext(), notifyList);
        notifyListView.setAdapter(collectedNotifyAdapter);
        collectedNotifyAdapter.setEmptyView(emptyView);
        getNotify(1);
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void bundleListener() {
        refreshLayout.setOnRefreshListener(this);
        collectedNotifyAdapter.setOnItemClickListener(this);
        collectedNotifyAdapter.setOnLoadMoreListener(this, notifyListView);
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for page 1, and the reply's currentPage of 1 is what makes
        // parseNotify clear the old rows.
        getNotify(1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.item_collected_notify_img);
        View itemView = view.findViewById(R.id.item_collected_notify);
        Pair<View, String> imagePair = Pair.create((View) imageView, "image");
        Pair<View, String> itemPair = Pair.create(itemView, "item");
        Intent intent = new Intent(getContext(), NotifyDetailActivity.class);
        intent.putExtra("notifyId", "" + notifyList.get(position).getAnnouncement_id());
        intent.putExtra("imageUrl", notifyList.get(position).getPoster_path());
        intent.putExtra("headUrl", notifyList.get(position).getHead_photo());
        // The strings in each pair are the shared-element names; the detail activity's views must
        // carry the same transition names for the image and the row to animate across.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation
                (getActivity(), imagePair, itemPair);
        ActivityCompat.startActivity(getContext(), intent, options.toBundle());
    }

    private void getNotify(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", page);
        params.put("token", UserInfo.getToken(getContext()));
        if (artistId != null) {
            params.put("artist_id", artistId);
        }
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.match_order_url),
                REQUEST_CODE_MATCH_ORDER, params, this);
    }

    @Override
    public void requestSuccess(String response, int requestCode, String tag) {
        if (requestCode == REQUEST_CODE_MATCH_ORDER) {
            parseNotify(response);
        }
    }

    @Override
    public void requestFailed(int requestCode, String errorMsg) {
        if (requestCode == REQUEST_CODE_MATCH_ORDER) {
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            // Whether the spinner is up tells a failed refresh from a failed load-more: a refresh
            // just hides the spinner, while a load-more is marked failed in the adapter.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            } else {
                collectedNotifyAdapter.loadMoreFail();
            }
        }
    }

    private void parseNotify(String response) {
        CollectionNotifyResult result = JsonUtils.jsonToObject(response,
                CollectionNotifyResult.class);
        // Any status other than 100 shows the server message, stops the refresh spinner or marks
        // load-more as failed, and leaves the list and the page counters as they were.
        if (result.getStatus() != 100) {
            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            } else {
                collectedNotifyAdapter.loadMoreFail();
            }
            return;
        }
        Data data = result.getData();
        // The server's page numbers overwrite the local ones. Example: after page 2 of 3, currPage
        // is 2 and load-more requests page 3; when that reply says currentPage 3 and totalPage 3,
        // load-more is switched off.
        currPage = data.getCurrentPage();
        totalPage = data.getTotalPage();
        // Page 1 or lower starts a fresh list and switches load-more back on, undoing an earlier
        // setEnableLoadMore(false) from reaching the last page.
        if (currPage <= 1) {
            notifyList.clear();
            collectedNotifyAdapter.setEnableLoadMore(true);
        }
        notifyList.addAll(data.getAnnouncement());
        collectedNotifyAdapter.notifyDataSetChanged();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Exact equality: load-more is disabled only when the reported page matches totalPage;
        // otherwise the current load-more round is closed so another can start.
        if (currPage == totalPage) {
            collectedNotifyAdapter.setEnableLoadMore(false);
        } else {
            collectedNotifyAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getNotify(currPage + 1);
    }
}
