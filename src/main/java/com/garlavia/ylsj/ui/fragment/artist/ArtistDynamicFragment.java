/*
 * Shows an artist's dynamics as a paged list with load-more. refreshData stores the artist id and
 * the parent's refresh layout, then requests page 1. parseDynamic replaces the list for page 1 or
 * lower and appends otherwise. It turns load-more off once the server's current page equals its
 * total page count. onLoadMoreRequested asks for the page after the last one received.
 */
package com.garlavia.ylsj.ui.fragment.artist;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.dynamic.ArtistDynamicResult;
import com.garlavia.ylsj.bean.artist.dynamic.Data;
import com.garlavia.ylsj.bean.artist.dynamic.Dynamics;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.adapter.artist.ArtistDynamicAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

/**
 * 艺人详情/动态
 */

public class ArtistDynamicFragment extends BaseFragment implements OkHttpUtils.HttpRequest, BaseQuickAdapter
        .RequestLoadMoreListener {
    private RecyclerListView dynamicListView;
    private ArtistDynamicAdapter dynamicAdapter;
    /**
     * This has the same value as a request code in the detail page, but each fragment registers
     * itself as its own callback.
     */
    private static final int REQUEST_CODE_DYNAMIC = 101;
    private List<Dynamics> dynamics;
    private OkHttpUtils httpUtils;
    /**
     * Both page values are copied from each response rather than from the page that was requested.
     */
    private int totalPage;
    private int currPage = 1;
    private String artistId;
    /**
     * Stays null until refreshData runs, which is why both callbacks check it before use.
     */
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_artist_dynamic;
    }

    @Override
    public void findViews() {
        dynamicListView = (RecyclerListView) findViewById(R.id.artist_dynamic_dynamic);
        // Inflated without a parent, and the adapter shows it when the list is empty.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_artist_dynamic_enpty, null);
    }

    @Override
    public void init() {
        dynamics = new ArrayList<>();
        dynamicAdapter = new ArtistDynamicAdapter(dynamics);
        dynamicAdapter.setEmptyView(emptyView);
        dynamicListView.setAdapter(dynamicAdapter);
    }

    @Override
    public void bundleListener() {
        dynamicAdapter.setOnLoadMoreListener(this, dynamicListView);
    }

    /**
     * Always restarts from page 1, whether it is called on first load or on pull-to-refresh.
     */
    public void refreshData(String artistId, SwipeRefreshLayout refreshLayout) {
        this.artistId = artistId;
        this.refreshLayout = refreshLayout;
        getDynamic(1);
    }

    /**
     * 获取动态
     *
     * @param page 页码
     */
    private void getDynamic(int page) {
        Map<String, Object> params = new HashMap<>();
        // The token is added only for logged-in users, so guests still get a list.
        params.put("currentPage", page);
        params.put("artist_id", artistId);
        if (UserInfo.isLogin(getContext())) {
            params.put("token", UserInfo.getToken(getContext()));
        }
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.artist_dynamic_url), REQUEST_CODE_DYNAMIC,
                params, this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String msg) {
        if (requestCode == REQUEST_CODE_DYNAMIC) {
            parseDynamic(result);
        }
    }

    /**
     * 解析动态数据
     */
    private void parseDynamic(String result) {
        ArtistDynamicResult dynamicResult = JsonUtils.jsonToObject(result, ArtistDynamicResult.class);
        Data data = dynamicResult.getData();
        currPage = data.getCurrentPage();
        totalPage = data.getTotalPage();
        // Page 1 or lower replaces the list instead of appending. It also turns load-more back on
        // in case an earlier last page had turned it off.
        if (currPage <= 1) {
            dynamics.clear();
            dynamicAdapter.setEnableLoadMore(true);
        }
        dynamics.addAll(data.getDynamics());
        dynamicAdapter.notifyDataSetChanged();
        // Stops a pull-to-refresh spinner only if one is running.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // With totalPage 3, a page-3 response disables load-more, while a page-2 response only
        // ends the current load so the next scroll asks for page 3.
        if (currPage == totalPage) {
            dynamicAdapter.setEnableLoadMore(false);
        } else {
            dynamicAdapter.loadMoreComplete();
        }
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
        // currPage is left unchanged, so a retried load-more asks for the same next page again.
        if (requestCode == REQUEST_CODE_DYNAMIC) {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            dynamicAdapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getDynamic(currPage + 1);
    }
}
