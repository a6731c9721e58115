/*
 * Binds reservation labels as text chips whose background circle is red when the label is selected
 * and gray otherwise.
 */
package com.garlavia.ylsj.ui.adapter.artist;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.reservation.data.Label;

import java.util.List;

public class ReservationLabelAdapter extends BaseQuickAdapter<Label, BaseViewHolder> {
    public ReservationLabelAdapter(@Nullable List<Label> data) {
        super(R.layout.item_reservation_artist_label, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Label item) {
        helper.setText(R.id.item_reservation_artist_label_name, item.getLabel_name());
        // The background goes on the label's own name view, and both branches set it so a recycled
        // chip never keeps the previous selection color.
        View left = helper.getView(R.id.item_reservation_artist_label_name);
        if(item.isSelect()){
            left.setBackgroundResource(R.drawable.img_circle_red);
        }else{
            left.setBackgroundResource(R.drawable.img_circle_gray);
        }
    }
}
