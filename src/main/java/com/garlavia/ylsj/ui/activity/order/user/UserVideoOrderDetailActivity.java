/*
 * Shows one blessing-video order to the user who placed it and lets them pay for it, watch it,
 * download it, approve it or dispute it. getDetail posts the order id to the server, and
 * parseDetail fills the page: it picks one status panel through setTopLayout and lists up to three
 * feedback entries. User actions open a payment chooser, a confirmation or feedback dialog, or a
 * storage permission request. Their answers come back through onActivityResult, onDialogResult and
 * onPermissionRequestSuccess. Each server call goes through OkHttpUtils with a request code, and
 * requestSuccess uses that code to pick the parser; each successful change reloads the detail.
 * Payment is handed to the WeChat or Alipay SDK on a background thread, with the Alipay outcome
 * returned through a main-thread Handler and payment outcomes also accepted as EventBus PayMessage
 * events.
 */
package com.garlavia.ylsj.ui.activity.order.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.order.artist.video.detail.BlessingVideoOrderDetailResult;
import com.garlavia.ylsj.bean.order.artist.video.detail.Data;
import com.garlavia.ylsj.bean.order.artist.video.detail.FeedBack;
import com.garlavia.ylsj.bean.propaganda.submit.ali.AliSubmitResult;
import com.garlavia.ylsj.bean.propaganda.submit.wx.Sign;
import com.garlavia.ylsj.bean.propaganda.submit.wx.WXSubmitResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.event.bean.PayMessage;
import com.garlavia.ylsj.ui.activity.common.VideoPlayerActivity;
import com.garlavia.ylsj.ui.activity.payment.PaymentActivity;
import com.garlavia.ylsj.ui.dialog.common.OperationDialog;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;
import com.garlavia.ylsj.ui.dialog.order.BlessingVideoFeedbackDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.permission.OnPermissionRequestListener;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.date.DateUtil;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageDrawView;

/**
 * 用户视频订单详情
 */
public class UserVideoOrderDetailActivity extends BaseActivity implements OkHttpUtils.HttpRequest, View.OnClickListener, OnPermissionRequestListener, BaseDialogFragment.OnDialogResultListener {
    /**
     * Codes for activity results, HTTP callbacks, the permission request and the fragment dialog.
     * Each value is distinct, so requestSuccess, onActivityResult, onDialogResult and
     * onPermissionRequestSuccess each switch on a code that no other request in this class uses.
     */
    private static final int REQUEST_CODE_GET_DETAIL = 101;
    private static final int REQUEST_CODE_PAY = 102;
    private static final int REQUEST_CODE_SELECT_PAY_METHOD = 103;
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 104;
    private static final int REQUEST_CODE_FEEDBACK = 105;
    private static final int REQUEST_CODE_INTERVENTION_DIALOG = 106;
    private static final int REQUEST_CODE_INTERVENTION = 107;
    private static final int REQUEST_CODE_CONFIRM_DIALOG = 108;
    private static final int REQUEST_CODE_CONFIRM = 109;
    /**
     * Message.what for the Alipay result. It equals REQUEST_CODE_GET_DETAIL, but it only travels
     * through mHandler and never through the HTTP callback, so the two never meet.
     */
    private static final int ALI_SDK_PAY_FLAG = 101;
    /**
     * setTopLayout keeps at most one of the status panels visible at a time.
     * confirmOperationLayout is shown for statuses 5, 8 and 10 and hidden for 7, 9, 11 and 12.
     */
    private View backView, waitTakeView, refuseView, waitPayView, waitUploadView, alreadyFinishView, waitConfirmView, unsatisfiedView, satisfiedView, confirmOperationLayout;
    /**
     * The last successfully parsed order. It is null until the first detail response arrives, and
     * the video, pay and download handlers read it.
     */
    private Data data;
    private OkHttpUtils httpUtils;
    private String orderId;
    private TextView priceView, blessingTypeView, blessingsView, orderNumView, endTimeView, orderTimeView, takeTimeView, refuseTimeView, payTimeView, uploadTimeView, dealTimeView, topHintView;
    private TextView refuseReasonView, closeTimeView;
    private View takeTimeLayout, refuseTimeLayout, payTimeLayout, uploadTimeLayout, dealTimeLayout, closeTimeLayout;
    /**
     * showTopView is the status panel that setTopLayout last made visible, remembered so the next
     * call can hide it first.
     */
    private View showTopView, firstLayout, secondLayout, thirdLayout;
    private TextView firstView, secondView, thirdView, firstInfoView, secondInfoView, thirdInfoView;
    private ImageDrawView videoThumbView, finishVideoImgView;
    private Button payBtn, downloadBtn;
    /**
     * Chosen payment branch: 2 sends the pay response down the WeChat path in parsePay, and any
     * other value takes the Alipay path. It is set in onActivityResult before pay() and read again
     * when the response arrives, so it must not change in between.
     */
    private int payMethod;

