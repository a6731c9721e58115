/*
 * Binds shopping orders to rows. Each row loads the same fixed image URL, and the bottom section
 * is shown or removed depending on the order type. No other field of the order is placed on the
 * row.
 */
package com.garlavia.ylsj.ui.adapter.shopping;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.shopping.order.Order;

import java.util.List;

import top.dalvirix.framework.common.view.ImageDrawView;

public class ShoppingOrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    private Context context;

    public ShoppingOrderAdapter(@Nullable List<Order> data, Context context) {
        super(R.layout.item_shopping_order, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {

        ImageDrawView imageDrawView = helper.getView(R.id.item_shopping_order_img);
        // The image URL is a constant, so every order shows the same picture and nothing from the
        // item is read here.
        imageDrawView.setImageURIResize("http://img0.imgtn.bdimg.com/it/u=526524559,1242389099&fm=27&gp=0.jpg", 200, 80);

        // Type 1 shows the bottom section. Any other type sets it to GONE, which removes it from
        // the layout rather than leaving a blank space.
        if (item.getType() == 1) {
            helper.setGone(R.id.item_shopping_order_bottom, true);
        } else {
            helper.setGone(R.id.item_shopping_order_bottom, false);
        }
    }
}
