/*
 * Binds artist search results to rows. It loads the head photo, shows the username, label and
 * heat, and styles the follow button by whether a fan id is present. The follow button is a child
 * click target, so the hosting screen handles follow and unfollow.
 */
package com.garlavia.ylsj.ui.adapter.showbiz;

import android.support.annotation.Nullable;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.showbiz.search.Artists;

import java.util.List;

import top.dalvirix.framework.common.view.ImageDrawView;

public class SearchResultAdapter extends BaseQuickAdapter<Artists, BaseViewHolder> {
    public SearchResultAdapter(@Nullable List<Artists> data) {
        super(R.layout.item_showbiz_search_result, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Artists item) {
        ImageDrawView imageDrawView = helper.getView(R.id.item_showbiz_search_result_head_img);
        imageDrawView.setImageURIResize(item.getHead_photo(),70,70);
        helper.setText(R.id.item_showbiz_search_result_name,item.getUsername())
                .setText(R.id.item_showbiz_search_result_type,item.getLabel_name())
                .setText(R.id.item_showbiz_search_result_type,item.getLabel_name())
                .setText(R.id.item_showbiz_search_result_hot,item.getHeat()+"")
                .addOnClickListener(R.id.item_showbiz_search_result_follow);

        Button button = helper.getView(R.id.item_showbiz_search_result_follow);

        // Here the fan id is an object: any non-null value means the artist is followed, and null
        // means not followed. This differs from the recommend rows, which use -100. Both the
        // background and the text are set in each branch, so a recycled button never keeps the
        // previous row's style.
        if (item.getFans_id() != null) {
            button.setBackgroundResource(R.drawable.btn_follow_select);
            button.setText("已关注");
        } else {
            button.setBackgroundResource(R.drawable.btn_follow);
            button.setText("+关注");
        }
    }
}
