/*
 * Shows recommended artists, each with a username, a head photo scaled to 70 by 70 through
 * ImageDrawView, and a set button. Taps on the button reach the adapter's child-click listener so
 * the caller can act on that row's artist.
 */
package com.garlavia.ylsj.ui.adapter.idol;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.idol.recommend.Artist;

import java.util.List;

import top.dalvirix.framework.common.view.ImageDrawView;

public class NoIdolRecommendAdapter extends BaseQuickAdapter<Artist, BaseViewHolder>{
    public NoIdolRecommendAdapter(@Nullable List<Artist> data) {
        super(R.layout.item_my_idol_recommend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Artist item) {
        helper.setText(R.id.item_my_idol_recommend_name, item.getUsername());
        ImageDrawView imgDrawer = helper.getView(R.id.item_my_idol_recommend_img);
        imgDrawer.setImageURIResize(item.getHead_photo(), 70, 70);

        helper.addOnClickListener(R.id.item_my_idol_recommend_set);
    }
}
