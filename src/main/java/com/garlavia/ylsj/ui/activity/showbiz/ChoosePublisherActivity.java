/*
 * Shows the current user's artist list so one can be picked as the publisher, then hands that
 * choice back to the caller. init labels the back button from an optional "title" extra, binds an
 * adapter to an empty list and posts the user's token to fetch the artists. The HTTP callback
 * routes the reply by request code to parseArtistList, which appends the returned entries. Tapping
 * a row ends the screen with RESULT_OK and that row's user id under "userId", which
 * PostDynamicActivity reads as the publisher.
 */
package com.garlavia.ylsj.ui.activity.showbiz;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.agent.artist.AgentArtistResult;
import com.garlavia.ylsj.bean.agent.artist.Data;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.adapter.showbiz.ChoosePublisherAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageTextButton;
import top.dalvirix.framework.common.view.RecyclerListView;

public class ChoosePublisherActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OkHttpUtils.HttpRequest {

    // 返回按钮
    private ImageTextButton backView;

    // 发布者列表
    private RecyclerListView publisherListView;
    private ChoosePublisherAdapter choosePublisherAdapter;
    /**
     * Backing list shared with the adapter; it is filled in place so the adapter's reference stays
     * valid.
     */
    private List<Data> publisherList;

    /**
     * Tags the artist request so requestSuccess can tell its reply apart from others.
     */
    private static final int REQUEST_CODE_GET_ARTIST_LIST = 101;

    private OkHttpUtils httpUtils;

    @Override
    public int getContentViewId() {
        return R.layout.activity_choose_publisher;
    }

    @Override
    public void findViews() {
        this.publisherListView = (RecyclerListView) findViewById(R.id.choose_publisher_list);
        this.backView = (ImageTextButton) findViewById(R.id.choose_publisher_back);
    }

    @Override
    public void init() {
        String title = getIntent().getStringExtra("title");
        // Without the extra the button keeps its existing text.
        if (title != null) {
            this.backView.setTextStr(title);
        }

        this.publisherList = new ArrayList<>();
        this.choosePublisherAdapter = new ChoosePublisherAdapter(this.publisherList);
        this.publisherListView.setAdapter(choosePublisherAdapter);
        // Runs after the adapter is bound, so the reply has a list and an adapter to fill.
        getArtistList();
    }

    @Override
    public void bundleListener() {
        this.backView.setOnClickListener(this);
        this.choosePublisherAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_publisher_back: {
                finish();
                break;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Marks the tapped row's check box just before the screen closes.
        view.findViewById(R.id.item_choose_publisher_cb).setVisibility(View.VISIBLE);
        Intent returnData = new Intent();
        // position indexes publisherList directly, because the adapter shows that same list.
        returnData.putExtra("userId", publisherList.get(position).getUser_id());
        setResult(RESULT_OK, returnData);
        finish();
    }

    /**
     * 获取发布者列表
     */
    private void getArtistList() {
        showProgressDialog();
        httpUtils = OkHttpUtils.instance();
        Map<String, String> map = new HashMap<>();
        // The token is the only parameter the list request sends.
        map.put("token", UserInfo.getToken(getApplicationContext()));
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.agent_my_artist_url), REQUEST_CODE_GET_ARTIST_LIST, map, this);
    }

    @Override
    public void requestSuccess(String content, int requestCode, String headerContent) {
        switch (requestCode) {
            case REQUEST_CODE_GET_ARTIST_LIST: {
                parseArtistList(content);
                break;
            }
        }
    }

    /**
     * 解析发布者信息
     *
     * @param result 结果
     */
    private void parseArtistList(String result) {
        dismissProgressDialog();
        AgentArtistResult publisherResult = JsonUtils.jsonToObject(result, AgentArtistResult.class);
        // Only status 100 counts as success; any other status shows the server's message and
        // leaves the list as it was.
        if (publisherResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), publisherResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }

        List<Data> publisherList = publisherResult.getData();
        // Appends rather than replaces, so each successful reply adds to what is already shown.
        this.publisherList.addAll(publisherList);
        this.choosePublisherAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestFailed(int taskId, String reason) {
        // The progress dialog opened in getArtistList is closed on failure too.
        dismissProgressDialog();
        Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT).show();
    }
}
