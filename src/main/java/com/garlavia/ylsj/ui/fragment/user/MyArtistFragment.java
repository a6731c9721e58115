/*
 * Runs the artist's "my" page: a header filled from the stored user profile, a looping two-page ad
 * pager, and a set of entries that each open another screen. Clicks on all entries come to one
 * onClick, which switches on the view id; most cases first pass UserInfo.checkToLogin and stop if
 * it returns false. The customer-service number is fetched by a POST in init, and the contact
 * entry dials whatever number is on screen once CALL_PHONE is granted. The apply-agent entry asks
 * ApplyAgentModel for the agent state; the answer is saved into the stored user and chooses the
 * next screen. initUserData runs on every resume, so a saved agent state shows up when the user
 * comes back to this page.
 */
package com.garlavia.ylsj.ui.fragment.user;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.artist.enter.EnterData;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.Data;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.model.enter.ApplyAgentModel;
import com.garlavia.ylsj.ui.activity.account.WalletActivity;
import com.garlavia.ylsj.ui.activity.agent.AgentActivity;
import com.garlavia.ylsj.ui.activity.artist.AppearanceFeesSetActivity;
import com.garlavia.ylsj.ui.activity.common.SettingActivity;
import com.garlavia.ylsj.ui.activity.enter.AgentEnterActivity;
import com.garlavia.ylsj.ui.activity.enter.AgentEnterFailActivity;
import com.garlavia.ylsj.ui.activity.enter.AgentEnterReview;
import com.garlavia.ylsj.ui.activity.enter.ArtistEnterSecondActivity;
import com.garlavia.ylsj.ui.activity.notify.MyNotifyActivity;
import com.garlavia.ylsj.ui.activity.order.artist.ArtistOrderActivity;
import com.garlavia.ylsj.ui.activity.shopping.ShoppingOrderActivity;
import com.garlavia.ylsj.ui.activity.user.MyFansActivity;
import com.garlavia.ylsj.ui.activity.user.PersonalActivity;
import com.garlavia.ylsj.ui.activity.vip.VipCenterActivity;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.permission.OnPermissionRequestListener;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.UriUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.adapter.LoopPagerAdapter;

/**
 * One instance serves as click listener, permission listener, HTTP callback and agent-state
 * callback, so each callback tells its cases apart by view id or request code.
 */
