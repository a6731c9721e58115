/*
 * Lets the user pick a province and then a city from two wheels loaded from the server, and
 * returns both names and ids as the dialog result. init puts a loading entry on each wheel and
 * requests provinces. The province reply fills its wheel and requests the cities of the first
 * province, and turning the province wheel requests that province's cities. Each city request is
 * numbered and routed through a wrapper callback that drops replies to earlier requests. It also
 * clears cityList, so OK waits for the newest city list.
 */
package com.garlavia.ylsj.ui.dialog.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.area.AreaResult;
import com.garlavia.ylsj.bean.area.Arealist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.wheelview.WheelView;

/**
 * 选择城市的Dialog
 *
 */
public class SelectCityDialog extends BaseDialogFragment implements View.OnClickListener, OkHttpUtils.HttpRequest {

    private static final int REQUEST_CODE_GET_PROVINCE = 101;
    private static final int REQUEST_CODE_GET_CITY = 102;

    private Button okBtn;
    private WheelView provinceWheelView, cityWheelView;
    /**
     * Wheel texts are built in the same order as provinceList and cityList, so one position
     * indexes both.
     */
    private List<String> provinceTextList, cityTextList;

    private OkHttpUtils httpUtils;

    /**
     * Number of the most recent city request; only its response fills the city wheel.
     */
    private int latestCityRequest;

    /**
     * These stay null until the first successful response for their level arrives, and cityList
     * again while a newer city request is awaited; onClick treats null as "not loaded yet".
     */
    private List<Arealist> provinceList, cityList;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_city;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }

    @Override
    public void findViews() {
        okBtn = (Button) findViewById(R.id.dialog_select_city_ok);
        provinceWheelView = (WheelView) findViewById(R.id.dialog_select_city_province);
        cityWheelView = (WheelView) findViewById(R.id.dialog_select_city_city);
    }

    @Override
    public void init() {
        dialogFullWindow();
        showBottom();

        provinceTextList = new ArrayList<>();
        provinceTextList.add(getContext().getString(R.string.loading));
        cityTextList = new ArrayList<>();
        cityTextList.add(getContext().getString(R.string.loading));

        provinceWheelView.setItems(provinceTextList, 0);
        cityWheelView.setItems(cityTextList, 0);

        // The province reply starts the first city request, so both wheels fill from this one
        // call.
        getArea(REQUEST_CODE_GET_PROVINCE, 0);
    }

    @Override
    public void bundleListener() {
        okBtn.setOnClickListener(this);

        provinceWheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                // provinceList is indexed by the wheel position because the texts were built from
                // it in order.
                Arealist arealist = provinceList.get(selectedIndex);
                getArea(REQUEST_CODE_GET_CITY, arealist.getId());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_select_city_ok:

                if (provinceList == null || cityList == null) {
                    Toast.makeText(getContext(), "请选择", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("province", provinceWheelView.getSelectedItem());
                intent.putExtra("city", cityWheelView.getSelectedItem());

                // A placeholder entry yields id -1 for a level the server returned empty.
                intent.putExtra("provinceId", provinceList.get(provinceWheelView.getSelectedPosition()).getId());
                intent.putExtra("cityId", cityList.get(cityWheelView.getSelectedPosition()).getId());

                setResult(Activity.RESULT_OK, intent);
                dismiss();

                break;
        }
    }

    /**
     * Builds the request for one level and posts it with the plain level code. The reply reaches
     * requestSuccess or requestFailed through a wrapper that filters out stale city replies.
     */
    private void getArea(int requestCode, long parentId) {
        String getName = "";
        if (requestCode == REQUEST_CODE_GET_PROVINCE) {
            getName = "province";
        } else if (requestCode == REQUEST_CODE_GET_CITY) {
            getName = "city";
        } else {
            getName = "area";
        }

        httpUtils = OkHttpUtils.instance();

        Map<String, Object> map = new HashMap<>();
        map.put("areaname", getName);
        map.put("areaid", parentId);

        if (requestCode == REQUEST_CODE_GET_CITY) {
            cityList = null;
        }
        // Example: choosing province A sends city request 1, then choosing B sends 2 and sets
        // latestCityRequest to 2. When A's reply arrives, its captured number 1 no longer matches,
        // so it is ignored. Province requests capture the current number but are never compared.
        final int cityRequest = requestCode == REQUEST_CODE_GET_CITY ? ++latestCityRequest : latestCityRequest;
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.get_area_url),
                requestCode, map, new OkHttpUtils.HttpRequest() {
                    @Override
                    public void requestSuccess(String json, int code, String msg) {
                        if (code == REQUEST_CODE_GET_CITY && cityRequest != latestCityRequest) {
                            return;
                        }
                        SelectCityDialog.this.requestSuccess(json, code, msg);
                    }

                    @Override
                    public void requestFailed(int code, String errorMsg) {
                        SelectCityDialog.this.requestFailed(code, errorMsg);
                    }
                });
    }

    @Override
    public void requestSuccess(String json, int requestCode, String msg) {
        // Codes are the plain level constants here because getArea posts them untagged.
        switch (requestCode) {
            case REQUEST_CODE_GET_PROVINCE:
            case REQUEST_CODE_GET_CITY:
                parseArea(json, requestCode);
                break;
        }
    }

    /**
     * Any status other than 100 shows the server message and leaves the lists unchanged. For a
     * city reply cityList stays null, so OK keeps refusing until another city request succeeds.
     */
    private void parseArea(String json, int requestCode) {
        AreaResult result = JsonUtils.jsonToObject(json, AreaResult.class);
        if (result.getStatus() != 100) {
            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_GET_PROVINCE:
                provinceList = result.getData().getArealist();
                // An empty list becomes one entry labelled with R.string.all and id -1, so the
                // wheel always has an item to select and index.
                if (provinceList.size() == 0) {
                    Arealist arealist = new Arealist();
                    arealist.setId(-1L);
                    arealist.setRegion_name(getString(R.string.all));
                    provinceList.add(arealist);
                }

                provinceTextList = new ArrayList<>();
                for (Arealist temp : provinceList) {
                    provinceTextList.add(temp.getRegion_name());
                }
                provinceWheelView.setItems(provinceTextList, 0);
                // This is always true after the padding above, so the first province's cities are
                // always requested.
                if (provinceList.size() >= 1)
                    getArea(REQUEST_CODE_GET_CITY, provinceList.get(0).getId());

                break;

            case REQUEST_CODE_GET_CITY:
                cityList = result.getData().getArealist();
                if (cityList.size() == 0) {
                    Arealist arealist = new Arealist();
                    arealist.setId(-1L);
                    arealist.setRegion_name(getString(R.string.all));
                    cityList.add(arealist);
                }

                cityTextList = new ArrayList<>();
                for (Arealist temp : cityList) {
                    cityTextList.add(temp.getRegion_name());
                }
                // Shows the new cities starting from the first one.
                cityWheelView.setItems(cityTextList, 0);

                break;
        }
    }

    /**
     * A failed request changes nothing. After a failed city request cityList stays null and OK
     * keeps showing the prompt.
     */
    @Override
    public void requestFailed(int requestCode, String errorMsg) {

    }
}
