/*
 * List adapter for recommended videos. Each VideoItem row shows only its cover image, loaded from
 * getConver() into item_blessing_video_recommend_img.
 */
package com.garlavia.ylsj.ui.adapter.video;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.zfsp.list.VideoItem;

import java.util.List;

import top.dalvirix.framework.common.view.ImageDrawView;

/**
 * 祝福视频 推荐
 */
public class BlessingVideoRecommendAdapter extends BaseQuickAdapter<VideoItem, BaseViewHolder> {
    public BlessingVideoRecommendAdapter(@Nullable List<VideoItem> data) {
        super(R.layout.item_blessing_video_recommend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItem item) {
        ImageDrawView imgView = helper.getView(R.id.item_blessing_video_recommend_img);
        // The cover is requested at 200 by 200. No text or click listener is bound for each row in
        // this adapter.
        imgView.setImageURIResize(item.getConver(), 200, 200);
    }
}
