/*
 * Lets a logged-in user compare three membership tiers on swipeable tabs and pay for one through
 * Alipay or WeChat. Tier counts and prices are fetched once in init and written into the tab
 * views, and the shown price text is later forwarded to the payment chooser. A purchase runs tap,
 * then tier or agent dialogs, optional publisher choice, PaymentActivity, openVip POST, then the
 * SDK call. The fields openVipType, artistId and payMethod carry the user's choices between these
 * asynchronous steps. Alipay results return through mHandler, and WeChat results arrive as an
 * EventBus PayMessage.
 */
package com.garlavia.ylsj.ui.activity.vip;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.bean.propaganda.submit.ali.AliSubmitResult;
import com.garlavia.ylsj.bean.propaganda.submit.wx.Sign;
import com.garlavia.ylsj.bean.propaganda.submit.wx.WXSubmitResult;
import com.garlavia.ylsj.bean.vip.info.Data;
import com.garlavia.ylsj.bean.vip.info.VipInfoResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.event.bean.PayMessage;
import com.garlavia.ylsj.ui.activity.payment.PaymentActivity;
import com.garlavia.ylsj.ui.activity.showbiz.ChoosePublisherActivity;
import com.garlavia.ylsj.ui.activity.user.PersonalActivity;
import com.garlavia.ylsj.ui.adapter.common.CommTabPagerAdapter;
import com.garlavia.ylsj.ui.dialog.common.Operation2Dialog;
import com.garlavia.ylsj.ui.dialog.common.Prompt2Dialog;
import com.garlavia.ylsj.ui.dialog.vip.ChooseOpenTypeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.DisplayUtils;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;

public class VipDetailActivity extends BaseActivity implements View.OnClickListener, OkHttpUtils.HttpRequest, BaseDialogFragment.OnDialogResultListener {

    /**
     * what value of the Message posted from the Alipay worker thread; mHandler checks it and is
     * the only reader.
     */
    private static final int ALI_SDK_PAY_FLAG = 101;
    private static final int REQUEST_CODE_CHOOSE_OPEN_OBJECT = 103;
    private static final int REQUEST_CODE_CHOOSE_OPEN_ARTIST = 104;
    private static final int REQUEST_CODE_CHOOSE_PAY_METHOD = 105;
    private static final int REQUEST_CODE_OPEN_VIP = 106;
    private static final int REQUEST_CODE_OPEN_PROMPT_DIALOG = 102;
    /**
     * Request codes for OkHttpUtils calls and for started activities or dialogs; requestSuccess,
     * onActivityResult and onDialogResult switch on them.
     */
    private static final int REQUEST_CODE_GET_VIP_INFO = 101;
    /**
     * Tier ids, compared with the server's vip_id and the user's vip_type, so a higher id means a
     * higher tier.
     */
    private static final int SILVER_ID = 1;
    private static final int GOLD_ID = 2;
    private static final int SUPREMACY_ID = 3;
    private View backView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<View> viewList;
    private CommTabPagerAdapter adapter;
    private String[] titles;
    private LayoutInflater inflater;

    private View silverView, goldView, supremacyView;

    private TextView silverRecommendCountView, goldRecommendCountView, supremacyRecommendCountView;
    private TextView silverAdCountView, goldAdCountView, supremacyAdCountView;
    private TextView silverHeadlineCountView, goldHeadlineCountView, supremacyHeadlineCountView;
    private Button openGoldBtn, openSilverBtn, openSupremacyBtn;
    private TextView silverPriceView, goldPriceView, supremacyPriceView;

    private OkHttpUtils httpUtils;
    private ChooseOpenTypeDialog chooseOpenTypeDialog;
    /**
     * Publisher userId to open the membership for; null means the order is for the user, and
     * onDialogResult resets it when that is chosen.
     */
    private String artistId;
    /**
     * pay_type of the order in flight, read by parseOpenVip to decide whether the response is a
     * WeChat or an Alipay order.
     */
    private int payMethod;
    /**
     * Tier of the last open button tapped; it stays set across the dialog and activity round trips
     * and picks the price and vip_id.
     */
    private int openVipType;


