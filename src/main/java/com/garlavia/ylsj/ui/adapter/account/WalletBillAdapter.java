/*
 * Binds each wallet bill order to an item_wallet_bill row, showing its type text, its creation
 * date and a signed amount built from the price.
 */
package com.garlavia.ylsj.ui.adapter.account;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.account.bill.select.Orders;

import java.util.List;

public class WalletBillAdapter extends BaseQuickAdapter<Orders, BaseViewHolder> {
    public WalletBillAdapter(@Nullable List<Orders> data) {
        super(R.layout.item_wallet_bill, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Orders item) {

        String money;
        // A number_type of 1 gets a "+ " prefix and every other value gets "- ", so a price of 20
        // reads "+ 20" with type 1 and "- 20" with type 3.
        if (item.getNumber_type() == 1) {
            money = "+ " + item.getPrice();
        } else {
            money = "- " + item.getPrice();
        }
        helper.setText(R.id.bill_info, item.getTypeStr())
                .setText(R.id.bill_time, item.getCreate_date())
                .setText(R.id.bill_money, money);

    }
}
