/*
 * Shows a paged, pull-to-refresh list of artists matched to the notice whose id arrives in the
 * launching intent's "notifyId" extra. init shows the refresh spinner and asks for page 1.
 * Pull-to-refresh asks for page 1 again, and load-more asks for currPage + 1. Every reply comes
 * back through requestSuccess or requestFailed under one request code. parseArtist updates the
 * shared artistList, currPage and totalPage, and switches load-more on or off. Tapping a row opens
 * the artist detail screen, and tapping the reservation button opens booking after a login check.
 */
package com.garlavia.ylsj.ui.activity.notify;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.notify.match.Artistlist;
import com.garlavia.ylsj.bean.notify.match.Data;
import com.garlavia.ylsj.bean.notify.match.MatchArtistResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.artist.ArtistDetailActivity;
import com.garlavia.ylsj.ui.activity.artist.ReservationArtistActivity;
import com.garlavia.ylsj.ui.adapter.notify.MatchArtistAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

/**
 * Description:匹配艺人界面
 */

public class MatchArtistActivity extends BaseActivity implements OkHttpUtils.HttpRequest, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private static final int REQUEST_CODE_MATCH_ARTIST = 0x65;
    private View backView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerListView artistListView;
    private OkHttpUtils httpUtils;
    private MatchArtistAdapter adapter;
    private List<Artistlist> artistList;
    private View emptyView;
    /**
     * Holds the page number the server last reported, not the one requested, so load-more asks for
     * the page after it: with page 2 loaded, the next request is for page 3.
     */
    private int currPage = 1;
    /**
     * Compared with currPage after each reply to decide whether more pages can be loaded.
     */
    private int totalPage;

    @Override
    public int getContentViewId() {
        return R.layout.activity_match_artist;
    }

    @Override
    public void findViews() {
        backView = findViewById(R.id.match_artist_back);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.match_artist_refresh);
        artistListView = (RecyclerListView) findViewById(R.id.match_artist_list);
        emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_match_artist_empty, null);
    }

    @Override
    public void init() {
        artistList = new ArrayList<>();
        adapter = new MatchArtistAdapter(artistList);
        artistListView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        refreshLayout.setRefreshing(true);
        getArtist(1);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Needs init to have run first, because the adapter is created there.
        adapter.setOnLoadMoreListener(this, artistListView);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
    }

    /**
     * The parameter hides the field, and the field changes only when a reply is parsed. A failed
     * load-more therefore leaves currPage as it was, and a retry asks for the same page.
     */
    private void getArtist(int currPage) {
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", currPage);
        params.put("token", UserInfo.getToken(getApplicationContext()));
        params.put("announcement_id", getIntent().getStringExtra("notifyId"));
        // httpUtils is fetched again from OkHttpUtils.instance() on each request instead of being
        // kept from init.
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.notify_match_artist_url), REQUEST_CODE_MATCH_ARTIST, params, this);
    }

    @Override
    public void requestSuccess(String t, int requestCode, String md5) {
        switch (requestCode) {
            case REQUEST_CODE_MATCH_ARTIST:
                parseArtist(t);
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
        switch (requestCode) {
            case REQUEST_CODE_MATCH_ARTIST:
                // On failure the spinner stops and any pending load-more is marked failed, so the
                // list footer leaves its loading state.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                adapter.loadMoreFail();
                break;
        }
    }

    private void parseArtist(String t) {
        MatchArtistResult artistListResult = JsonUtils.jsonToObject(t, MatchArtistResult.class);
        // With a status other than 100, the server message is shown and the method returns before
        // the list, the page fields or the loading state are changed.
        if (artistListResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), artistListResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        Data data = artistListResult.getData();
        currPage = data.getCurrentPage();
        totalPage = data.getTotalPage();
        // A reply for page 1 or lower replaces the list instead of appending to it. It also turns
        // load-more back on, since reaching the last page earlier may have turned it off.
        if (currPage <= 1) {
            artistList.clear();
            adapter.setEnableLoadMore(true);
        }
        artistList.addAll(data.getArtistlist());
        adapter.notifyDataSetChanged();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // With totalPage 3, the replies for pages 1 and 2 finish the current load-more, and the
        // reply for page 3 turns load-more off.
        if (currPage == totalPage) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.match_artist_back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        getArtist(1);
    }

    @Override
    public void onLoadMoreRequested() {
        getArtist(currPage + 1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // artistList is the list handed to the adapter in init, so the clicked position indexes it
        // directly.
        Artistlist artist = artistList.get(position);
        Intent intent = new Intent(this, ArtistDetailActivity.class);
        intent.putExtra("artistId", artist.getUser_id());
        intent.putExtra("name", artist.getUsername());
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.item_notify_match_artist_reservation) {
            // Stops here when UserInfo.checkToLogin returns false.
            if (!UserInfo.checkToLogin(this)) {
                return;
            }
            Intent reservationArtist = new Intent(this, ReservationArtistActivity.class);
            reservationArtist.putExtra("artistId", artistList.get(position).getUser_id());
            // Forwards the same notice id this screen received, so the booking is tied to that
            // notice.
            reservationArtist.putExtra("notifyId", getIntent().getStringExtra("notifyId"));
            startActivity(reservationArtist);
        }
    }
}