    @Override
    public void findViews() {

        backView = findViewById(R.id.vip_detail_back);
        tabLayout = (TabLayout) findViewById(R.id.vip_detail_tab);
        viewPager = (ViewPager) findViewById(R.id.vip_detail_content);

        // The three tier pages are inflated without a parent because CommTabPagerAdapter is given
        // them as ready views.
        inflater = LayoutInflater.from(getApplicationContext());

        silverView = inflater.inflate(R.layout.layout_silver_vip_detail, null);
        goldView = inflater.inflate(R.layout.layout_gold_vip_detail, null);
        supremacyView = inflater.inflate(R.layout.layout_supremacy_vip_detail, null);

        silverRecommendCountView = (TextView) silverView.findViewById(R.id.silver_vip_today_recommend_count);
        silverAdCountView = (TextView) silverView.findViewById(R.id.silver_vip_ad_count);
        silverHeadlineCountView = (TextView) silverView.findViewById(R.id.silver_vip_headline_count);

        goldRecommendCountView = (TextView) goldView.findViewById(R.id.gold_vip_today_recommend_count);
        goldAdCountView = (TextView) goldView.findViewById(R.id.gold_vip_ad_count);
        goldHeadlineCountView = (TextView) goldView.findViewById(R.id.gold_vip_headline_count);

        supremacyRecommendCountView = (TextView) supremacyView.findViewById(R.id.supremacy_vip_today_recommend_count);
        supremacyAdCountView = (TextView) supremacyView.findViewById(R.id.supremacy_vip_ad_count);
        supremacyHeadlineCountView = (TextView) supremacyView.findViewById(R.id.supremacy_vip_headline_count);

        openGoldBtn = (Button) goldView.findViewById(R.id.gold_vip_detail_open);
        openSilverBtn = (Button) silverView.findViewById(R.id.silver_vip_detail_open);
        openSupremacyBtn = (Button) supremacyView.findViewById(R.id.supremacy_vip_detail_open);

        silverPriceView = (TextView) silverView.findViewById(R.id.silver_vip_detail_price);
        goldPriceView = (TextView) goldView.findViewById(R.id.gold_vip_detail_price);
        supremacyPriceView = (TextView) supremacyView.findViewById(R.id.supremacy_vip_detail_price);

    }

    @Override
    public void init() {
        // Without a login there is no token for the requests, so the screen closes before anything
        // is built or registered with EventBus.
        if (!UserInfo.checkToLogin(this)) {
            finish();
            return;
        }
        titles = new String[]{getString(R.string.silver_member), getString(R.string.gold_member), getString(R.string.supremacy_member)};
        viewList = new ArrayList<>();
        viewList.add(silverView);
        viewList.add(goldView);
        viewList.add(supremacyView);

        adapter = new CommTabPagerAdapter(viewList, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Opens on the last tab, index 2, the supremacy tier.
        viewPager.setCurrentItem(viewList.size() - 1);

        initVipCardImgSize();

        getVipInfo();
        EventBus.getDefault().register(this);
    }

    /**
     * Gives each card image a height from the screen width at an aspect ratio of 1.59. Example:
     * 1080 px wide at density 3, minus 10 dp (30 px), is 1050; 1050 / 1.59 = 660.4, truncated to
     * 660. Only the existing LayoutParams objects are changed.
     */
    private void initVipCardImgSize() {
        View silverImg = silverView.findViewById(R.id.silver_vip_card_img);
        View goldImg = goldView.findViewById(R.id.gold_vip_card_img);
        View supremacyImg = supremacyView.findViewById(R.id.supremacy_vip_card_img);
        ViewGroup.LayoutParams silverParams = silverImg.getLayoutParams();
        ViewGroup.LayoutParams goldParams = goldImg.getLayoutParams();
        ViewGroup.LayoutParams supremacyParams = supremacyImg.getLayoutParams();

        int defaultWidth = DisplayUtils.getDisplayWidth(getApplicationContext()) - DisplayUtils.dip2px(getApplicationContext(), 10);
        int defaultHeight = (int) (defaultWidth / 1.59);

        silverParams.height = defaultHeight;
        goldParams.height = defaultHeight;
        supremacyParams.height = defaultHeight;
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        openGoldBtn.setOnClickListener(this);
        openSilverBtn.setOnClickListener(this);
        openSupremacyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_detail_back:
                finish();
                break;
            case R.id.silver_vip_detail_open:
                openVipType = SILVER_ID;
                openVipDialog(SILVER_ID);
                break;
            case R.id.gold_vip_detail_open:
                openVipType = GOLD_ID;
                openVipDialog(GOLD_ID);
                break;
            case R.id.supremacy_vip_detail_open:
                openVipType = SUPREMACY_ID;
                openVipDialog(SUPREMACY_ID);
                break;
            default:
                break;
        }
    }

    /**
     * Loads per-tier counts and prices; the reply comes to requestSuccess under
     * REQUEST_CODE_GET_VIP_INFO and the progress dialog is closed in parseVipInfo or
     * requestFailed.
     */
    private void getVipInfo() {
        showProgressDialog();
        httpUtils = OkHttpUtils.instance();
        httpUtils.doGet(getString(R.string.url_base) + getString(R.string.get_vip_info_url), REQUEST_CODE_GET_VIP_INFO, this);
    }

