/*
 * Shows the signed-in user's collected notices as a paged list with pull-to-refresh, and opens a
 * notice's detail screen with a shared-element animation when a row is tapped. init creates the
 * list and adapter and asks for page 1. Pull-to-refresh asks for page 1 again, and the adapter's
 * load-more callback asks for the page after currPage. Each request posts the page number and the
 * stored token, and parseNotify replaces the rows on page 1 and appends them on later pages.
 * currPage and totalPage are read from each response and decide when load-more stops.
 */
package com.garlavia.ylsj.ui.fragment.notify;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.notify.collected.Announcement;
import com.garlavia.ylsj.bean.notify.collected.CollectionNotifyResult;
import com.garlavia.ylsj.bean.notify.collected.Data;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.notify.NotifyDetailActivity;
import com.garlavia.ylsj.ui.adapter.notify.CollectedNotifyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

public class CollectionNotifyFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener,
        OkHttpUtils.HttpRequest,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Tag sent with each list request; requestSuccess matches it to pass the response body to
     * parseNotify.
     */
    private static final int REQUEST_CODE_COLLECTION_NOTIFY = 0x65;

    private RecyclerListView notifyListView;
    private SwipeRefreshLayout refreshLayout;
    private CollectedNotifyAdapter collectedNotifyAdapter;
    private List<Announcement> notifyList;
    private View emptyView;

    /**
     * Last page number the server reported, starting at 1; onLoadMoreRequested asks for the page
     * after it.
     */
    private int currPage = 1;
    private int totalPage;
    private OkHttpUtils httpUtils;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_collection_notify;
    }

    @Override
    public void findViews() {
        notifyListView = (RecyclerListView) findViewById(R.id.collected_notify_list);
        // Inflated without a parent; init hands it to the adapter, which shows it while the list
        // has no rows.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_notify_collected_empty, null);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.collected_notify_refresh);
    }

    @Override
    public void bundleListener() {
        refreshLayout.setOnRefreshListener(this);
        // collectedNotifyAdapter is created in init, so this must run after init or these calls
        // reach a null adapter.
        collectedNotifyAdapter.setOnItemClickListener(this);
        collectedNotifyAdapter.setOnLoadMoreListener(this, notifyListView);
    }

    @Override
    public void init() {
        notifyList = new ArrayList<>();
        collectedNotifyAdapter = new CollectedNotifyAdapter(getContext(), notifyList);
        notifyListView.setAdapter(collectedNotifyAdapter);
        collectedNotifyAdapter.setEmptyView(emptyView);
        getNotify(1);
        // The spinner is switched on by hand because this first load does not come from a pull;
        // parseNotify or requestFailed switches it off.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        getNotify(1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.item_collected_notify_img);
        View itemView = view.findViewById(R.id.item_collected_notify);
        Pair<View, String> imagePair = Pair.create((View) imageView, "image");
        Pair<View, String> itemPair = Pair.create(itemView, "item");
        Intent intent = new Intent(getContext(), NotifyDetailActivity.class);
        // The id is turned into a String with + "", so the detail screen gets a String extra;
        // position indexes notifyList, which backs the adapter.
        intent.putExtra("notifyId", notifyList.get(position).getAnnouncement_id() + "");
        intent.putExtra("imageUrl", notifyList.get(position).getPoster_path());
        intent.putExtra("headUrl", notifyList.get(position).getHead_photo());
        // The two pairs link the tapped row's image and item views to the names "image" and
        // "item", which the launched screen's views must share for the transition to animate.
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                imagePair,
                itemPair);
        ActivityCompat.startActivity(getContext(), intent, optionsCompat.toBundle());
    }

    private void getNotify(int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", pageIndex);
        params.put("token", UserInfo.getToken(getContext()));
        // OkHttpUtils.instance() is fetched on each call and kept in httpUtils; the reply comes
        // back through this fragment's HttpRequest callbacks, tagged with the request code.
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.my_collection_notify_url),
                REQUEST_CODE_COLLECTION_NOTIFY, params, this);

    }

    @Override
    public void requestSuccess(String result, int requestCode, String msg) {
        switch (requestCode) {
            case REQUEST_CODE_COLLECTION_NOTIFY:
                parseNotify(result);
                break;

        }
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
        refreshLayout.setRefreshing(false);
        // Marks a pending load-more as failed so the adapter can offer it again; the spinner is
        // also stopped in case the failed request was a refresh.
        collectedNotifyAdapter.loadMoreFail();
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void parseNotify(String result) {
        CollectionNotifyResult notifyResult = JsonUtils.jsonToObject(result, CollectionNotifyResult.class);
        // Any status other than 100 shows the server's msg and leaves the rows as they were, only
        // stopping the spinner.
        if (notifyResult.getStatus() != 100) {
            Toast.makeText(getContext(), notifyResult.getMsg(), Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            return;
        }
        Data data = notifyResult.getData();
        currPage = data.getCurrentPage();
        totalPage = data.getTotalPage();
        // Page 1 or lower means a fresh load, so old rows are dropped and load-more is turned back
        // on after an earlier last page switched it off.
        if (currPage <= 1) {
            notifyList.clear();
            collectedNotifyAdapter.setEnableLoadMore(true);
        }
        notifyList.addAll(data.getAnnouncement());
        collectedNotifyAdapter.notifyDataSetChanged();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Only an exact match stops paging: with totalPage 3, pages 1 and 2 end in
        // loadMoreComplete and page 3 disables load-more.
        if (currPage == totalPage) {
            collectedNotifyAdapter.setEnableLoadMore(false);
        } else {
            collectedNotifyAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // After page 2 has been parsed, currPage is 2, so this asks for page 3.
        getNotify(currPage + 1);
    }
}
