/*
 * Binds an agent's artists to item_agent_artist rows, each with an avatar, a name, an "ID:" label
 * and two tappable areas. Taps on those areas are reported through the adapter's child-click
 * listener rather than the row click.
 */
package com.garlavia.ylsj.ui.adapter.agent.artist;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.agent.artist.Data;

import java.util.List;

import top.dalvirix.framework.common.view.ImageDrawView;

public class AgentArtistAdapter extends BaseQuickAdapter<Data, BaseViewHolder> {
    public AgentArtistAdapter(@Nullable List<Data> data) {
        super(R.layout.item_agent_artist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Data item) {
        ImageDrawView header = (ImageDrawView) helper.getView(R.id.item_agent_artist_head_img);
        // The avatar is requested at 70 by 70.
        header.setImageURIResize(item.getHead_photo(), 70, 70);

        // Registering both views as child clicks lets the hosting screen tell the order center tap
        // from the appearance fee tap by view id in its OnItemChildClickListener.
        helper.setText(R.id.item_agent_artist_name, item.getUsername())
                .setText(R.id.item_agent_artist_id, "ID:" + item.getId())
                .addOnClickListener(R.id.item_agent_artist_order_center)
                .addOnClickListener(R.id.item_agent_artist_appearance_fees_set);

    }
}
