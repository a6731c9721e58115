/*
 * Binds an artist's dynamic posts, each with an avatar, name, time, text, like and comment counts,
 * and an optional media area. The comma-separated file_path is turned into Media objects, and
 * videos are paired with covers from videoconver. The list is handed to the custom
 * ArtistDynamicViewHolder, which renders it. When there are no paths, the media area is hidden.
 */
package com.garlavia.ylsj.ui.adapter.artist;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.dynamic.Dynamics;
import com.garlavia.ylsj.bean.media.Media;
import com.garlavia.ylsj.ui.holder.dynamic.ArtistDynamicViewHolder;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.util.FileUtils;
import top.dalvirix.framework.common.view.ImageDrawView;

public class ArtistDynamicAdapter extends BaseQuickAdapter<Dynamics, ArtistDynamicViewHolder> {
    public ArtistDynamicAdapter(@Nullable List<Dynamics> data) {
        super(R.layout.item_artist_dynamic, data);
    }

    @Override
    protected void convert(ArtistDynamicViewHolder helper, Dynamics item) {
        helper.setText(R.id.item_artist_dynamic_name, item.getUsername())
                .setText(R.id.item_artist_dynamic_time, item.getCreate_date())
                .setText(R.id.item_artist_dynamic_content, item.getContent())
                .setText(R.id.item_artist_dynamic_up_count, "" + item.getThumbs())
                .setText(R.id.item_artist_dynamic_comment_count, "" + item.getComments());

        ImageDrawView head = (ImageDrawView) helper.getView(R.id.item_artist_dynamic_head);
        head.setImageURIResize(item.getHead_photo(), 70, 70);

        // A new list is built on every bind, so a recycled row never keeps the media of an earlier
        // post.
        List<Media> medias = new ArrayList<>();
        if(item.getFile_path() != null){
            String files[] = item.getFile_path().split(",");
            // videoIndex counts only videos, so for "a.jpg,b.mp4,c.mp4" the two videos take covers
            // 0 and 1 and the image takes none.
            int videoIndex = 0;
            for (String file : files){
                Media media = new Media();
                media.setPath(file);
                // Only the "mp4" extension marks a video (type 2), which takes the videoconver
                // entry at its own position among the videos as its thumbnail. Everything else is
                // an image (type 1).
                if("mp4".equals(FileUtils.getExName(file))){
                    // A null videoconver leaves the thumb unset, but videoIndex still advances.
                    if(item.getVideoconver() != null){
                        String[] covers = item.getVideoconver().split(",");
                        // When there are fewer covers than videos, the extra videos reuse the
                        // first one, so with covers "x,y" a third video gets x.
                        media.setThumb(videoIndex < covers.length ? covers[videoIndex] : covers[0]);
                    }
                    videoIndex++;
                    media.setType(2);
                }else{
                    media.setType(1);
                }

                medias.add(media);
            }
        }


        // setGone with false collapses the media area; otherwise it is shown, and the holder's
        // setMedia gets the list and the avatar view's context.
        if (medias.size() == 0) {
            helper.setGone(R.id.item_artist_dynamic_media, false);
        } else {
            helper.setGone(R.id.item_artist_dynamic_media, true);
            helper.setMedia(medias ,head.getContext());
        }
    }


}
