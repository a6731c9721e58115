/*
 * Shows artists in rows, each with a head photo scaled to 70 by 70, a username, a label name and a
 * reservation button. Taps on the button reach the adapter's child-click listener, which receives
 * the row position so the caller can find the artist.
 */
package com.garlavia.ylsj.ui.adapter.notify;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.notify.match.Artistlist;

import java.util.List;

import top.dalvirix.framework.common.view.ImageDrawView;

public class MatchArtistAdapter extends BaseQuickAdapter<Artistlist, BaseViewHolder>{
    public MatchArtistAdapter(@Nullable List<Artistlist> data) {
        super(R.layout.item_notify_match_artist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Artistlist item) {
        ImageDrawView imgDrawer = helper.getView(R.id.item_notify_match_artist_img);
        imgDrawer.setImageURIResize(item.getHead_photo(), 70, 70);

        helper.setText(R.id.item_notify_match_artist_name, item.getUsername())
                .setText(R.id.item_notify_match_artist_tag, item.getLabel_name())
                .addOnClickListener(R.id.item_notify_match_artist_reservation);
    }
}
