/*
 * Shows the showbiz home as a row of category tabs over a swipeable pager, kept in step so tab i
 * always matches page i. It starts with one "全部" tab paired with a home page fragment, then
 * fetches artist labels and appends one tab and one label-filtered page per label in the same
 * order. Tapping a tab and swiping a page both go through changeSelectTab, which moves the single
 * checked flag. The register button checks login and agent status, then asks for the user's
 * artist-application state and answers with a prompt, a retry dialog or the first application
 * step.
 */
package com.garlavia.ylsj.ui.fragment.showbiz;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.enter.EnterData;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.bean.notify.category.CategoryResult;
import com.garlavia.ylsj.bean.notify.category.Data;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.model.enter.ArtistEnterModel;
import com.garlavia.ylsj.ui.activity.enter.ArtistEnterFirstActivity;
import com.garlavia.ylsj.ui.activity.showbiz.ShowbizSearchActivity;
import com.garlavia.ylsj.ui.adapter.showbiz.ShowbizFragmentAdapter;
import com.garlavia.ylsj.ui.adapter.showbiz.ShowbizTabAdapter;
import com.garlavia.ylsj.ui.dialog.common.OperationDialog;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;
import com.garlavia.ylsj.ui.dialog.showbiz.ShowbizTypeCheckDialog;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerHorizontalView;

/**
 * 通告
 * 通告首页
 */
public class ShowbizFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        OkHttpUtils.HttpRequest, BaseQuickAdapter.OnItemClickListener, ArtistEnterModel.OnGetArtistEnterStateListener {

    /**
     * HTTP tag for the label request; 102 below is not an HTTP tag but the request code for the
     * retry dialog's result in onActivityResult.
     */
    private static final int REQUEST_CODE_GET_ARTIST_LABEL = 101; //艺人标签
    private static final int REQUEST_CODE_REVIEW_FAIL_OPT = 102; //申请失败重新审核

    private ViewPager fragmentViewPager; //首页fragment
    private RecyclerHorizontalView tabListView; //标签
    private RelativeLayout searchLayout;
    private Button artistRegisterBtn;

    private FragmentManager fragmentManager;
    private List<BaseFragment> fragments;

    private ShowbizFragmentAdapter showbizFragmentAdapter;
    private ShowbizTabAdapter showbizTabAdapter;
    private List<Data> artistCategoryList; //艺人分类数据
    /**
     * Built by addAllCategory and always placed at index 0, matching the home fragment at page 0.
     */
    private Data allCategoryData;

