/*
 * Shows a city picker: one long list of cities grouped under headers, plus a side index of those
 * headers. init attaches the two adapters to cityList and indexList, then fetches cities with a
 * GET request. On success the hot cities are appended first and all cities after, grouped and
 * sorted by initial, and both adapters are refreshed. positionMap records where each header sits
 * so that tapping an index entry scrolls to it. A scroll listener shows the first visible row's
 * header while scrolling, and tapping a city returns its name and id as the activity result.
 */
package com.garlavia.ylsj.ui.activity.common;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.city.City;
import com.garlavia.ylsj.bean.city.CityResult;
import com.garlavia.ylsj.bean.city.Citys;
import com.garlavia.ylsj.bean.city.HotCitys;
import com.garlavia.ylsj.ui.adapter.common.ChooseCityAdapter;
import com.garlavia.ylsj.ui.adapter.common.ChooseCityIndexAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.StringUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

public class ChooseCityActivity extends BaseActivity implements OkHttpUtils.HttpRequest,
        View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private static final int REQUEST_CODE_GET_CITY = 101; //请求码，获取城市列表
    private ChooseCityAdapter chooseCityAdapter;
    private ChooseCityIndexAdapter chooseCityIndexAdapter;
    private RecyclerListView cityListView;
    private RecyclerListView indexListView;
    private View closeView;
    /**
     * Flat list shown by chooseCityAdapter: header entries (constructor flag true) each followed
     * by their cities, in display order.
     */
    private List<City> cityList;
    /**
     * Header labels in the same order as their headers appear in cityList; they back the side
     * index, so index position n names the nth group.
     */
    private List<String> indexList;
    /**
     * Maps each header label to its header's position in cityList. It is filled in step with
     * indexList so that an index tap can find a scroll target.
     */
    private Map<String, Integer> positionMap;
    /**
     * Floating label that is visible while the city list scrolls and shows the header of the top
     * row.
     */
    private TextView indexTextView;

    @Override
    public int getContentViewId() {
        return R.layout.activity_choose_city;
    }

    @Override
    public void findViews() {
        cityListView = (RecyclerListView) findViewById(R.id.choose_city_list);
        indexListView = (RecyclerListView) findViewById(R.id.choose_city_letter_list);
        closeView = findViewById(R.id.choose_city_close);
        indexTextView = (TextView) findViewById(R.id.choose_city_index_text);
    }

    @Override
    public void init() {
        positionMap = new HashMap<>();
        cityList = new ArrayList<>();
        indexList = new ArrayList<>();
        // The lists start empty and are only appended to later, followed by notifyDataSetChanged
        // on both adapters.
        chooseCityAdapter = new ChooseCityAdapter(cityList);
        chooseCityIndexAdapter = new ChooseCityIndexAdapter(indexList);
        cityListView.setAdapter(chooseCityAdapter);
        indexListView.setAdapter(chooseCityIndexAdapter);
        // The fetch starts only after both adapters are set, since the reply fills the lists they
        // display.
        getHttpCity();
    }

    @Override
    public void bundleListener() {
        closeView.setOnClickListener(this);
        chooseCityIndexAdapter.setOnItemClickListener(this);
        cityListView.addOnScrollListener(new MyScrollListener());
        chooseCityAdapter.setOnItemClickListener(this);
    }

    //    获取城市列表
    private void getHttpCity() {
        showProgressDialog();
        OkHttpUtils.instance().doGet(getString(R.string.url_base)+getString(R.string.get_city_url), REQUEST_CODE_GET_CITY, this);
    }

    @Override
    public void requestSuccess(String json, int type, String extra) {
        // The progress dialog is closed before the type check, so any successful reply ends it.
        dismissProgressDialog();
        if (type == REQUEST_CODE_GET_CITY) {
            parseHttpCityResult(json);
        }
    }

    @Override
    public void requestFailed(int type, String message) {
        dismissProgressDialog();
        if (type == REQUEST_CODE_GET_CITY) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    //    解析网络返回的数据
    private void parseHttpCityResult(String json) {
        CityResult result = JsonUtils.jsonToObject(json, CityResult.class);
        // Status 100 is success; any other status toasts the server message and leaves both lists
        // empty.
        if (result.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // This local shadows the field, which is why parseCity writes through this.cityList. Order
        // matters: with 3 hot cities, the hot header sits at 0, its rows at 1 to 3, and the first
        // letter header at 4.
        List<Citys> cityList = result.getData().getCitys();
        parseHotCity(result.getData().getHotCitys());  //热门城市
        parseCity(cityList); //所有城市
        chooseCityAdapter.notifyDataSetChanged();
        chooseCityIndexAdapter.notifyDataSetChanged();
    }


    //    构建定位到的城市
    private void getLocationCity() {
        City cityHeader = new City(true, "\u5b9a");
        cityList.add(cityHeader);
        positionMap.put("定", cityList.size() - 1);
        City city = new City(false, "定");
        city.setId(-1L);
        city.setRegion_name("深圳");
        cityList.add(city);
        indexList.add("定");
    }

    //    构建热门城市
    private void parseHotCity(List<HotCitys> hotCitys) {
        // A null hot list adds no header and no index entry, so the letter groups start at
        // position 0.
        if(hotCitys==null){
            return;
        }
        City cityHeader = new City(true, "\u70ed");
        cityList.add(cityHeader);
        positionMap.put("热", cityList.size() - 1);
        for (HotCitys hotCity : hotCitys) {
            City city = new City(false, "热");
            city.setId(hotCity.getCity_id());
            city.setRegion_name(hotCity.getCityname());
            cityList.add(city);
        }
        // The index entry is added after the rows, but positionMap already points at the header
        // recorded above.
        indexList.add("热");
    }

    //    构建所有城市的列表
    private void parseCity(List<Citys> cityList) {
        if(cityList==null){
            return;
        }
        // A TreeMap keeps groups sorted by their index string in natural order, so headers come
        // out A, B, C and so on whatever the server order. Within each group, cities keep the
        // server's order.
        Map<String, List<City>> cityGroupList = new TreeMap<>();
        for (Citys c : cityList) {
            String index = StringUtils.getIndex(c.getRegion_name()).toUpperCase();
            // Names starting with 长, and the name 重庆, are forced into group C whatever
            // StringUtils.getIndex returned for them.
            if (c.getRegion_name().substring(0, 1).equals("长") || c.getRegion_name().equals("重庆")) {
                index = "C";
            }
            List<City> cityGroup = cityGroupList.get(index);
            // The first city of a letter creates its group. Putting the list back on later passes
            // stores the same list object again.
            if (cityGroup == null) {
                cityGroup = new ArrayList<>();
            }
            City city = new City(false, index);
            city.setRegion_name(c.getRegion_name());
            city.setId(c.getId());
            cityGroup.add(city);
            cityGroupList.put(index, cityGroup);
        }
        // Each header's position is read right after it is appended, so size() - 1 is its index.
        // With no hot cities, header A lands at 0 and, if A has 2 cities, header B at 3.
        for (String index : cityGroupList.keySet()) {
            City cityHeader = new City(true, index);
            this.cityList.add(cityHeader);
            indexList.add(index);
            positionMap.put(index, this.cityList.size() - 1);
            List<City> cityGroup = cityGroupList.get(index);
            this.cityList.addAll(cityGroup);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.choose_city_close) {
            finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item_choose_city_index:
                // The tapped index row's label is looked up in positionMap to get its header
                // position, which is scrolled to the top of the list.
                cityListView.smoothPositionToFirst(positionMap.get(indexList.get(position)));
                break;
            case R.id.item_choose_city:
                // The branch is chosen by the clicked child view's id, and the city is read from
                // cityList at the same adapter position.
                City city = cityList.get(position);
                Intent intent = new Intent();
                // The caller receives the region name and the id as result extras; the id comes
                // from the City entry built during parsing.
                intent.putExtra("cityName", city.getRegion_name());
                intent.putExtra("cityId", city.getId());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private class MyScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The label shows for any non-idle state, whether dragging or settling, and hides once
            // scrolling stops.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                indexTextView.setVisibility(View.GONE);
            } else {
                indexTextView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (!(manager instanceof LinearLayoutManager)) {
                return;
            }
            // The first visible row may be a header or a city; both carry a header label, so the
            // floating text names the group at the top.
            int position = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            indexTextView.setText(cityList.get(position).header);
        }
    }
}
