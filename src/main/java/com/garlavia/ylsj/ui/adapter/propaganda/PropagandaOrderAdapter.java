/*
 * Turns each promotion order into a list row. It builds a title from the name and the nation, then
 * derives a status label, a prompt text and up to two button labels from the order status. The
 * constructor's type changes only the status 3 case. A refund status is applied afterwards and
 * overrides those values. Views whose text ended up null are then hidden: the prompt is removed
 * and the buttons are made invisible. Both buttons are registered as child click targets, so the
 * hosting screen receives their presses through the adapter's child-click listener.
 */
package com.garlavia.ylsj.ui.adapter.propaganda;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.propaganda.order.Orders;

import java.util.List;

public class PropagandaOrderAdapter extends BaseQuickAdapter<Orders, BaseViewHolder> {
    /**
     * Read only when the status is 3. A value of 1 gives the review-failed wording with resubmit
     * and cancel buttons, and any other value gives the not-indexed wording.
     */
    private int type;
    private Context context;

    public PropagandaOrderAdapter(@Nullable List<Orders> data, int type, Context context) {
        super(R.layout.item_propaganda_order, data);
        this.type = type;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Orders item) {
        String name = null, state = null, prompt = null;
        String btn1 = null, btn2 = null;
        // Java string concatenation writes a null name as "null", so a null name with nation "CN"
        // gives the title "null CN". A name "Li" with nation "CN" gives "Li CN".
        name = item.getName() != null ? item.getName() : name;
        name = item.getNation() != null ? name + " " + item.getNation() : name;

        // Status values outside 1 to 4 leave the state, prompt and both buttons null, so the row
        // shows an empty state and no buttons.
        if (item.getStatus() == 1) {
            state = "审核中";
            prompt = "2个工作日内将会处理，请耐心等待";
        } else if (item.getStatus() == 2) {
            state = "收录中";
            prompt = "资料已审核通过，平台人员将为您百度推广";
            btn2 = "查看推广主页";
        } else if (item.getStatus() == 3) {
            if (type == 1) {
                state = "审核失败";
                prompt = item.getFailse_reason();
                btn1 = "重新提交";
                btn2 = "取消推广";
            } else {
                state = "未收录";
                prompt = item.getFailse_reason();
                btn1 = "不推广了";
                btn2 = "查看推广主页";
            }
        } else if (item.getStatus() == 4) {
            state = "已收录";
            prompt = "您的百度资料已收录，前往百度搜索，会有惊喜哟~";
            btn2 = "查看推广主页";
        }
        // Refund status is checked after the order status so that it wins. Refund 1 keeps the
        // prompt chosen above but clears both buttons, and refund 2 also replaces the prompt.
        if (item.getRefund_status() == 1) {
            state = "退款中";
            btn1 = null;
            btn2 = null;
        }
        else if (item.getRefund_status() == 2) {
            state = "已退款";
            prompt = "费用已退回，请注意查收";
            btn1 = null;
            btn2 = null;
        }
        if (prompt==null){
            helper.setGone(R.id.item_propaganda_order_prompt,false);
        }else {
            helper.setGone(R.id.item_propaganda_order_prompt,true);
        }
        Button button1=helper.getView(R.id.item_propaganda_order_btn1);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so a lone second
        // button stays where it is.
        if(btn1==null){
            button1.setVisibility(View.INVISIBLE);
        }else {
            button1.setVisibility(View.VISIBLE);
            button1.setText(btn1);
        }
        Button button2=helper.getView(R.id.item_propaganda_order_btn2);
        if(btn2==null){
            button2.setVisibility(View.INVISIBLE);
        }else {
            button2.setVisibility(View.VISIBLE);
            button2.setText(btn2);
        }
        // Every field is set on each bind, even when the value is null, so a recycled row never
        // keeps the text of an earlier order.
        helper.setText(R.id.item_propaganda_order_name, name)
                .setText(R.id.item_propaganda_order_num, item.getOrder_id())
                .setText(R.id.item_propaganda_order_prompt, prompt)
                .setText(R.id.item_propaganda_order_time, item.getCreate_date())
                .setText(R.id.item_propaganda_order_state, state)
                .setGone(R.id.item_propaganda_order_prompt, prompt == null ? false : true)
                .addOnClickListener(R.id.item_propaganda_order_btn1)
                .addOnClickListener(R.id.item_propaganda_order_btn2);
    }
}
