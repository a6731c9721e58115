/*
 * Shows an artist's detail page. On init it posts a detail request for artistId, adding the token
 * only when logged in. A successful response fills the header texts, the follow button, the header
 * image pager and three tabs: dynamics, blessing videos and personal info. The parsed Data is kept
 * for later clicks and is also posted on the EventBus. Both the detail request and the follow
 * request use this fragment as callback, and requestSuccess routes them by request code.
 * setArtistId must be called before init so the detail request carries an id. Pull-to-refresh
 * reloads only the dynamics tab.
 */
package com.garlavia.ylsj.ui.fragment.artist;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.detail.ArtistDetailResult;
import com.garlavia.ylsj.bean.artist.detail.Data;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.event.bean.GetArtistInfoMessage;
import com.garlavia.ylsj.ui.activity.artist.ReservationArtistActivity;
import com.garlavia.ylsj.ui.activity.common.VideoPlayerActivity;
import com.garlavia.ylsj.ui.activity.shopping.AlbumGoodsActivity;
import com.garlavia.ylsj.ui.activity.video.RecordForMeActivity;
import com.garlavia.ylsj.ui.adapter.artist.ArtistDetailHeadAdapter;
import com.garlavia.ylsj.ui.adapter.propaganda.ArtistDetailTabAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.DisplayUtils;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageDrawView;
import top.dalvirix.framework.common.view.ViewPagerIndicator;
import top.dalvirix.framework.common.view.adapter.LoopPagerAdapter;

/**
 * 艺人详情
 */

