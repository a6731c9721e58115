/*
 * Binds each category entry to a checkbox row that shows its label name and check flag. Every user
 * toggle goes to the listener passed at construction, along with the row's position, so the caller
 * can update its own data.
 */
package com.garlavia.ylsj.ui.adapter.notify.category;

import android.support.annotation.Nullable;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.notify.category.Data;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<Data, BaseViewHolder> {

    private OnCheckCategoryListener onCheckCategoryListener;

    public CategoryAdapter(@Nullable List<Data> data, OnCheckCategoryListener onCheckCategoryListener) {
        super(R.layout.item_notify_category, data);
        this.onCheckCategoryListener = onCheckCategoryListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Data item) {
        helper.setText(R.id.item_notify_category_cb, item.getLabel_name());
        helper.setChecked(R.id.item_notify_category_cb, item.isCheck());
        helper.setOnCheckedChangeListener(R.id.item_notify_category_cb, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean checkeds) {
                // The position is read from the holder when the toggle happens, not when the row
                // is bound, so it still matches the row after rows are recycled or moved.
                onCheckCategoryListener.onCheckCategory(helper.getLayoutPosition(), checkeds);
            }
        });
    }

    public interface OnCheckCategoryListener {
        void onCheckCategory(int position, boolean isCheck);
    }
}
