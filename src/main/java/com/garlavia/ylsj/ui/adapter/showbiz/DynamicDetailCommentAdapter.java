/*
 * Binds comment rows for a dynamic's detail view. Each row only loads a head image from one fixed
 * URL, and the comment item itself is not read.
 */
package com.garlavia.ylsj.ui.adapter.showbiz;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.dynamic.Data;

import java.util.List;

import top.dalvirix.framework.common.view.ImageDrawView;

public class DynamicDetailCommentAdapter extends BaseQuickAdapter<Data, BaseViewHolder> {
    public DynamicDetailCommentAdapter(@Nullable List<Data> data) {
        super(R.layout.item_dynamic_detail_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Data item) {
        ImageDrawView item_dynamic_detail_comment_head_img = helper.getView(R.id.item_dynamic_detail_comment_head_img);
        // The URL is a constant, so every comment row shows the same head image.
        item_dynamic_detail_comment_head_img.setImageURIResize("http://imgsrc.baidu.com/imgad/pic/item/fd039245d688d43f59ab43d6771ed21b0ef43b90.jpg",70,70);
    }
}
