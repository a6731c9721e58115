/*
 * Builds the main promotion screen: a list header with a looping, auto-scrolling banner pager, a
 * paged list of promoted entries below it, and buttons for search, share, orders and creating a
 * promotion. init sets up the pager and list, shows the spinner, and starts the page-1 list
 * request and the banner request together. Replies come back through requestSuccess or
 * requestFailed, told apart by request code. parsePropaganda replaces the list on page 1, appends
 * later pages and stops load-more once the reported page reaches the total. parseAdData appends
 * one view per banner to adViewList, which the LoopPagerAdapter holds, and then refreshes the
 * pager and its indicator.
 */
package com.garlavia.ylsj.ui.fragment.propaganda;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.propaganda.ad.Banners;
import com.garlavia.ylsj.bean.propaganda.ad.PropagandaAdResult;
import com.garlavia.ylsj.bean.propaganda.select.Advertises;
import com.garlavia.ylsj.bean.propaganda.select.Data;
import com.garlavia.ylsj.bean.propaganda.select.PropagandaResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.propaganda.PropagandaDetailActivity;
import com.garlavia.ylsj.ui.activity.propaganda.PropagandaOrderActivity;
import com.garlavia.ylsj.ui.activity.propaganda.PropagandaSearchActivity;
import com.garlavia.ylsj.ui.activity.propaganda.WantPropagandaActivity;
import com.garlavia.ylsj.ui.adapter.propaganda.StarPropagandaAdapter;
import com.garlavia.ylsj.ui.dialog.common.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.DisplayUtils;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageDrawView;
import top.dalvirix.framework.common.view.RecyclerListView;
import top.dalvirix.framework.common.view.ViewPagerIndicator;
import top.dalvirix.framework.common.view.adapter.LoopPagerAdapter;

