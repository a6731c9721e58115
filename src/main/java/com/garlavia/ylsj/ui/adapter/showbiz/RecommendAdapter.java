/*
 * Binds recommended artists to rows using a layout chosen by the caller. It picks a VIP badge
 * background from the VIP type, shows the name, heat and label, loads the head photo, and sets the
 * follow checkbox from the fan id. The checkbox is a child click target, so following is handled
 * by the hosting screen.
 */
package com.garlavia.ylsj.ui.adapter.showbiz;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.showbiz.home.Recommends;

import java.util.List;

import top.dalvirix.framework.common.view.ImageDrawView;

public class RecommendAdapter extends BaseQuickAdapter<Recommends, BaseViewHolder> {
    public RecommendAdapter(int layoutResId, @Nullable List<Recommends> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Recommends item) {
        // VIP type 1 gives silver, 2 gold and 3 supremacy. Any other value keeps the silver
        // default.
        int res = R.drawable.img_vip_silver;

        if (item.getVip_type() == 1) {
            res=R.drawable.img_vip_silver;
        } else if (item.getVip_type() == 2) {
            res=R.drawable.img_vip_gold;
        }else if (item.getVip_type() == 3) {
            res=R.drawable.img_vip_supremacy;
        }

        TextView vip = helper.getView(R.id.item_showbiz_recommend_vip);

        // Only type 0 removes the badge. Values outside 0 to 3 still show it, with the silver
        // background.
        if (item.getVip_type() == 0) {
            vip.setVisibility(View.GONE);
        } else {
            vip.setVisibility(View.VISIBLE);
        }

        helper.setText(R.id.item_showbiz_recommend_name,item.getUsername())
                .setText(R.id.item_showbiz_recommend_hot,item.getHeat()+"")
                .setText(R.id.item_showbiz_dynamic_type,item.getLabel_name())
                .setBackgroundRes(R.id.item_showbiz_recommend_vip, res)
                .addOnClickListener(R.id.item_showbiz_recommend_cb)
                ;
        ImageDrawView imageDrawView = helper.getView(R.id.item_showbiz_recommend_head);
        imageDrawView.setImageURIResize(item.getHead_photo(),70,70);

        // A fan id of -100 marks an artist the user does not follow. Any other value, for example
        // 12, checks the box and shows "已关注".
        if(item.getFans_id()!=-100){
            helper.setChecked(R.id.item_showbiz_recommend_cb,true);
            helper.setText(R.id.item_showbiz_recommend_cb,"已关注");
        }else{
            helper.setChecked(R.id.item_showbiz_recommend_cb,false);
            helper.setText(R.id.item_showbiz_recommend_cb,"+关注");
        }

    }
}
