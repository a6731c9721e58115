/*
 * Shows a paged list of promotion entries under a header banner, with pull-to-refresh, load-more,
 * and buttons for search, share, ordering and posting. Setup fires two POST requests through the
 * shared HTTP helper, one for a list page and one for the banner ad. Both replies come back to
 * requestSuccess or requestFailed tagged with a request code that picks the handler. The list
 * reply carries the current and total page numbers, which decide whether the list is replaced or
 * extended, whether load-more stays on, and which page the next load-more asks for.
 */
package com.garlavia.ylsj.ui.fragment.propaganda;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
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

public class StarPropagandaFragment2 extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener,
        OkHttpUtils.HttpRequest, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Tags sent with each request and handed back in the callbacks, so this one listener can tell
     * the list reply from the banner reply.
     */
    private static final int REQUEST_CODE_GET_LIST = 101;
    private static final int REQUEST_CODE_GET_AD = 102;

    private RecyclerListView propagandaListView;
    private View headView;
    private Button searchBtn;
    private Button shareBtn;
    private Button orderBtn;
    private SwipeRefreshLayout refreshLayout;
    private Button wantPropagandaBtn;
    private OkHttpUtils httpUtils;
    private StarPropagandaAdapter adapter;
    private List<Advertises> propagandaList;
    /**
     * Page number reported by the last successful list reply, not the page last asked for;
     * load-more asks for the one after it.
     */
    private int currPage = 1;
    /**
     * Total page count from the last list reply; reaching it turns load-more off.
     */
    private int totalPage;

    private ImageDrawView headAdView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_star_propaganda;
    }

    @Override
    public void findViews() {
        propagandaListView = (RecyclerListView) findViewById(R.id.star_propaganda_list);
        // The header is inflated with no parent and handed to the adapter in init, so the ad view
        // inside it is looked up on the header rather than through the fragment's own views.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.view_star_propaganda_head, null);
        headAdView = (ImageDrawView) headView.findViewById(R.id.view_star_propaganda_ad);
        searchBtn = (Button) findViewById(R.id.star_propaganda_search);
        shareBtn = (Button) findViewById(R.id.star_propaganda_share);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.star_propaganda_refresh);
        wantPropagandaBtn = (Button) findViewById(R.id.star_propaganda_want);
        orderBtn = (Button) findViewById(R.id.star_propaganda_order);
    }

    @Override
    public void init() {
        // Moves the refresh spinner's start and end positions down to 70 and 110 dp, converted to
        // pixels for this screen's density.
        refreshLayout.setProgressViewOffset(false, DisplayUtils.dip2px(getContext(), 70),DisplayUtils.dip2px(getContext(),
                110));
        propagandaList = new ArrayList<>();
        adapter = new StarPropagandaAdapter(propagandaList);
        propagandaListView.setAdapter(adapter);
        adapter.setHeaderView(headView);
        // Shown before the first request; parsePropaganda turns it off once a successful reply
        // arrives, and requestFailed when the request fails.
        refreshLayout.setRefreshing(true);
        getData(1);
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

        // Load-more is tied to the list view so the adapter can call onLoadMoreRequested when the
        // user scrolls near the end.
        adapter.setOnLoadMoreListener(this, propagandaListView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star_propaganda_search:
                startActivity(new Intent(getContext(), PropagandaSearchActivity.class));
                break;
            case R.id.star_propaganda_want:
                // Posting and ordering need a signed-in user; when checkToLogin returns false the
                // click ends here without opening the screen.
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
                    return;
                }
                startActivity(new Intent(getContext(), WantPropagandaActivity.class));
                break;
            case R.id.star_propaganda_share:
                startActivity(new Intent(getContext(), ShareDialog.class));
                break;
            case R.id.star_propaganda_order:
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
                    return;
                }
                startActivity(new Intent(getContext(), PropagandaOrderActivity.class));
                break;
        }
    }


    @Override
    public void onRefresh() {
        getData(1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row's image is paired with the name "image" for a shared-element transition, which
        // only animates if the detail screen gives a view that same transition name.
        Pair imagePair = Pair.create((View) view.findViewById(R.id.item_star_propaganda_img_list), "image");
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imagePair);
        Intent intent = new Intent(getContext(), PropagandaDetailActivity.class);
        // position is used directly as an index into propagandaList, the list the adapter shows,
        // and that entry's spread id goes to the detail screen as "id".
        intent.putExtra("id", propagandaList.get(position).getSpread_id());
        ActivityCompat.startActivity(getContext(), intent, optionsCompat.toBundle());
    }

    /**
     * Posts the page number as "currentPage"; page 1 is asked for on first load and on refresh,
     * and the page in the reply decides whether the list is replaced or extended.
     */
    private void getData(int currPage) {
        Map param = new HashMap<>();
        param.put("currentPage", currPage);
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.star_propaganda_url),
                REQUEST_CODE_GET_LIST, param, this);
    }

    private void getAdData() {
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.star_propaganda_ad_url),
                REQUEST_CODE_GET_AD,null,this);
    }

    @Override
    public void requestSuccess(String data, int identity, String ext) {
        switch (identity) {
            case REQUEST_CODE_GET_LIST:
                parsePropaganda(data);
                break;
            case REQUEST_CODE_GET_AD:
                parseAdData(data);
                break;
        }
    }

    private void parsePropaganda(String data) {
        PropagandaResult result = JsonUtils.jsonToObject(data, PropagandaResult.class);
        // Any status other than 100 only shows the server message; the list, the page numbers and
        // the load-more state stay as they were.
        if (result.getStatus() != 100) {
            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        Data propagandaData = result.getData();
        List<Advertises> advertises = propagandaData.getAdvertises();
        currPage = propagandaData.getCurrentPage();
        totalPage = propagandaData.getTotalPage();
        // A reply for page 1 or lower replaces the list and turns load-more back on, since an
        // earlier reply for the last page may have turned it off.
        if (currPage <= 1) {
            propagandaList.clear();
            adapter.setEnableLoadMore(true);
        }
        propagandaList.addAll(advertises);
        adapter.notifyDataSetChanged();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Example: with totalPage 3, the reply for page 2 marks the load-more done and keeps it
        // enabled, and the reply for page 3 turns it off so page 4 is never requested.
        if (currPage >= totalPage) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private void parseAdData(String data) {
        // The banner reply has its own Advertises type, a different class from the list entries,
        // which is why the full package name is written out below.
        PropagandaAdResult propagandaAdResult = JsonUtils.jsonToObject(data,PropagandaAdResult.class);
        if (propagandaAdResult.getStatus() != 100) {
            Toast.makeText(getContext(), propagandaAdResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        List<com.garlavia.ylsj.bean.propaganda.ad.Advertises> advertises
                = propagandaAdResult.getData().getAdvertises();
        // With no ads the header keeps whatever image it already shows.
        if(advertises == null || advertises.size() ==0) {
            return;
        }
        com.garlavia.ylsj.bean.propaganda.ad.Advertises ad = advertises.get(0);
        if(ad.getPhoto()!= null) {
            // Only the first ad is used, and its photo field holds comma-separated addresses of
            // which only the first is loaded: for "a.jpg,b.jpg" the banner gets "a.jpg", requested
            // at 300 by 120.
            headAdView.setImageURIResize(ad.getPhoto().split(",")[0], 300, 120);
        }
    }

    @Override
    public void requestFailed(int identity, String ext) {
        // Banner failures are ignored; only list failures change the list state.
        if (identity != REQUEST_CODE_GET_LIST) {
            return;
        }
        // A failure while the spinner is showing came from the first load or a pull refresh, so
        // only the spinner stops; otherwise it is reported to the adapter as a failed load-more.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Because currPage only changes on a successful reply, a failed load-more leaves it as it
        // was and the next attempt asks for the same page again.
        getData(currPage+1);
    }
}
