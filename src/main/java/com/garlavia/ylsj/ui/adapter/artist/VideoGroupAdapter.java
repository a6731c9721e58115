/*
 * Lists named video groups, each with its video count and a nested horizontal list of covers.
 * Every bind builds a fresh VideoItemAdapter for the group. A tap on a cover is passed, with the
 * matching VideoItem and view, to the OnVideoItemClickListener given at construction, which may be
 * null.
 */
package com.garlavia.ylsj.ui.adapter.artist;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.zfsp.list.VideoGroup;
import com.garlavia.ylsj.bean.artist.zfsp.list.VideoItem;

import java.util.List;

import top.dalvirix.framework.common.view.RecyclerHorizontalView;

public class VideoGroupAdapter extends BaseQuickAdapter<VideoGroup, BaseViewHolder> {
    private OnVideoItemClickListener onVideoItemClickListener;
    public VideoGroupAdapter(@Nullable List<VideoGroup> data, OnVideoItemClickListener onVideoItemClickListener) {
        super(R.layout.item_artist_video_group, data);
        this.onVideoItemClickListener = onVideoItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoGroup item) {
        // A null or empty group returns before any text or inner adapter is set.
        if(item.getVideoItemList() == null || item.getVideoItemList().size() == 0){
            return;
        }
        helper.setText(R.id.item_artist_video_group_name, item.getName())
                .setText(R.id.item_artist_video_group_count, "(" + item.getVideoItemList().size() + ")");

        RecyclerHorizontalView videoListView = (RecyclerHorizontalView) helper.getView(R.id.item_artist_video_group_video);
        // Nested scrolling is turned off for the inner horizontal list so it does not take part in
        // the parent's nested scroll.
        videoListView.setNestedScrollingEnabled(false);
        VideoItemAdapter itemAdapter = new VideoItemAdapter(item.getVideoItemList());
        videoListView.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener the tap is dropped; position indexes the same list given to the
                // inner adapter, so position 2 is the group's third video.
                if (onVideoItemClickListener == null) {
                    return;
                }
                onVideoItemClickListener.onVideoClickListener(item.getVideoItemList().get(position), view);
            }
        });
    }

    /**
     * Callback for a tapped video cover, receiving the video and the tapped view.
     */
    public interface OnVideoItemClickListener{
        void onVideoClickListener(VideoItem item, View view);
    }
}
