/*
 * Shows one reservation order to the user who booked it, and runs the actions its status allows:
 * accepting, responding, asking for platform intervention, paying the advance or the balance, and
 * evaluating. Each server call goes through OkHttpUtils with a request code, and requestSuccess
 * routes the reply by that code to a parse method. Most successful actions end by calling
 * getOrderDetail again, so the screen is rebuilt from fresh server state. parseOrderDetail stores
 * the reply in the data field, which the click handlers read. Payment takes two steps:
 * PaymentActivity picks a method, then pay() fetches a signed order that is handed to the WeChat
 * or Alipay SDK on a background thread.
 */
package com.garlavia.ylsj.ui.activity.order.user;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.garlavia.ylsj.bean.order.artist.reservation.chat.Chat;
import com.garlavia.ylsj.bean.order.artist.reservation.detail.Communicates;
import com.garlavia.ylsj.bean.order.artist.reservation.detail.Data;
import com.garlavia.ylsj.bean.order.artist.reservation.detail.OrderDetailResult;
import com.garlavia.ylsj.bean.propaganda.submit.ali.AliSubmitResult;
import com.garlavia.ylsj.bean.propaganda.submit.wx.Sign;
import com.garlavia.ylsj.bean.propaganda.submit.wx.WXSubmitResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.event.bean.PayMessage;
import com.garlavia.ylsj.ui.activity.payment.PaymentActivity;
import com.garlavia.ylsj.ui.adapter.order.artist.OrderDetailChatAdapter;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;
import com.garlavia.ylsj.ui.dialog.order.OrderResponseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

/**
 * Acts as its own click listener, dialog result listener and HTTP callback, so replies from every
 * request arrive in requestSuccess or requestFailed and are told apart only by request code.
 */
