/*
 * Runs the user's profile page. It binds the page's rows and buttons and fills name, ID, fan and
 * follow counts, avatar and balance from the stored user each time the fragment resumes or a
 * LoginSuccessMessage arrives. It also fetches the customer-service number once, at init. Most
 * taps first pass UserInfo.checkToLogin and then open a screen. The agent and artist rows instead
 * show a progress dialog and ask the server for the application state; their callbacks pick the
 * screen and write the state back into the saved user. The fragment registers with EventBus in
 * init and unregisters in onDestroy.
 */
package com.garlavia.ylsj.ui.fragment.user;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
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
import com.garlavia.ylsj.event.bean.LoginSuccessMessage;
import com.garlavia.ylsj.model.enter.ApplyAgentModel;
import com.garlavia.ylsj.model.enter.ArtistEnterModel;
import com.garlavia.ylsj.ui.activity.account.WalletActivity;
import com.garlavia.ylsj.ui.activity.common.SettingActivity;
import com.garlavia.ylsj.ui.activity.enter.AgentEnterActivity;
import com.garlavia.ylsj.ui.activity.enter.AgentEnterFailActivity;
import com.garlavia.ylsj.ui.activity.enter.AgentEnterReview;
import com.garlavia.ylsj.ui.activity.enter.ArtistEnterFirstActivity;
import com.garlavia.ylsj.ui.activity.notify.MyNotifyActivity;
import com.garlavia.ylsj.ui.activity.order.user.UserOrderActivity;
import com.garlavia.ylsj.ui.activity.user.MyFansActivity;
import com.garlavia.ylsj.ui.activity.user.PersonalActivity;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.permission.OnPermissionRequestListener;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;

