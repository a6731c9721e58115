/*
 * Binds selectable artist tags, each made of a name and a button whose background shows whether
 * the tag is checked. The layout id comes from the caller, so any layout used must contain
 * item_artist_tag_cb and item_artist_tag_name.
 */
package com.garlavia.ylsj.ui.adapter.artist;

import android.support.annotation.Nullable;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.tag.Data;

import java.util.List;

public class ArtistTagAdapter extends BaseQuickAdapter<Data, BaseViewHolder> {
    public ArtistTagAdapter(int layoutResId, @Nullable List<Data> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Data item) {

        Button cb = (Button) helper.getView(R.id.item_artist_tag_cb);
        // The adapter only reads isCheck; flipping it on a button child click and refreshing the
        // row is left to the owner.
        if (item.isCheck()) {
            cb.setBackgroundResource(R.drawable.cb_red_2);
        } else {
            cb.setBackgroundResource(R.drawable.cb_gray);
        }


        helper.setText(R.id.item_artist_tag_name, item.getLabel_name())
                .addOnClickListener(R.id.item_artist_tag_cb);
    }
}
