/*
 * Shows a list of strings, writing each one as-is into the index text view of the letter layout;
 * the list passed in may be null.
 */
package com.garlavia.ylsj.ui.adapter.common;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;

import java.util.List;

public class ChooseCityIndexAdapter extends BaseQuickAdapter<String, BaseViewHolder>{

    public ChooseCityIndexAdapter(@Nullable List<String> data) {
        super(R.layout.item_choose_city_letter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.item_choose_city_index_name, item);
    }
}
