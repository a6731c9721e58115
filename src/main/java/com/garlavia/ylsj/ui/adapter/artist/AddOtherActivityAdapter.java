/*
 * Renders each appearance-fee option as a row with a check switch and a fee field. The field's
 * hint, arrow icon and text depend on the fee type: type 1 rows hold a min–max range, and other
 * types hold a single typed price. Taps on the switch and on the fee field both come back as child
 * clicks, so the screen that owns the list updates the item and has it rebound.
 */
package com.garlavia.ylsj.ui.adapter.artist;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.appearance_fee.select.AppearanceFee;

import java.util.List;

public class AddOtherActivityAdapter extends BaseQuickAdapter<AppearanceFee, BaseViewHolder> {
    public AddOtherActivityAdapter(@Nullable List<AppearanceFee> data) {
        super(R.layout.item_add_other_activity, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppearanceFee item) {
        AppearanceFee appearanceFee = item;

        // isChecked only picks the switch background; the adapter never toggles it itself.
        if (appearanceFee.isChecked()) {
            helper.setBackgroundRes(R.id.fee_switch, R.drawable.cb_4_check);
        } else {
            helper.setBackgroundRes(R.id.fee_switch, R.drawable.cb_4);
        }
        helper.setText(R.id.fee_type_name, appearanceFee.getLabel_name())
                .addOnClickListener(R.id.fee_switch)
                .addOnClickListener(R.id.fee_range);
        TextView et = (TextView) helper.getView(R.id.fee_range);

        // Range rows show the arrow, and with a min of 100 and a max of 500 the field reads
        // "100~500".
        if (appearanceFee.getType() == 1) {//范围
            et.setHint(R.string.please_select_fee_range);
            helper.setVisible(R.id.right_icon, true);
            // If either bound is null, the text is cleared so the hint shows instead.
            if (appearanceFee.getMin_price() == null || appearanceFee.getMax_price() == null) {
                helper.setText(R.id.fee_range, null);
            } else {
                helper.setText(R.id.fee_range, appearanceFee.getMin_price() + "~" + appearanceFee.getMax_price());
            }
        } else {//输入框
            et.setHint(R.string.input_specific_fees);
            // setGone with false makes the arrow GONE, so it takes no space, while the range
            // branch makes it VISIBLE again for recycled rows.
            helper.setGone(R.id.right_icon, false);
            helper.setText(R.id.fee_range, appearanceFee.getPrice());
        }
    }

}
