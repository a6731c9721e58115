/*
 * Shows the artists managed by the logged-in agent in a pull-to-refresh list, and opens per-artist
 * screens from it. init checks login, builds the adapter over artistList and sends one POST
 * carrying the token. requestSuccess routes the reply by request code to parseArtistList, which
 * refills the same list in place, so the adapter, holding that list, only needs a redraw. init
 * turns the spinner on, and it goes off on a network failure, a non-100 status or a successful
 * parse. The code needs findViews before init and init before bundleListener, because each one
 * uses the views or the adapter that the earlier one sets.
 */
package com.garlavia.ylsj.ui.activity.agent;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.agent.artist.AgentArtistResult;
import com.garlavia.ylsj.bean.agent.artist.Data;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.artist.AppearanceFeesSetActivity;
import com.garlavia.ylsj.ui.activity.artist.ArtistDetailActivity;
import com.garlavia.ylsj.ui.activity.enter.ArtistEnterProgressActivity;
import com.garlavia.ylsj.ui.activity.order.artist.ArtistOrderActivity;
import com.garlavia.ylsj.ui.adapter.agent.artist.AgentArtistAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

/**
 * 经济公司
 */

public class AgentActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        OkHttpUtils.HttpRequest,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener {

    /**
     * Tags the artist-list POST so requestSuccess can tell its reply apart; it is the only request
     * code this screen sends.
     */
    private static final int REQUEST_CODE_GET_ARTIST = 101;

    private View backView;
    private View artistEnterProgressView;
    private SwipeRefreshLayout refreshLayout;
    private AgentArtistAdapter artistAdapter;
    private RecyclerListView artistListView;
    /**
     * Shared with the adapter: it is cleared and refilled, never replaced, so the adapter always
     * sees the current rows.
     */
    private List<Data> artistList;

    private OkHttpUtils httpUtils;

    @Override
    public void findViews() {
        backView = findViewById(R.id.agent_back);
        artistListView = (RecyclerListView) findViewById(R.id.agent_artist_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.agent_refresh);
        artistEnterProgressView = findViewById(R.id.agent_artist_enter_progress);
    }

    @Override
    public void init() {
        // If the login check fails, the screen closes before a list or adapter is built or a
        // request is sent.
        if (!UserInfo.checkToLogin(this)) {
            finish();
            return;
        }

        artistList = new ArrayList<>();
        artistAdapter = new AgentArtistAdapter(artistList);
        artistListView.setAdapter(artistAdapter);
        // Shows the spinner by hand for the first load, since no swipe gesture has started it.
        refreshLayout.setRefreshing(true);
        getArtistList();
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        artistEnterProgressView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        artistAdapter.setOnItemChildClickListener(this);
        artistAdapter.setOnItemClickListener(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_agent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agent_back:
                finish();
                break;
            case R.id.agent_artist_enter_progress:
                toNewActivity(ArtistEnterProgressActivity.class, false);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A swipe sends the same request again; the rows are only swapped once a reply arrives
        // with status 100.
        getArtistList();
    }

    /**
     * 获取艺人列表
     */
    private void getArtistList() {
        // The token is the only parameter, so the server decides which artists belong to this
        // user.
        httpUtils = OkHttpUtils.instance();
        Map<String, String> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getApplicationContext()));
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.agent_my_artist_url),
                REQUEST_CODE_GET_ARTIST, params, this);
    }

    @Override
    public void requestSuccess(String json, int requestCode, String tag) {
        switch (requestCode) {
            case REQUEST_CODE_GET_ARTIST:
                parseArtistList(json);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String message) {
        // The list is left untouched, so a failed refresh keeps showing the last loaded rows.
        refreshLayout.setRefreshing(false);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void parseArtistList(String json) {
        AgentArtistResult result = JsonUtils.jsonToObject(json, AgentArtistResult.class);

        // Status 100 means success. Any other status shows the server's msg, stops the spinner
        // and leaves the list as it was.
        if (result.getStatus() != 100) {
            refreshLayout.setRefreshing(false);
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Clearing before adding makes each successful load replace the rows rather than append to
        // them; an empty data array leaves an empty list.
        artistList.clear();
        artistList.addAll(result.getData());
        artistAdapter.notifyDataSetChanged();

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Both buttons repeat the login check, and unlike init they do not close this screen when
        // it fails. The row's user_id is passed under "artistId", the key that the appearance-fee
        // and detail screens read.
        switch (view.getId()) {
            case R.id.item_agent_artist_appearance_fees_set:
                if (!UserInfo.checkToLogin(this)) {
                    return;
                }

                Intent intent = new Intent(this, AppearanceFeesSetActivity.class);
                intent.putExtra("artistId", artistList.get(position).getUser_id());
                startActivity(intent);
                break;
            case R.id.item_agent_artist_order_center:
                if (!UserInfo.checkToLogin(this)) {
                    return;
                }

                intent = new Intent(this, ArtistOrderActivity.class);
                intent.putExtra("artistId", artistList.get(position).getUser_id());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap on the row outside its buttons opens the artist detail screen for that row's
        // user_id.
        Intent intent = new Intent(this, ArtistDetailActivity.class);
        intent.putExtra("artistId", artistList.get(position).getUser_id());
        startActivity(intent);
    }
}
