/*
 * Shows a row's media as a horizontal list. The holder owns one list and one DynamicMediaAdapter,
 * and the constructor attaches that adapter to the view. setMedia replaces the list contents and
 * refreshes. Tapping an item of type 2 opens VideoPlayerActivity with the item's path.
 */
package com.garlavia.ylsj.ui.holder.dynamic;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.media.Media;
import com.garlavia.ylsj.ui.activity.common.VideoPlayerActivity;
import com.garlavia.ylsj.ui.adapter.artist.DynamicMediaAdapter;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.view.RecyclerHorizontalView;

public class ArtistDynamicViewHolder extends BaseViewHolder {

    /**
     * setMedia edits this same list in place, and the adapter was built on it.
     */
    private List<Media> mediaList = new ArrayList<>();
    private DynamicMediaAdapter adapter = new DynamicMediaAdapter(mediaList);
    private RecyclerHorizontalView mediaListView;

    public void setMedia(final List<Media> media, final Context context) {
        mediaList.clear();
        mediaList.addAll(media);
        adapter.notifyDataSetChanged();
        // The listener is set again on every call and replaces the one before, so taps use the
        // latest media and context.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the caller's list, which was copied into mediaList in the
                // same order.
                if (media.get(position).getType() == 2){
                    Intent videoIntent = new Intent(context, VideoPlayerActivity.class);
                    videoIntent.putExtra("url", media.get(position).getPath());
                    context.startActivity(videoIntent);
                }
            }
        });
    }

    public ArtistDynamicViewHolder(View view) {
        super(view);
        mediaListView = (RecyclerHorizontalView) view.findViewById(R.id.item_artist_dynamic_media);
        mediaListView.setAdapter(adapter);
    }
}