    /**
     * Number of feedback entries in the latest detail. At 3 or more, the unsatisfied button offers
     * platform intervention instead of new feedback. It keeps its previous value when a response
     * carries no feedback list.
     */
    private int feedbackCount;

    @Override
    public void findViews() {
        // Only looks views up; listeners are attached in bundleListener and content is filled in
        // by parseDetail.
        backView = findViewById(R.id.user_video_order_detail_back);
        waitTakeView = findViewById(R.id.user_video_order_detail_wait_take);
        refuseView = findViewById(R.id.user_video_order_detail_refuse);
        waitPayView = findViewById(R.id.user_video_order_detail_wait_pay);
        waitUploadView = findViewById(R.id.user_video_order_detail_wait_upload);
        alreadyFinishView = findViewById(R.id.user_video_order_detail_already_finish);
        waitConfirmView = findViewById(R.id.user_video_order_detail_wait_confirm);
        unsatisfiedView = findViewById(R.id.user_video_order_detail_unsatisfied);
        satisfiedView = findViewById(R.id.user_video_order_detail_satisfied);

        priceView = (TextView) findViewById(R.id.user_video_order_detail_money);
        blessingTypeView = (TextView) findViewById(R.id.user_video_order_detail_label);
        blessingsView = (TextView) findViewById(R.id.user_video_order_detail_blessings);
        orderNumView = (TextView) findViewById(R.id.user_video_order_detail_order_num);
        endTimeView = (TextView) findViewById(R.id.user_video_order_detail_end_time_value);
        orderTimeView = (TextView) findViewById(R.id.user_video_order_detail_order_time_value);

        takeTimeLayout = findViewById(R.id.user_video_order_detail_take_time);
        takeTimeView = (TextView) findViewById(R.id.user_video_order_detail_take_time_value);

        refuseTimeLayout = findViewById(R.id.user_video_order_detail_refuse_time);
        refuseTimeView = (TextView) findViewById(R.id.user_video_order_detail_refuse_time_value);
        refuseReasonView = (TextView) findViewById(R.id.user_video_order_detail_refuse_reason);

        payTimeLayout = findViewById(R.id.user_video_order_detail_pay_time);
        payTimeView = (TextView) findViewById(R.id.user_video_order_detail_pay_time_value);

        uploadTimeLayout = findViewById(R.id.user_video_order_detail_upload_time);
        uploadTimeView = (TextView) findViewById(R.id.user_video_order_detail_upload_time_value);

        dealTimeLayout = findViewById(R.id.user_video_order_detail_deal);
        dealTimeView = (TextView) findViewById(R.id.user_video_order_detail_deal_value);

        closeTimeLayout = findViewById(R.id.user_video_order_detail_close);
        closeTimeView = (TextView) findViewById(R.id.user_video_order_detail_close_value);

        firstLayout = findViewById(R.id.user_video_order_detail_first);
        firstView = (TextView) findViewById(R.id.user_video_order_detail_first_value);
        firstInfoView = (TextView) findViewById(R.id.user_video_order_detail_first_info);

        secondLayout = findViewById(R.id.user_video_order_detail_second);
        secondView = (TextView) findViewById(R.id.user_video_order_detail_second_value);
        secondInfoView = (TextView) findViewById(R.id.user_video_order_detail_second_info);
        firstInfoView = (TextView) findViewById(R.id.user_video_order_detail_first_info);

        thirdLayout = findViewById(R.id.user_video_order_detail_third);
        thirdView = (TextView) findViewById(R.id.user_video_order_detail_third_value);
        thirdInfoView = (TextView) findViewById(R.id.user_video_order_detail_third_info);

        videoThumbView = (ImageDrawView) findViewById(R.id.user_video_order_detail_video_img);
        topHintView = (TextView) findViewById(R.id.user_video_order_detail_top_hint);
        payBtn = (Button) findViewById(R.id.user_video_order_detail_pay);
        downloadBtn = (Button) findViewById(R.id.user_video_order_detail_download);
        finishVideoImgView = (ImageDrawView) findViewById(R.id.user_video_order_detail_already_finish_video_img);
        confirmOperationLayout = findViewById(R.id.user_video_order_detail_confirm_operation);
    }

