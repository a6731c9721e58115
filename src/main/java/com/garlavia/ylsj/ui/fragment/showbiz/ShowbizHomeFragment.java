/*
 * Shows the show home screen: a header with an auto-scrolling ad pager, a horizontal
 * recommended-artist list and a post button, sitting above a paged list of posts that supports
 * pull-to-refresh and load-more. init relies on the views that findViews looks up, and
 * bundleListener wires this fragment as the single handler for every click, refresh and load-more
 * event. Three OkHttpUtils POST requests (home data, a page of posts, follow) come back through
 * requestSuccess and requestFailed, which route them by request code. The dynamics and recommends
 * lists are shared with their adapters and changed in place, while currPage and totalPage drive
 * paging.
 */
package com.garlavia.ylsj.ui.fragment.showbiz;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.bean.showbiz.dynamic.Dynamics;
import com.garlavia.ylsj.bean.showbiz.dynamic.ShowbizResult;
import com.garlavia.ylsj.bean.showbiz.home.Advertises;
import com.garlavia.ylsj.bean.showbiz.home.Data;
import com.garlavia.ylsj.bean.showbiz.home.Recommends;
import com.garlavia.ylsj.bean.showbiz.home.ShowbizHomeResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.artist.ArtistDetailActivity;
import com.garlavia.ylsj.ui.activity.showbiz.DynamicDetailActivity;
import com.garlavia.ylsj.ui.activity.showbiz.PostDynamicActivity;
import com.garlavia.ylsj.ui.activity.vip.VipCenterActivity;
import com.garlavia.ylsj.ui.adapter.showbiz.RecommendAdapter;
import com.garlavia.ylsj.ui.adapter.showbiz.ShowbizDynamicAdapter;
import com.garlavia.ylsj.ui.adapter.showbiz.ShowbizHomeAdAdapter;
import com.garlavia.ylsj.ui.dialog.common.OperationDialog;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;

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
import top.dalvirix.framework.common.view.RecyclerHorizontalView;
import top.dalvirix.framework.common.view.RecyclerListView;
import top.dalvirix.framework.common.view.ViewPagerIndicator;
import top.dalvirix.framework.common.view.adapter.LoopPagerAdapter;

/**
 * Description: 秀场主页
 */
public class ShowbizHomeFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OkHttpUtils.HttpRequest,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, LoopPagerAdapter.OnItemClickListener {

    /**
     * Codes 101 to 103 tag HTTP calls so requestSuccess and requestFailed can route the responses.
     * Codes 104 and 105 tag startActivityForResult calls and are matched in onActivityResult.
     * Keeping one sequence keeps all the values distinct.
     */
    private static final int REQUEST_CODE_HOME_DATA = 101;
    private static final int REQUEST_CODE_DYNAMIC = 102;
    private static final int REQUEST_CODE_FOLLOW = 103;
    private static final int REQUEST_CODE_POST_OPEN_VIP = 104;
    private static final int REQUEST_CODE_REFRESH = 105;

    /**
     * Overwritten from each post-list response, so load-more asks for currPage + 1. Paging stops
     * only when currPage equals totalPage.
     */
    private int currPage = 1;
    private int totalPage;

    private OkHttpUtils httpUtils;

    /**
     * The empty view is not the adapter's empty view. It is added as a second header, so the ad
     * and recommend header stays visible when there are no posts.
     */
    private View dynamicEmptyView, dynamicListHeadView;
    private ViewPagerIndicator adPagerIndicator;
    private RelativeLayout topLayout;
    private RecyclerListView dynamicListView;
    private RecyclerHorizontalView recommendListView;
    private SwipeRefreshLayout refreshLayout;
    private ViewPager adViewPager;

    private ShowbizDynamicAdapter dynamicAdapter;
    private RecommendAdapter recommendAdapter;
    /**
     * These are the same list objects passed to the adapters. They must be changed with clear and
     * addAll and then the adapter notified, because reassigning them would detach them from the
     * adapters.
     */
    private List<Dynamics> dynamics;
    private List<Recommends> recommends;
    private Button postDynamicBtn;
    private List<View> adViews;
    private ShowbizHomeAdAdapter adAdapter;
    /**
     * Reassigned in parseHomeData. onPagerItemClick indexes it by pager position, so it must stay
     * aligned with adViews.
     */
    private List<Advertises> advertisesList;