public class StarPropagandaFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, OkHttpUtils.HttpRequest, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Both requests may be in flight at once, so the code is the only way to route each reply.
     */
    private static final int REQUEST_CODE_GET_LIST = 101;
    private static final int REQUEST_CODE_GET_AD = 102;
    private RecyclerListView propagandaListView;
    private StarPropagandaAdapter adapter;
    private List<Advertises> propagandaList;
    private Button searchBtn;
    private Button shareBtn;
    private Button wantPropagandaBtn;
    private SwipeRefreshLayout refreshLayout;
    private OkHttpUtils httpUtils;
    private Button orderBtn;

    /**
     * Inflated in findViews and attached as the list header in init; the banner pager and its
     * indicator are looked up inside this view, not in the fragment layout.
     */
    private View headView;
    private ViewPager adViewPager;
    private ViewPagerIndicator adIndicatorView;
    private LayoutInflater inflater;
    /**
     * Owned together with myAdAdapter, which was built over it; parseAdData appends to it and then
     * notifies the adapter.
     */
    private List<View> adViewList;
    private LoopPagerAdapter myAdAdapter;

    /**
     * Last page reported by the server; onLoadMoreRequested asks for the one after it.
     */
    private int currPage = 1;
    private int totalPage;

    @Override
    public void findViews() {
        propagandaListView = (RecyclerListView) findViewById(R.id.star_propaganda_list);
        headView = LayoutInflater.from(getContext()).inflate(R.layout.view_star_propaganda_head, null);
        searchBtn = (Button) findViewById(R.id.star_propaganda_search);
        shareBtn = (Button) findViewById(R.id.star_propaganda_share);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.star_propaganda_refresh);
        wantPropagandaBtn = (Button) findViewById(R.id.star_propaganda_want);
        orderBtn = (Button) findViewById(R.id.star_propaganda_order);

        adViewPager = (ViewPager) headView.findViewById(R.id.view_star_propaganda_img);
        adIndicatorView = (ViewPagerIndicator) headView.findViewById(R.id.view_star_propaganda_img_indicator);
    }

    @Override
    public void init() {
        inflater = LayoutInflater.from(getContext());
        adViewList = new ArrayList<View>();
        myAdAdapter = new LoopPagerAdapter(getContext(), adViewList, true, adViewPager);
        adViewPager.setAdapter(myAdAdapter);
        // Auto-scroll starts before any banner exists; the pages arrive later through parseAdData.
        myAdAdapter.startAutoScrollPage(5000, 5000);

        // Sets the refresh spinner's start and end offsets to 70 dp and 110 dp, converted to
        // pixels for the screen density.
        refreshLayout.setProgressViewOffset(false, DisplayUtils.dip2px(getContext(), 70), DisplayUtils.dip2px(getContext(), 110));
        propagandaList = new ArrayList<>();
        adapter = new StarPropagandaAdapter(propagandaList);
        propagandaListView.setAdapter(adapter);
        // The header is set after the adapter is attached to the list, so the banner area scrolls
        // with the entries.
        adapter.setHeaderView(headView);

        // The spinner is shown by hand for the first load; parsePropaganda turns it off on success
        // and requestFailed on failure.
        refreshLayout.setRefreshing(true);
        getData(1);
        // Banners are fetched only here; onRefresh reloads the list alone.
        getAdData();
    }

    @Override
    public void bundleListener() {
        searchBtn.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        wantPropagandaBtn.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        shareBtn.setOnClickListener(this);
        orderBtn.setOnClickListener(this);
        adapter.setOnLoadMoreListener(this, propagandaListView);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.star_propaganda_order:
                // Opening orders goes ahead only when UserInfo.checkToLogin returns true; the
                // create button uses the same check.
                if(!UserInfo.checkToLogin((BaseActivity) getActivity())){
                    return;
                }
                intent = new Intent(getContext(), PropagandaOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.star_propaganda_search:
                intent = new Intent(getContext(), PropagandaSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.star_propaganda_share:
                // ShareDialog is opened as an activity through a plain Intent.
                intent = new Intent(getContext(), ShareDialog.class);
                startActivity(intent);
                break;
            case R.id.star_propaganda_want:
                if(!UserInfo.checkToLogin((BaseActivity) getActivity())){
                    return;
                }
                intent = new Intent(getContext(), WantPropagandaActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_star_propaganda;
    }

    @Override
    public void onRefresh() {
        // Reloads list page 1 only; banners already loaded stay in the pager.
        getData(1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Pairs the clicked row's image view with the transition name "image" for a scene
        // transition into the detail screen.
        Pair pair = Pair.create((View) view.findViewById(R.id.item_star_propaganda_img_list), "image");
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
        Intent intent = new Intent(getContext(), PropagandaDetailActivity.class);
        // position indexes propagandaList, and its spread id goes to the detail screen as "id".
        intent.putExtra("id", propagandaList.get(position).getSpread_id());
        ActivityCompat.startActivity(getContext(), intent, activityOptionsCompat.toBundle());
    }

    /**
     * The parameter hides the currPage field, which changes only when parsePropaganda reads a
     * reply; only the page number is sent.
     */
    private void getData(int currPage){
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", currPage);
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.star_propaganda_url), REQUEST_CODE_GET_LIST, params, this);
    }

    private void getAdData(){
        httpUtils = OkHttpUtils.instance();
        // The banner request carries null in place of a parameter map.
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.star_propaganda_ad_url), REQUEST_CODE_GET_AD, null, this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String extra) {
        switch (requestCode){
            case REQUEST_CODE_GET_LIST:
                parsePropaganda(result);
                break;
            case REQUEST_CODE_GET_AD:
                parseAdData(result);
                break;
        }
    }

    private void parsePropaganda(String result){
        PropagandaResult propagandaResult = JsonUtils.jsonToObject(result, PropagandaResult.class);
        // On any status other than 100 it shows the message and returns, leaving list, spinner and
        // load-more state as they were.
        if(propagandaResult.getStatus() != 100){
            Toast.makeText(getContext(), propagandaResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        Data data = propagandaResult.getData();
        List<Advertises> tempList = data.getAdvertises();

        currPage = data.getCurrentPage();
        totalPage = data.getTotalPage();
        // Page 1 clears the list and turns load-more back on after an earlier last page turned it
        // off. Example: after page 3 of 3, refresh returns page 1, so the list is replaced and
        // load-more works again.
        if(currPage <= 1){
            propagandaList.clear();
            adapter.setEnableLoadMore(true);
        }
        propagandaList.addAll(tempList);
        adapter.notifyDataSetChanged();
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }

        // Load-more ends when the reported page reaches the total. Otherwise loadMoreComplete lets
        // onLoadMoreRequested fire again at the list end.
        if(currPage >= totalPage){
            adapter.setEnableLoadMore(false);
        }else{
            adapter.loadMoreComplete();
        }
    }

    private void parseAdData(String json){
        PropagandaAdResult result = JsonUtils.jsonToObject(json, PropagandaAdResult.class);
        if(result.getStatus() != 100){
            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        List<Banners> banners = result.getData().getBanners();

        // A missing or empty banner list leaves the pager as it was.
        if(banners == null || banners.size() == 0){
            return;
        }

        // Each banner gets its own inflated view with its image loaded via setImageURIResize.
        // Views are appended, never replaced, so each reply adds to adViewList.
        for(Banners banner : banners){
            View view = inflater.inflate(R.layout.item_showbiz_ad, null);
            ImageDrawView imageView = (ImageDrawView) view.findViewById(R.id.item_showbiz_ad_img);
            imageView.setImageURIResize(banner.getAdvertise_path(), 320, 200);
            adViewList.add(view);
        }
        myAdAdapter.notifyDataSetChanged();
        // The indicator is set up against the pager only after the new banner views have been
        // added and the adapter notified.
        adIndicatorView.initIndicator(adViewPager);
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
        // Only a list failure resets the spinner and marks load-more failed, but every failure,
        // banner requests included, shows the message.
        if(requestCode == REQUEST_CODE_GET_LIST){
            if(refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
            adapter.loadMoreFail();
        }
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadMoreRequested() {
        // After a failed request currPage is unchanged, so the next load-more retries the same
        // page.
        getData(currPage + 1);
    }
}
