/*
 * Lists artist review entries and picks each row's layout from the item type the Artist reports.
 * Types 1 and 2 share one layout, and type 3 uses another that has a fail-reason field. Every row
 * shows the name and a submit time, built from the localized label, a space and the artist date.
 * That label is why the adapter keeps a Context.
 */
package com.garlavia.ylsj.ui.adapter.enter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.agent.artist.review.Artist;

import java.util.List;

public class ArtistEnterProgressAdapter extends BaseMultiItemQuickAdapter<Artist, BaseViewHolder>{
    private Context context;

    public ArtistEnterProgressAdapter(@Nullable List<Artist> data, Context context) {
        super(data);
        this.context = context;
        addItemType(1, R.layout.item_artist_review_progress2);
        addItemType(2, R.layout.item_artist_review_progress2);
        addItemType(3, R.layout.item_artist_review_progress);
    }

    @Override
    protected void convert(BaseViewHolder helper, Artist item) {
        helper.setText(R.id.item_artist_review_progress_name, item.getName())
                .setText(R.id.item_artist_review_progress_time, context.getString(R.string.submit_time) + " " + item.getArtist_date());

        // 类型 3 的条目显示驳回原因
        if (helper.getItemViewType() == 3) {
            helper.setText(R.id.item_artist_review_progress_fail_reason, "这里是审核驳回的原因，因为接口中暂时没有返回，这里先这样展示");
        }
    }
}
