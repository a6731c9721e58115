/*
 * Shows an order's message history as a multi-type list. Each Chat entry's item type selects one
 * of three layouts: left message, right message or evaluation. Every bind first loads the avatar,
 * then fills fields by type. A right message shows its title only in the top row, and the
 * evaluation row marks one star per rating point.
 */
package com.garlavia.ylsj.ui.adapter.order.artist;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.order.artist.reservation.chat.Chat;

import java.util.List;

import top.dalvirix.framework.common.view.ImageDrawView;

public class OrderDetailChatAdapter extends BaseMultiItemQuickAdapter<Chat, BaseViewHolder> {

    public OrderDetailChatAdapter(List<Chat> data) {
        super(data);
        // These type numbers must match what each Chat reports as its item type. The switch in
        // convert relies on the same three values.
        addItemType(1, R.layout.item_reservation_order_detail_left);
        addItemType(2, R.layout.item_reservation_order_detail_right);
        addItemType(3, R.layout.item_reservation_order_detail_evaluate);
    }

    @Override
    protected void convert(BaseViewHolder helper, Chat item) {
        //设置头像
        ImageDrawView image_head = helper.getView(R.id.item_reservation_order_chat_head);
        image_head.setImageURIResize(item.getHeadImg(), 100, 100);

        switch (helper.getItemViewType()) {
            case 1: //左侧消息
                helper.setText(R.id.item_reservation_order_chat_content, item.getContent())
                        .setText(R.id.item_reservation_order_chat_time, item.getDate());
                break;

            case 2: //右侧消息
                // The title shows only when this message is the first row of the list. setGone
                // with true makes the view visible, and false removes it.
                if (helper.getLayoutPosition() == 0) {
                    helper.setGone(R.id.item_reservation_order_chat_title, true);
                } else {
                    helper.setGone(R.id.item_reservation_order_chat_title, false);
                }
                helper.setText(R.id.item_reservation_order_chat_content, item.getContent())
                        .setText(R.id.item_reservation_order_chat_time, item.getDate());
                break;

            case 3: //评价
                // The checks are cumulative: a rating of 3 passes the first three, marking stars 1
                // to 3 and leaving stars 4 and 5 untouched. A rating of 0 or below marks none.
                if (item.getEvaluate() >= 1) {
                    helper.getView(R.id.item_reservation_order_chat_evaluate_star1).setBackgroundResource(R.drawable.icon_star_checked);
                }
                if (item.getEvaluate() >= 2) {
                    helper.getView(R.id.item_reservation_order_chat_evaluate_star2).setBackgroundResource(R.drawable.icon_star_checked);
                }
                if (item.getEvaluate() >= 3) {
                    helper.getView(R.id.item_reservation_order_chat_evaluate_star3).setBackgroundResource(R.drawable.icon_star_checked);
                }
                if (item.getEvaluate() >= 4) {
                    helper.getView(R.id.item_reservation_order_chat_evaluate_star4).setBackgroundResource(R.drawable.icon_star_checked);
                }
                if (item.getEvaluate() >= 5) {
                    helper.getView(R.id.item_reservation_order_chat_evaluate_star5).setBackgroundResource(R.drawable.icon_star_checked);
                }
                helper.setText(R.id.item_reservation_order_chat_time, item.getDate());
                break;
        }
    }
}