    @Override
    public void findViews() {
        refreshLayout = findViewById(R.id.showbiz_home_refresh);
        dynamicListView = findViewById(R.id.showbiz_home_dynamic);
        dynamicListHeadView = LayoutInflater.from(getContext()).inflate(R.layout.view_showbiz_dynamic_head, null);
        topLayout = dynamicListHeadView.findViewById(R.id.showbiz_home_ad);
        recommendListView = dynamicListHeadView.findViewById(R.id.view_showbiz_dynamic_today_recommend);
        adPagerIndicator = dynamicListHeadView.findViewById(R.id.showbiz_home_ad_indicator);
        adViewPager = dynamicListHeadView.findViewById(R.id.showbiz_home_ad_img);
        dynamicEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_dynamic_enpty, null);
        postDynamicBtn = dynamicListHeadView.findViewById(R.id.view_showbiz_dynamic_head_post);
    }

    @Override
    public void init() {
        // Reads topLayout, so the views must already be looked up.
        initHeadViewSize();

        dynamics = new ArrayList<>();
        dynamicAdapter = new ShowbizDynamicAdapter(dynamics);
        dynamicListView.setAdapter(dynamicAdapter);
        dynamicAdapter.setHeaderView(dynamicListHeadView);
        // The empty view starts attached, so it shows until the first post response decides
        // whether it stays.
        dynamicAdapter.addHeaderView(dynamicEmptyView);

        recommends = new ArrayList<>();
        recommendAdapter = new RecommendAdapter(R.layout.item_showbiz_recommend, recommends);
        recommendListView.setAdapter(recommendAdapter);

        advertisesList = new ArrayList<>();
        adViews = new ArrayList<>();

        // Auto-scroll starts while adViews is still empty; parseHomeData fills the pages later and
        // notifies the adapter.
        adAdapter = new ShowbizHomeAdAdapter(getContext(), adViews, adViewPager);
        adAdapter.startAutoScrollPage(3000, 3000);

        // 请求秀场首页数据
        getHomeData();
        // 请求动态
        getDynamic(1);

        // Shows the spinner until the first successful dynamic response clears it in parseDynamic,
        // or a failed request in requestFailed.
        refreshLayout.setRefreshing(true);
    }

    private void initHeadViewSize() {
        int width = DisplayUtils.getDisplayWidth(getContext());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        // Keeps the ad area at a 16:10 ratio, for example a width of 1080 px gives a height of 675
        // px. The layout params are changed in place.
        layoutParams.height = (int) (width / 1.6);
    }

    @Override
    public void bundleListener() {
        // Both adapters send item clicks to onItemClick and child clicks to onItemChildClick. The
        // branches tell them apart by adapter type or view id.
        recommendAdapter.setOnItemClickListener(this);
        dynamicAdapter.setOnItemClickListener(this);
        dynamicAdapter.setOnItemChildClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        postDynamicBtn.setOnClickListener(this);
        // Binding to dynamicListView makes scrolling near the end call onLoadMoreRequested.
        dynamicAdapter.setOnLoadMoreListener(this, dynamicListView);
        recommendAdapter.setOnItemChildClickListener(this);
        adAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A post click opens the detail screen without passing any extra.
        if (adapter instanceof ShowbizDynamicAdapter) {
            // 点击动态列表
            startActivity(new Intent(getContext(), DynamicDetailActivity.class));
        } else if (adapter instanceof RecommendAdapter) {
            Intent intent = new Intent(getContext(), ArtistDetailActivity.class);
            // The position indexes recommends directly, giving the artist id and name for the
            // detail screen.
            intent.putExtra("artistId", recommends.get(position).getUser_id());
            intent.putExtra("name", recommends.get(position).getUsername());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Only the post list is reloaded; ads and recommends are not fetched again. A page-1 response
     * clears the list in parseDynamic.
     */
    @Override
    public void onRefresh() {
        // 刷新重新获取动态
        getDynamic(1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_showbiz_dynamic_head_post) {
            // 点击了发布动态
            if (!UserInfo.checkToLogin((BaseActivity) getActivity()))
                return;
            // 检查是否是艺人或经纪人，是的话再检查是否开通VIP
            User user = UserInfo.getUserInfo(getContext());
            // Posting continues only if is_agent or is_actor equals 2.
            if (user.getIs_agent() != 2
                    && user.getIs_actor() != 2) {
                // 非艺人或经纪人，弹出提示框
                Intent intent = new Intent(getActivity(), PromptDialog.class);
                intent.putExtra("content", getContext().getString(R.string.no_artist_post_dynamic_hint));
                startActivity(intent);
                return;
            }
            // vip_type 0 first shows a choice dialog whose result is handled under code 104.
            // Otherwise the post screen opens under code 105, so a successful post can trigger a
            // refresh.
            if (user.getVip_type() == 0) {
                // 不是VIP，弹出提示
                Intent intent = new Intent(getActivity(), OperationDialog.class);
                intent.putExtra("prompt", getString(R.string.post_dynamic_open_vip_prompt));
                intent.putExtra("ok", getString(R.string.go_to_open));
                intent.putExtra("cancel", getString(R.string.straight_post));

                startActivityForResult(intent, REQUEST_CODE_POST_OPEN_VIP);
            } else {
                startActivityForResult(new Intent(getContext(), PostDynamicActivity.class), REQUEST_CODE_REFRESH);
            }
        }
    }

    /**
     * 获取秀场首页数据，包含广告、推荐数据
     */
    private void getHomeData() {
        Map<String, Object> params = new HashMap<>();
        // The token is optional, so users who are not logged in still get home data.
        if (UserInfo.isLogin(getContext())) {
            params.put("token", UserInfo.getToken(getContext()));
        }
        // Reassigned on every request, so the field holds only the most recent instance.
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.showbiz_home_data_url), REQUEST_CODE_HOME_DATA, params, this);
    }

    /**
     * 获取动态列表
     *
     * @param page 页数，从 1 开始
     */
    private void getDynamic(int page) {
        Map<String, Object> params = new HashMap<>();
        if (UserInfo.isLogin(getContext())) {
            params.put("token", UserInfo.getToken(getContext()));
        }
        // Pages start at 1, and page 1 means a full reset in parseDynamic.
        params.put("currentPage", page);
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.showbiz_dynamic_url), REQUEST_CODE_DYNAMIC, params, this);
    }

    private void follow(int position) {
        // The dialog is shown before the login check and is closed on every exit: the early return
        // here, parseFollow, or the follow branch of requestFailed.
        showProgressDialog();
        if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
            dismissProgressDialog();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("artist_id", recommends.get(position).getUser_id());
        params.put("token", UserInfo.getToken(getContext()));

        httpUtils = OkHttpUtils.instance();
        // The list position travels as the attach string and is parsed back to an int in
        // parseFollow to find the item to update.
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.follow_artist_url), REQUEST_CODE_FOLLOW, params, position + "", this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String attach) {
        // Codes not listed here are ignored.
        switch (requestCode) {
            case REQUEST_CODE_HOME_DATA:
                parseHomeData(result);
                break;
            case REQUEST_CODE_DYNAMIC:
                parseDynamic(result);
                break;
            case REQUEST_CODE_FOLLOW:
                parseFollow(result, attach);
                break;
        }
    }

    private void parseHomeData(String result) {
        ShowbizHomeResult homeResult = JsonUtils.jsonToObject(result, ShowbizHomeResult.class);
        // Status 100 means success. Any other status shows the server message and leaves the
        // current ads and recommends untouched.
        if (homeResult.getStatus() != 100) {
            Toast.makeText(getContext(), homeResult.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            Data data = homeResult.getData();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Rebuilds one pager page per advertisement, in the same order as the reassigned
            // advertisesList, so page n maps to advertisement n.
            adViews.clear();
            advertisesList.clear();
            advertisesList = data.getAdvertises();
            for (Advertises advertises : advertisesList) {
                View view = inflater.inflate(R.layout.item_showbiz_ad, null);
                ImageDrawView img = view.findViewById(R.id.item_showbiz_ad_img);
                img.setImageURIResize(advertises.getAdvertise_path(), 320, 200);
                adViews.add(view);
            }
            adAdapter.notifyDataSetChanged();
            // The indicator is set up again after the pages change so its dot count matches the
            // new page count.
            adPagerIndicator.initIndicator(adViewPager);

            recommends.clear();
            List<Recommends> list = data.getRecommends();
            // Replaced in place so the list stays shared with recommendAdapter.
            recommends.addAll(list);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    private void parseDynamic(String result) {
        ShowbizResult showbizResult = JsonUtils.jsonToObject(result, ShowbizResult.class);
        if (showbizResult.getStatus() != 100) {
            Toast.makeText(getContext(), showbizResult.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            com.garlavia.ylsj.bean.showbiz.dynamic.Data data = showbizResult.getData();
            currPage = data.getCurrentPage();
            totalPage = data.getTotalPage();
            // A response for page 1 or lower clears the list and turns load-more back on. It also
            // switches the empty header: when totalResult is 0 the header is added, with the
            // getParent check preventing a second add, and otherwise it is removed.
            if (currPage <= 1) {
                dynamics.clear();
                dynamicAdapter.setEnableLoadMore(true);
                if (data.getTotalResult() == 0) {
                    // 当前没有内容，显示空白布局
                    if (dynamicEmptyView.getParent() == null)
                        dynamicAdapter.addHeaderView(dynamicEmptyView);
                } else {
                    dynamicAdapter.removeHeaderView(dynamicEmptyView);
                }
            }
            // Later pages are appended to the posts already shown.
            dynamics.addAll(data.getDynamics());
            dynamicAdapter.notifyDataSetChanged();
            // The spinner is cleared here and in requestFailed, so a non-100 response leaves it
            // spinning.
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);

            // With totalPage 3, the responses for pages 1 and 2 call loadMoreComplete and the page
            // 3 response turns load-more off.
            if (currPage == totalPage) {
                dynamicAdapter.setEnableLoadMore(false);
            } else {
                dynamicAdapter.loadMoreComplete();
            }
        }
    }

    private void parseFollow(String response, String attach) {
        // The server message is shown for every status, success included.
        dismissProgressDialog();
        CommonResult result = JsonUtils.jsonToObject(response, CommonResult.class);
        Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
        if (result.getStatus() != 100)
            return;

        int position = Integer.parseInt(attach);
        Recommends recommends1 = recommends.get(position);
        // Each successful follow toggles fans_id: -100 becomes -1, and -1 or any other value
        // becomes -100.
        if (recommends1.getFans_id() == -100)
            recommends1.setFans_id(-1);
        else
            recommends1.setFans_id(-100);

        recommendAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestFailed(int requestCode, String attach) {
        // Failed home-data requests do nothing. A failed follow only closes the dialog.
        switch (requestCode) {
            case REQUEST_CODE_FOLLOW:
                dismissProgressDialog();
                break;
            case REQUEST_CODE_DYNAMIC:
                // A running spinner means the request was the first load or a refresh, so the
                // spinner is stopped. Otherwise a load-more was pending and is marked failed.
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                else
                    dynamicAdapter.loadMoreFail();
                break;
        }
    }

    /**
     * RecyclerView加载更多回调接口，继续请求下一页数据，把数据按原布局显示
     * 在 {@link #bundleListener} 中设置
     */
    @Override
    public void onLoadMoreRequested() {
        // Requests the page after the one the last response reported.
        getDynamic(currPage + 1);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The follow button belongs to the recommend items and the avatar to the post items. Each
        // branch uses the list that matches its adapter.
        switch (view.getId()) {
            case R.id.item_showbiz_recommend_cb:
                // 点击关注

                follow(position);
                break;
            case R.id.item_showbiz_dynamic_head:
                Intent intent = new Intent(getContext(), ArtistDetailActivity.class);
                intent.putExtra("artistId", dynamics.get(position).getUser_id());
                intent.putExtra("name", dynamics.get(position).getUsername());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPagerItemClick(int position, View view) {
        // The pager position is assumed to line up with advertisesList. Ads without a user_id do
        // nothing when clicked.
        Advertises advertises = advertisesList.get(position);
        if (advertises.getUser_id() == null)
            return;
        Intent intent = new Intent(getContext(), ArtistDetailActivity.class);
        intent.putExtra("artistId", advertises.getUser_id());
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A dialog or screen that closes without a result Intent triggers nothing.
        if (data == null)
            return;
        switch (requestCode) {
            case REQUEST_CODE_POST_OPEN_VIP:
                // 根据用户是否开通VIP，跳转
                int operationType = data.getIntExtra("operationType", 0);
                // Only 1 opens the VIP center. Any other value, including a missing extra that
                // defaults to 0, goes straight to posting.
                if (operationType == 1) {
                    // 点击“去开通”
                    Intent intent = new Intent(getContext(), VipCenterActivity.class);
                    startActivity(intent);
                } else {
                    // 直接发布
                    Intent intent = new Intent(getContext(), PostDynamicActivity.class);
                    // Uses the same code as a direct post so its result can also refresh the list.
                    startActivityForResult(intent, REQUEST_CODE_REFRESH);
                }
                break;
            case REQUEST_CODE_REFRESH:
                // 发布成功，重新获取动态列表
                boolean isRefresh = data.getBooleanExtra("isRefresh", false);
                // The spinner is set alongside the page-1 request and is cleared by parseDynamic
                // or requestFailed.
                if (isRefresh) {
                    getDynamic(1);
                    refreshLayout.setRefreshing(true);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_showbiz_home;
    }
}
