package com.garlavia.ylsj.ui.adapter.showbiz;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.showbiz.label.Artists;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.view.ImageDrawView;
import top.dalvirix.framework.common.view.RecyclerHorizontalView;

/**
 * 演艺圈 类别 的 网络媒体 适配器
 */
public class ShowbizTypeAdapter extends BaseQuickAdapter<Artists, BaseViewHolder> {

    private OnClickMediaItemListener onClickMediaItemListener;

    public ShowbizTypeAdapter(@Nullable List<Artists> data) {
        // Every row inflates item_showbiz_type_dynamic; a null list is accepted as the initial
        // data.
        super(R.layout.item_showbiz_type_dynamic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Artists item) {

        //加载头像
        ImageDrawView headImg = helper.getView(R.id.item_showbiz_type_dynamic_head);
        headImg.setImageURIResize(item.getHead_photo(), 70, 70);
        //vip图标
        int vipBg = R.drawable.img_vip_silver;
        // vip_type 1 is silver, 2 is gold and 3 is supremacy; any other value keeps the silver
        // default, and 0 hides the badge below.
        if (item.getVip_type() == 1) {
            vipBg = R.drawable.img_vip_silver;
        } else if (item.getVip_type() == 2) {
            vipBg = R.drawable.img_vip_gold;
        } else if (item.getVip_type() == 3) {
            vipBg = R.drawable.img_vip_supremacy;
        }
        TextView vipTextView = helper.getView(R.id.item_showbiz_type_dynamic_vip);
        // 0 不是vip
        if (item.getVip_type() == 0) {
            vipTextView.setVisibility(View.GONE);
        } else {
            vipTextView.setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.item_showbiz_type_dynamic_name, item.getUsername())
                .setText(R.id.item_showbiz_dynamic_type, item.getLabel_name())
                .setText(R.id.item_showbiz_type_dynamic_fire_value, item.getHeat() + "")
                .setBackgroundRes(R.id.item_showbiz_type_dynamic_vip, vipBg)
                .addOnClickListener(R.id.item_showbiz_type_dynamic_follow);


        // 媒体图片集合
        List<String> mediaList = new ArrayList<>();
        // 第一个是 演示视频
        if (item.getVideoconver() != null) {
            // The video cover is added first so that index 0 of the media list is the demo video,
            // which ShowbizTypeMediaAdapter relies on for its play icon.
            mediaList.add(item.getVideoconver());
        }
        if (item.getFile_path() != null) {
            // file_path holds comma-separated image URLs; "a.jpg,b.jpg" plus a cover gives a list
            // of three, with the images at indexes 1 and 2.
            String[] imgs = item.getFile_path().split(",");
            for (String img : imgs) {
                mediaList.add(img);
            }
        }
        // A new inner adapter is built on each bind, so its click listener captures this row's
        // item and mediaList. Without a cover the list holds only images, with no play icon.
        ShowbizTypeMediaAdapter adapter = new ShowbizTypeMediaAdapter(mediaList, item.getVideoconver() != null);
        // 应用适配器
        RecyclerHorizontalView mediaRecycle = helper.getView(R.id.item_showbiz_type_dynamic_media);
        mediaRecycle.setAdapter(adapter);
        // 关注按钮
        Button followBtn = helper.getView(R.id.item_showbiz_type_dynamic_follow);
        // A non-null fans_id means the current user already follows this artist.
        if (item.getFans_id() != null) {//已关注
            followBtn.setBackgroundResource(R.drawable.btn_follow_select);
            followBtn.setText("已关注");
        } else {//未关注
            followBtn.setBackgroundResource(R.drawable.btn_1_bg);
            followBtn.setText("+关注");
        }

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 第一个时播放演示视频
                if (onClickMediaItemListener != null && position == 0 && item.getVideoconver() != null) {
                    // Position 0 passes authorized_video rather than the cover URL; every other
                    // position passes the image URL at that index.
                    onClickMediaItemListener.onClickMediaItem(view, position, item.getAuthorized_video());
                } else if (onClickMediaItemListener != null) {
                    // Without a cover the images start at 0, so they are counted one on, as if
                    // the cover led, and 0 stays the video's.
                    onClickMediaItemListener.onClickMediaItem(view, item.getVideoconver() != null ? position : position + 1, mediaList.get(position));
                }
            }
        });
    }


    /**
     * The third argument is a video URL for position 0 and an image URL otherwise, despite its
     * name. Position 0 is passed only when the row has a video cover.
     */
    public interface OnClickMediaItemListener {
        /**
         * 媒体点击事件
         *
         * @param view
         * @param position
         * @param authorized_video
         */
        public void onClickMediaItem(View view, int position, String authorized_video);
    }

    /**
     * 设置媒体的点击事件
     *
     * @param listener
     */
    public void setOnClickMediaItemListener(OnClickMediaItemListener listener) {
        // The listener is read at click time, so setting it after rows are bound still takes
        // effect.
        this.onClickMediaItemListener = listener;
    }
}
