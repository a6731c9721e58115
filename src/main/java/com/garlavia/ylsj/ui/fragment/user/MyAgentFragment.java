/*
 * Builds the account page: a header with the user's name, ID, avatar, fan and follow counts and
 * wallet balance, plus a row of entries that open other screens. Every entry except customer
 * service first passes a login check. A two-page looping ad carousel is filled once from local
 * drawables and scrolls by itself. At init a POST fetches the customer service number, and the
 * reply replaces the text of customerServicePhoneView; that text is what gets dialled once the
 * CALL_PHONE permission is granted. Header values are reread from UserInfo on every onResume, so
 * they match what UserInfo holds each time the page comes back.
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
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.account.WalletActivity;
import com.garlavia.ylsj.ui.activity.agent.AgentActivity;
import com.garlavia.ylsj.ui.activity.common.SettingActivity;
import com.garlavia.ylsj.ui.activity.notify.MyNotifyActivity;
import com.garlavia.ylsj.ui.activity.order.user.UserOrderActivity;
import com.garlavia.ylsj.ui.activity.shopping.ShoppingOrderActivity;
import com.garlavia.ylsj.ui.activity.user.MyFansActivity;
import com.garlavia.ylsj.ui.activity.user.PersonalActivity;
import com.garlavia.ylsj.ui.activity.vip.VipCenterActivity;
import com.garlavia.ylsj.ui.dialog.showbiz.ShowbizTypeCheckDialog;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.permission.OnPermissionRequestListener;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.UriUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.adapter.LoopPagerAdapter;

public class MyAgentFragment extends BaseFragment implements View.OnClickListener,
        OnPermissionRequestListener, OkHttpUtils.HttpRequest {
    private RelativeLayout walletView;
    private RelativeLayout orderCenterView;
    private RelativeLayout notifyView;
    private RelativeLayout settingView;
    private RelativeLayout headLayout;
    private View fansView, followView;
    private TextView fansCountView, followCountView;
    private RelativeLayout shoppingOrderView;
    private RelativeLayout agentView;
    private SimpleDraweeView headImgView;
    private TextView nameView, idView;
    private TextView customerServicePhoneView;
    private View contactServiceView;
    private RelativeLayout memberCenterView;
    private TextView balanceView;
    private Button artistEnterBtn;
    private ViewPager adViewPager;
    private LayoutInflater inflater;
    /**
     * Pages of the ad carousel; the adapter is created over this list while it is still empty, and
     * setAdData then adds the pages and calls notifyDataSetChanged.
     */
    private List<View> viewList;
    private LoopPagerAdapter myAdAdapter;

    /**
     * Assigned only in getCustomerPhone from OkHttpUtils.instance().
     */
    private OkHttpUtils httpUtils;

    /**
     * Tags the CALL_PHONE request and is checked in onPermissionRequestSuccess; 102 below tags the
     * phone-number HTTP request and is checked in requestSuccess.
     */
    private static final int REQUEST_CODE_PERMISSION_CALL_PHONE = 101;
    private static final int REQUEST_CODE_CUSTOMER_SERVICE_PHONE = 102;

    /**
     * The casts must match the view types in fragment_my_agent. Fans, follow and contact service
     * are kept as plain View because they only get click listeners.
     */
    @Override
    public void findViews() {
        adViewPager = (ViewPager) findViewById(R.id.my_agent_ad);
        walletView = (RelativeLayout) findViewById(R.id.my_agent_wallet);
        orderCenterView = (RelativeLayout) findViewById(R.id.my_agent_order_center);
        notifyView = (RelativeLayout) findViewById(R.id.my_agent_notify);
        settingView = (RelativeLayout) findViewById(R.id.my_agent_setting);
        headLayout = (RelativeLayout) findViewById(R.id.my_agent_head_layout);
        fansView = findViewById(R.id.my_agent_fans);
        followView = findViewById(R.id.my_agent_follow);
        fansCountView = (TextView) findViewById(R.id.my_agent_fans_count);
        followCountView = (TextView) findViewById(R.id.my_agent_follow_count);
        shoppingOrderView = (RelativeLayout) findViewById(R.id.my_agent_shopping_order);
        agentView = (RelativeLayout) findViewById(R.id.my_agent_agent);
        headImgView = (SimpleDraweeView) findViewById(R.id.my_agent_head);
        nameView = (TextView) findViewById(R.id.my_agent_nickname);
        idView = (TextView) findViewById(R.id.my_agent_id);
        contactServiceView = findViewById(R.id.my_agent_contact_service);
        memberCenterView = (RelativeLayout) findViewById(R.id.my_agent_member_center);
        balanceView = (TextView) findViewById(R.id.my_agent_wallet_value);
        artistEnterBtn = (Button) findViewById(R.id.my_agent_artist_enter);
        customerServicePhoneView = (TextView) findViewById(R.id.my_agent_contact_service_number);
    }

    /**
     * Relies on findViews having set adViewPager. The inflater and adapter must exist before
     * setAdData runs, because it inflates pages and calls methods on myAdAdapter.
     */
    @Override
    public void init() {
        inflater = LayoutInflater.from(getContext());
        viewList = new ArrayList<>();
        myAdAdapter = new LoopPagerAdapter(getContext(), viewList, true, adViewPager);
        adViewPager.setAdapter(myAdAdapter);
        setAdData();
        getCustomerPhone();
    }

    /**
     * Returns early when no one is logged in, so the header keeps whatever text it already shows:
     * the layout's defaults or the values from an earlier resume.
     */
    private void initUserData() {
        if (!UserInfo.isLogin(getContext()))
            return;
        User userInfo = UserInfo.getUserInfo(getContext());
        nameView.setText(userInfo.getUsername());
        idView.setText("ID:" + userInfo.getId());
        // Concatenating with a string makes setText receive text. If the count is an int,
        // setText(int) would instead treat it as a resource ID.
        fansCountView.setText("" + userInfo.getFans());
        followCountView.setText("" + userInfo.getFollow());
        headImgView.setImageURI(userInfo.getHead_photo());
        String purse = UserInfo.getUserInfo(getContext()).getPurse();
        // The purse value is shown as stored, with no formatting or currency added.
        balanceView.setText(purse);
    }

    /**
     * Sends all twelve clickable views to onClick, which tells them apart by view ID.
     */
    @Override
    public void bundleListener() {
        walletView.setOnClickListener(this);
        orderCenterView.setOnClickListener(this);
        notifyView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        fansView.setOnClickListener(this);
        followView.setOnClickListener(this);
        shoppingOrderView.setOnClickListener(this);
        agentView.setOnClickListener(this);
        contactServiceView.setOnClickListener(this);
        memberCenterView.setOnClickListener(this);
        artistEnterBtn.setOnClickListener(this);
    }

    /**
     * Each call adds two more pages to viewList, so calling it again would show the ads twice.
     * Pages are inflated with a null parent, so the root layout parameters in view_my_ad are not
     * applied.
     */
    public void setAdData() {
        View ad1 = inflater.inflate(R.layout.view_my_ad, null);
        View ad2 = inflater.inflate(R.layout.view_my_ad, null);
        // Both pages come from the same layout, so each page's image view is looked up inside its
        // own inflated root rather than through the fragment.
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) ad1.findViewById(R.id.view_my_ad_img);
        SimpleDraweeView simpleDraweeView2 = (SimpleDraweeView) ad2.findViewById(R.id.view_my_ad_img);
        simpleDraweeView.setImageURI(UriUtils.getResourcesUri(getContext(), R.drawable.ad_img_personalized_album));
        simpleDraweeView2.setImageURI(UriUtils.getResourcesUri(getContext(), R.drawable.ad_img_member));
        viewList.add(ad1);
        viewList.add(ad2);
        // Auto-scrolling starts before the adapter is told about the new pages; the two values are
        // passed to LoopPagerAdapter unchanged.
        myAdAdapter.startAutoScrollPage(3500, 3500);
        myAdAdapter.notifyDataSetChanged();
    }

    /**
     * For every case that calls checkToLogin, a false result makes the method return without
     * opening anything. What checkToLogin does on its own, such as sending the user to log in,
     * happens in UserInfo.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_agent_wallet://钱包
                if (!UserInfo.checkToLogin((BaseActivity) getActivity()))
                    return;
                startActivity(new Intent(getContext(), WalletActivity.class));
                break;
            case R.id.my_agent_order_center://订单中心
                if (!UserInfo.checkToLogin((BaseActivity) getActivity()))
                    return;
                startActivity(new Intent(getContext(), UserOrderActivity.class));
                break;
            case R.id.my_agent_notify://通知中心
                if (!UserInfo.checkToLogin((BaseActivity) getActivity()))
                    return;
                startActivity(new Intent(getContext(), MyNotifyActivity.class));
                break;
            case R.id.my_agent_setting://系统设置
                if (!UserInfo.checkToLogin((BaseActivity) getActivity()))
                    return;
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.my_agent_head_layout://个人信息
                if (!UserInfo.checkToLogin((BaseActivity) getActivity()))
                    return;
                startActivity(new Intent(getContext(), PersonalActivity.class));
                break;
            case R.id.my_agent_fans://粉丝
                if (!UserInfo.checkToLogin((BaseActivity) getActivity()))
                    return;
                // Fans and follow open the same activity. The "type" extra tells it which list to
                // show: 1 here, 2 for follow.
                Intent fansIntent = new Intent(getContext(), MyFansActivity.class);
                fansIntent.putExtra("type", 1);
                startActivity(fansIntent);
                break;
            case R.id.my_agent_follow://关注
                if (!UserInfo.checkToLogin((BaseActivity) getActivity()))
                    return;
                Intent followIntent = new Intent(getContext(), MyFansActivity.class);
                followIntent.putExtra("type", 2);
                startActivity(followIntent);
                break;
            case R.id.my_agent_shopping_order://下单中心
                if (!UserInfo.checkToLogin((BaseActivity) getActivity()))
                    return;
                startActivity(new Intent(getContext(), ShoppingOrderActivity.class));
                break;
            case R.id.my_agent_agent://经纪人
                if (!UserInfo.checkToLogin((BaseActivity) getActivity()))
                    return;
                startActivity(new Intent(getContext(), AgentActivity.class));
                break;
            case R.id.my_agent_contact_service://客服
                // Needs no login. Nothing is dialled here; the call only starts in
                // onPermissionRequestSuccess after the permission is granted.
                requestPermission(Manifest.permission.CALL_PHONE, REQUEST_CODE_PERMISSION_CALL_PHONE,
                        this);
                break;
            case R.id.my_agent_member_center://会员中心
                if (!UserInfo.checkToLogin((BaseActivity) getActivity()))
                    return;
                startActivity(new Intent(getContext(), VipCenterActivity.class));
                break;
            case R.id.my_agent_artist_enter://艺人入驻
                if (!UserInfo.checkToLogin((BaseActivity) getActivity()))
                    return;
                // Opened with startActivity like the other entries, so this class has to be
                // declared as an activity.
                startActivity(new Intent(getContext(), ShowbizTypeCheckDialog.class));
                break;
        }
    }

    @Override
    public void onPermissionRequestSuccess(String permission, int requestCode) {
        if (requestCode == REQUEST_CODE_PERMISSION_CALL_PHONE) {
            // ACTION_CALL dials straight away without a dialer screen, which is why CALL_PHONE is
            // requested first. The number shown is dialled: the string resource's until the one
            // fetched from the server replaces it.
            Intent intent = new Intent(Intent.ACTION_CALL);
            // The number is read from the view at the moment of the call, not when the page loads.
            // If the fetch has not returned yet, the number shown in the layout is used.
            Uri data = Uri.parse("tel:" + customerServicePhoneView.getText());
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * A denied permission has no effect: nothing is dialled and no message is shown.
     */
    @Override
    public void onPermissionRequestFail(String permission, int requestCode) {
    }

    /**
     * The full URL is the base URL resource followed by the path resource. No parameters are sent.
     * The reply comes back to requestSuccess or requestFailed tagged with code 102.
     */
    private void getCustomerPhone() {
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) +
                        getString(R.string.customer_service_phone_url),
                REQUEST_CODE_CUSTOMER_SERVICE_PHONE, null, this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String tag) {
        if (requestCode == REQUEST_CODE_CUSTOMER_SERVICE_PHONE) {
            CommonResult commonResult = JsonUtils.jsonToObject(result, CommonResult.class);
            if (commonResult.getStatus() != 100) {
                Toast.makeText(getContext(), commonResult.getMsg(), Toast
                        .LENGTH_SHORT).show();
                return;
            }
            customerServicePhoneView.setText(commonResult.getData());
        }
    }

    /**
     * A network failure changes nothing, so the number from the layout stays as the one dialled.
     */
    @Override
    public void requestFailed(int requestCode, String tag) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_agent;
    }

    /**
     * Runs on every resume, not just once like init, so the header picks up changes saved through
     * UserInfo while other screens were open.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUserData();
    }
}
