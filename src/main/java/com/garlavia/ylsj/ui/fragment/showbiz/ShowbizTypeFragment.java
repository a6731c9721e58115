/*
 * Lists the artists for one label in a pull-to-refresh, load-more list, fetched page by page with
 * a label_id request. setLabelId must run before init for the first page to load; otherwise the
 * list stays on its empty view until a refresh. Adapter callbacks open an artist's details, play a
 * video with a shared-element transition, show a full image, or send a follow request. That follow
 * request toggles the item's fans_id when it succeeds. Responses are routed by request code, and
 * currPage and totalPage drive paging.
 */
package com.garlavia.ylsj.ui.fragment.showbiz;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.showbiz.label.Artists;
import com.garlavia.ylsj.bean.showbiz.label.Data;
import com.garlavia.ylsj.bean.showbiz.label.ShowbizLabelResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.artist.ArtistDetailActivity;
import com.garlavia.ylsj.ui.activity.common.VideoPlayerActivity;
import com.garlavia.ylsj.ui.adapter.showbiz.ShowbizTypeAdapter;
import com.garlavia.ylsj.ui.dialog.common.BigImageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

/**
 * Name: ShowbizTypeFragment
 * Description: 秀场分类
 */
public class ShowbizTypeFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,
        OkHttpUtils.HttpRequest, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener,
        ShowbizTypeAdapter.OnClickMediaItemListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Tags for the two HTTP calls, checked in requestSuccess and requestFailed.
     */
    private static final int REQUEST_CODE_GET_LABEL_DATA = 101;
    private static final int REQUEST_CODE_FOLLOW = 102;

    /**
     * Stays null unless setLabelId is called. A null value skips the first load in init, and a
     * later refresh sends it as is.
     */
    private String labelId;
    /**
     * Taken from each response's currentPage, so load-more asks for currPage + 1.
     */
    private int currPage = 1;
    private int totalPage;

    private RecyclerListView dynamicListView;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;

    private List<Artists> dataList;
    private ShowbizTypeAdapter adapter;

    private OkHttpUtils httpUtils;

    @Override
    public void findViews() {
        refreshLayout = findViewById(R.id.showbiz_type_refresh);
        dynamicListView = findViewById(R.id.showbiz_type_list);
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_showbiz_tag_empty, null);
    }

    @Override
    public void init() {
        dataList = new ArrayList<>();
        adapter = new ShowbizTypeAdapter(dataList);
        dynamicListView.setAdapter(adapter);

        // The adapter shows emptyView in place of items while dataList is empty.
        adapter.setEmptyView(emptyView);

        // Requires setLabelId to have been called before init.
        if (labelId != null) {
            // 根据 labelId 获取标签类相应数据
            getLabelData(1);
        }
    }

    @Override
    public void bundleListener() {
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, dynamicListView);
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnClickMediaItemListener(this);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getContext(), ArtistDetailActivity.class);
        // The position indexes dataList, giving the artist id and name for the detail screen.
        intent.putExtra("artistId", dataList.get(position).getUser_id());
        intent.putExtra("name", dataList.get(position).getUsername());
        startActivity(intent);
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    private void getLabelData(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", page);
        params.put("label_id", labelId);
        if (UserInfo.isLogin(getContext())) {
            params.put("token", UserInfo.getToken(getContext()));
        }
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.showbiz_label_url), REQUEST_CODE_GET_LABEL_DATA, params, this);
    }

    private void follow(int position) {
        // The dialog is shown before the login check and is closed on every exit: the early
        // return, parseFollow, or requestFailed.
        showProgressDialog();
        if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
            dismissProgressDialog();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("artist_id", dataList.get(position).getUser_id());
        params.put("token", UserInfo.getToken(getContext()));

        httpUtils = OkHttpUtils.instance();
        // The position is sent as the attach string and parsed back in parseFollow to find the
        // item to update.
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.follow_artist_url), REQUEST_CODE_FOLLOW, params, position + "", this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String attach) {
        switch (requestCode) {
            case REQUEST_CODE_GET_LABEL_DATA:
                parseLabelData(result);
                break;
            case REQUEST_CODE_FOLLOW:
                parseFollow(result, attach);
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String attach) {
        switch (requestCode) {
            case REQUEST_CODE_GET_LABEL_DATA:
                stopLabelLoading();
                break;
            case REQUEST_CODE_FOLLOW:
                dismissProgressDialog();
                break;
        }
        // After each code's cleanup, every failure also shows a generic failure toast.
        Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
    }

    private void stopLabelLoading() {
        // A running spinner means a refresh is in progress; otherwise the call is treated as a
        // failed load-more. The first load from init does not start the spinner, so its failure
        // takes the loadMoreFail branch.
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        else
            adapter.loadMoreFail();
    }

    private void parseLabelData(String result) {
        ShowbizLabelResult labelResult = JsonUtils.jsonToObject(result, ShowbizLabelResult.class);
        // A non-100 status also ends the spinner or the load-more, through stopLabelLoading.
        if (labelResult.getStatus() != 100) {
            Toast.makeText(getContext(), labelResult.getMsg(), Toast.LENGTH_SHORT).show();
            stopLabelLoading();
        } else {
            Data data = labelResult.getData();
            currPage = data.getCurrentPage();
            totalPage = data.getTotalPage();
            // A response for page 1 or lower clears the list and turns load-more back on before
            // the new artists are added.
            if (currPage <= 1) {
                dataList.clear();
                adapter.setEnableLoadMore(true);
            }
            dataList.addAll(data.getArtists());
            adapter.notifyDataSetChanged();
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);

            // With totalPage 2, the page 1 response calls loadMoreComplete and the page 2 response
            // turns load-more off.
            if (currPage == totalPage) {
                adapter.setEnableLoadMore(false);
            } else {
                adapter.loadMoreComplete();
            }
        }
    }

    private void parseFollow(String response, String attach) {
        dismissProgressDialog();
        CommonResult result = JsonUtils.jsonToObject(response, CommonResult.class);
        // The server message is shown for every status, success included.
        Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
        if (result.getStatus() != 100)
            return;

        int position = Integer.parseInt(attach);
        Artists recommends1 = dataList.get(position);
        // Each successful follow toggles fans_id: null becomes an empty string, and any non-null
        // value becomes null.
        if (recommends1.getFans_id() == null)
            recommends1.setFans_id("");
        else
            recommends1.setFans_id(null);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreRequested() {
        getLabelData(currPage + 1);
    }

    @Override
    public void onRefresh() {
        // Page 1 makes parseLabelData clear the list.
        getLabelData(1);
    }

    @Override
    public void onClickMediaItem(View v, int mediaType, String mediaUrl) {
        // Only mediaType 0 plays a video; every other value opens the image viewer.
        if (mediaType == 0) {
            // 0：视频，1：图片
            // 播放视频

            Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
            intent.putExtra("url", mediaUrl);
            // Pairs the clicked view with the name "video" for a scene transition into the player.
            Pair mPair = Pair.create(v, "video");
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mPair);
            ActivityCompat.startActivity(getContext(), intent, options.toBundle());
        } else {
            // 显示图片

            Intent intent = new Intent(getContext(), BigImageDialog.class);
            intent.putExtra("imageUrl", mediaUrl);
            startActivity(intent);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the follow button's id is handled; other child clicks are ignored.
        switch (view.getId()) {
            case R.id.item_showbiz_type_dynamic_follow:
                // 关注用户
                follow(position);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_showbiz_type;
    }
}
