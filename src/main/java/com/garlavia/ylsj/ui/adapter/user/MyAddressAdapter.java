/*
 * List adapter that binds each Address to an item_address row, one row for each entry in the list
 * given to the constructor.
 */
package com.garlavia.ylsj.ui.adapter.user;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.address.list.Address;

import java.util.List;

public class MyAddressAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {
    public MyAddressAdapter(@Nullable List<Address> data) {
        super(R.layout.item_address, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Address item) {
        // Name and phone share one text view, joined by a single space. String concatenation turns
        // a null name or phone into the text "null".
        helper.setText(R.id.item_address_name, item.getName() + " " + item.getPhone())
                .setText(R.id.item_address_detail, item.getDetailed_address());
    }
}
