/*
 * Shows one dynamic's media as 150 by 150 thumbnails, drawing images from their path and videos
 * from their cover, with a play icon over videos.
 */
package com.garlavia.ylsj.ui.adapter.artist;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.media.Media;

import java.util.List;

import top.dalvirix.framework.common.view.ImageDrawView;

/**
 * 艺人动态的多媒体图片（显示）
 */
public class DynamicMediaAdapter extends BaseQuickAdapter<Media, BaseViewHolder> {
    public DynamicMediaAdapter(@Nullable List<Media> data) {
        super(R.layout.item_showbiz_type_media, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Media item) {
        ImageDrawView img = (ImageDrawView) helper.getView(R.id.item_showbiz_type_media_img);
        // Type 1 loads the path, and any other type loads the thumb, so a video with no cover set
        // gets no picture.
        if(item.getType() == 1){
            img.setImageURIResize(item.getPath(), 150, 150);
        }else{
            img.setImageURIResize(item.getThumb(), 150, 150);
        }
        View play = helper.getView(R.id.item_showbiz_type_media_play);
        // Only type 2 shows the play overlay; any other type hides it, and both branches set it so
        // a recycled cell never keeps an old icon.
        if(item.getType() == 2){
            play.setVisibility(View.VISIBLE);
        }else{
            play.setVisibility(View.GONE);
        }
    }
}
