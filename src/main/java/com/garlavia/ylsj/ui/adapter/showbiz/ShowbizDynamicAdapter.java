/*
 * Binds artist dynamics to feed rows using a holder that can show media. It picks a VIP badge,
 * fills the text fields and loads the head photo. It then parses the comma-separated file paths
 * into Media entries, marking mp4 files as videos with cover thumbnails and everything else as
 * images. The media area is removed when nothing was parsed; otherwise the list goes to the
 * holder. The like button and the head image are child click targets.
 */
package com.garlavia.ylsj.ui.adapter.showbiz;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.media.Media;
import com.garlavia.ylsj.bean.showbiz.dynamic.Dynamics;
import com.garlavia.ylsj.ui.holder.dynamic.ArtistDynamicViewHolder;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.util.FileUtils;
import top.dalvirix.framework.common.view.ImageDrawView;

public class ShowbizDynamicAdapter extends BaseQuickAdapter<Dynamics, ArtistDynamicViewHolder> {
    public ShowbizDynamicAdapter(@Nullable List<Dynamics> data) {
        super(R.layout.item_showbiz_dynamic, data);
    }

    @Override
    protected void convert(ArtistDynamicViewHolder helper, Dynamics item) {
        // VIP type 1 gives silver, 2 gold and 3 supremacy. Other values keep silver, and only type
        // 0 removes the badge below.
        int res = R.drawable.img_vip_silver;

        if (item.getVip_type() == 1) {
            res=R.drawable.img_vip_silver;
        } else if (item.getVip_type() == 2) {
            res=R.drawable.img_vip_gold;
        }else if (item.getVip_type() == 3) {
            res=R.drawable.img_vip_supremacy;
        }

        TextView vip = helper.getView(R.id.item_showbiz_dynamic_vip);

        if (item.getVip_type() == 0) {
            vip.setVisibility(View.GONE);
        } else {
            vip.setVisibility(View.VISIBLE);
        }

        helper.setText(R.id.item_showbiz_dynamic_content,item.getContent())
                .setText(R.id.item_showbiz_dynamic_comment_count,item.getComments()+"")
                .setText(R.id.item_showbiz_dynamic_up_count,item.getThumbs()+"")
                .setText(R.id.item_showbiz_dynamic_time,item.getCreate_date())
                .setText(R.id.item_showbiz_dynamic_type,item.getLable_name())
                .setText(R.id.item_showbiz_dynamic_name,item.getUsername())
                .setText(R.id.item_showbiz_dynamic_type,item.getLable_name())
                .setText(R.id.item_showbiz_dynamic_hot,item.getHeat() + "")
                .setBackgroundRes(R.id.item_showbiz_dynamic_vip, res)
                .addOnClickListener(R.id.item_showbiz_dynamic_up)
                .addOnClickListener(R.id.item_showbiz_dynamic_head);


//        头像
        ImageDrawView head = helper.getView(R.id.item_showbiz_dynamic_head);

        head.setImageURIResize(item.getHead_photo(),70,70);

        helper.addOnClickListener(R.id.item_showbiz_dynamic_head);

        // A new list is built on every bind, so no media carries over between recycled rows.
        List<Media> mediaList = new ArrayList<>();

//        媒体
        String path = item.getFile_path();

        // A null path leaves the list empty, which removes the media area further down.
        if (path != null) {
            int videoIndex = 0;
            // The path "a.jpg,b.mp4" yields an image (type 1) and then a video (type 2).
            for (String temp : path.split(",")) {
                Media media = new Media();

                media.setPath(temp);

                String exName = FileUtils.getExName(temp);

                // The extension must equal "mp4" exactly, so a file ending in ".MP4" would not
                // match and would be treated as an image.
                if ("mp4".equals(exName)) {
                    if (item.getVideoconver() != null) {
                        // Each video takes the videoconver entry at its own position among the videos.
                        // With covers "x.jpg,y.jpg" and two videos, they use x.jpg and y.jpg.
                        String[] covers = item.getVideoconver().split(",");
                        // Videos beyond the number of covers fall back to the first cover. With
                        // covers "x.jpg" and three videos, all three use x.jpg.
                        media.setThumb(videoIndex < covers.length ? covers[videoIndex] : covers[0]);
                    }

                    // Only videos advance this index, so images placed between videos do not shift
                    // which cover each video gets.
                    videoIndex++;
                    media.setType(2);
                } else {
                    media.setType(1);
                }

                mediaList.add(media);
            }
        }

        if (mediaList.size() == 0) {
            helper.setGone(R.id.item_artist_dynamic_media, false);
        } else {
            helper.setGone(R.id.item_artist_dynamic_media, true);

            // The head view's context is used because the adapter keeps no Context of its own.
            helper.setMedia(mediaList, head.getContext());
        }
    }
}
