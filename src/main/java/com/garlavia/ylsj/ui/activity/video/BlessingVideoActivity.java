/*
 * Shows a blessing-video screen with a back button and a grid of recommended videos fed by
 * BlessingVideoRecommendAdapter. findViews inflates the empty view. init then builds the list and
 * adapter, attaches the empty view and fills the list. bundleListener needs that adapter to attach
 * the item listener, so the three must run in that order. Tapping any item opens a fresh instance
 * of this same screen and closes the current one.
 */
package com.garlavia.ylsj.ui.activity.video;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.zfsp.list.VideoItem;
import com.garlavia.ylsj.ui.adapter.video.BlessingVideoRecommendAdapter;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.view.RecyclerGridView;

/**
 * 祝福视频界面
 */
public class BlessingVideoActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private View backView;
    private RecyclerGridView recommendListView;

    private TextView titleView;
    private TextView typeView;
    private TextView timeView;
    private View recommendEmptyView;

    private BlessingVideoRecommendAdapter recommendAdapter;

    /**
     * Backing list shared with the adapter; items are added to it directly and the adapter is then
     * notified.
     */
    private List<VideoItem> videoList;

    @Override
    public void findViews() {
        backView = findViewById(R.id.blessing_video_back);
        recommendListView = (RecyclerGridView) findViewById(R.id.blessing_video_recommend);
        titleView = (TextView) findViewById(R.id.blessing_video_title);
        typeView = (TextView) findViewById(R.id.blessing_video_type);
        timeView = (TextView) findViewById(R.id.blessing_video_time);
        // Inflated without a parent so the adapter can host it as the empty view shown while the
        // list has no items.
        recommendEmptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_recommend_video_empty, null);
    }

    @Override
    public void init() {
        videoList = new ArrayList<>();
        recommendAdapter = new BlessingVideoRecommendAdapter(videoList);
        recommendAdapter.setEmptyView(recommendEmptyView);
        recommendListView.setAdapter(recommendAdapter);
        test();
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        recommendAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blessing_video_back:  //返回
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(BlessingVideoActivity.this, BlessingVideoActivity.class);
        startActivity(intent);
        finish();
    }

    private void test() {
        // Adds four items that share the same cover and path strings, then refreshes the grid once
        // for all of them.
        for (int i = 1; i <= 4; i++) {
            VideoItem videoItem = new VideoItem();
            videoItem.setConver("https://gss0.bdstatic.com/5bVWsj_p_tVS5dKfpU_Y_D3/res/r/image/2018-09-01/1178a36f4b2f6bf7a8cf073ab8cc3985.jpg");
            videoItem.setPath("https://gss0.bdstatic.com/5bVWsj_p_tVS5dKfpU_Y_D3/res/r/image/2018-09-01/1178a36f4b2f6bf7a8cf073ab8cc3985.jpg");
            videoList.add(videoItem);
        }
        recommendAdapter.notifyDataSetChanged();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_blessing_video;
    }

}
