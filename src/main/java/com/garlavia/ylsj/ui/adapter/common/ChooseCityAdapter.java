/*
 * Binds a sectioned city list for a RecyclerView. Each City is either a section header or a city
 * row, and the base section adapter picks the matching layout and calls convertHead or convert for
 * it.
 */
package com.garlavia.ylsj.ui.adapter.common;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.city.City;

import java.util.List;

public class ChooseCityAdapter extends BaseSectionQuickAdapter<City, BaseViewHolder>{

    public ChooseCityAdapter(List<City> data) {
        super(R.layout.item_choose_city, R.layout.item_choose_city_head, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, City item) {
        // Header rows read only the City's header field, not its region name.
        helper.setText(R.id.item_choose_city_head_name, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        helper.setText(R.id.item_choose_city_name, item.getRegion_name());
    }
}
