/*
 * Fills each reservation-order row from an Onlines entry. Title, contact name, date, location and
 * price are written as text. The caption before the name depends on a flag fixed at construction.
 * The integer status is mapped to a label in the state view.
 */
package com.garlavia.ylsj.ui.adapter.order.artist;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.order.artist.reservation.Onlines;

import java.util.List;

/**
 * 艺人预约订单适配器
 */

public class ArtistReservationOrderAdapter extends BaseQuickAdapter<Onlines, BaseViewHolder> {

    /**
     * Selects which of the two captions appears before the name field; it is set once in a
     * constructor and read on every bind.
     */
    private boolean isArtist;

    /**
     * Defaults to the artist-side view, so rows get the first caption.
     */
    public ArtistReservationOrderAdapter(@Nullable List<Onlines> data) {
        super(R.layout.item_artist_reservation_order, data);
        isArtist = true;
    }

    public ArtistReservationOrderAdapter(@Nullable List<Onlines> data, boolean isArtist) {
        super(R.layout.item_artist_reservation_order, data);
        this.isArtist = isArtist;
    }

    @Override
    protected void convert(BaseViewHolder helper, Onlines item) {
        // The title joins label name and theme, for example label A and theme B show as "A : B".
        // The area joins city and area names with a hyphen, and the price gets a leading ￥.
        helper.setText(R.id.item_artist_reservation_order_title, item.getLabel_name() + " : " + item.getTheme())
                .setText(R.id.item_artist_reservation_order_name, item.getName())
                .setText(R.id.item_artist_reservation_order_date, item.getDate())
                .setText(R.id.item_artist_reservation_order_area, item.getCityname() + "-" + item.getAreaname())
                .setText(R.id.item_artist_reservation_order_price, "￥" + item.getPrice());

        if (isArtist) {
            helper.setText(R.id.item_artist_reservation_order_name_key, "预约人：");
        } else {
            helper.setText(R.id.item_artist_reservation_order_name_key, "预约对象：");
        }

        // Codes 0 to 10 each map to a label, with 6, 7 and 8 sharing one. Any other code leaves
        // the state text empty, which also clears a recycled row's earlier label.
        String statusText = "";
        if (item.getStatus() == 0) { //待接单
            statusText = "待接单";
        } else if (item.getStatus() == 1) { //待预付
            statusText = "待预付";
        } else if (item.getStatus() == 2) { //未到达地点
            statusText = "未到达地点";
        } else if (item.getStatus() == 3) { //待付尾款
            statusText = "待付尾款";
        } else if (item.getStatus() == 4) { //待评价
            statusText = "待评价";
        } else if (item.getStatus() == 5) { //已完成
            statusText = "已完成";
        } else if (item.getStatus() == 6) { //沟通中
            statusText = "沟通中";
        } else if (item.getStatus() == 7) { //沟通中
            statusText = "沟通中";
        } else if (item.getStatus() == 8) { //沟通中
            statusText = "沟通中";
        } else if (item.getStatus() == 9) { //平台介入
            statusText = "平台介入";
        } else if (item.getStatus() == 10) { //已关闭
            statusText = "已关闭";
        }
        helper.setText(R.id.item_artist_reservation_order_state, statusText);
    }
}
