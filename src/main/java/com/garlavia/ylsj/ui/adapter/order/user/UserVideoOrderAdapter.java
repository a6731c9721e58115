/*
 * Renders the buyer's view of video orders: name, blessing text, end date and price per row, with
 * a pay button registered for item-child clicks. Status 2 shows the pay button and hides the state
 * text. Every other status hides the button and shows a label mapped from codes 1 to 12.
 */
package com.garlavia.ylsj.ui.adapter.order.user;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.order.artist.video.Onlines;

import java.util.List;

public class UserVideoOrderAdapter extends BaseQuickAdapter<Onlines, BaseViewHolder> {

    public UserVideoOrderAdapter(@Nullable List<Onlines> data) {
        super(R.layout.item_user_video_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Onlines item) {
        helper.setText(R.id.item_user_video_order_name, item.getName())
                .setText(R.id.item_user_video_order_content, item.getBlessings())
                .setText(R.id.item_user_video_order_time, item.getEnd_date())
                .setText(R.id.item_user_video_order_price, "￥" + item.getPrice().replace("￥￥","￥"))
                .addOnClickListener(R.id.item_user_video_order_pay);

        if (item.getStatus() == 2) {
            // setGone with true makes a view visible. Both views are set in each branch, so a
            // recycled row never keeps stale visibility.
            helper.setGone(R.id.item_user_video_order_pay, true).setGone(R.id.item_user_video_order_state, false);
        } else {
            helper.setGone(R.id.item_user_video_order_pay, false).setGone(R.id.item_user_video_order_state, true);
        }

        // Codes outside 1 to 12 leave the state text empty. Code 2 still gets its label even
        // though its text view is hidden in that case.
        String statusText = "";
        if (item.getStatus() == 1) { //待接单
            statusText = "待接单";
        } else if (item.getStatus() == 2) { //待支付
            statusText = "待支付";
        } else if (item.getStatus() == 3) { //已拒绝接单
            statusText = "已拒绝接单";
        } else if (item.getStatus() == 4) { //待上传
            statusText = "待上传";
        } else if (item.getStatus() == 5) { //待确认
            statusText = "待确认";
        } else if (item.getStatus() == 6) { //已确认
            statusText = "已确认";
        } else if (item.getStatus() == 7) { //第一次反馈
            statusText = "第一次反馈";
        } else if (item.getStatus() == 8) { //已重新上传
            statusText = "已重新上传";
        } else if (item.getStatus() == 9) { //第二次反馈
            statusText = "第二次反馈";
        } else if (item.getStatus() == 10) { //已重新上传
            statusText = "已重新上传";
        } else if (item.getStatus() == 11) { //平台介入
            statusText = "平台介入";
        } else if (item.getStatus() == 12) { //已退款
            statusText = "已退款";
        }
        helper.setText(R.id.item_user_video_order_state, statusText);
    }
}
