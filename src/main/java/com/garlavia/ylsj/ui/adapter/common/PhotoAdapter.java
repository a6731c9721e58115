/*
 * Shows local photos in rows, each with a delete icon, loading each image from the device file
 * system into a SimpleDraweeView.
 */
package com.garlavia.ylsj.ui.adapter.common;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.Photo;

import java.util.List;

public class PhotoAdapter extends BaseQuickAdapter<Photo, BaseViewHolder>{

    public PhotoAdapter(@Nullable List<Photo> data) {
        super(R.layout.item_photo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Photo item) {
        SimpleDraweeView img = helper.getView(R.id.item_photo_img);
        img.setImageURI("file://" + item.getPath());

        // Taps on the delete icon go to the child-click listener, where the row position
        // identifies the photo.
        helper.addOnClickListener(R.id.item_photo_img_del);
    }
}
