/*
 * Shows the public notice list with optional category and city filters, paging and
 * pull-to-refresh, and lets permitted users start publishing a notice. Tapping the category bar or
 * the city bar opens a picker for a result. onActivityResult stores the choice in categoryId or
 * cityId and reloads page 1, and getNotify adds each filter to the request only when it is set.
 * Responses go through requestSuccess into parseNotify, which replaces the list on page 1 and
 * appends later pages, while currPage and totalPage decide when load-more stops. The user's role
 * fields hide the publish buttons in init and block publishing again in onClick.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.bean.notify.select.Announcement;
import com.garlavia.ylsj.bean.notify.select.Data;
import com.garlavia.ylsj.bean.notify.select.NotifyResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.common.ChooseCityActivity;
import com.garlavia.ylsj.ui.activity.notify.NotifyDetailActivity;
import com.garlavia.ylsj.ui.activity.notify.PostNotifyActivity;
import com.garlavia.ylsj.ui.activity.user.BindPhoneActivity;
import com.garlavia.ylsj.ui.adapter.notify.NotifyAdapter;
import com.garlavia.ylsj.ui.dialog.notify.NotifyCategoryDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

public class NotifyFragment extends BaseFragment implements
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener,
        OkHttpUtils.HttpRequest,
        BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Request code for the category picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_CATEGORY = 0x65;
    /**
     * Tag for list requests, matched in the HTTP callbacks requestSuccess and requestFailed.
     */
    private static final int REQUEST_CODE_NOTIFY_GET = 0x65;
    /**
     * Request code for the city picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_CITY = 0x66;

    private RecyclerListView notifyListView;
    private SwipeRefreshLayout refreshLayout;
    private Button releaseNotifyBtn;
    private NotifyAdapter adapter;
    private List<Announcement> notifyList;
    private View emptyView;
    private Button emptyReleaseNotifyBtn;
    private TextView categoryNameView;
    private LinearLayout categoryLayout;
    private OkHttpUtils httpUtils;
    private View locationView;
    private TextView cityNameView;

    /**
     * -1 means no category filter; getNotify sends actor_type only for other values.
     */
    private int categoryId = -1;
    private String categoryName;
    private int totalPage;
    /**
     * Last page the server reported; load-more requests the one after it.
     */
    private int currPage = 1;
    /**
     * 0, the field's default, means no city filter; getNotify sends city_id only for other values.
     */
    private long cityId;
    private String city;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_notify;
    }

    @Override
    public void findViews() {
        notifyListView = (RecyclerListView) findViewById(R.id.notify_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.notify_list_refresh);
        releaseNotifyBtn = (Button) findViewById(R.id.notify_release);
        // The empty view is inflated here rather than found in the layout, so its release button
        // has to be looked up on emptyView.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_notify_empty, null);
        emptyReleaseNotifyBtn = (Button) emptyView.findViewById(R.id.view_notify_empty_release);
        categoryLayout = (LinearLayout) findViewById(R.id.notify_category);
        categoryNameView = (TextView) findViewById(R.id.notify_category_name);
        locationView = findViewById(R.id.notify_location);
        cityNameView = (TextView) findViewById(R.id.notify_location_name);
    }

    @Override
    public void init() {
        notifyList = new ArrayList<>();
        adapter = new NotifyAdapter(notifyList);
        adapter.setEmptyView(emptyView);
        notifyListView.setAdapter(adapter);
        // A pre-load number of 1 makes the adapter ask for the next page when the list is one item
        // from its end.
        adapter.setEnableLoadMore(true);
        adapter.setPreLoadNumber(1);
        User user = UserInfo.getUserInfo(getContext());
        // A user with is_actor or is_agent equal to 2 gets no publish buttons; with no stored user
        // the buttons stay visible, and onClick checks the same condition again.
        if (user != null && (user.getIs_actor() == 2 || user.getIs_agent() == 2)) {
            emptyReleaseNotifyBtn.setVisibility(View.GONE);
            releaseNotifyBtn.setVisibility(View.GONE);
        }
        getNotify(1);
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void bundleListener() {
        refreshLayout.setOnRefreshListener(this);
        releaseNotifyBtn.setOnClickListener(this);
        emptyReleaseNotifyBtn.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        // adapter is created in init, so this must run after init.
        adapter.setOnItemClickListener(this);
        locationView.setOnClickListener(this);
        adapter.setOnLoadMoreListener(this, notifyListView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notify_release:
            case R.id.view_notify_empty_release:
                // Stops here when checkToLogin returns false; otherwise the stored user is read
                // below.
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
                    return;
                }
                User user = UserInfo.getUserInfo(getContext());
                // A missing or empty phone number sends the user to bind one instead of
                // publishing.
                if (user.getPhone() == null || user.getPhone().isEmpty()) {
                    startActivity(new Intent(getContext(), BindPhoneActivity.class));
                    return;
                }
                // A value of 2 in either role field ends the click without opening anything,
                // matching the buttons hidden in init.
                if (user.getIs_actor() == 2 || user.getIs_agent() == 2) {
                    return;
                }
                startActivity(new Intent(getContext(), PostNotifyActivity.class));
                break;
            case R.id.notify_category:
                Intent intent = new Intent(getContext(), NotifyCategoryDialog.class);
                // Passes the current selection, which is -1 until a category has been chosen.
                intent.putExtra("categoryId", categoryId);
                startActivityForResult(intent, REQUEST_CODE_SELECT_CATEGORY);
                break;
            case R.id.notify_location:
                startActivityForResult(new Intent(getContext(), ChooseCityActivity.class), REQUEST_CODE_CHOOSE_CITY);
                break;
        }
    }

    @Override
    public void onRefresh() {
        getNotify(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_CATEGORY:
                // If the categoryId extra is missing it falls back to 0, so actor_type 0 is then
                // sent; any other result code keeps the old filter and shows a toast.
                if (resultCode == getActivity().RESULT_OK) {
                    categoryId = data.getIntExtra("categoryId", 0);
                    categoryName = data.getStringExtra("categoryName");
                    categoryNameView.setText(categoryName);
                    // The spinner is switched on here because this reload does not come from a
                    // pull; parseNotify turns it off.
                    refreshLayout.setRefreshing(true);
                    getNotify(1);
                } else {
                    Toast.makeText(getContext(), "未选择分类", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_CHOOSE_CITY:
                if (resultCode == getActivity().RESULT_OK) {
                    city = data.getStringExtra("cityName");
                    // A missing cityId extra gives -1, which is not 0, so city_id -1 would then be
                    // sent.
                    cityId = data.getLongExtra("cityId", -1);
                    cityNameView.setText(city);
                    getNotify(1);
                } else {
                    Toast.makeText(getContext(), "未选择城市", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.item_notify_img);
        View itemView = view.findViewById(R.id.item_notify);
        Pair<View, String> imagePair = Pair.create((View) imageView, "image");
        Pair<View, String> itemPair = Pair.create(itemView, "item");
        Intent intent = new Intent(getContext(), NotifyDetailActivity.class);
        // getAnnouncement_id() is passed as returned, without the + "" used by the other list
        // screens, so the extra's type follows that getter.
        intent.putExtra("notifyId", notifyList.get(position).getAnnouncement_id());
        intent.putExtra("imageUrl", notifyList.get(position).getPoster_path());
        intent.putExtra("headUrl", notifyList.get(position).getHead_photo());
        // The image and item views are paired with the names "image" and "item" for the
        // shared-element transition into the detail screen.
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                imagePair,
                itemPair);
        ActivityCompat.startActivity(getContext(), intent, optionsCompat.toBundle());
    }

    private void getNotify(int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // The page number is always sent; category and city are added only when set, so an
        // unfiltered request carries just currentPage and, unlike the other list screens, no
        // token.
        params.put("currentPage", pageIndex);
        if (categoryId != -1) {
            params.put("actor_type", categoryId);
        }
        if (cityId != 0) {
            params.put("city_id", cityId);
        }
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.notify_url),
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
        // Only list failures are handled: the spinner stops and any pending load-more is marked
        // failed so it can be retried.
        if (requestCode == REQUEST_CODE_NOTIFY_GET) {
            refreshLayout.setRefreshing(false);
            adapter.loadMoreFail();
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void parseNotify(String result) {
        NotifyResult notifyResult = JsonUtils.jsonToObject(result, NotifyResult.class);
        // Any status other than 100 shows the server's msg and keeps the current rows and the
        // spinner state.
        if (notifyResult.getStatus() != 100) {
            Toast.makeText(getContext(), notifyResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        Data data = notifyResult.getData();
        currPage = data.getCurrentPage();
        totalPage = data.getTotalPage();
        // Page 1 means a fresh or refiltered load: old rows are cleared and load-more is turned
        // back on after an earlier last page switched it off.
        if (currPage <= 1) {
            notifyList.clear();
            adapter.setEnableLoadMore(true);
        }
        notifyList.addAll(data.getAnnouncement());
        adapter.notifyDataSetChanged();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // With totalPage 2, page 1 completes the load-more and page 2 disables it; only equality
        // stops paging.
        if (currPage == totalPage) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the server-reported currPage, so after page 1 this requests page 2 with the current
        // filters.
        getNotify(currPage + 1);
    }
}
