/*
 * Adapter over local VideoInfo entries that shows each thumbnail and marks one row with a check
 * icon. The marked row is the one whose layout position equals the stored selected index.
 */
package com.garlavia.ylsj.ui.adapter.video;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;

import java.util.List;

import top.dalvirix.framework.common.media.bean.VideoInfo;
import top.dalvirix.framework.common.view.ImageDrawView;

public class UploadVideoAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {
    // 选中的下标
    private int selectPosition;

    /**
     * selectPosition starts at 0, so the first row is marked before any call. notifyDataSetChanged
     * rebinds every row, which clears the old mark and draws the new one.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public UploadVideoAdapter(@Nullable List<VideoInfo> data) {
        super(R.layout.item_upload_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        ImageDrawView imageView = helper.getView(R.id.item_upload_video_img);
        imageView.setImageURIResize("file:///" + item.getThumbPath(), 200, 200);

        // 选中图标
        if (selectPosition == helper.getLayoutPosition()) {
            // In this library setGone takes true to show the view and false to hide it. Both
            // branches run, so a recycled row never keeps an old check mark.
            helper.setGone(R.id.item_upload_video_check, true);
        } else {
            helper.setGone(R.id.item_upload_video_check, false);
        }
    }


}
