/*
 * Lists the notices the signed-in user has published, with paging, pull-to-refresh and an optional
 * month filter chosen from a dialog. getNotify posts the page and the stored token, and adds a
 * date for the first of the month once year and month are both set. The reply reaches parseNotify
 * through requestSuccess. parseNotify replaces the rows on page 1 and appends later pages, while
 * currPage and totalPage decide whether load-more stays on. Picking a month stores year and month,
 * shows them and reloads from page 1, and they stay set for later refreshes and pages.
 */
package com.garlavia.ylsj.ui.fragment.notify;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.notify.my.Announcement;
import com.garlavia.ylsj.bean.notify.my.Data;
import com.garlavia.ylsj.bean.notify.my.MyNotifyResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.notify.MyNotifyDetailActivity;
import com.garlavia.ylsj.ui.activity.notify.PostNotifyActivity;
import com.garlavia.ylsj.ui.adapter.notify.MyNotifyAdapter;
import com.garlavia.ylsj.ui.dialog.common.SelectMonthDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

public class PublishedNotifyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseDialogFragment.OnDialogResultListener,
        OkHttpUtils.HttpRequest,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Tag for list requests, matched in requestSuccess and requestFailed.
     */
    private static final int REQUEST_CODE_NOTIFY_GET = 0x66;
    /**
     * Request code handed to SelectMonthDialog and checked in onDialogResult.
     */
    private static final int REQUEST_CODE_SELECT_MONTH = 0x65;

    private RecyclerListView notifyListView;
    private SwipeRefreshLayout refreshLayout;
    private MyNotifyAdapter myNotifyAdapter;
    private List<Announcement> notifyList;
    /**
     * Last page the server reported; onLoadMoreRequested asks for the one after it.
     */
    private int currPage = 1;
    private int totalPage;
    private Button emptyReleaseNotifyBtn;
    private View emptyView;
    private View dateLayout;
    private TextView dateView;

    /**
     * Both stay null until a month is chosen; getNotify adds the date filter only when both are
     * set.
     */
    private String year;
    private String month;
    private OkHttpUtils httpUtils;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_published_notify;
    }

    @Override
    public void findViews() {
        notifyListView = (RecyclerListView) findViewById(R.id.published_notify_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.published_notify_refresh);
        // Inflated without a parent and given to the adapter in init; its release button is found
        // on it, not in the fragment layout.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_notify_empty, null);
        emptyReleaseNotifyBtn = (Button) emptyView.findViewById(R.id.view_notify_empty_release);
        dateLayout = findViewById(R.id.published_notify_date_layout);
        dateView = (TextView) findViewById(R.id.published_notify_date);
    }

    @Override
    public void init() {
        notifyList = new ArrayList<>();
        myNotifyAdapter = new MyNotifyAdapter(notifyList);
        notifyListView.setAdapter(myNotifyAdapter);
        myNotifyAdapter.setEmptyView(emptyView);
        getNotify(1);
        // The spinner is turned on by hand for this first load; parseNotify or requestFailed turns
        // it off.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void bundleListener() {
        refreshLayout.setOnRefreshListener(this);
        emptyReleaseNotifyBtn.setOnClickListener(this);
        // myNotifyAdapter is created in init, so this must run after init.
        myNotifyAdapter.setOnItemClickListener(this);
        dateLayout.setOnClickListener(this);
        myNotifyAdapter.setOnLoadMoreListener(this, notifyListView);
    }

    @Override
    public void onRefresh() {
        getNotify(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_notify_empty_release:
                // Opens the publish screen directly, without the login, phone and role checks that
                // NotifyFragment runs first.
                startActivity(new Intent(getContext(), PostNotifyActivity.class));
                break;
            case R.id.published_notify_date_layout:
                SelectMonthDialog dialogFragment = new SelectMonthDialog();
                // Passing this fragment as the listener makes the dialog report back through
                // onDialogResult with REQUEST_CODE_SELECT_MONTH.
                dialogFragment.showForResult(getFragmentManager(), "SelectMonthDialog", REQUEST_CODE_SELECT_MONTH, this);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.item_published_notify_img);
        View itemView = view.findViewById(R.id.item_published_notify);
        Pair<View, String> imagePair = Pair.create((View) imageView, "image");
        Pair<View, String> itemPair = Pair.create(itemView, "item");
        Intent intent = new Intent(getContext(), MyNotifyDetailActivity.class);
        // The id is sent as a String through + ""; the row's image and item views are paired with
        // "image" and "item" for the shared-element transition.
        intent.putExtra("notifyId", notifyList.get(position).getAnnouncement_id() + "");
        intent.putExtra("imageUrl", notifyList.get(position).getPoster_path());
        intent.putExtra("headUrl", notifyList.get(position).getHead_photo());
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                imagePair,
                itemPair);
        ActivityCompat.startActivity(getContext(), intent, optionsCompat.toBundle());

    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        // A null intent leaves the month filter unchanged and triggers no reload.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SELECT_MONTH) {
            year = data.getStringExtra("year");
            month = data.getStringExtra("month");
            // The label shows year.month, while the request uses year-month-01.
            dateView.setText(year + "." + month);
            getNotify(1);
        }
    }

    private void getNotify(int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", pageIndex);
        params.put("token", UserInfo.getToken(getContext()));
        if (year != null && month != null) {
            // For year Y and month M this sends "Y-M-01", the first day of the chosen month; the
            // strings are joined as given, with no padding.
            params.put("date", year + "-" + month + "-" + "01");
        }
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.my_post_notify_url),
                REQUEST_CODE_NOTIFY_GET, params, this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String msg) {
        switch (requestCode) {
            case REQUEST_CODE_NOTIFY_GET:
                parseNotify(result);
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
        // Only list failures are handled: the spinner stops and a pending load-more is marked
        // failed so it can be retried.
        if (requestCode == REQUEST_CODE_NOTIFY_GET) {
            refreshLayout.setRefreshing(false);
            myNotifyAdapter.loadMoreFail();
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void parseNotify(String result) {
        MyNotifyResult notifyResult = JsonUtils.jsonToObject(result, MyNotifyResult.class);
        // Any status other than 100 shows the server's msg and leaves the rows and the spinner as
        // they were.
        if (notifyResult.getStatus() != 100) {
            Toast.makeText(getContext(), notifyResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        Data data = notifyResult.getData();
        currPage = data.getCurrentPage();
        totalPage = data.getTotalPage();
        // Page 1 clears the old rows, so a month change or a refresh replaces the list; it also
        // turns load-more back on.
        if (currPage <= 1) {
            notifyList.clear();
            myNotifyAdapter.setEnableLoadMore(true);
        }
        notifyList.addAll(data.getAnnouncement());
        myNotifyAdapter.notifyDataSetChanged();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // With totalPage 4, pages 1 to 3 complete the load-more and page 4 disables it.
        if (currPage == totalPage) {
            myNotifyAdapter.setEnableLoadMore(false);
        } else {
            myNotifyAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // currPage is the page the server last returned, so this request asks for the next page
        // and keeps the chosen month.
        getNotify(currPage + 1);
    }

}