public class MyUserFragment extends BaseFragment implements
        View.OnClickListener, OnPermissionRequestListener, OkHttpUtils.HttpRequest,
        ApplyAgentModel.OnGetAgentState, ArtistEnterModel.OnGetArtistEnterStateListener {

    /**
     * The two request codes differ, so the permission callback and the HTTP callbacks can each
     * tell which request answered.
     */
    private static final int REQUEST_CODE_PERMISSION_CALL_PHONE = 101;
    private static final int REQUEST_CODE_CUSTOMER_SERVICE_PHONE = 102;
    private View fansView;
    private View followView;
    private View contactServiceView;
    private RelativeLayout walletView;
    private RelativeLayout orderCenterView;
    private RelativeLayout applyAgentView;
    private RelativeLayout notifyView;
    private RelativeLayout settingView;
    private RelativeLayout headLayout;
    private TextView fansCountView;
    private TextView followCountView;
    private SimpleDraweeView headImgView;
    private TextView nameView;
    private TextView idView;
    private Button artistEnterBtn;
    private TextView balanceView;
    private TextView customerServicePhoneView;

    /**
     * Assigned in getCustomerPhone from OkHttpUtils.instance().
     */
    private OkHttpUtils httpUtils;

    @Override
    public void findViews() {
        walletView = (RelativeLayout) findViewById(R.id.my_user_wallet);
        orderCenterView = (RelativeLayout) findViewById(R.id.my_user_order_center);
        applyAgentView = (RelativeLayout) findViewById(R.id.my_user_apply_agent);
        notifyView = (RelativeLayout) findViewById(R.id.my_user_notify);
        settingView = (RelativeLayout) findViewById(R.id.my_user_setting);
        headLayout = (RelativeLayout) findViewById(R.id.my_user_head_layout);
        fansView = findViewById(R.id.my_user_fans);
        followView = findViewById(R.id.my_user_follow);
        contactServiceView = findViewById(R.id.my_user_contact_service);
        fansCountView = (TextView) findViewById(R.id.my_user_fans_count);
        followCountView = (TextView) findViewById(R.id.my_user_follow_count);
        headImgView = (SimpleDraweeView) findViewById(R.id.my_user_head);
        nameView = (TextView) findViewById(R.id.my_user_nickname);
        idView = (TextView) findViewById(R.id.my_user_id);
        artistEnterBtn = (Button) findViewById(R.id.my_user_artist_enter);
        balanceView = (TextView) findViewById(R.id.my_user_wallet_value);
        customerServicePhoneView = (TextView) findViewById(R.id.my_user_contact_service_number);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_user;
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
        getCustomerPhone();
    }

    /**
     * Logged out, only the ID is hidden; name, counts, avatar and balance keep whatever they
     * showed before, from the layout or from an earlier user.
     */
    private void initUserData() {
        if (!UserInfo.isLogin(getContext())) {
            idView.setVisibility(View.GONE);
            return;
        }
        idView.setVisibility(View.VISIBLE);
        User userInfo = UserInfo.getUserInfo(getContext());
        nameView.setText(userInfo.getUsername());
        // An id of 25, for example, is shown as "ID:25".
        idView.setText("ID:" + userInfo.getId());
        // Concatenating with "" turns the count into a String, so setText gets text rather than a
        // number.
        fansCountView.setText("" + userInfo.getFans());
        followCountView.setText("" + userInfo.getFollow());
        headImgView.setImageURI(userInfo.getHead_photo());
        String purse = UserInfo.getUserInfo(getContext()).getPurse();
        balanceView.setText(purse);
    }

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
        contactServiceView.setOnClickListener(this);
        artistEnterBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case matches one of the views given this listener in bundleListener.
        switch (v.getId()) {
            case R.id.my_user_fans://我的粉丝/关注
                // When checkToLogin returns false, the tap ends here and nothing is opened.
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
                    return;
                }
                Intent fansIntent = new Intent(getContext(), MyFansActivity.class);
                // The type extra tells MyFansActivity apart for the two rows: 1 here, 2 for the
                // follow row.
                fansIntent.putExtra("type",1);
                startActivity(fansIntent);
                break;
            case R.id.my_user_follow://我的粉丝/关注
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
                    return;
                }
                Intent followIntent = new Intent(getContext(), MyFansActivity.class);
                followIntent.putExtra("type",2);
                startActivity(followIntent);
                break;
            case R.id.my_user_contact_service://联系客服
                // No login check here. The answer comes back to onPermissionRequestSuccess or
                // onPermissionRequestFail with this request code.
                requestPermission(Manifest.permission.CALL_PHONE, REQUEST_CODE_PERMISSION_CALL_PHONE, this);
                break;
            case R.id.my_user_wallet://钱包
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
                    return;
                }
                startActivity(new Intent(getContext(), WalletActivity.class));
                break;
            case R.id.my_user_order_center://订单中心
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
                    return;
                }
                startActivity(new Intent(getContext(), UserOrderActivity.class));
                break;
            case R.id.my_user_apply_agent://申请经纪人
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
                    return;
                }
                // The dialog is dismissed in onGetAgentStateSuccess or onGetAgentStateFail.
                showProgressDialog();
                // The answer comes back through this fragment's OnGetAgentState methods.
                ApplyAgentModel.getAgentState(getContext(), this);
                break;
            case R.id.my_user_notify://消息中心
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
                    return;
                }
                startActivity(new Intent(getContext(), MyNotifyActivity.class));
                break;
            case R.id.my_user_setting://系统设置
                // Settings is the one row that opens without a login check.
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.my_user_head_layout:
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
                    return;
                }
                startActivity(new Intent(getContext(), PersonalActivity.class));
                break;
            case R.id.my_user_artist_enter:
                if (!UserInfo.checkToLogin((BaseActivity) getActivity())) {
                    return;
                }
                // Dismissed in onGetEnterStateSuccess.
                showProgressDialog();
                ArtistEnterModel.getArtistEnterState(getActivity(), 1, this);
                break;
        }
    }

    /**
     * If CALL_PHONE is denied, no call is placed and no message is shown.
     */
    @Override
    public void onPermissionRequestFail(String permission, int requestCode) {
    }

    @Override
    public void onPermissionRequestSuccess(String permission, int requestCode) {
        if (requestCode == REQUEST_CODE_PERMISSION_CALL_PHONE) {
            // ACTION_CALL places the call without going through the dialer, which is why
            // CALL_PHONE has to be granted first.
            Intent phoneIntent = new Intent(Intent.ACTION_CALL);
            // Dials the number shown in customerServicePhoneView: the string resource's until the
            // one fetched from the server replaces it.
            phoneIntent.setData(Uri.parse("tel:" + customerServicePhoneView.getText()));
            startActivity(phoneIntent);
        }
    }

    /**
     * MAIN thread mode lets initUserData touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessMessage message) {
        initUserData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so the bus no longer delivers login events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void getCustomerPhone() {
        httpUtils = OkHttpUtils.instance();
        // The full URL is the base-URL string resource followed by the path resource. The POST is
        // sent with null parameters.
        String url = getString(R.string.url_base) + getString(R.string.customer_service_phone_url);
        httpUtils.doPost(url, REQUEST_CODE_CUSTOMER_SERVICE_PHONE, null, this);
    }

    @Override
    public void requestSuccess(String response, int requestCode, String key) {
        if (requestCode == REQUEST_CODE_CUSTOMER_SERVICE_PHONE) {
            CommonResult commonResult = JsonUtils.jsonToObject(response, CommonResult.class);
            // In this code a status of 100 means success. Any other status shows the server's
            // message and keeps the number already on screen.
            if (commonResult.getStatus() != 100) {
                Toast.makeText(getContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            customerServicePhoneView.setText(commonResult.getData());
        }
    }

    @Override
    public void requestFailed(int requestCode, String message) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on every resume picks up user data saved while other screens were in front.
        initUserData();
    }

    @Override
    public void onGetAgentStateFail() {
        dismissProgressDialog();
        // Only a network-error toast is shown; the stored agent state is not changed.
        Toast.makeText(getContext(), getString(R.string.net_error_hint), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetAgentStateSuccess(CommonResult result) {
        dismissProgressDialog();
        // The same status-100 rule as the phone request. On failure the stored user is left
        // unchanged.
        if (result.getStatus() != 100) {
            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: data "3" sets is_agent to 3 and opens AgentEnterFailActivity. Data "2" sets 2
        // and opens nothing. Any other string keeps the stored value but still saves it.
        User user = UserInfo.getUserInfo(getContext());
        //Data对应的值，0来申请，1审核中，2已经是，3审核失败，入驻中（0初始，1进行中，2完成，3失败）
        if (result.getData().equals("0")) {
            user.setIs_agent(0);
            startActivity(new Intent(getContext(), AgentEnterActivity.class));
        } else if (result.getData().equals("1")) {
            user.setIs_agent(1);
            startActivity(new Intent(getContext(), AgentEnterReview.class));
        } else if (result.getData().equals("2")) {
            user.setIs_agent(2);
        } else if (result.getData().equals("3")) {
            user.setIs_agent(3);
            startActivity(new Intent(getContext(), AgentEnterFailActivity.class));
        }
        // Saved after every status-100 answer, even when no branch changed the user.
        UserInfo.saveUserInfo(getContext(), user);
    }

    @Override
    public void onGetEnterStateSuccess(CommonResult result) {
        dismissProgressDialog();
        if (result.getStatus() != 100) {
            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        User user = UserInfo.getUserInfo(getContext());
        // Server codes map one step down: "1" gives is_actor 0 and "2" gives 1, while "3" stays 3.
        // Any other string keeps the stored is_actor.
        if (result.getData().equals("1")) {//未申请

            user.setIs_actor(0);
        } else if (result.getData().equals("2")) {//审核中

            user.setIs_actor(1);
        } else if (result.getData().equals("3")) {

            user.setIs_actor(3);
        }
        UserInfo.saveUserInfo(getContext(), user);
        // The branch reads the updated field. Data "2" gives is_actor 1 and shows the reviewing
        // prompt. Data "1" or "3" gives 0 or 3 and falls through to the entry flow.
        if (user.getIs_actor() == 1) {//审核中
            // PromptDialog is started as an Activity, and its text is passed in the "content"
            // extra.
            Intent loadingIntent = new Intent(getActivity(), PromptDialog.class);
            loadingIntent.putExtra("content", getContext().getString(R.string.artist_enter_reviewing_prompt));
            startActivity(loadingIntent);
        } else if (user.getIs_actor() == 2) {//已经是

            Intent loadingIntent = new Intent(getActivity(), PromptDialog.class);
            loadingIntent.putExtra("content", getContext().getString(R.string.artist_enter_is_artist_prompt));
            startActivity(loadingIntent);
        } else {

            // Data.artistEnterData is a shared static. It is created only when null, so fields set
            // by an earlier entry attempt stay in it.
            if (Data.artistEnterData == null){
                Data.artistEnterData = new EnterData();
            }
            Data.artistEnterData.setApplyType(1); //设置申请类型为：艺人
            // The apply type is written into the shared object before the first entry screen
            // starts.
            startActivity(new Intent(getContext(), ArtistEnterFirstActivity.class));
        }
    }
}