public class MyArtistFragment extends BaseFragment implements View.OnClickListener, OnPermissionRequestListener,
        OkHttpUtils.HttpRequest, ApplyAgentModel.OnGetAgentState {

    /**
     * Built in init over viewList while the list is still empty; setAdData adds the pages
     * afterwards and then calls notifyDataSetChanged.
     */
    private LoopPagerAdapter myAdAdapter;
    /**
     * Set in init before setAdData runs, because setAdData inflates its pages with it.
     */
    private LayoutInflater inflater;

    /**
     * Request code for the CALL_PHONE permission request; onPermissionRequestSuccess acts only on
     * this code.
     */
    private static final int REQUEST_CODE_PERMISSION_CALL_PHONE = 101;
    /**
     * Request code for the phone-number POST; requestSuccess acts only on this code.
     */
    private static final int REQUEST_CODE_CUSTOMER_SERVICE_PHONE = 102;

    private ViewPager adViewPager;
    private TextView balanceView;
    private RelativeLayout walletView;
    private RelativeLayout orderCenterView;
    private RelativeLayout applyAgentView;
    private RelativeLayout notifyView;
    private RelativeLayout settingView;
    private RelativeLayout headLayout;
    private View fansView;
    private View followView;
    private RelativeLayout shoppingOrderView;
    private RelativeLayout appearanceFeeSetView;
    private SimpleDraweeView headImgView;
    private TextView nameView;
    private TextView idView;
    private TextView fansCountView;
    private TextView followCountView;
    private TextView customerServicePhoneView;
    private TextView labelView;
    private RelativeLayout memberCenterView;
    private View contactServiceView;
    private RelativeLayout agentView;
    private Button artistIdentityBtn;

    /**
     * Passed to the ad adapter, and setAdData appends to it after the adapter is created.
     */
    private List<View> viewList;

    private OkHttpUtils httpUtils;

    /**
     * init and bundleListener dereference these fields, so they rely on this method having run
     * first.
     */
    @Override
    public void findViews() {
        adViewPager = (ViewPager) findViewById(R.id.my_artist_ad);
        walletView = (RelativeLayout) findViewById(R.id.my_artist_wallet);
        orderCenterView = (RelativeLayout) findViewById(R.id.my_artist_order_center);
        applyAgentView = (RelativeLayout) findViewById(R.id.my_artist_apply_agent);
        notifyView = (RelativeLayout) findViewById(R.id.my_artist_notify);
        settingView = (RelativeLayout) findViewById(R.id.my_artist_setting);
        headLayout = (RelativeLayout) findViewById(R.id.my_artist_head_layout);
        fansView = findViewById(R.id.my_artist_fans);
        followView = findViewById(R.id.my_artist_follow);
        shoppingOrderView = (RelativeLayout) findViewById(R.id.my_artist_shopping_order);
        appearanceFeeSetView = (RelativeLayout) findViewById(R.id.my_artist_appearance_fee_set);
        headImgView = (SimpleDraweeView) findViewById(R.id.my_artist_head);
        nameView = (TextView) findViewById(R.id.my_artist_nickname);
        idView = (TextView) findViewById(R.id.my_artist_id);
        fansCountView = (TextView) findViewById(R.id.my_artist_fans_count);
        followCountView = (TextView) findViewById(R.id.my_artist_follow_count);
        memberCenterView = (RelativeLayout) findViewById(R.id.my_artist_member_center);
        contactServiceView = findViewById(R.id.my_artist_contact_service);
        agentView = (RelativeLayout) findViewById(R.id.my_artist_agent);
        balanceView = (TextView) findViewById(R.id.my_artist_wallet_value);
        customerServicePhoneView = (TextView) findViewById(R.id.my_artist_contact_service_number);
        artistIdentityBtn = (Button) findViewById(R.id.my_artist_identity);
        labelView = (TextView) findViewById(R.id.my_artist_label);
    }

    @Override
    public void init() {
        // The inflater and list are created before setAdData is called, and the adapter needs
        // adViewPager from findViews.
        inflater = LayoutInflater.from(getContext());
        viewList = new ArrayList<>();
        myAdAdapter = new LoopPagerAdapter(getContext(), viewList, true, adViewPager);
        adViewPager.setAdapter(myAdAdapter);
        setAdData();

        // The number is fetched once per init, and the layout's own number stays on screen until
        // requestSuccess replaces it.
        getCustomerPhone();
    }

    /**
     * Returns early when no one is logged in, which leaves the header at the layout's defaults.
     * Only an is_agent value of 2 changes visibility; any other value leaves both agent entries as
     * they already are.
     */
    private void initUserData() {
        if (!UserInfo.isLogin(getContext())) return;
        User userInfo = UserInfo.getUserInfo(getContext());
        nameView.setText(userInfo.getUsername());
        idView.setText("ID:" + userInfo.getId());
        fansCountView.setText("" + userInfo.getFans());
        followCountView.setText("" + userInfo.getFollow());
        headImgView.setImageURI(userInfo.getHead_photo());

        // The label is written only when it is non-null, so a null keeps the text already shown.
        if (userInfo.getLabel_name() != null) labelView.setText(userInfo.getLabel_name());

        String purse = UserInfo.getUserInfo(getContext()).getPurse();
        balanceView.setText(purse);
        //如果已经是代理
        if (userInfo.getIs_agent() == 2) {
            applyAgentView.setVisibility(View.GONE);
            agentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fourteen views share this fragment as their listener, and onClick picks the action by view
     * id.
     */
    @Override
    public void bundleListener() {
        walletView.setOnClickListener(this);
        orderCenterView.setOnClickListener(this);
        applyAgentView.setOnClickListener(this);
        notifyView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        fansView.setOnClickListener(this);
        followView.setOnClickListener(this);
        shoppingOrderView.setOnClickListener(this);
        appearanceFeeSetView.setOnClickListener(this);
        memberCenterView.setOnClickListener(this);
        contactServiceView.setOnClickListener(this);
        agentView.setOnClickListener(this);
        artistIdentityBtn.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_artist;
    }

    //ViewPager 的广告数据填充
    public void setAdData() {
        // Both pages come from the same layout and differ only in the drawable resource URI set on
        // their image.
        View view = inflater.inflate(R.layout.view_my_ad, null);
        View view2 = inflater.inflate(R.layout.view_my_ad, null);
        SimpleDraweeView adImageView = (SimpleDraweeView) view.findViewById(R.id.view_my_ad_img);
        SimpleDraweeView adImageView2 = (SimpleDraweeView) view2.findViewById(R.id.view_my_ad_img);
        adImageView.setImageURI(UriUtils.getResourcesUri(getContext(), R.drawable.ad_img_personalized_album));
        adImageView2.setImageURI(UriUtils.getResourcesUri(getContext(), R.drawable.ad_img_member));

        viewList.add(view);
        viewList.add(view2);

        // Auto-scrolling starts once the two pages are in the list, and notifyDataSetChanged then
        // makes the pager show them.
        myAdAdapter.startAutoScrollPage(3500, 3500);
        myAdAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //钱包点击
            case R.id.my_artist_wallet:
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) return;
                startActivity(new Intent(getContext(), WalletActivity.class));
                break;

            //艺人订单中心点击
            case R.id.my_artist_order_center:
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) return;
                startActivity(new Intent(getContext(), ArtistOrderActivity.class));
                break;

            // The answer arrives in onGetAgentStateSuccess, which chooses the next screen, so
            // nothing opens directly from here.
            case R.id.my_artist_apply_agent:

                // The progress dialog stays up until onGetAgentStateSuccess or onGetAgentStateFail
                // dismisses it.
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) return;
                //申请成为代理
                showProgressDialog();
                ApplyAgentModel.getAgentState(getContext(), this);

                break;

            //消息 点击
            case R.id.my_artist_notify:
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) return;
                startActivity(new Intent(getContext(), MyNotifyActivity.class));
                break;

            //设置点击
            case R.id.my_artist_setting:
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) return;
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;

            //粉丝点击
            case R.id.my_artist_fans:
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) return;
                Intent intent1 = new Intent(getContext(), MyFansActivity.class);
                // The fans and follow entries open the same activity and differ only in the type
                // extra: 1 here, 2 for follow.
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;

            case R.id.my_artist_follow:
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) return;

                Intent intent2 = new Intent(getContext(), MyFansActivity.class);
                intent2.putExtra("type", 2);
                startActivity(intent2);
                break;

            case R.id.my_artist_head_layout:
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) return;
                startActivity(new Intent(getContext(), PersonalActivity.class));
                break;

            //点击衍出费设置(艺人认证)
            case R.id.my_artist_appearance_fee_set:
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) return;
                // Only an is_actor value of 2 opens the fee screen; any other value returns
                // without a message.
                if (UserInfo.getUserInfo(getContext()).getIs_actor() != 2) return;
                startActivity(new Intent(getContext(), AppearanceFeesSetActivity.class));
                break;

            //商城订单点击
            case R.id.my_artist_shopping_order:
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) return;
                startActivity(new Intent(getContext(), ShoppingOrderActivity.class));
                break;

            //联系客服点击
            case R.id.my_artist_contact_service:
                // This is the one entry with no login check; the grant comes back to
                // onPermissionRequestSuccess with code 101.
                requestPermission(Manifest.permission.CALL_PHONE, REQUEST_CODE_PERMISSION_CALL_PHONE, this);
                break;

            case R.id.my_artist_agent:
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) return;
                startActivity(new Intent(getContext(), AgentActivity.class));
                break;

            //点击会员中心
            case R.id.my_artist_member_center:
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) return;
                startActivity(new Intent(getContext(), VipCenterActivity.class));
                break;

            case R.id.my_artist_identity:

                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) return;
                //如果是非代理
                if (UserInfo.getUserInfo(getContext()).getIs_agent() != 2) {
                    Toast.makeText(getContext(), "你已经是艺人", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The shared Data.artistEnterData is created only if it is null, so an existing
                // object is reused with its earlier fields, and apply type 2 is set on it before
                // the next screen starts.
                if (Data.artistEnterData == null) Data.artistEnterData = new EnterData();
                Data.artistEnterData.setApplyType(2);
                startActivity(new Intent(getContext(), ArtistEnterSecondActivity.class));
                break;
        }
    }

    @Override
    public void onPermissionRequestSuccess(String permission, int requestCode) {
        // Other request codes are ignored, so a grant for a different request places no call.
        if (requestCode == REQUEST_CODE_PERMISSION_CALL_PHONE) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            // ACTION_CALL dials straight away and is only reached after CALL_PHONE has been
            // granted. The number shown in customerServicePhoneView is dialled: the string
            // resource's until the fetched number replaces it.
            intent.setData(Uri.parse("tel:" + customerServicePhoneView.getText()));
            startActivity(intent);
        }
    }

    /**
     * A refusal does nothing, so no call is placed and no message is shown.
     */
    @Override
    public void onPermissionRequestFail(String permission, int requestCode) {

    }


    /**
     * The URL is the base string resource joined to the path resource, and it is posted with null
     * parameters under code 102, with this fragment receiving the result.
     */
    private void getCustomerPhone() {
        httpUtils = OkHttpUtils.instance();
        String url = getString(R.string.url_base) + getString(R.string.customer_service_phone_url);
        httpUtils.doPost(url, REQUEST_CODE_CUSTOMER_SERVICE_PHONE, null, this);
    }

    @Override
    public void requestSuccess(String data, int requestCode, String message) {
        // A status of 100 counts as success; any other status shows the server message and keeps
        // the number already on screen.
        if (requestCode == REQUEST_CODE_CUSTOMER_SERVICE_PHONE) {
            CommonResult result = JsonUtils.jsonToObject(data, CommonResult.class);
            if (result.getStatus() != 100) {
                Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            // This text is what onPermissionRequestSuccess later dials.
            customerServicePhoneView.setText(result.getData());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is re-read on every resume, so changes saved by other screens, such as
        // is_agent, appear on return.
        initUserData();
    }


    /**
     * On failure the number on screen stays as it was.
     */
    @Override
    public void requestFailed(int requestCode, String message) {

    }

    @Override
    public void onGetAgentStateSuccess(CommonResult result) {
        // The dialog is dismissed first so that it closes on both the error path and the success
        // path.
        dismissProgressDialog();
        if (result.getStatus() != 100) {
            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        User userInfo = UserInfo.getUserInfo(getContext());
        //非代理
        if (result.getData().equals("0")) {
            userInfo.setIs_agent(0);
            startActivity(new Intent(getContext(), AgentEnterActivity.class));
        }
        //正在申请（申请代理）中
        else if (result.getData().equals("1")) {
            userInfo.setIs_agent(1);
            startActivity(new Intent(getContext(), AgentEnterReview.class));
        }
        //已经是代理
        else if (result.getData().equals("2")) {
            userInfo.setIs_agent(2);
        }
        //申请失败
        else if (result.getData().equals("3")) {
            userInfo.setIs_agent(3);
            startActivity(new Intent(getContext(), AgentEnterFailActivity.class));
        }
        // The save runs after any startActivity call, on every result with status 100.
        UserInfo.saveUserInfo(getContext(), userInfo);
    }

    @Override
    public void onGetAgentStateFail() {
        // Only the dialog is closed here, so the user sees no message and stays on this page.
        dismissProgressDialog();
    }
}
