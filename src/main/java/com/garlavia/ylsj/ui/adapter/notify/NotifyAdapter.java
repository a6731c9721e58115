/*
 * Binds announcement rows with a poster scaled to 200 by 190, a head photo scaled to 70 by 70, a
 * title, a username, a label, dates, a budget and a location. Each image is resized only when its
 * path is present and cleared otherwise, so each view gets exactly one image call per bind.
 */
package com.garlavia.ylsj.ui.adapter.notify;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.notify.select.Announcement;

import java.util.List;

import top.dalvirix.framework.common.util.DoubleUtils;
import top.dalvirix.framework.common.view.ImageDrawView;

public class NotifyAdapter extends BaseQuickAdapter<Announcement, BaseViewHolder>{

    public NotifyAdapter(@Nullable List<Announcement> data) {
        super(R.layout.item_notify, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Announcement item) {
        ImageDrawView posterImg = helper.getView(R.id.item_notify_img);
        if (item.getPoster_path() != null) {
            posterImg.setImageURIResize(item.getPoster_path(), 200, 190);
        } else {
            // A null path clears the view, so a recycled row does not keep the previous poster.
            posterImg.setImageURI((String) null);
        }

        // The head photo follows the same rule: a resized load for a present path, or a clear for
        // null so the recycled row drops its old photo.
        ImageDrawView headImg = helper.getView(R.id.item_notify_head_img);
        if (item.getHead_photo() != null) {
            headImg.setImageURIResize(item.getHead_photo(), 70, 70);
        } else {
            headImg.setImageURI((String) null);
        }

        // Prices of 10000 or more go through DoubleUtils.div by 10000, with 2 as the last
        // argument, and only the max text gets a w suffix. A max of 5000 prints 5000, while 50000
        // prints the quotient followed by w.
        String minFee, maxFee;
        if (item.getMin_price() >= 10000) {
            minFee = DoubleUtils.div(item.getMin_price(), 10000.0, 2) + "";
        } else {
            minFee = item.getMin_price() + "";
        }
        if (item.getMax_price() >= 10000) {
            maxFee = DoubleUtils.div(item.getMax_price(), 10000.0, 2) + "w";
        } else {
            maxFee = item.getMax_price() + "";
        }

        // The location joins city and area with a hyphen, and the activity time joins the start
        // and end dates the same way.
        helper.setText(R.id.item_notify_title, item.getAnnouncement_title())
                .setText(R.id.item_notify_nickname, item.getUsername())
                .setText(R.id.item_notify_label, item.getLabel_name())
                .setText(R.id.item_notify_activity_time, item.getStart_date() + "-" + item.getEnd_date())
                .setText(R.id.item_notify_budget, minFee + "~" + maxFee)
                .setText(R.id.item_notify_time, item.getCreate_date())
                .setText(R.id.item_notify_city, item.getCityname() + "-" + item.getAreaname());
    }
}