public class UserReservationOrderDetailActivity extends BaseActivity implements
        View.OnClickListener,
        BaseDialogFragment.OnDialogResultListener,
        OkHttpUtils.HttpRequest {
    /**
     * Shares the value 101 with REQUEST_CODE_GET_DETAIL, but the two never meet: this one is only
     * read as a Message.what in mHandler, and the other only as an HTTP request code.
     */
    private static final int ALI_SDK_PAY_FLAG = 101;
    /**
     * The REQUEST_CODE_* values are matched in requestSuccess, onActivityResult or onDialogResult,
     * so each must stay distinct within the path that reads it.
     */
    private static final int REQUEST_CODE_GET_DETAIL = 101;
    private static final int REQUEST_CODE_ACCEPT_ORDER = 102;
    private static final int REQUEST_CODE_SUBMIT_RESPONSE_DIALOG = 103;
    private static final int REQUEST_CODE_INTERVENTION = 104;
    private static final int REQUEST_CODE_SELECT_PAY_METHOD = 105;
    private static final int REQUEST_CODE_PAY = 106;
    private static final int REQUEST_CODE_EVALUATE = 107;


    private View backView;
    private TextView orderNumView;
    private TextView titleView, nameView;
    private TextView cityView;
    private TextView timeView;
    private TextView priceView;
    private TextView prepaymentView;
    private TextView stateView;
    private Button responseBtn, acceptBtn;
    private View responseLayout;
    private TextView bottomHintView;
    private View bottomHintLayout;
    private RecyclerListView chatListView;
    private List<Chat> chatList;
    private OrderDetailChatAdapter chatAdapter;
    private Button bottomBtn;

    private String orderId;
    private OkHttpUtils httpUtils;
    private Data data;
    private int responseCount;
    /**
     * Holds the server pay_type, not the code PaymentActivity returns. onActivityResult sets it,
     * pay() sends it, and parsePay reads it to pick which reply type to parse, so it must not
     * change between sending and parsing.
     */
    private int payMethod;
    /**
     * Comes from the launching Intent and is only used as the prefix of the title text.
     */
    private String labelName;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> resultMap = (Map<String, String>) msg.obj;
                    // The payV2 result map is read by key; resultStatus picks the outcome, and on
                    // any other status the memo entry is shown as the message.
                    String resultStatus = resultMap.get("resultStatus");
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.pay_success),
                                Toast.LENGTH_SHORT).show();
                        // Reloads the order so the new status, and with it the visible buttons,
                        // follows the payment.
                        getOrderDetail();
                    } else {
                        Toast.makeText(getApplicationContext(), resultMap.get("memo"),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    @Override
    public void findViews() {
        backView = findViewById(R.id.user_reservation_order_detail_back);
        orderNumView = (TextView) findViewById(R.id.user_reservation_order_detail_order_num);
        titleView = (TextView) findViewById(R.id.user_reservation_order_detail_title);
        nameView = (TextView) findViewById(R.id.user_reservation_order_name);
        cityView = (TextView) findViewById(R.id.user_reservation_order_city);
        timeView = (TextView) findViewById(R.id.user_reservation_order_time);
        priceView = (TextView) findViewById(R.id.user_reservation_order_price);
        prepaymentView = (TextView) findViewById(R.id.user_reservation_order_prepayment);
        stateView = (TextView) findViewById(R.id.user_reservation_order_state);
        responseBtn = (Button) findViewById(R.id.user_reservation_order_detail_response);
        acceptBtn = (Button) findViewById(R.id.user_reservation_order_detail_accept);
        responseLayout = findViewById(R.id.user_reservation_order_detail_response_layout);
        bottomHintLayout = findViewById(R.id.user_reservation_order_detail_bottom_hint_layout);
        bottomHintView = (TextView) findViewById(R.id.user_reservation_order_detail_bottom_hint);
        chatListView = (RecyclerListView) findViewById(R.id.user_reservation_order_detail_chat);
        bottomBtn = (Button) findViewById(R.id.user_reservation_order_detail_bottom_btn);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_user_reservation_order_detail;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        // The order id is sent with the detail, intervention and pay requests and passed to the
        // dialog and evaluation screen, so a missing extra affects all of them.
        orderId = intent.getStringExtra("orderId");
        labelName = intent.getStringExtra("labelName");
        chatList = new ArrayList<>();
        chatAdapter = new OrderDetailChatAdapter(chatList);
        chatListView.setAdapter(chatAdapter);

        // The first load starts before the EventBus registration, so a PayMessage posted in
        // between would not reach onPayResult.
        getOrderDetail();
        EventBus.getDefault().register(this);
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        acceptBtn.setOnClickListener(this);
        responseBtn.setOnClickListener(this);
        bottomBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_reservation_order_detail_back:
                finish();
                break;
            case R.id.user_reservation_order_detail_accept:
                accept();
                break;
            case R.id.user_reservation_order_detail_response:
                // Reads data from the last detail reply; the response button is only made visible
                // for status 6 or 8, which are the two branches here.
                if (data.getStatus() == 6) {
                    OrderResponseDialog dialog = new OrderResponseDialog();
                    dialog.setOrderId(orderId);
                    dialog.showForResult(getSupportFragmentManager(),
                            "",
                            REQUEST_CODE_SUBMIT_RESPONSE_DIALOG,
                            this);
                } else if (data.getStatus() == 8) {
                    platformIntervention();
                }
                break;
            case R.id.user_reservation_order_detail_bottom_btn:
                if (data.getStatus() == 1) {
                    Intent bottomIntent = new Intent(this, PaymentActivity.class);
                    // Advance amount is price times pay_advance percent. For example, price "200"
                    // and pay_advance "30" give 200 * 30 / 100 = 60.0, sent as the string "60.0".
                    bottomIntent.putExtra("payMoney", Double.parseDouble(data.getPrice()) * Double.parseDouble(data.getPay_advance()) / 100 + "");
                    startActivityForResult(bottomIntent, REQUEST_CODE_SELECT_PAY_METHOD);
                } else if (data.getStatus() == 3) {
                    Intent bottomIntent = new Intent(this, PaymentActivity.class);
                    // Balance is the remaining percentage. With price "200" and pay_advance "30",
                    // this gives 200 * (100 - 30) / 100 = 140.0, sent as "140.0".
                    bottomIntent.putExtra("payMoney", Double.parseDouble(data.getPrice()) * (100 - Double.parseDouble(data.getPay_advance())) / 100 + "");
                    startActivityForResult(bottomIntent, REQUEST_CODE_SELECT_PAY_METHOD);
                } else if (data.getStatus() == 4) {
                    Intent bottomIntent = new Intent(this, ReservationOrderEvaluateActivity.class);
                    bottomIntent.putExtra("orderId", orderId);
                    startActivityForResult(bottomIntent, REQUEST_CODE_EVALUATE);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent, such as backing out of PaymentActivity, is ignored, so no
        // payment request is made.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SELECT_PAY_METHOD:
                // Maps the choice from PaymentActivity to the server's pay_type: 1 (also the
                // default when the extra is absent) becomes 2, which parsePay treats as WeChat,
                // and any other value becomes 1, the Alipay path.
                int tempPayMethod = data.getIntExtra("payMethod", 1);
                if (tempPayMethod == 1) {
                    payMethod = 2;
                } else {
                    payMethod = 1;
                }
                pay();
                break;
            case REQUEST_CODE_EVALUATE:
                getOrderDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Every refresh of the screen goes through here; the reply is handled in parseOrderDetail.
     */
    private void getOrderDetail() {

        // Hides both bottom areas first, so after the reply only the ones the new status turns on
        // are shown; parseOrderDetail never hides them itself.
        bottomBtn.setVisibility(View.GONE);
        bottomHintLayout.setVisibility(View.GONE);

        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("token", UserInfo.getToken(getApplicationContext()));
        map.put("onlinebooking_id", orderId);
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.reservation_order_detail_url),
                REQUEST_CODE_GET_DETAIL,
                map,
                this);

    }

    /**
     * The accept call identifies what is accepted by communicate id, not by order id.
     */
    private void accept() {
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("token", UserInfo.getToken(getApplicationContext()));
        List<Communicates> communicates = data.getCommunicates();
        if (communicates != null) {
            // Takes the id of the newest entry, the last one in the list. When the list is null,
            // no communicate_id is sent at all.
            map.put("communicate_id", communicates.get(communicates.size() - 1).getCommunicate_id() + "");
        }

        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.reservation_order_accept_url),
                REQUEST_CODE_ACCEPT_ORDER,
                map,
                this);
    }

    private void platformIntervention() {
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("token", UserInfo.getToken(getApplicationContext()));
        map.put("onlinebooking_id", orderId);
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.reservation_order__intervention_url),
                REQUEST_CODE_INTERVENTION,
                map,
                this);
    }

    /**
     * Unlike the other requests, the map holds an Integer pay_type, so it is typed Map<String,
     * Object>.
     */
    private void pay() {
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("onlinebooking_id", orderId);
        map.put("token", UserInfo.getToken(getApplicationContext()));
        map.put("pay_type", payMethod);
        httpUtils = OkHttpUtils.instance();
        // This overload also takes the pay type as an extra string argument next to the map.
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.reservation_order_pay_url),
                REQUEST_CODE_PAY,
                map,
                payMethod + "",
                this);
    }

    @Override
    public void requestFailed(int requestCode, String errorMsg) {
        dismissProgressDialog();
        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void requestSuccess(String result, int requestCode, String incident) {
        switch (requestCode) {
            case REQUEST_CODE_ACCEPT_ORDER:
                parseAccept(result);
                break;
            case REQUEST_CODE_INTERVENTION:
                parsePlatformIntervention(result);
                break;
            case REQUEST_CODE_GET_DETAIL:
                parseOrderDetail(result);
                break;
            case REQUEST_CODE_PAY:
                parsePay(result);
                break;
            default:
                break;
        }
    }

    private void parseAccept(String json) {
        dismissProgressDialog();
        CommonResult commonResult = JsonUtils.jsonToObject(json, CommonResult.class);
        // Status 100 is the only value treated as success, here and in every other parse method.
        // Any other status shows the server message and skips the refresh.
        if (commonResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        getOrderDetail();
    }

    private void parsePlatformIntervention(String json) {
        dismissProgressDialog();
        CommonResult commonResult = JsonUtils.jsonToObject(json, CommonResult.class);
        if (commonResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The prompt is started as an activity, and the detail reload runs at the same time behind
        // it.
        Intent intent = new Intent(this, PromptDialog.class);
        intent.putExtra("content", "平台介入后，平台负责人将会主动与双方进行沟通协商，请耐心等待......");
        intent.putExtra("btn_text", getString(R.string.ok));
        startActivity(intent);
        getOrderDetail();
    }

    private void parseOrderDetail(String json) {
        dismissProgressDialog();
        OrderDetailResult result = JsonUtils.jsonToObject(json, OrderDetailResult.class);
        if (result.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the views are filled, so click handlers and accept() work on the latest
        // reply.
        data = result.getData();
        orderNumView.setText(data.getOnlinebooking_id() + "");
        // Joins the label from the Intent with the order theme. If no labelName extra was passed,
        // the string concatenation prints "null".
        titleView.setText(labelName + ":" + data.getTheme());
        nameView.setText(data.getName());
        cityView.setText(data.getCityname() + "-" + data.getAreaname());
        timeView.setText(data.getDate());
        priceView.setText("￥" + data.getPrice());
        prepaymentView.setText(data.getPay_advance() + "%");

        // Stays null for a status outside 0 to 10, so the state view is then set with no text.
        // Statuses 6, 7 and 8 share one label and differ only in the response area set up below.
        String result_text = null;
        switch (data.getStatus()) {
            case 0:
                result_text = "待接单";
                break;
            case 1:
                result_text = "待预付";
                bottomBtn.setVisibility(View.VISIBLE);
                bottomBtn.setText("支付预付款");
                break;
            case 2:
                result_text = "未到达地点";
                bottomHintLayout.setVisibility(View.VISIBLE);
                bottomHintView.setText("活动时间：" + data.getStart_date());
                break;
            case 3:
                result_text = "待付尾款";
                bottomBtn.setVisibility(View.VISIBLE);
                bottomBtn.setText("支付尾款");
                break;
            case 4:
                result_text = "待评价";
                bottomBtn.setVisibility(View.VISIBLE);
                bottomBtn.setText("前往评价");
                break;
            case 5:
                result_text = "已完成";
                bottomHintLayout.setVisibility(View.VISIBLE);
                bottomHintView.setText("本次活动已完美结束~~");
                break;
            case 6:
                result_text = "沟通中";
                break;
            case 7:
                result_text = "沟通中";
                break;
            case 8:
                result_text = "沟通中";
                break;
            case 9:
                result_text = "平台介入";
                bottomHintLayout.setVisibility(View.VISIBLE);
                bottomHintView.setText("平台已介入，进行协商处理，请稍等…");
                break;
            case 10:
                result_text = "已关闭";
                bottomHintLayout.setVisibility(View.VISIBLE);
                bottomHintView.setText("平台协商后，双方未达成共识，订单已关闭");
                break;

        }
        stateView.setText(result_text);
        // Runs after the bottom area is chosen and rebuilds the chat list and the response button
        // for the same reply.
        setResponseContent(data);
    }

    private void setResponseContent(Data data) {
        List<Communicates> list = data.getCommunicates();
        // A null list counts as zero. With no entries the whole response area is hidden and the
        // chat list is left as it was.
        responseCount = list == null ? 0 : list.size();
        if (list == null || responseCount == 0) {
            responseLayout.setVisibility(View.GONE);
            return;
        }
        chatList.clear();
        for (Communicates communicates : list) {
            Chat chat = new Chat();
            // Entries written by someone else get item type 1 with their own photo. The current
            // user's entries get type 2 with the photo from the locally stored UserInfo.
            if (!communicates.getUser_id().equals(UserInfo.getUserInfo(getApplicationContext()).getUser_id())) {
                chat.setItemType(1);
                chat.setHeadImg(communicates.getHead_photo());
            } else {
                chat.setItemType(2);
                chat.setHeadImg(UserInfo.getUserInfo(getApplicationContext()).getHead_photo());
            }
            chat.setDate(communicates.getCreate_date());
            // An entry with no price is shown as the raw pay_advance text. One with a price is
            // formatted as a fee plus an advance percentage.
            if (communicates.getPrice() == null || communicates.getPrice().isEmpty()) {
                chat.setContent(communicates.getPay_advance());
            } else {
                chat.setContent("出场费:" + communicates.getPrice() + "元,预付" + communicates.getPay_advance() + "%");
            }
            chatList.add(chat);
        }
        //状态为5已完成，在chat中添加评价
        if (data.getStatus() == 5) {
            // Item type 3 is added after all messages, so the evaluation is always the last row.
            Chat chat = new Chat();
            chat.setItemType(3);
            chat.setEvaluate(data.getEvaluate());
            chat.setDate(data.getEvaluate_date());
            chatList.add(chat);
        }
        // The adapter holds the same chatList object, so clearing and refilling it in place
        // followed by this call is enough to redraw.
        chatAdapter.notifyDataSetChanged();

        // The response area only appears for status 6 or 8, matching the two branches in onClick.
        if (data.getStatus() == 6 || data.getStatus() == 8) {
            responseLayout.setVisibility(View.VISIBLE);
        } else {
            responseLayout.setVisibility(View.GONE);
            return;
        }
        if (data.getStatus() == 6) {
            responseBtn.setText("第一次响应");
        } else if (data.getStatus() == 8) {
            responseBtn.setText("平台介入");
        }
    }


    private void parsePay(String json) {
        dismissProgressDialog();
        // payMethod 2 means the reply carries WeChat signing fields; any other value is parsed as
        // an Alipay order string.
        if (payMethod == 2) {
            WXSubmitResult result = JsonUtils.jsonToObject(json, WXSubmitResult.class);
            if (result.getStatus() != 100) {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            wxPay(result.getData().getSign());
        } else {
            AliSubmitResult result = JsonUtils.jsonToObject(json, AliSubmitResult.class);
            if (result.getStatus() != 100) {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            aliPay(result.getData().getSign());
        }
    }

    private void wxPay(final Sign sign) {
        // Builds the PayReq from the server-signed fields and sends it to the WeChat app. Nothing
        // in this method reads a result; the only other refresh after payment here is onPayResult.
        Thread thread = new Thread() {
            @Override
            public void run() {
                IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), null);
                api.registerApp("YOUR_WECHAT_APP_ID");
                PayReq req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = sign.getPartnerid();
                req.prepayId = sign.getPrepayid();
                req.packageValue = "Sign=WXPay";
                req.nonceStr = sign.getNoncestr();
                // The timestamp comes back as a number and PayReq takes a string, so it is
                // converted by concatenation.
                req.timeStamp = sign.getTimestamp() + "";
                req.sign = sign.getSign();
                api.sendReq(req);
            }
        };
        thread.start();
    }

    private void aliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(UserReservationOrderDetailActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // payV2 blocks until the user finishes, which is why it runs on its own thread.
                // Its map is posted to mHandler so the outcome is handled on the activity's
                // thread.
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
     * Runs on the main thread for every PayMessage posted while the activity is registered. A
     * success reloads the order; a failure only shows a Toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayMessage message) {
        if (message.isSuccess()) {
            Toast.makeText(getApplicationContext(), getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
            getOrderDetail();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init; without it the bus would keep a reference to the
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        // The response dialog reports through this listener. Only a result with data for the
        // response request code reloads the order.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SUBMIT_RESPONSE_DIALOG:
                getOrderDetail();
                break;
            default:
                break;
        }
    }
}
