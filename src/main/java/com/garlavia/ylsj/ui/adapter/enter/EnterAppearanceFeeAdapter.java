/*
 * Lists appearance-fee options, each with a checkbox, a label and a value field whose content
 * depends on the option's type. Clicks on the checkbox and the value are forwarded as child
 * clicks, so the host screen handles them and rebinds the rows. The host sets feeCount to mark the
 * one row position whose top margin is hidden.
 */
package com.garlavia.ylsj.ui.adapter.enter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.appearance_fee.select.AppearanceFee;

import java.util.List;

public class EnterAppearanceFeeAdapter extends BaseQuickAdapter<AppearanceFee, BaseViewHolder>{
    /**
     * The layout position of the row that hides its top-margin view. It starts at 0, so until it
     * is set, position 0 hides the margin.
     */
    private int feeCount;

    public void setFeeCount(int feeCount) {
        this.feeCount = feeCount;
    }

    public int getFeeCount() {
        return feeCount;
    }

    public EnterAppearanceFeeAdapter(@Nullable List<AppearanceFee> data) {
        super(R.layout.item_enter_appearance_fee, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppearanceFee item) {
        // Both branches set a background because holders are recycled and would otherwise keep the
        // previous item's check state.
        if (item.isChecked()) {
            helper.setBackgroundRes(R.id.item_enter_appearance_fee_select, R.drawable.cb_4_check);
        } else {
            helper.setBackgroundRes(R.id.item_enter_appearance_fee_select, R.drawable.cb_4);
        }

        // With feeCount 3, only the row at layout position 3 hides the margin, and every other row
        // shows it.
        if (helper.getLayoutPosition() == feeCount) {
            helper.setGone(R.id.item_enter_appearance_fee_top_margin, true);
        } else {
            helper.setGone(R.id.item_enter_appearance_fee_top_margin, false);
        }

        helper.setText(R.id.item_enter_appearance_fee_label, item.getLabel_name())
                .addOnClickListener(R.id.item_enter_appearance_fee_select)
                .addOnClickListener(R.id.item_enter_appearance_fee_value);

        TextView valueText = helper.getView(R.id.item_enter_appearance_fee_value);
        if (item.getType() == 1) {//选择价格区间
            valueText.setHint(R.string.please_select_fee_range);
            // The range text appears only when both ends are present, so 500 and 2000 give
            // 500~2000. Otherwise the text is cleared so the hint shows instead of a recycled
            // row's old range.
            if (item.getMin_price() != null && item.getMax_price() != null) {
                valueText.setText(item.getMin_price() + "~" + item.getMax_price());
            } else {
                valueText.setText(null);
            }
        } else {
            // Any type other than 1 is treated as a specific fee entered as text.
            valueText.setHint(R.string.input_specific_fees);
            helper.setText(R.id.item_enter_appearance_fee_value, item.getPrice());
        }
    }
}
