/*
 * Shows a paged, pull-to-refresh list of artist entry reviews. getDate posts the user's token, the
 * type flag and a page number, and requestSuccess routes the reply to parseData. parseData
 * replaces the list on page 1 or appends to it, then sets the load-more state from the server's
 * current and total page. Refresh asks for page 1 and load-more asks for the page after currPage,
 * so the page counter moves only when a reply succeeds.
 */
package com.garlavia.ylsj.ui.fragment.enter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.agent.artist.review.Artist;
import com.garlavia.ylsj.bean.agent.artist.review.Data;
import com.garlavia.ylsj.bean.agent.artist.review.ReviewResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.adapter.enter.ArtistEnterProgressAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

/**
 * 艺人入驻进度查询
 */

public class ArtistReviewFragment extends BaseFragment implements OkHttpUtils.HttpRequest,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{
    private static final int REQUEST_CODE_GET_DATA = 101;
    private RecyclerListView artistListView;
    /**
     * Sent as "is_actor"; setType must be called before init, since the first request goes out
     * from there.
     */
    private int type;
    private List<Artist> artistList;
    private ArtistEnterProgressAdapter artistEnterProgressAdapter;
    /**
     * Holds the page number last reported by the server, not the page last requested.
     */
    private int currPage = 1;
    private OkHttpUtils httpUtils;
    private SwipeRefreshLayout refreshLayout;
    private int totalPage;

    @Override
    public void findViews() {
        artistListView = (RecyclerListView) findViewById(R.id.artist_review_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.artist_review_refresh);
    }

    @Override
    public void init() {
        artistList = new ArrayList<>();
        artistEnterProgressAdapter = new ArtistEnterProgressAdapter(artistList, getContext());
        artistListView.setAdapter(artistEnterProgressAdapter);
        // Initial load of page 1; a successful reply clears the list and enables load-more.
        getDate(1);
    }

    @Override
    public void bundleListener() {
        refreshLayout.setOnRefreshListener(this);
        // Load-more is bound to the list view, so the adapter calls onLoadMoreRequested when the
        // user scrolls near the end.
        artistEnterProgressAdapter.setOnLoadMoreListener(this, artistListView);
    }

    @Override
    public void onRefresh() {
        getDate(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_artist_review;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 网络请求数据
     */
    private void getDate(int page) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("token", UserInfo.getToken(getContext()));
        dataMap.put("is_actor", type);
        dataMap.put("currentPage", page);

        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base)+getString(R.string.agent_artist_enter_progress_url),REQUEST_CODE_GET_DATA,dataMap,this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String alias) {
        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:
                parseData(result);
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String errorHint) {
        refreshLayout.setRefreshing(false);
        // No message is shown on a network failure. Both indicators stop, and because currPage is
        // unchanged the next load-more asks for the same page again.
        artistEnterProgressAdapter.loadMoreFail();
    }

    private void parseData(String result) {
        ReviewResult reviewResult = JsonUtils.jsonToObject(result
                , ReviewResult.class);
        // Any status other than 100 shows the message, stops the loading indicators and returns
        // before the list or the page numbers change.
        if (reviewResult.getStatus() != 100) {
            Toast.makeText(getContext()
                    , reviewResult.getMsg(), Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            artistEnterProgressAdapter.loadMoreFail();
            return;
        }
        Data data = reviewResult.getData();
        currPage = data.getCurrentPage();
        totalPage = data.getTotalPage();
        // Page 1 or lower means a fresh load from init or a refresh. The old rows are dropped, and
        // load-more is switched back on in case the last page had disabled it.
        if (currPage <= 1) {
            artistList.clear();
            artistEnterProgressAdapter.setEnableLoadMore(true);
        }
        artistList.addAll(data.getArtists());
        artistEnterProgressAdapter.notifyDataSetChanged();
        // The swipe indicator is stopped once a successful response has been applied.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Reaching the last page disables load-more. For example, with totalPage 3 the requests go
        // 1, 2, 3, and the third reply turns it off until a refresh re-enables it.
        if (currPage == totalPage) {
            artistEnterProgressAdapter.setEnableLoadMore(false);
        } else {
            artistEnterProgressAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the page after the last one the server confirmed.
        getDate(currPage+1);
    }
}
