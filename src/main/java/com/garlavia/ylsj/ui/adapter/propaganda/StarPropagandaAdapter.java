/*
 * Binds promotion adverts to rows through a custom image holder. It shows the name, the artist
 * type and the sort value as text, and hands the item's images to the holder only when the item
 * has a photo.
 */
package com.garlavia.ylsj.ui.adapter.propaganda;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.propaganda.select.Advertises;
import com.garlavia.ylsj.ui.holder.propaganda.PropagandaImgHolder;

import java.util.List;

public class StarPropagandaAdapter extends BaseQuickAdapter<Advertises, PropagandaImgHolder> {
    public StarPropagandaAdapter(@Nullable List<Advertises> data) {
        super(R.layout.item_star_propaganda, data);
    }

    @Override
    protected void convert(PropagandaImgHolder helper, Advertises item) {
        // The int sort value is turned into text with + "" because a numeric argument to setText
        // would be read as a resource id.
        helper.setText(R.id.item_star_propaganda_name, item.getName())
                .setText(R.id.item_star_propaganda_type, item.getArtist_type())
                .setText(R.id.item_star_propaganda_hot, item.getSort() + "");
        if(item.getPhoto()!=null){
            // The whole item is passed in, so the holder reads the photo data itself.
            helper.setImages(item);
        }
    }
}
