/*
 * Shows a paged list of either the user's fans or the users they follow, picked by the "type"
 * intent extra, and loads it from the server one page at a time. init builds the adapter over
 * fansList and fetches page 1. Pull-to-refresh reloads page 1, and the adapter's load-more asks
 * for currPage + 1. Each request comes back through requestSuccess to parseData, which takes the
 * page number from the reply, replaces or appends rows and stops whichever spinner is running.
 * Tapping a row opens ArtistDetailActivity for that user.
 */
package com.garlavia.ylsj.ui.activity.user;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.user.fans.Fans;
import com.garlavia.ylsj.bean.user.fans.MyFansResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.artist.ArtistDetailActivity;
import com.garlavia.ylsj.ui.adapter.user.MyFansAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageTextButton;
import top.dalvirix.framework.common.view.RecyclerListView;

public class MyFansActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, OkHttpUtils.HttpRequest, BaseQuickAdapter.OnItemClickListener {

    /*控件*/
    private ImageTextButton backView;

    private RecyclerListView fansListView;

    private SwipeRefreshLayout refreshLayout;

    private View emptyView;

    /*适配器*/
    private MyFansAdapter fansAdapter;

    /**
     * 全部关注和粉丝数据
     */
    private List<Fans> fansList;

    /**
     * 粉丝或者关注，1，粉丝列表；2，全部关注
     */
    private int type;

    /**
     * Reassigned from OkHttpUtils.instance() on every getData call.
     */
    private OkHttpUtils httpUtils;

    /*请求标识*/
    private final static int REQUEST_CODE_GET_DATA = 101;

    /**
     * 当前页
     */
    private int currPage = 1;

    /**
     * Page count from the last reply; compared with currPage to decide whether more pages can be
     * loaded.
     */
    private int totalPage;
    @Override
    public int getContentViewId() {
        return R.layout.activity_my_fans;
    }

    @Override
    public void findViews() {
        backView = findViewById(R.id.my_fans_back);

        fansListView = findViewById(R.id.my_fans_list);

        refreshLayout = findViewById(R.id.my_fans_refresh);
    }

    @Override
    public void init() {
        type = getIntent().getIntExtra("type", 1);

        // The extra defaults to 1 (fans); any other value gets the follows title and the follows
        // empty view.
        if(type == 1) {
            backView.setTextStr(getString(R.string.my_fans));
            //构建空视图
            emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_my_fans_empty, null);
        }
        else {
            backView.setTextStr(getString(R.string.my_follows));
            //构建空视图
            emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_my_follow_empty, null);
        }

        fansList = new ArrayList<>();

        fansAdapter = new MyFansAdapter(fansList);
        fansListView.setAdapter(fansAdapter);
        // The empty view is shown by the adapter while fansList has no rows.
        fansAdapter.setEmptyView(emptyView);

        // The spinner is started before the first fetch so that requestFailed, which uses
        // isRefreshing to tell a refresh from a load-more, treats a failed first load as a refresh
        // and stops the spinner.
        refreshLayout.setRefreshing(true);
        getData(1);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        fansAdapter.setOnItemClickListener(this);
        fansAdapter.setOnLoadMoreListener(this, fansListView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_fans_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        getData(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // currPage holds the page the server last reported, so after page 2 has loaded this asks
        // for page 3.
        getData(currPage + 1);
    }

    private void getData(int currentPage) {
        Map<String, Object> params = new HashMap<>();

        params.put("currentPage", currentPage);
        params.put("type", this.type);
        params.put("token", UserInfo.getToken(getApplicationContext()));

        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.my_fans_url), REQUEST_CODE_GET_DATA,
                params, this);
    }

    @Override
    public void requestSuccess(String responseData, int requestCode, String methodName) {
        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:
                parseData(responseData);
                break;

            default:
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String tag) {
        if(requestCode == REQUEST_CODE_GET_DATA) {
            // A running spinner means page 1 was requested; otherwise the failure belongs to
            // load-more, so the adapter is told to show its retry state.
            if(refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            else
                fansAdapter.loadMoreFail();
            Toast.makeText(getApplicationContext(), tag, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 数据解析
     * @param responseData
     */
    private void parseData(String responseData) {
        MyFansResult result = JsonUtils.jsonToObject(responseData, MyFansResult.class);

        List<Fans> dataList = result.getData().getFans();

        // The page number is taken from the reply, not from the number that was requested.
        currPage = result.getData().getCurrentPage();
        totalPage = result.getData().getTotalPage();

        // Page 1 (or below) replaces all rows and turns load-more back on, because reaching the
        // last page earlier may have turned it off.
        if(currPage <= 1) {
            fansList.clear();
            fansAdapter.setEnableLoadMore(true);
        }

        fansList.addAll(dataList);
        fansAdapter.notifyDataSetChanged();

        if(refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

        // Exact equality marks the last page: with totalPage 3, loading page 3 disables load-more,
        // while page 2 just ends the current load-more.
        if(currPage == totalPage)
            fansAdapter.setEnableLoadMore(false);
        else
            fansAdapter.loadMoreComplete();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent artistDetailIntent = new Intent(MyFansActivity.this, ArtistDetailActivity.class);
        // position indexes fansList directly; this works because the adapter was built over this
        // same list.
        artistDetailIntent.putExtra("artistId", fansList.get(position).getUser_id());
        artistDetailIntent.putExtra("name", fansList.get(position).getUsername());
        startActivity(artistDetailIntent);
    }
}
