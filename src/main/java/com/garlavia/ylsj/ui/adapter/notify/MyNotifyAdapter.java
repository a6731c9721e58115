/*
 * Binds the user's own announcements: poster and head-photo images, a reward line with the price
 * highlighted, text fields and a budget range. Image loading and budget formatting follow the same
 * steps as CollectedNotifyAdapter, with the reward line added between them.
 */
package com.garlavia.ylsj.ui.adapter.notify;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.notify.my.Announcement;

import java.util.List;

import top.dalvirix.framework.common.util.DoubleUtils;
import top.dalvirix.framework.common.view.ImageDrawView;
import top.dalvirix.framework.common.view.RichTextView;

public class MyNotifyAdapter extends BaseQuickAdapter<Announcement, BaseViewHolder>{

    public MyNotifyAdapter(@Nullable List<Announcement> data) {
        super(R.layout.item_published_notify, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Announcement item) {
        ImageDrawView posterImg = helper.getView(R.id.item_published_notify_img);
        ImageDrawView headImg = helper.getView(R.id.item_published_notify_head_img);
        posterImg.setImageURIResize(item.getPoster_path(), 320, 300);//将图片压缩后显示
        headImg.setImageURIResize(item.getHead_photo(), 70, 70);
        // A null path clears the view, so a recycled row does not keep the previous images.
        if (item.getPoster_path() == null) posterImg.setImageURI((String) null);
        if (item.getHead_photo() == null) headImg.setImageURI((String) null);

        RichTextView reward = helper.getView(R.id.item_published_notify_reward);
        // A missing price is written back into the item as "0", so the bean in the adapter's list
        // changes and later binds of this row also see "0". It also keeps "null" out of the reward
        // text.
        if (item.getPrice() == null) {
            item.setPrice("0");
        }
        reward.setText("已获得会员分红奖励￥" + item.getPrice() + "，已存至钱包");
        // richText receives the same price string that setText embedded, together with the theme
        // color resource, once the text is set.
        reward.richText(item.getPrice(), R.color.theme);

        String minFee, maxFee;
        // A price of 10000 or more is divided by 10000 through DoubleUtils.div, with 2 as the last
        // argument, and only the max text gets a w suffix. A max of 8000 prints 8000, while a max
        // of 20000 prints the quotient followed by w.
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

        helper.setText(R.id.item_published_notify_nickname, item.getUsername())
                .setText(R.id.item_published_notify_time, item.getCreate_date())
                .setText(R.id.item_published_notify_city, item.getCityname() + item.getAreaname())
                .setText(R.id.item_published_notify_activity_time, item.getStart_date() + "-" + item.getEnd_date())
                .setText(R.id.item_published_notify_label, item.getLabel_name())
                .setText(R.id.item_published_notify_title, item.getAnnouncement_title())
                .setText(R.id.item_published_notify_budget, minFee + "~" + maxFee);
    }
}
