/*
 * Renders video-order rows with name, blessing text, end date and price, and registers two action
 * child views for clicks. Status decides the lower part of the row: code 1 shows the operation
 * view and hides the state text, and every other code does the reverse. Codes 2 to 12 get a label.
 */
package com.garlavia.ylsj.ui.adapter.order.artist;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.order.artist.video.Onlines;

import java.util.List;

public class ArtistVideoOrderAdapter extends BaseQuickAdapter<Onlines, BaseViewHolder> {

    public ArtistVideoOrderAdapter(@Nullable List<Onlines> data) {
        super(R.layout.item_artist_video_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Onlines item) {
        helper.setText(R.id.item_artist_video_order_name, item.getName())
                .setText(R.id.item_artist_video_order_content, item.getBlessings())
                .setText(R.id.item_artist_video_order_time, item.getEnd_date())
                .setText(R.id.item_artist_video_order_price, "￥" + item.getPrice())
                .addOnClickListener(R.id.item_artist_video_order_do_not_take)
                .addOnClickListener(R.id.item_artist_video_order_take);

        View view = helper.getView(R.id.item_artist_video_order_operation);
        TextView textView = helper.getView(R.id.item_artist_video_order_state);
        // Both branches set both views, so a recycled row never keeps the visibility left by a
        // previous order.
        if (item.getStatus() == 1) {
            view.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }

        // Code 1 gets no label because its text view is hidden. Codes 8 and 10 share one label.
        // Any code other than 1 that falls outside 2 to 12 shows an empty but visible state text.
        String statusText = "";
        if (item.getStatus() == 2) { //待支付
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
        helper.setText(R.id.item_artist_video_order_state, statusText);
    }
}
