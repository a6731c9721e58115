package com.garlavia.ylsj.ui.adapter.showbiz;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;

import java.util.List;

import top.dalvirix.framework.common.view.ImageDrawView;

public class ShowbizTypeMediaAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    // Whether the first entry is the demo video's cover
    private boolean hasVideo;

    public ShowbizTypeMediaAdapter( @Nullable List<String> data, boolean hasVideo) {
        super(R.layout.item_showbiz_type_media, data);
        this.hasVideo = hasVideo;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageDrawView mediaImg = helper.getView(R.id.item_showbiz_type_media_img);
        // Thumbnails use 150 by 150, larger than the 70 by 70 avatars.
        mediaImg.setImageURIResize(item, 150,150);

        //图片中间的三角
        View playImgView = helper.getView(R.id.item_showbiz_type_media_play);
        // Only position 0 of a list led by the cover gets the play triangle; the else branch
        // resets recycled views.
        if (hasVideo && helper.getLayoutPosition() == 0) {//第一个是演示视频
            playImgView.setVisibility(View.VISIBLE);
        }else{
            playImgView.setVisibility(View.GONE);
        }

    }
}