    /**
     * Posts the order for openVipType with the given pay_type, adding artist_id only when a
     * publisher was chosen. A user with no province or city, null or "0", is sent to
     * PersonalActivity with a prompt flag, and this screen closes with no request made.
     */
    private void openVip(int payMethod) {
        User user = UserInfo.getUserInfo(getApplicationContext());
        if (user.getProvince_id() == null || user.getCity_id() == null || user.getProvince_id().equals("0") || user.getCity_id().equals("0")) {
            Intent intent = new Intent(this, PersonalActivity.class);
            intent.putExtra("isShowSelectCityPrompt", true);
            startActivity(intent);
            finish();
            return;
        }
        showProgressDialog();
        // Stored before the request so parseOpenVip parses the reply with the matching result
        // class.
        this.payMethod = payMethod;
        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfo.getToken(getApplicationContext()));
        map.put("vip_id", openVipType);
        map.put("pay_type", payMethod);
        if (artistId != null) {
            map.put("artist_id", artistId);
        }
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.open_vip_url), REQUEST_CODE_OPEN_VIP, map, this);
    }

    /**
     * Picks the next step for a tapped tier. Agents (is_agent 2) first choose between themselves
     * and a publisher. Other users compare their vip_type with the tier. Equal shows a same-level
     * notice, higher shows a lower-level notice, and a nonzero lower value asks for upgrade
     * confirmation. The remaining case, vip_type 0, goes straight to payment.
     */
    private void openVipDialog(int vipType) {
        User user = UserInfo.getUserInfo(getApplicationContext());
        if (user.getIs_agent() == 2) {
            chooseOpenTypeDialog = new ChooseOpenTypeDialog();
            chooseOpenTypeDialog.showForResult(getSupportFragmentManager(), "", REQUEST_CODE_CHOOSE_OPEN_OBJECT, this);
        } else {
            // Same tier as held: an information prompt only, with no result and no purchase.
            if (user.getVip_type() == vipType) {
                String title = null;
                String content = null;
                switch (vipType) {
                    case SILVER_ID:
                        title = getString(R.string.open_silver_vip_same_level_prompt_title);
                        content = getString(R.string.open_silver_vip_same_level_prompt_content);
                        break;
                    case GOLD_ID:
                        title = getString(R.string.open_gold_vip_same_level_prompt_title);
                        content = getString(R.string.open_gold_vip_same_level_prompt_content);
                        break;
                    case SUPREMACY_ID:
                        title = getString(R.string.open_supremacy_vip_same_level_prompt_title);
                        content = getString(R.string.open_supremacy_vip_same_level_prompt_content);
                        break;
                }
                Intent intent = new Intent(this, Prompt2Dialog.class);
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                startActivity(intent);
            } else if (user.getVip_type() > vipType) {
                String content = null;
                String title = null;
                switch (vipType) {
                    case SILVER_ID:
                        content = getString(R.string.open_silver_vip_low_level_prompt_content);
                        break;
                    case GOLD_ID:
                        content = getString(R.string.open_gold_vip_low_level_prompt_content);
                        break;
                    case SUPREMACY_ID:
                        content = getString(R.string.open_supremacy_vip_low_level_prompt_content);
                        break;
                }
                switch (user.getVip_type()) {
                    case SILVER_ID:
                        title = getString(R.string.open_silver_vip_same_level_prompt_title);
                        break;
                    case GOLD_ID:
                        title = getString(R.string.open_gold_vip_same_level_prompt_title);
                        break;
                    case SUPREMACY_ID:
                        title = getString(R.string.open_supremacy_vip_same_level_prompt_title);
                        break;
                }
                Intent intent = new Intent(this, Prompt2Dialog.class);
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                startActivity(intent);

            } else if (user.getVip_type() != 0 && user.getVip_type() < vipType) {
                String content = null;
                String title = null;
                switch (vipType) {
                    case GOLD_ID:
                        content = getString(R.string.open_gold_vip_update_level_prompt_content);
                        break;
                    case SUPREMACY_ID:
                        content = getString(R.string.open_supremacy_vip_update_level_prompt_content);
                        break;
                }
                switch (user.getVip_type()) {
                    case SILVER_ID:
                        title = getString(R.string.open_silver_vip_same_level_prompt_title);
                        break;
                    case GOLD_ID:
                        title = getString(R.string.open_gold_vip_same_level_prompt_title);
                        break;
                    case SUPREMACY_ID:
                        title = getString(R.string.open_supremacy_vip_same_level_prompt_title);
                        break;
                }
                Intent intent = new Intent(this, Operation2Dialog.class);
                intent.putExtra("title", title);
                intent.putExtra("ok", getString(R.string.ok));
                intent.putExtra("cancel", getString(R.string.i_think_again));
                intent.putExtra("prompt", content);
                startActivityForResult(intent, REQUEST_CODE_OPEN_PROMPT_DIALOG);
            } else {
                Intent payIntent = new Intent(this, PaymentActivity.class);
                // Passes the price exactly as displayed, e.g. the gold price text set by
                // parseVipInfo with its per-year suffix; if the info request failed, this is the
                // layout's initial text.
                String payMoney = openVipType == SILVER_ID ? silverPriceView.getText().toString() : openVipType == GOLD_ID ? goldPriceView.getText().toString() : supremacyPriceView.getText().toString();
                payIntent.putExtra("payMoney", payMoney);
                startActivityForResult(payIntent, REQUEST_CODE_CHOOSE_PAY_METHOD);
            }
        }
    }

    /**
     * Shared callback for both GET and POST replies, dispatched by request code; other codes are
     * ignored.
     */
    @Override
    public void requestSuccess(String result, int requestCode, String extra) {
        switch (requestCode) {
            case REQUEST_CODE_GET_VIP_INFO:
                parseVipInfo(result);
                break;
            case REQUEST_CODE_OPEN_VIP:
                parseOpenVip(result);
                break;
            default:
                break;
        }
    }

    /**
     * Fills each tier page from the list, matching entries by vip_id; unknown ids are skipped and
     * a repeated id overwrites the earlier one. Any status other than 100 shows the server message
     * and leaves the layout text unchanged.
     */
    private void parseVipInfo(String result) {
        dismissProgressDialog();
        VipInfoResult vipInfoResult = JsonUtils.jsonToObject(result, VipInfoResult.class);
        if (vipInfoResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), vipInfoResult.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            for (Data data : vipInfoResult.getData()) {
                switch (data.getVip_id()) {
                    case SILVER_ID:
                        // Each count is shown in full-width brackets with a per-week unit, and the
                        // price with a per-year unit.
                        silverHeadlineCountView.setText("（" + data.getHeadline_num() + "次/周）");
                        silverAdCountView.setText("（" + data.getAdvertise_num() + "次/周）");
                        silverRecommendCountView.setText("（" + data.getToday_num() + "次/周）");
                        silverPriceView.setText(data.getPrice() + "元/年");
                        break;
                    case GOLD_ID:
                        goldHeadlineCountView.setText("（" + data.getHeadline_num() + "次/周）");
                        goldAdCountView.setText("（" + data.getAdvertise_num() + "次/周）");
                        goldRecommendCountView.setText("（" + data.getToday_num() + "次/周）");
                        goldPriceView.setText(data.getPrice() + "元/年");
                        break;
                    case SUPREMACY_ID:
                        supremacyRecommendCountView.setText("（" + data.getToday_num() + "次/周）");
                        supremacyAdCountView.setText("（" + data.getAdvertise_num() + "次/周）");
                        supremacyHeadlineCountView.setText("（" + data.getHeadline_num() + "次/周）");
                        supremacyPriceView.setText(data.getPrice() + "元/年");
                        break;
                }
            }
        }
    }

    /**
     * Status 100 means the order was created and data carries the signing payload for the chosen
     * SDK; any other status only shows msg.
     */
    private void parseOpenVip(String result) {
        dismissProgressDialog();
        // pay_type 2 is parsed as a WeChat order; every other value is treated as Alipay.
        if (payMethod == 2) {
            WXSubmitResult wxSubmitResult = JsonUtils.jsonToObject(result, WXSubmitResult.class);
            if (wxSubmitResult.getStatus() != 100) {
                Toast.makeText(getApplicationContext(), wxSubmitResult.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                wxPay(wxSubmitResult.getData().getSign());
            }
        } else {
            AliSubmitResult aliSubmitResult = JsonUtils.jsonToObject(result, AliSubmitResult.class);
            if (aliSubmitResult.getStatus() != 100) {
                Toast.makeText(getApplicationContext(), aliSubmitResult.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                aliPay(aliSubmitResult.getData().getSign());
            }
        }
    }

    /**
     * Builds a WeChat PayReq from the server-signed fields and sends it on a worker thread. The
     * outcome is not returned here; it is handled in onPayResult.
     */
    private void wxPay(final Sign sign) {
        new Thread() {
            public void run() {
                IWXAPI msgApi = WXAPIFactory.createWXAPI(VipDetailActivity.this.getApplicationContext(), null);
                // 将该app注册到微信
                msgApi.registerApp("YOUR_WX_APP_ID");
                PayReq request = new PayReq();
                request.appId = "YOUR_WX_APP_ID";
                request.partnerId = sign.getPartnerid();
                request.prepayId = sign.getPrepayid();
                request.packageValue = "Sign=WXPay";
                request.nonceStr = sign.getNoncestr();
                // PayReq takes the timestamp as a string, so the value is concatenated with an
                // empty string.
                request.timeStamp = sign.getTimestamp() + "";
                request.sign = sign.getSign();
                msgApi.sendReq(request);
            }
        }.start();
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on its own thread and hands its result
     * map to mHandler for UI work on the main thread.
     */
    private void aliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VipDetailActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = ALI_SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Receives payment outcomes posted on EventBus and handles them on the main thread; success
     * closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayMessage message) {
        if (message.isSuccess()) {
            Toast.makeText(getApplicationContext(), getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
            this.finish();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes results from the upgrade confirmation, PaymentActivity and ChoosePublisherActivity;
     * resultCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A closed screen that set no result data is ignored, so the purchase flow simply stops.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_OPEN_PROMPT_DIALOG:
                // operationType 1 is the confirm button; anything else ends the upgrade.
                if (data.getIntExtra("operationType", 0) == 1) {
                    Intent payIntent = new Intent(this, PaymentActivity.class);
                    String payMoney = openVipType == 1 ? silverPriceView.getText().toString() : openVipType == 2 ? goldPriceView.getText().toString() : supremacyPriceView.getText().toString();
                    payIntent.putExtra("payMoney", payMoney);
                    startActivityForResult(payIntent, REQUEST_CODE_CHOOSE_PAY_METHOD);
                }
                break;
            case REQUEST_CODE_CHOOSE_PAY_METHOD:
                // A payMethod of 1, or a missing extra, becomes pay_type 2 (the WeChat branch in
                // parseOpenVip); any other value becomes pay_type 1 (Alipay).
                if (data.getIntExtra("payMethod", 1) == 1) {
                    openVip(2);
                } else {
                    openVip(1);
                }
                break;
            case REQUEST_CODE_CHOOSE_OPEN_ARTIST:
                // The chosen publisher's userId becomes artist_id for the order.
                artistId = data.getStringExtra("userId");
                Intent payIntent = new Intent(this, PaymentActivity.class);
                String payMoney = openVipType == 1 ? silverPriceView.getText().toString() : openVipType == 2 ? goldPriceView.getText().toString() : supremacyPriceView.getText().toString();
                payIntent.putExtra("payMoney", payMoney);
                startActivityForResult(payIntent, REQUEST_CODE_CHOOSE_PAY_METHOD);
                break;
            default:
                break;

        }
    }

    /**
     * Any failed request only closes the progress dialog, with no message and no retry.
     */
    @Override
    public void requestFailed(int requestCode, String errMsg) {
        dismissProgressDialog();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_vip_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in init so no PayMessage reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles the agent's choice from ChooseOpenTypeDialog; openType 1, also the default, means
     * buying for the agent's own account.
     */
    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_OPEN_OBJECT:
                if (data.getIntExtra("openType", 1) == 1) {
                    // Clears a publisher left from an earlier choice so the order is not sent with
                    // an old artist_id.
                    artistId = null;
                    Intent payIntent = new Intent(this, PaymentActivity.class);
                    String payMoney = openVipType == 1 ? silverPriceView.getText().toString() : openVipType == 2 ? goldPriceView.getText().toString() : supremacyPriceView.getText().toString();
                    payIntent.putExtra("payMoney", payMoney);
                    startActivityForResult(payIntent, REQUEST_CODE_CHOOSE_PAY_METHOD);
                } else {
                    // The chosen publisher comes back in onActivityResult under
                    // REQUEST_CODE_CHOOSE_OPEN_ARTIST.
                    Intent intent = new Intent(this, ChoosePublisherActivity.class);
                    intent.putExtra("title", getString(R.string.choose_open_object));
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_OPEN_ARTIST);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created with the activity, so it runs on the main thread, where the Alipay worker's result
     * can show toasts and finish the screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> resultMap = (Map<String, String>) msg.obj;
                    String resultInfo = resultMap.get("resultStatus");//状态码
                    // resultStatus "9000" is treated as a completed payment; any other status
                    // shows the SDK's memo text.
                    if (resultInfo.equals("9000")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        //其他状态值则为支付失败
                        String resultStatus = resultMap.get("memo");
                        Toast.makeText(getApplicationContext(), resultStatus, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };
}
