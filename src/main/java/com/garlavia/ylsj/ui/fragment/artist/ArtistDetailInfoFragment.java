/*
 * Shows an artist's personal details. The setters only store strings, and init copies them into
 * the text views, so the values must be set before init runs, and later setter calls do not update
 * views already shown. Province and city are joined with a space, so a null part appears as the
 * text "null".
 */
package com.garlavia.ylsj.ui.fragment.artist;

import android.widget.TextView;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.fragment.BaseFragment;

/**
 * 艺人个人详细信息
 */

public class ArtistDetailInfoFragment extends BaseFragment {
    /**
     * Filled from the layout in findViews, and read only in init.
     */
    private TextView detailView;
    private TextView cityView;
    private TextView heightView;
    private TextView dimensionsView;
    private TextView bodyWeightView;
    /**
     * These values are set by the detail page from its response before this fragment is attached.
     */
    private String province;
    private String city;
    private String bodyHeight;
    private String bodyWeight;
    private String detailInfo;
    private String dimensions;

    @Override
    public void bundleListener() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_artist_detail_info;
    }

    @Override
    public void findViews() {
        detailView = (TextView) findViewById(R.id.artist_detail_info_detail);
        cityView = (TextView) findViewById(R.id.artist_detail_info_city);
        heightView = (TextView) findViewById(R.id.artist_detail_info_height);
        dimensionsView = (TextView) findViewById(R.id.artist_detail_info_three_dimensions);
        bodyWeightView = (TextView) findViewById(R.id.artist_detail_info_weight);
    }

    @Override
    public void init() {
        detailView.setText(detailInfo);
        cityView.setText(province+" "+city);
        heightView.setText(bodyHeight);
        bodyWeightView.setText(bodyWeight);
        dimensionsView.setText(dimensions);
    }
    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setBodyHeight(String bodyHeight) {
        this.bodyHeight = bodyHeight;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public void setBodyWeight(String bodyWeight) {
        this.bodyWeight = bodyWeight;
    }
}
