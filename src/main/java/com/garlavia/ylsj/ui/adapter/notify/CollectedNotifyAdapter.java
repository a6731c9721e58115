/*
 * Binds announcements into rows with a poster, a head photo, text fields, a budget range and a
 * status tag. convert loads the images, fills the texts, formats the budget, then hands the tag
 * view to showTag. showTag reads getStatus to hide the tag or show an image. The Context is used
 * only to build resource URIs for those tag images.
 */
package com.garlavia.ylsj.ui.adapter.notify;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.notify.collected.Announcement;

import java.util.List;

import top.dalvirix.framework.common.util.DoubleUtils;
import top.dalvirix.framework.common.util.UriUtils;
import top.dalvirix.framework.common.view.ImageDrawView;

public class CollectedNotifyAdapter extends BaseQuickAdapter<Announcement, BaseViewHolder>{
    private Context context;

    public CollectedNotifyAdapter(Context context, @Nullable List<Announcement> data) {
        super(R.layout.item_collected_notify, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Announcement item) {
        ImageDrawView posterImg = helper.getView(R.id.item_collected_notify_img);
        ImageDrawView headImg = helper.getView(R.id.item_collected_notify_head_img);
        posterImg.setImageURIResize(item.getPoster_path(), 320, 300);
        headImg.setImageURIResize(item.getHead_photo(), 70, 70);
        // A null path clears the view, so a recycled row does not keep the previous images.
        if (item.getPoster_path() == null) posterImg.setImageURI((String) null);
        if (item.getHead_photo() == null) headImg.setImageURI((String) null);

        String minFee, maxFee;
        // A price of 10000 or more is divided by 10000 through DoubleUtils.div, with 2 as the last
        // argument; a lower price prints as it is. Only the max text gets a w suffix, so a max of
        // 9999 prints 9999 and a max of 30000 prints the quotient followed by w.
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

        // The activity time is the start and end dates joined by a hyphen. The city line is the
        // city name followed directly by the area name, and the budget is the min text, a tilde,
        // then the max text.
        helper.setText(R.id.item_collected_notify_nickname, item.getUsername())
                .setText(R.id.item_collected_notify_time, item.getCreate_date())
                .setText(R.id.item_collected_notify_city, item.getCityname() + item.getAreaname())
                .setText(R.id.item_collected_notify_activity_time, item.getStart_date() + "-" + item.getEnd_date())
                .setText(R.id.item_collected_notify_label, item.getLabel_name())
                .setText(R.id.item_collected_notify_title, item.getAnnouncement_title())
                .setText(R.id.item_collected_notify_budget, minFee + "~" + maxFee);

        SimpleDraweeView tag = helper.getView(R.id.item_collected_notify_tag);
        showTag(tag, item);
    }

    //设置标志
    private void showTag(SimpleDraweeView tag, Announcement item) {
        // Statuses 1 and 2 hide the tag and 3 shows one image. Every other value, including 0,
        // negatives and anything above 3, shows the other image. The tag is made visible again
        // because a recycled row may have hidden it.
        switch (item.getStatus()) {
            case 1:
            case 2:
                tag.setVisibility(View.GONE);
                break;
            default:
                tag.setVisibility(View.VISIBLE);
                switch (item.getStatus()) {
                    case 3://过期
                        // The image is loaded from a drawable resource URI built with the
                        // adapter's Context.
                        tag.setImageURI(UriUtils.getResourcesUri(context, R.drawable.img_text_overstayed));
                        break;
                    default://下架
                        tag.setImageURI(UriUtils.getResourcesUri(context, R.drawable.img_text_remove_shelves));
                        break;

                }
        }
    }
}
