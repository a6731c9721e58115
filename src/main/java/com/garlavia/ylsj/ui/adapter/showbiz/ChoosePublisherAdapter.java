/*
 * Lists artists for choosing a publisher. Each row loads the head photo through a resized image
 * load and shows the username and the label name from the artist entry.
 */
package com.garlavia.ylsj.ui.adapter.showbiz;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.agent.artist.Data;

import java.util.List;

import top.dalvirix.framework.common.view.ImageDrawView;

public class ChoosePublisherAdapter extends BaseQuickAdapter<Data, BaseViewHolder> {
    public ChoosePublisherAdapter(@Nullable List<Data> data) {
        super(R.layout.item_choose_publisher, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Data item) {
        ImageDrawView item_choose_publisher_img = helper.getView(R.id.item_choose_publisher_img);
        // The arguments 70 and 70 are passed to the view's resize load, as are the same values in
        // the other artist rows.
        item_choose_publisher_img.setImageURIResize(item.getHead_photo(),70,70);
        helper.setText(R.id.item_choose_publisher_name,item.getUsername())
                .setText(R.id.item_choose_publisher_tag,item.getLabel_name());
    }
}
