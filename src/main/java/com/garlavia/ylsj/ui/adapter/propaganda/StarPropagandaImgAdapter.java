/*
 * Shows a list of image rows, each backed by a string map. Only the "path" entry of the map is
 * read, and it is loaded into an ImageDrawView with fixed resize arguments.
 */
package com.garlavia.ylsj.ui.adapter.propaganda;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;

import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.view.ImageDrawView;

public class StarPropagandaImgAdapter extends BaseQuickAdapter<Map<String,String>, BaseViewHolder> {
    public StarPropagandaImgAdapter(@Nullable List<Map<String,String>> data) {
        super(R.layout.item_propaganda_img_, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,String> item) {
        ImageDrawView imageDrawView = helper.getView(R.id.item_propaganda_img_img);
        // Other keys in the map are ignored. The arguments 675 and 270 are passed unchanged to the
        // view's resize load.
        imageDrawView.setImageURIResize(item.get("path"),675,270);
    }
}
