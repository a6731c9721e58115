/*
 * List adapter for Labels that shows each label name with a background chosen by that label's own
 * isSelect flag. The selection is stored in the data items, not in the adapter.
 */
package com.garlavia.ylsj.ui.adapter.video;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.zfsp.label.Labels;

import java.util.List;

/**
 * 艺人 的标签
 */
public class VideoLabelAdapter extends BaseQuickAdapter<Labels, BaseViewHolder> {


    public VideoLabelAdapter( @Nullable List<Labels> data) {
        super(R.layout.item_reservation_artist_label, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Labels item) {
        helper.setText(R.id.item_reservation_artist_label_name, item.getLabel_name());
        View labelTextView = helper.getView(R.id.item_reservation_artist_label_name);
        // 选中后的背景变化
        if (item.isSelect()) {
            labelTextView.setBackgroundResource(R.drawable.img_circle_red);
        } else {
            labelTextView.setBackgroundResource(R.drawable.img_circle_gray);
        }
    }


}
