/*
 * Binds category tabs to rows. It shows each label and styles it by the item's checked flag,
 * taking the selected or normal colour and text size from resources through the stored context.
 */
package com.garlavia.ylsj.ui.adapter.showbiz;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.notify.category.Data;

import java.util.List;

public class ShowbizTabAdapter extends BaseQuickAdapter<Data, BaseViewHolder> {
    /**
     * Needed only to read colours and dimensions from resources while binding.
     */
    private Context context;
    public ShowbizTabAdapter(@Nullable List<Data> data, Context context) {
        super(R.layout.item_showbiz_tab, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Data item) {
//        设置标签属性
        helper.setText(R.id.item_showbiz_tab_name,item.getLabel_name());
        TextView textView = helper.getView(R.id.item_showbiz_tab_name);

        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX. The
        // default SP unit would scale the value a second time. Each branch sets both colour and
        // size, so a recycled tab never keeps its old style.
        if(item.isCheck()){
            textView.setTextColor(context.getResources().getColor(R.color.showbiz_tab_select));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.showbiz_tab_select_size));
        }else {
            textView.setTextColor(context.getResources().getColor(R.color.showbiz_tab));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.showbiz_tab_size));
        }
    }
}