public class ArtistDetailFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OkHttpUtils.HttpRequest,
        LoopPagerAdapter.OnItemClickListener {
    private TabLayout tabLayout;
    private ViewPager artistDetailViewPager;
    private ViewPager headViewPager;
    private FragmentManager fragmentManager;
    private List<BaseFragment> fragmentList;
    private ArtistDetailTabAdapter artistDetailTabAdapter;
    private ArtistDynamicFragment artistDynamicFragment;
    private ArtistVideoFragment artistVideoFragment;
    private ArtistDetailHeadAdapter showbizDetailHeadAdapter;
    private String[] titles;
    private ViewPagerIndicator headMediaIndicator;
    private ImageDrawView headImgView;
    private TextView nameView;
    private TextView labelView;
    private TextView pieceView;
    private TextView fansCount;
    private TextView hotView;
    private TextView topCountView;
    /**
     * The two request codes let requestSuccess tell a detail response from a follow response,
     * since both arrive through the same callback.
     */
    private static final int REQUEST_CODE_ARTIST_DETAIL = 101;
    private static final int REQUEST_CODE_FOLLOW = 102;
    private RelativeLayout topLayout;
    private SwipeRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private View buyAlbumView;
    private Button followBtn;
    private Button reservationBtn;
    private Button recordForMeBtn;
    private LinearLayout pieceLayout;

    /**
     * Reassigned from OkHttpUtils.instance() on every request rather than created once.
     */
    private OkHttpUtils httpUtils;
    private String artistId;
    /**
     * Shared by reference with the head pager adapter. setImg appends pages to it and then
     * notifies the adapter.
     */
    private List<View> headImgViews;
    /**
     * Set from fans_id when the detail response is parsed. follow() sends the same request whether
     * or not the user already follows, so parseFollow uses this flag to decide which state to show
     * after a success.
     */
    private boolean isFollow = false;
    /**
     * Null until a detail response with status 100 arrives. The tab listener and onPagerItemClick
     * both read it.
     */
    private Data data;
    private ArtistDetailInfoFragment artistDetailInfoFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_artist_detail;
    }

    @Override
    public void findViews() {
        // The three child fragments are created here, before any data exists. addFragment fills
        // them in once the detail response arrives, and onRefresh reuses the dynamics one.
        artistDetailInfoFragment = new ArtistDetailInfoFragment();
        artistDynamicFragment = new ArtistDynamicFragment();
        tabLayout = (TabLayout) findViewById(R.id.artist_detail_tab);
        artistDetailViewPager = (ViewPager) findViewById(R.id.artist_detail_page);
        headViewPager = (ViewPager) findViewById(R.id.artist_detail_photo);
        topLayout = (RelativeLayout) findViewById(R.id.artist_detail_top_layout);
        headImgView = (ImageDrawView) findViewById(R.id.artist_detail_head_img);
        headMediaIndicator = (ViewPagerIndicator) findViewById(R.id.artist_detail_photo_indicator);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.artist_detail_refresh);
        appBarLayout = (AppBarLayout) findViewById(R.id.artist_detail_bar);
        buyAlbumView = findViewById(R.id.artist_detail_buy_album);
        nameView = (TextView) findViewById(R.id.artist_detail_name);
        labelView = (TextView) findViewById(R.id.artist_detail_type);
        pieceView = (TextView) findViewById(R.id.artist_detail_piece);
        hotView = (TextView) findViewById(R.id.artist_detail_hot);
        fansCount = (TextView) findViewById(R.id.artist_detail_fans_count);
        topCountView = (TextView) findViewById(R.id.artist_detail_top_count);
        followBtn = (Button) findViewById(R.id.artist_detail_follow);
        pieceLayout = (LinearLayout) findViewById(R.id.artist_detail_piece_layout);
        reservationBtn = (Button) findViewById(R.id.artist_detail_reservation_online);
        recordForMeBtn = (Button) findViewById(R.id.artist_detail_for_me_record);
        artistVideoFragment = new ArtistVideoFragment();
    }

    @Override
    public void init() {
        initHeadViewSize();
        headImgViews = new ArrayList<>();
        // The adapter receives the still-empty headImgViews list. Pages added later in setImg
        // appear once notifyDataSetChanged is called.
        showbizDetailHeadAdapter = new ArtistDetailHeadAdapter(getContext(), headImgViews, headViewPager);
        // Auto-scrolling starts while the pager has no pages yet, because they are only added
        // after the detail response.
        showbizDetailHeadAdapter.startAutoScrollPage(5000, 5000);
        // Dismissed in parseArtistDetail, whether the status is success or error, or in requestFailed.
        showProgressDialog();
        getArtistDetail();
    }

    /**
     * Sets the header area's height to the screen width divided by 1.42. For example, a width of
     * 1080 gives (int) 760.56 = 760. The cast assumes topLayout sits inside a LinearLayout.
     */
    private void initHeadViewSize() {
        //根据屏幕宽度重新设置顶部图片区域的高度
        int displayWidth = DisplayUtils.getDisplayWidth(getContext());
        ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
        linearParams.height = (int) (displayWidth / 1.42);
    }

    @Override
    public void bundleListener() {
        // These listeners depend on findViews and init having already created the views and the
        // head adapter.
        refreshLayout.setOnRefreshListener(this);
        buyAlbumView.setOnClickListener(this);
        followBtn.setOnClickListener(this);
        reservationBtn.setOnClickListener(this);
        recordForMeBtn.setOnClickListener(this);
        showbizDetailHeadAdapter.setOnItemClickListener(this);
        // Pull-to-refresh is enabled only while the app bar is fully expanded.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                refreshLayout.setEnabled(i == 0);
            }
        });
        // The record button's visibility is also set in parseArtistDetail, which hides it when
        // is_video is not 1.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 is the blessing video tab (artistVideoFragment, second in
                // fragmentList). The record button is shown only while that tab is selected and
                // the artist's is_video is 1.
                if (tab.getPosition() == 1 && data.getIs_video() == 1) {
                    recordForMeBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving tab 1 always hides the button, whatever is_video is.
                if (tab.getPosition() == 1) {
                    recordForMeBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Only the dynamics list is reloaded, not the header. The refresh layout is passed along
        // so the dynamics fragment can stop the spinner when its response arrives.
        artistDynamicFragment.refreshData(artistId, refreshLayout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.artist_detail_buy_album:
                // Opens the album goods screen without passing the artist id.
                startActivity(new Intent(getContext(), AlbumGoodsActivity.class));
                break;
            case R.id.artist_detail_follow:
                // When checkToLogin returns false, the click ends here and no request is sent.
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
                    return;
                }
                follow();
                break;
            case R.id.artist_detail_reservation_online:
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
                    return;
                }
                // An is_actor value of 2 blocks booking, and the toast tells the user an artist
                // cannot make a reservation.
                if (UserInfo.getUserInfo(getContext()).getIs_actor() == 2) {
                    Toast.makeText(getContext(), "你是艺人，无法预约", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getContext(), ReservationArtistActivity.class);
                intent.putExtra("artistId", artistId);
                startActivity(intent);
                break;
            // Uses the same login and is_actor checks as the reservation button before opening the
            // recording screen for this artist.
            case R.id.artist_detail_for_me_record:
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
                    return;
                }
                if (UserInfo.getUserInfo(getContext()).getIs_actor()==2){
                    Toast.makeText(getContext(),"你是艺人，无法预约",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent1 = new Intent(getContext(), RecordForMeActivity.class);
                intent1.putExtra("artistId", artistId);
                startActivity(intent1);
                break;
        }
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    /**
     * 请求艺人详情
     */
    private void getArtistDetail() {
        // The token is optional here, so guests can also view details. The progress dialog shown
        // in init is closed in parseArtistDetail or requestFailed.
        Map<String, Object> params = new HashMap<>();
        params.put("artist_id", artistId);
        if (UserInfo.isLogin(getContext())) {
            params.put("token", UserInfo.getToken(getContext()));
        }
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.artist_detail_url), REQUEST_CODE_ARTIST_DETAIL, params, this);
    }

    /**
     * 关注
     */
    private void follow() {
        // Closed again in parseFollow or requestFailed. The token is always sent because onClick
        // only calls this after a successful login check.
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("artist_id", artistId);
        params.put("token", UserInfo.getToken(getContext()));
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.follow_artist_url), REQUEST_CODE_FOLLOW, params, this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String msg) {
        // Responses with any other request code are ignored.
        switch (requestCode) {
            case REQUEST_CODE_ARTIST_DETAIL:
                parseArtistDetail(result);
                break;
            case REQUEST_CODE_FOLLOW:
                parseFollow(result);
                break;
        }
    }

    /**
     * 解析艺人详情
     */
    private void parseArtistDetail(String result) {
        // Dismissed before the status check so the dialog also closes when the server reports an
        // error.
        dismissProgressDialog();
        ArtistDetailResult artistDetailResult = JsonUtils.jsonToObject(result, ArtistDetailResult.class);
        // Status 100 means success. Any other status shows the server message and leaves the page,
        // data and tabs unfilled.
        if (artistDetailResult.getStatus() != 100) {
            Toast.makeText(getContext(), artistDetailResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        data = artistDetailResult.getData();

        //通过EventBus把艺人数据发送出去，供其他Fragment获取
        EventBus.getDefault().post(new GetArtistInfoMessage(data));

        //头像
        headImgView.setImageURIResize(data.getHead_photo(), 70, 70);
        //昵称
        nameView.setText(data.getUsername());
        //类别
        labelView.setText(data.getLabel_name());
        //人气
        hotView.setText(data.getHeat() + "");
        //粉丝数
        fansCount.setText(data.getFans() + "");
        //点赞数
        topCountView.setText(data.getThumbs() + "");
        //是否关注
        if (data.getFans_id() != null) {
            followBtn.setBackgroundResource(R.drawable.btn_follow_select);
            followBtn.setText("已关注");
            isFollow = true;
        } else {
            followBtn.setBackgroundResource(R.drawable.btn_follow);
            followBtn.setText("+关注");
            isFollow = false;
        }
        //代表作品
        String worksName = data.getWork_display();
        // A null or empty works string hides the whole representative-works row, not just its
        // text.
        if (worksName != null && !worksName.equals("")) {
            pieceView.setText(worksName);
        } else {
            pieceLayout.setVisibility(View.GONE);
        }
        if (data.getIs_video() != 1) {
            recordForMeBtn.setVisibility(View.GONE);
        }
        // addFragment must run after data is stored, and setImg fills the header pager from the
        // same Data.
        addFragment(data);
        setImg(data);
    }

    /**
     * Tab positions follow the list order: 0 is dynamics, 1 is blessing videos and 2 is personal
     * info. The titles array must keep the same order, and the tab listener's position 1 checks
     * depend on it.
     */
    private void addFragment(Data data) {
        //个人信息
        artistDetailInfoFragment.setBodyHeight(data.getHeight());
        artistDetailInfoFragment.setDetailInfo(data.getArtist_introduce());
        artistDetailInfoFragment.setCity(data.getCityname());
        artistDetailInfoFragment.setProvince(data.getProvincename());
        artistDetailInfoFragment.setBodyWeight(data.getWeight());
        artistDetailInfoFragment.setDimensions(data.getDimensions());
        artistVideoFragment.setArtistId(artistId);
        fragmentList = new ArrayList<>();
        fragmentList.add(artistDynamicFragment);
        fragmentList.add(artistVideoFragment);
        fragmentList.add(artistDetailInfoFragment);
        fragmentManager = getChildFragmentManager();
        titles = new String[]{getString(R.string.dynamic), getString(R.string.blessing_video), getString(R.string.personal_info)};
        artistDetailTabAdapter = new ArtistDetailTabAdapter(fragmentManager, fragmentList, titles);
        artistDetailViewPager.setAdapter(artistDetailTabAdapter);
        tabLayout.setupWithViewPager(artistDetailViewPager);
        // Loads page 1 of dynamics, handing over refreshLayout so later pull-to-refresh responses
        // can stop the spinner.
        artistDynamicFragment.refreshData(artistId,refreshLayout);
    }

    /**
     * The video cover, when present, is added first so it becomes page 0, which is what
     * onPagerItemClick expects. For example, a cover plus file_path "a.jpg,b.jpg" gives three
     * pages, with the video on page 0.
     */
    private void setImg(Data data) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        //设置视频封面
        if (data.getVideoconver() != null) {
            View videoHeadView = inflater.inflate(R.layout.item_showbiz_detail_head, null);
            ImageDrawView videoImgView = (ImageDrawView) videoHeadView.findViewById(R.id.item_showbiz_detail_head_img);
            videoImgView.setImageURIResize(data.getVideoconver(), 640, 400);
            // The play icon is shown only on the video page, and the photo pages below hide it.
            videoHeadView.findViewById(R.id.item_showbiz_detail_head_play).setVisibility(View.VISIBLE);
            headImgViews.add(videoHeadView);
        }
        //设置个人图片
        if (data.getFile_path() != null) {
            // file_path holds comma-separated image paths, and each one becomes its own pager
            // page.
            String[] imgPaths = data.getFile_path().split(",");
            for (String path : imgPaths) {
                View imgView = inflater.inflate(R.layout.item_showbiz_detail_head, null);
                //设置艺人详情图片大小
                ((ImageDrawView) imgView.findViewById(R.id.item_showbiz_detail_head_img)).setImageURIResize(path, 320,
                        200);
                imgView.findViewById(R.id.item_showbiz_detail_head_play).setVisibility(View.GONE);
                headImgViews.add(imgView);
            }
        }
        // 更新适配器
        showbizDetailHeadAdapter.notifyDataSetChanged();
        // The indicator is built only after the pages exist, so it can match the final page count.
        headMediaIndicator.initIndicator(headViewPager);
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
        // This runs for both request codes: it closes the progress dialog and shows the failure
        // message, while the button and isFollow stay unchanged.
        dismissProgressDialog();
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 解析关注
     */
    private void parseFollow(String result) {
        dismissProgressDialog();
        CommonResult commonResult = JsonUtils.jsonToObject(result, CommonResult.class);
        // On success the button flips to the opposite of isFollow. For example, isFollow true
        // becomes "+关注" and false. Any other status leaves the state as it was and shows the
        // server message.
        if (commonResult.getStatus() == 100) {
            if (isFollow) {
                followBtn.setBackgroundResource(R.drawable.btn_follow);
                followBtn.setText("+关注");
                isFollow = false;
                Toast.makeText(getContext(), "取消关注", Toast.LENGTH_SHORT).show();
            } else {
                followBtn.setBackgroundResource(R.drawable.btn_follow_select);
                followBtn.setText("已关注");
                isFollow = true;
                Toast.makeText(getContext(), "关注成功", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPagerItemClick(int position, View view) {
        // Only page 0, and only when a video cover was added, opens the player with
        // authorized_video. Without a cover, page 0 is a photo and clicks do nothing.
        if (data.getVideoconver() != null) {
            if (position == 0) {
                Intent videoIntent = new Intent(getContext(), VideoPlayerActivity.class);
                videoIntent.putExtra("url", data.getAuthorized_video());
                startActivity(videoIntent);
            }
        }
    }
}
