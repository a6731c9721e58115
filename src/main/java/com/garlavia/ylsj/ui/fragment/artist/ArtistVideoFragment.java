/*
 * Loads an artist's blessing videos with one POST keyed by the artist id and shows them in a list
 * grouped by label. init builds the backing list and adapter, then calls getVideo. The reply
 * passes through requestSuccess into parseVideo, which turns each server record into a VideoGroup
 * of VideoItems and refreshes the adapter. Tapping a video opens VideoPlayerActivity with that
 * item's path.
 */
package com.garlavia.ylsj.ui.fragment.artist;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.zfsp.list.Data;
import com.garlavia.ylsj.bean.artist.zfsp.list.VideoGroup;
import com.garlavia.ylsj.bean.artist.zfsp.list.VideoItem;
import com.garlavia.ylsj.bean.artist.zfsp.list.ZFSPResult;
import com.garlavia.ylsj.ui.activity.common.VideoPlayerActivity;
import com.garlavia.ylsj.ui.adapter.artist.VideoGroupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

/**
 * 艺人主页祝福视频
 */

public class ArtistVideoFragment extends BaseFragment implements OkHttpUtils.HttpRequest,
        VideoGroupAdapter.OnVideoItemClickListener {
    /**
     * Request code passed to doPost and matched in requestSuccess, so that reply is routed to
     * parseVideo.
     */
    private static final int REQUEST_CODE_GET_VIDEO = 101;
    private RecyclerListView videoListView;
    private View emptyView;
    private VideoGroupAdapter videoGroupAdapter;
    /**
     * Backing list shared with videoGroupAdapter; parseVideo appends to this same instance and
     * then notifies the adapter.
     */
    private List<VideoGroup> videoGroupList;
    private String artistId;
    private OkHttpUtils httpUtils;

    /**
     * Must be called before init runs, because getVideo reads artistId only once, when the
     * fragment initialises.
     */
    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    @Override
    public void findViews() {
        videoListView = (RecyclerListView) findViewById(R.id.artist_video_list);
        // Inflated without a parent and handed to the adapter in init as its empty view.
        emptyView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_artist_video_empty, null);
    }

    @Override
    public void bundleListener() {

    }

    @Override
    public void init() {
        videoGroupList = new ArrayList<>();
        videoGroupAdapter = new VideoGroupAdapter(videoGroupList, this);
        videoGroupAdapter.setEmptyView(emptyView);
        videoListView.setAdapter(videoGroupAdapter);
        // The request starts only after the adapter is attached, so parseVideo always has a list
        // and adapter to fill.
        getVideo();
    }

    private void getVideo() {
        // The progress dialog opened here is closed by parseVideo on a reply or by requestFailed
        // on error.
        showProgressDialog();
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("artist_id", artistId);
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.get_artist_blessing_video_url)
                , REQUEST_CODE_GET_VIDEO, dataMap, this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String alias) {
        switch (requestCode) {
            case REQUEST_CODE_GET_VIDEO:
                parseVideo(result);
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String errorHint) {
        // Closes the dialog opened in getVideo and shows the error text supplied by OkHttpUtils.
        dismissProgressDialog();
        Toast.makeText(getContext(), errorHint, Toast.LENGTH_SHORT).show();
    }

    private void parseVideo(String result) {
        dismissProgressDialog();
        ZFSPResult zfspResult = JsonUtils.jsonToObject(result, ZFSPResult.class);
        // Only status 100 counts as success; any other status shows the server message and leaves
        // the list untouched.
        if (zfspResult.getStatus() != 100) {
            Toast.makeText(getContext()
                    , zfspResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        for (Data data : zfspResult.getData()) {
            VideoGroup videoGroup = new VideoGroup();
            videoGroup.setName(data.getLabel_name());
            // Paths and covers are parallel comma-separated lists matched by index; for example,
            // paths "a,b,c" with covers "x,y" give three items, and the third gets an empty cover.
            // The path list sets the item count, so extra covers are ignored.
            String[] videoPaths = data.getVideo_path().split(",");
            String[] videoConvers = data.getVideoconver().split(",");
            List<VideoItem> videoItemList = new ArrayList<>();
            for (int i = 0; i < videoPaths.length; i++) {
                VideoItem videoItem = new VideoItem();
                videoItem.setConver(i < videoConvers.length ? videoConvers[i] : "");
                videoItem.setPath(videoPaths[i]);
                videoItemList.add(videoItem);
            }
            videoGroup.setVideoItemList(videoItemList);
            // Groups are appended without clearing the list first, so each successful reply adds
            // to what is already shown.
            videoGroupList.add(videoGroup);
        }
        videoGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVideoClickListener(VideoItem videoItem, View v) {
        // The player receives the item's path under the "url" extra.
        Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
        intent.putExtra("url", videoItem.getPath());
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_artist_video;
    }
}