    private OkHttpUtils httpUtils;
    private ShowbizHomeFragment showbizHomeFragment;
    /**
     * Index of the tab whose check flag is set; starts at 0 because the "全部" tab is created
     * checked.
     */
    private int currentTabIndex =0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_showbiz;
    }

    @Override
    public void findViews() {
        showbizHomeFragment = new ShowbizHomeFragment();
        fragmentViewPager = (ViewPager) findViewById(R.id.showbiz_fragment);
        tabListView = (RecyclerHorizontalView) findViewById(R.id.showbiz_tab);
        searchLayout = (RelativeLayout) findViewById(R.id.showbiz_search);
        artistRegisterBtn = (Button) findViewById(R.id.showbiz_artist_register);
    }

    @Override
    public void init() {
        addAllCategory();
        artistCategoryList = new ArrayList<>();
        artistCategoryList.add(allCategoryData);
        showbizTabAdapter = new ShowbizTabAdapter(artistCategoryList, getContext());
        tabListView.setAdapter(showbizTabAdapter);
        fragments = new ArrayList<>();
        fragments.add(showbizHomeFragment);
        fragmentManager = getChildFragmentManager();
        showbizFragmentAdapter = new ShowbizFragmentAdapter(fragmentManager, fragments);
        fragmentViewPager.setAdapter(showbizFragmentAdapter);
        fragmentViewPager.setOffscreenPageLimit(0);
        getCategoryData();
        // Without a stored user the register button stays visible.
        User userInfo = UserInfo.getUserInfo(getContext());
        if(userInfo != null) {
            if (userInfo.getIs_actor() == 2) {
                artistRegisterBtn.setVisibility(View.GONE); //已经是艺人隐藏入驻按钮
            }
        }
    }

    @Override
    public void bundleListener() {
        fragmentViewPager.addOnPageChangeListener(this);
        searchLayout.setOnClickListener(this);
        artistRegisterBtn.setOnClickListener(this);
        showbizTabAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        changeSelectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showbiz_search:
                startActivity(new Intent(getContext(), ShowbizSearchActivity.class));
                break;
            case R.id.showbiz_artist_register: //艺人注册
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
                    return;
                }

                // This runs only after checkToLogin has passed; agents are sent to the type-choice
                // dialog instead of the application-state check.
                if(UserInfo.getUserInfo(getContext()).getIs_agent() == 2) {
                    startActivity(new Intent(getContext(), ShowbizTypeCheckDialog.class));
                    return;
                }
                // The progress dialog shown here is closed in onGetEnterStateSuccess.
                showProgressDialog();
                ArtistEnterModel.getArtistEnterState(getContext(), 1, this); //检测审核状态
                break;
        }
    }

    /**
     * 获取艺人分类数据
     */
    private void getCategoryData() {
        // Closed again in parseCategoryData and in requestFailed for this request.
        showProgressDialog();
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.get_artist_label_url),
                REQUEST_CODE_GET_ARTIST_LABEL, null, this);
    }

    @Override
    public void requestSuccess(String data, int identity, String ext) {
        if (identity == REQUEST_CODE_GET_ARTIST_LABEL) { //艺人分类
            parseCategoryData(data);
        }
    }

    /**
     * 解析艺人分类数据
     * @param data
     */
    private void parseCategoryData(String data) {
        // Dismissed before the status check, so a non-100 reply still clears the dialog.
        dismissProgressDialog();
        CategoryResult result = JsonUtils.jsonToObject(data, CategoryResult.class);
        if (result.getStatus() != 100) {
            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Each label adds its tab and its page in the same step, keeping tab and page indexes
        // equal: labels A and B give tabs 全部, A, B over pages home, A's page, B's page; the label
        // id reaches the page as a string.
        for (Data label : result.getData()) {
            artistCategoryList.add(label);
            ShowbizTypeFragment showbizTypeFragment = new ShowbizTypeFragment();
            showbizTypeFragment.setLabelId(label.getLabel_id()+"");
            fragments.add(showbizTypeFragment);
        }
        // Both adapters are notified so the tab row and the pager pick up the new entries
        // together.
        showbizTabAdapter.notifyDataSetChanged();
        showbizFragmentAdapter.notifyDataSetChanged();
    }

    /**
     * 添加一个“全部”的标签
     */
    private void addAllCategory() {
        allCategoryData = new Data();
        allCategoryData.setLabel_name("全部");
        // -1 marks the "全部" tab; no label page is built from it, as page 0 is the home fragment.
        allCategoryData.setLabel_id(-1);
        allCategoryData.setCheck(true);
    }

    @Override
    public void requestFailed(int identity, String ext) {
        if (identity == REQUEST_CODE_GET_ARTIST_LABEL) { //艺人分类
            dismissProgressDialog();
            Toast.makeText(getContext(), "获取艺人分类失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        changeSelectTab(position);
        // When the page changes, this also fires onPageSelected, which calls changeSelectTab again
        // with the same index and simply re-checks the same tab.
        fragmentViewPager.setCurrentItem(position);
    }

    /**
     * Clears the previous tab's flag before setting the new one so only one tab is checked;
     * currentTab must be a valid index into artistCategoryList, which holds because tab and page
     * counts match.
     */
    private void changeSelectTab(int currentTab) {
        artistCategoryList.get(currentTabIndex).setCheck(false);
        artistCategoryList.get(currentTab).setCheck(true);

        currentTabIndex = currentTab;
        tabListView.smoothScrollToPosition(currentTab);
        showbizTabAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that carry no Intent are ignored.
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_REVIEW_FAIL_OPT) {
            // operationType 0, also the value used when the extra is missing, means apply later;
            // any other value restarts the application.
            int type = data.getIntExtra("operationType", 0);
            if (type == 0) { //等会再申请
                return;
            }
            // Written with its full name because Data here means the imported category bean; the
            // shared application data is created on first use and set to apply type 1 before the
            // first step opens.
            if(com.garlavia.ylsj.config.Data.artistEnterData == null) {
                com.garlavia.ylsj.config.Data.artistEnterData = new EnterData();
            }
            com.garlavia.ylsj.config.Data.artistEnterData.setApplyType(1);
            startActivity(new Intent(getContext(), ArtistEnterFirstActivity.class));
        }
    }

    @Override
    public void onGetEnterStateSuccess(CommonResult result) {
        dismissProgressDialog();
        User user = UserInfo.getUserInfo(getContext());
        // Maps the server's state string to is_actor: "1" to 0, "2" to 1, "3" to 3; any other
        // string keeps the stored value, and the user is saved before branching.
        if (result.getData().equals("1")) {
            user.setIs_actor(0);
        } else if (result.getData().equals("2")) {
            user.setIs_actor(1);
        } else if (result.getData().equals("3")) {
            user.setIs_actor(3);
        }
        UserInfo.saveUserInfo(getContext(), user);
        // Example: state "2" gives is_actor 1 and the under-review prompt; "3" gives the retry
        // dialog, whose answer returns through onActivityResult; "1" gives 0 and falls to the last
        // branch. The is_actor 2 branch is reached only when the string is none of the three and
        // the stored value was already 2.
        if (user.getIs_actor() == 1) {
            Intent intent = new Intent(getActivity(), PromptDialog.class);
            intent.putExtra("content", getContext().getString(R.string.artist_enter_reviewing_prompt));
            startActivity(intent);
        } else if (user.getIs_actor() == 2) {
            Intent intent = new Intent(getActivity(), PromptDialog.class);
            intent.putExtra("content", getContext().getString(R.string.artist_enter_is_artist_prompt));
            startActivity(intent);
        } else if (user.getIs_actor() == 3) {
            Intent intent = new Intent(getActivity(), OperationDialog.class);
            // The rejection reason stored on the user is placed inside the message text.
            intent.putExtra("prompt", "抱歉，由于"+user.getArtist_audit_failse()+"您的艺人入驻申请未通过，请重新申请。");
            intent.putExtra("ok", getString(R.string.apply_again));
            intent.putExtra("cancel", getString(R.string.go_back_later));
            startActivityForResult(intent, REQUEST_CODE_REVIEW_FAIL_OPT);
        } else {
            if(com.garlavia.ylsj.config.Data.artistEnterData == null) {
                com.garlavia.ylsj.config.Data.artistEnterData = new EnterData();
            }
            com.garlavia.ylsj.config.Data.artistEnterData.setApplyType(1);
            startActivity(new Intent(getContext(), ArtistEnterFirstActivity.class));
        }
    }
}
