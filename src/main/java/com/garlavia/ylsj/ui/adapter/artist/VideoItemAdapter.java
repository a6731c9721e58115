/*
 * Shows each video of a group as a cover image loaded at 200 by 200 from its conver value. It sets
 * no click handling itself; the owner sets an item click listener, as VideoGroupAdapter does.
 */
package com.garlavia.ylsj.ui.adapter.artist;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.zfsp.list.VideoItem;

import java.util.List;

import top.dalvirix.framework.common.view.ImageDrawView;

public class VideoItemAdapter extends BaseQuickAdapter<VideoItem, BaseViewHolder> {
    public VideoItemAdapter(@Nullable List<VideoItem> data) {
        super(R.layout.item_artist_video_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItem item) {
        ImageDrawView img = (ImageDrawView) helper.getView(R.id.item_artist_video_item_img);
        img.setImageURIResize(item.getConver(), 200, 200);
    }
}
