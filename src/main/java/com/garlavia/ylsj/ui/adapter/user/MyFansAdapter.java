/*
 * List adapter that binds each Fans entry to an item_fans row, showing its head photo and its
 * username.
 */
package com.garlavia.ylsj.ui.adapter.user;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.user.fans.Fans;

import java.util.List;

import top.dalvirix.framework.common.view.ImageDrawView;

public class MyFansAdapter extends BaseQuickAdapter<Fans,BaseViewHolder> {
    public MyFansAdapter(@Nullable List<Fans> data) {
        super(R.layout.item_fans, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Fans item) {
        ImageDrawView fansHeadView =helper.getView(R.id.item_fans_head_img);
        // The head photo goes through ImageDrawView's resize call at 70 by 70. These are the same
        // values the showbiz rows pass for their head images.
        fansHeadView.setImageURIResize(item.getHead_photo(),70,70);
        helper.setText(R.id.item_fans_name,item.getUsername());
    }
}