    @Override
    public void init() {
        // orderId must be read before getDetail, because every request sends it as recordvideo_id.
        // Registering with EventBus lets onPayResult receive PayMessage events, and onDestroy
        // unregisters again.
        orderId = getIntent().getStringExtra("orderId");
        getDetail();
        EventBus.getDefault().register(this);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        videoThumbView.setOnClickListener(this);
        satisfiedView.setOnClickListener(this);
        unsatisfiedView.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        finishVideoImgView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_video_order_detail_back:
                finish();
                break;
            case R.id.user_video_order_detail_video_img:
                // Plays the order's video_path in VideoPlayerActivity, taken from the data stored
                // by the last parseDetail.
                Intent intent = new Intent(this, VideoPlayerActivity.class);
                intent.putExtra("url", data.getVideo_path());
                startActivity(intent);
                break;
            case R.id.user_video_order_detail_pay:
                // PaymentActivity gets the order price. The chosen method comes back under
                // REQUEST_CODE_SELECT_PAY_METHOD, and onActivityResult then sends pay().
                Intent payIntent = new Intent(getApplicationContext(), PaymentActivity.class);
                payIntent.putExtra("payMoney", data.getPrice());
                startActivityForResult(payIntent, REQUEST_CODE_SELECT_PAY_METHOD);
                break;
            case R.id.user_video_order_detail_download:
                // This only asks for write access; the download itself starts in
                // onPermissionRequestSuccess once the permission is granted.
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION_STORAGE, this);
                break;
            case R.id.user_video_order_detail_already_finish_video_img:
                Intent intent1 = new Intent(this, VideoPlayerActivity.class);
                // The finished-order thumbnail opens the same video_path as the other thumbnail.
                intent1.putExtra("url", data.getVideo_path());
                startActivity(intent1);
                break;
            case R.id.user_video_order_detail_unsatisfied:
                // With feedbackCount at 3 or more, for example three earlier entries, a prompt
                // offers one-tap platform handling, and its result triggers intervention(). With 0
                // to 2 entries, the feedback dialog opens instead and reports back through
                // onDialogResult.
                if (feedbackCount >= 3) {
                    Intent intent2 = new Intent(this, PromptDialog.class);
                    intent2.putExtra("content", "该订单到达反馈上限，请直接反馈给平台处理");
                    intent2.putExtra("btn_text", "一键反馈");
                    startActivityForResult(intent2, REQUEST_CODE_INTERVENTION_DIALOG);
                } else {
                    BlessingVideoFeedbackDialog feedbackDialog = new BlessingVideoFeedbackDialog();
                    feedbackDialog.setOrderId(orderId);
                    feedbackDialog.showForResult(getSupportFragmentManager(), "", REQUEST_CODE_FEEDBACK, this);
                }
                break;
            case R.id.user_video_order_detail_satisfied:
                // OperationDialog asks for confirmation. onActivityResult sends confirmOrder only
                // when the dialog returns operationType 1.
                Intent confirmIntent = new Intent(this, OperationDialog.class);
                confirmIntent.putExtra("prompt", "对这条祝福视频满意吗？");
                confirmIntent.putExtra("ok", "满意");
                confirmIntent.putExtra("cancel", "取消");
                startActivityForResult(confirmIntent, REQUEST_CODE_CONFIRM_DIALOG);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that carries no Intent is ignored, so no request is sent for it.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SELECT_PAY_METHOD:
                // The chooser's value 1 becomes payMethod 2, the WeChat branch in parsePay, and 1
                // is also the default when the extra is missing. Any other value becomes 1, the
                // Alipay branch.
                if (data.getIntExtra("payMethod", 1) == 1) {
                    payMethod = 2;
                } else {
                    payMethod = 1;
                }
                pay();
                break;
            case REQUEST_CODE_INTERVENTION_DIALOG:
                intervention();
                break;
            case REQUEST_CODE_CONFIRM_DIALOG:
                // This local holds the dialog's operationType and shadows the payMethod field,
                // which stays unchanged.
                int payMethod = data.getIntExtra("operationType", 1);
                if (payMethod == 1) {
                    confirmOrder();
                }
                break;
        }
    }


    private void intervention() {
        // Asks the server to hand the order to the platform once the feedback limit is reached.
        // The reply reaches parseIntervention through REQUEST_CODE_INTERVENTION.
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getApplicationContext()));
        params.put("recordvideo_id", orderId);
        httpUtils = OkHttpUtils.instance();
        String blessingProductListUrl = getString(R.string.url_base) + getString(R.string.blessing_video_user_intervention_url);
        httpUtils.doPost(blessingProductListUrl, REQUEST_CODE_INTERVENTION, params, this);
    }

    /**
     * 订单详情
     */
    private void getDetail() {
        // Shows the progress dialog that parseDetail or requestFailed dismisses. It is also called
        // after each successful payment, confirmation, intervention or feedback, to redraw the
        // page with the new status.
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getApplicationContext()));
        params.put("recordvideo_id", orderId);
        httpUtils = OkHttpUtils.instance();
        String blessingProductListUrl = getString(R.string.url_base) + getString(R.string.blessing_video_detail_url);
        httpUtils.doPost(blessingProductListUrl, REQUEST_CODE_GET_DETAIL, params, this);
    }

    /**
     * 支付动作
     */
    private void pay() {
        // pay_type carries payMethod, and the same value is also passed as text in the extra
        // doPost argument; parsePay itself reads the field.
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("recordvideo_id", orderId);
        params.put("token", UserInfo.getToken(getApplicationContext()));
        params.put("pay_type", payMethod);
        httpUtils = OkHttpUtils.instance();
        String blessingProductListUrl = getString(R.string.url_base) + getString(R.string.blessing_video_pay_url);
        httpUtils.doPost(blessingProductListUrl, REQUEST_CODE_PAY, params, payMethod + "", this);
    }

    /**
     * 确认订单
     */
    private void confirmOrder() {
        // Sent after the user approves the video; parseConfirmOrder reloads the detail on success.
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("recordvideo_id", orderId);
        params.put("token", UserInfo.getToken(getApplicationContext()));
        httpUtils = OkHttpUtils.instance();
        String blessingProductListUrl = getString(R.string.url_base) + getString(R.string.blessing_video_user_confirm_url);
        httpUtils.doPost(blessingProductListUrl, REQUEST_CODE_CONFIRM, params, null, this);
    }

    @Override
    public void requestSuccess(String response, int requestCode, String tag) {
        // Dispatches on the code each request was sent with. A code not listed here is ignored,
        // and failed requests go to requestFailed instead.
        switch (requestCode) {
            case REQUEST_CODE_GET_DETAIL:
                parseDetail(response);
                break;
            case REQUEST_CODE_PAY:
                parsePay(response);
                break;
            case REQUEST_CODE_INTERVENTION:
                parseIntervention(response);
                break;
            case REQUEST_CODE_CONFIRM:
                parseConfirmOrder(response);
                break;
        }
    }

    /**
     * 解析结果
     *
     * @param response
     */
    private void parseIntervention(String response) {
        dismissProgressDialog();
        // Status 100 is the only success value. Any other status shows the server's msg and leaves
        // the page as it is.
        CommonResult result = JsonUtils.jsonToObject(response, CommonResult.class);
        if (result.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Reloading lets setTopLayout switch to the order's new status panel.
        Toast.makeText(getApplicationContext(), "平台已介入", Toast.LENGTH_SHORT).show();
        getDetail();
    }

    /**
     * 解析返回结果
     *
     * @param response
     */
    private void parseConfirmOrder(String response) {
        dismissProgressDialog();
        CommonResult result = JsonUtils.jsonToObject(response, CommonResult.class);
        if (result.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getApplicationContext(), "订单已确认", Toast.LENGTH_SHORT).show();
        getDetail();
    }

    /**
     * 解析详情
     *
     * @param response
     */
    private void parseDetail(String response) {
        dismissProgressDialog();
        BlessingVideoOrderDetailResult result = JsonUtils.jsonToObject(response, BlessingVideoOrderDetailResult.class);
        if (result.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored for the later click, pay and download handlers before any view is filled.
        data = result.getData();
        // Chooses the status panel before the fields are written.
        setTopLayout(data.getStatus());

        // Adds the currency sign and collapses a doubled one. A price of 99 shows as ￥99, and a
        // price already given as ￥99 also shows as ￥99 rather than ￥￥99.
        priceView.setText(("￥" + data.getPrice()).replace("￥￥","￥"));
        blessingTypeView.setText(data.getLabel_name());
        blessingsView.setText(data.getBlessings());
        // Appending "" turns the id into text, so setText takes a CharSequence instead of treating
        // a number as a string resource id.
        orderNumView.setText(data.getRecordvideo_id() + "");

        endTimeView.setText(data.getEnd_date());
        orderTimeView.setText(data.getCreate_date());

        // Each timeline row is made visible only when its date is present; a null date leaves that
        // row's visibility as it was.
        if (data.getReceipt_date() != null) {
            takeTimeView.setText(data.getReceipt_date());
            takeTimeLayout.setVisibility(View.VISIBLE);
        }
        // The refusal reason is revealed together with the refusal date.
        if (data.getRefuse_date() != null) {
            refuseTimeView.setText(data.getRefuse_date());
            refuseReasonView.setText(data.getRefuse_reason());
            refuseTimeLayout.setVisibility(View.VISIBLE);
            refuseReasonView.setVisibility(View.VISIBLE);
        }
        if (data.getPay_date() != null) {
            payTimeView.setText(data.getPay_date());
            payTimeLayout.setVisibility(View.VISIBLE);
        }
        if (data.getUpload_date() != null) {
            uploadTimeView.setText(data.getUpload_date());
            uploadTimeLayout.setVisibility(View.VISIBLE);
        }
        if (data.getConfirm_date() != null) {
            dealTimeView.setText(data.getConfirm_date());
            dealTimeLayout.setVisibility(View.VISIBLE);
        }
        // Both video thumbnails show the same cover, and both open the same video_path in onClick.
        videoThumbView.setImageURI(data.getVideoconver());
        finishVideoImgView.setImageURI(data.getVideoconver());

        List<FeedBack> feedBacks = data.getFeedBack();
        // The list size becomes feedbackCount, which onClick uses. Rows are revealed cumulatively,
        // so 2 entries show the first and second rows; entries past the third are counted but not
        // shown.
        if (feedBacks != null){
            int size = feedBacks.size();
            feedbackCount = size;
            if (size >= 1){
                firstInfoView.setVisibility(View.VISIBLE);
                firstLayout.setVisibility(View.VISIBLE);
            }
            if (size >= 2){
                secondInfoView.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.VISIBLE);
            }
            if (size >= 3){
                thirdInfoView.setVisibility(View.VISIBLE);
                thirdLayout.setVisibility(View.VISIBLE);
            }
            // Fills each row with its entry's date and text. For index 3 and up the switch matches
            // nothing.
            for(int i = 0 ; i < size ; i ++){
                FeedBack feedBack = feedBacks.get(i);
                switch (i){
                    case 0:
                        firstView.setText(feedBack.getCreate_date());
                        firstInfoView.setText(feedBack.getFeedback_info());
                        break;
                    case 1:
                        secondView.setText(feedBack.getCreate_date());
                        secondInfoView.setText(feedBack.getFeedback_info());
                        break;
                    case 2:
                        thirdView.setText(feedBack.getCreate_date());
                        thirdInfoView.setText(feedBack.getFeedback_info());
                        break;
                }
            }
        }
    }

    /**
     * 设置上方布局
     *
     * @param status
     */
    private void setTopLayout(int status) {
        // Hides the panel from the previous call first, so only one status panel is visible after
        // a refresh. A status with no case below leaves no panel visible.
        if (showTopView != null) {
            showTopView.setVisibility(View.GONE);
        }
        switch (status) {
            case 1:
                waitTakeView.setVisibility(View.VISIBLE);
                showTopView = waitTakeView;
                break;
            case 3:
                refuseView.setVisibility(View.VISIBLE);
                showTopView = refuseView;
                break;
            case 2:
                waitPayView.setVisibility(View.VISIBLE);
                showTopView = waitPayView;
                break;
            case 4:
                waitUploadView.setVisibility(View.VISIBLE);
                showTopView = waitUploadView;
                break;
            case 6:
                alreadyFinishView.setVisibility(View.VISIBLE);
                showTopView = alreadyFinishView;
                break;
            // Statuses 5, 8 and 10 share the waiting-confirmation panel and show the confirm
            // operation area. Statuses 7, 9, 11 and 12 reuse that panel with their own hint text
            // and hide the area.
            case 5:
            case 8:
            case 10:
                waitConfirmView.setVisibility(View.VISIBLE);
                showTopView = waitConfirmView;
                confirmOperationLayout.setVisibility(View.VISIBLE);
                break;
            case 7:
            case 9:
                waitConfirmView.setVisibility(View.VISIBLE);
                showTopView = waitConfirmView;
                topHintView.setText("视频还未重新上传，请耐心等候…");
                confirmOperationLayout.setVisibility(View.GONE);
                break;
            case 11:
                waitConfirmView.setVisibility(View.VISIBLE);
                showTopView = waitConfirmView;
                topHintView.setText("已到达平台反馈上限，转至平台处理,请耐心等待…");
                confirmOperationLayout.setVisibility(View.GONE);
                break;
            case 12:
                waitConfirmView.setVisibility(View.VISIBLE);
                showTopView = waitConfirmView;
                topHintView.setText("订单已关闭，费用已退回");
                confirmOperationLayout.setVisibility(View.GONE);
                // Only status 12 reveals the close-time row.
                closeTimeLayout.setVisibility(View.VISIBLE);
                closeTimeView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 集合支付的结果解析，跳转到各自的解析方法
     *
     * @param jsonStr
     */
    private void parsePay(String jsonStr) {
        // Decodes the response with the result type that matches payMethod, because the two
        // branches expect differently shaped data. A non-100 status shows msg and stops before any
        // SDK is called.
        dismissProgressDialog();
        if (payMethod == 2) {
            WXSubmitResult wxSubmitResult = JsonUtils.jsonToObject(jsonStr, WXSubmitResult.class);
            if (wxSubmitResult.getStatus() != 100) {
                Toast.makeText(getApplicationContext(), wxSubmitResult.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            wxPay(wxSubmitResult.getData().getSign());
        } else {
            AliSubmitResult aliResult = JsonUtils.jsonToObject(jsonStr, AliSubmitResult.class);
            if (aliResult.getStatus() != 100) {
                Toast.makeText(getApplicationContext(), aliResult.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            // The signed order string from the server is passed on unchanged to the Alipay SDK.
            String orderInfo = aliResult.getData().getSign();
            aliPay(orderInfo);
        }
    }

    /**
     * 微信支付
     *
     * @param sign
     */
    private void wxPay(final Sign sign) {
        // Builds and sends the request on a new thread. registerApp is called with the same app id
        // that is put into the request. packageValue is the fixed "Sign=WXPay", and timeStamp is
        // turned into text because PayReq takes strings; the other fields come from the server's
        // Sign. sendReq only hands the request off, and nothing here waits for the outcome.
        new Thread() {
            @Override
            public void run() {
                IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
                msgApi.registerApp("YOUR_WX_APP_ID");
                PayReq request = new PayReq();
                request.appId = "YOUR_WX_APP_ID";
                request.partnerId = sign.getPartnerid();
                request.prepayId = sign.getPrepayid();
                request.packageValue = "Sign=WXPay";
                request.nonceStr = sign.getNoncestr();
                request.timeStamp = sign.getTimestamp() + "";
                request.sign = sign.getSign();
                msgApi.sendReq(request);
            }
        }.start();
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo
     */
    private void aliPay(final String orderInfo) {
        // payV2 blocks until the user finishes in the SDK, so it runs off the main thread; passing
        // true lets the SDK show its loading view. The result map goes to mHandler because the
        // toast and getDetail must run on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(UserVideoOrderDetailActivity.this);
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
     * 支付宝支付检查监听器
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The handler is created while the activity is constructed on the main thread, so
        // handleMessage runs there. A resultStatus of "9000" counts as success and reloads the
        // detail; any other status shows the SDK's memo text.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    String resultStatus = result.get("resultStatus");
                    if (resultStatus.equals("9000")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
                        getDetail();
                    } else {
                        Toast.makeText(getApplicationContext(), result.get("memo"), Toast.LENGTH_SHORT).show();
                    }
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付完成通知
     *
     * @param payMessage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayMessage payMessage) {
        // Receives payment outcomes posted as PayMessage on EventBus, on the main thread because
        // of ThreadMode.MAIN. Success reloads the detail; failure only shows a toast.
        if (payMessage.isSuccess()) {
            Toast.makeText(getApplicationContext(), getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
            getDetail();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void requestFailed(int requestCode, String errorMsg) {
        // A failed request, whatever its code, dismisses the progress dialog and shows the error
        // text.
        dismissProgressDialog();
        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_user_video_order_detail;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in init, so no PayMessage reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPermissionRequestSuccess(String permission, int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_STORAGE:
                // Runs only for the storage code. It hands video_path to the system
                // DownloadManager, which saves the file without this activity staying open.
                DownloadManager downloadManager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(data.getVideo_path()));
                // The file name is the current time to the second plus ".mp4", placed in the app's
                // folder under Movies (from Android 10 on only the standard public folders are taken).
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, "/xing_tu/ylsj/video/" + DateUtil.getStyleTime(new Date(), "yyyyMMddHHmmss") + ".mp4");
                // The system notification stays visible while downloading and after the download
                // completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Lets the media scanner index the saved file so that media apps can find it.
                request.allowScanningByMediaScanner();
                request.setTitle(getString(R.string.app_name));
                // enqueue returns at once, so the toast only reports that the download was queued.
                downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "开始下载", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onPermissionRequestFail(String permission, int requestCode) {

    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        // Only the feedback dialog reports here. A true "success" extra reloads the detail so the
        // new entry and feedbackCount are picked up; anything else leaves the page unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode){
            case REQUEST_CODE_FEEDBACK:
                boolean success = data.getBooleanExtra("success", false);
                if (success){
                    getDetail();
                }
                break;
        }
    }
}
