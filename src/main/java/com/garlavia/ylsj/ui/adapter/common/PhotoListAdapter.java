/*
 * Shows photos through ImageDrawView, scaled to 150 by 150, each with a delete control that
 * reports taps through the adapter's child-click listener.
 */
package com.garlavia.ylsj.ui.adapter.common;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.Photo;

import java.util.List;

import top.dalvirix.framework.common.view.ImageDrawView;

public class PhotoListAdapter extends BaseQuickAdapter<Photo, BaseViewHolder>{
    public PhotoListAdapter(@Nullable List<Photo> data) {
        super(R.layout.item_photo_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Photo item) {
        ImageDrawView imgDrawer = helper.getView(R.id.item_photo_list_img);
        // The path is passed unchanged, without the file scheme that PhotoAdapter adds.
        imgDrawer.setImageURIResize(item.getPath(), 150, 150);

        helper.addOnClickListener(R.id.item_photo_list_del);
    }
}
