/*
 * Lists an artist's appearance fees, each with a check switch, the label name, and either a fixed
 * price or a min–max range. The owner sets feeCount, and the row whose layout position equals it
 * shows margin_view while every other row hides it.
 */
package com.garlavia.ylsj.ui.adapter.artist;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.appearance_fee.select.AppearanceFee;

import java.util.List;

public class AppearanceFeeAdapter extends BaseQuickAdapter<AppearanceFee, BaseViewHolder> {
    private int feeCount;

    public AppearanceFeeAdapter(@Nullable List<AppearanceFee> data) {
        super(R.layout.item_appearance_fee_set, data);
    }

    public void setFeeCount(int feeCount) {
        this.feeCount = feeCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppearanceFee item) {
        AppearanceFee appearanceFee = (AppearanceFee) item;

        if (appearanceFee.isChecked()) {
            helper.setBackgroundRes(R.id.fee_switch, R.drawable.cb_red_2_checked);
        } else {
            helper.setBackgroundRes(R.id.fee_switch, R.drawable.cb_2);
        }


        // Type 2 is a fixed price with no arrow; every other type is treated as a range and prints
        // both bounds, so a min of 200 and a max of 800 give "200~800".
        if (appearanceFee.getType() == 2) {//固定金额
            helper.setGone(R.id.right_icon, false);
            helper.setText(R.id.fee_range, appearanceFee.getPrice());
        } else {
            helper.setVisible(R.id.right_icon, true);
            helper.setText(R.id.fee_range, appearanceFee.getMin_price() + "~" + appearanceFee.getMax_price());
        }

        // feeCount starts at 0, so until setFeeCount is called the row at position 0 gets the
        // margin; with feeCount 3, only position 3 does.
        if (feeCount == helper.getLayoutPosition()) {
            helper.setGone(R.id.margin_view, true);
        } else {
            helper.setGone(R.id.margin_view, false);
        }

        helper.setText(R.id.fee_type_name, appearanceFee.getLabel_name())
                .addOnClickListener(R.id.fee_switch);

    }

}
