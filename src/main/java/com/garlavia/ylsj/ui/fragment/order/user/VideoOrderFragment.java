/*
 * Shows the user's video orders in a paged, pull-to-refresh list filtered by one of seven status
 * tabs, and lets the user pay for an order with WeChat or Alipay. Every list request posts the
 * token, a page number and currOrderState, and the reply comes back through requestSuccess or
 * requestFailed, routed by request code. Tab clicks, pull-to-refresh and successful payments
 * reload page 1, while load-more asks for the page after currPage. Tapping pay opens
 * PaymentActivity for a result, the chosen method is posted to the server, and the returned
 * signature goes to the matching payment SDK on a background thread. Alipay's result returns
 * through mHandler, while WeChat's arrives as an EventBus PayMessage, so the fragment registers in
 * init and unregisters in onDestroy.
 */
package com.garlavia.ylsj.ui.fragment.order.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.order.artist.video.Data;
import com.garlavia.ylsj.bean.order.artist.video.Onlines;
import com.garlavia.ylsj.bean.order.artist.video.VideoOrderResult;
import com.garlavia.ylsj.bean.propaganda.submit.ali.AliSubmitResult;
import com.garlavia.ylsj.bean.propaganda.submit.wx.Sign;
import com.garlavia.ylsj.bean.propaganda.submit.wx.WXSubmitResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.event.bean.PayMessage;
import com.garlavia.ylsj.ui.activity.order.user.UserVideoOrderDetailActivity;
import com.garlavia.ylsj.ui.activity.payment.PaymentActivity;
import com.garlavia.ylsj.ui.adapter.order.user.UserVideoOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.dalvirix.framework.common.fragment.BaseFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

public class VideoOrderFragment extends BaseFragment implements OkHttpUtils.HttpRequest,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerListView orderListView;
    /**
     * Seven status tabs; changeTab recolors them and each maps to one status_type code.
     */
    private TextView waitConfirmView, waitTakeView, waitPayView, waitUploadView, waitReviewAgainView, alreadyCloseView, alreadyFinishView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Status code sent as status_type and used to pick the highlighted tab; it starts at 1, so the
     * first load asks for status 1 and changeTab(1) returns without doing anything.
     */
    private int currOrderState = 1;

    /**
     * REQUEST_CODE_ORDER_LIST and REQUEST_CODE_PAY route HTTP replies, while
     * REQUEST_CODE_SELECT_PAY_METHOD matches the PaymentActivity result.
     */
    private static final int REQUEST_CODE_ORDER_LIST = 101;
    private static final int REQUEST_CODE_PAY = 103;
    private static final int REQUEST_CODE_SELECT_PAY_METHOD = 102;

    /**
     * Taken again from OkHttpUtils.instance() before each request.
     */
    private OkHttpUtils httpUtils;

    private UserVideoOrderAdapter userVideoOrderAdapter;
    private View emptyView;
    /**
     * Backing list shared with the adapter; it is changed in place and then notifyDataSetChanged
     * is called, and adapter positions from clicks index straight into it.
     */
    private List<Onlines> orderList;

    /**
     * Both values come from the server reply, not from the requested page, and load-more asks for
     * currPage + 1.
     */
    private int currPage = 1, totalPage;

    /**
     * Message code that marks an Alipay result posted from the pay thread.
     */
    private static final int ALI_SDK_PAY_FLAG = 101;

    /**
     * Brings the Alipay result back to the thread that owns this handler so views and toasts can
     * be used.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case ALI_SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked") Map<String, String> result = (Map<String, String>) msg.obj;

                    String resultCode = result.get("resultStatus");

                    // Only resultStatus "9000" counts as success, which shows a toast and reloads
                    // page 1 of the current tab; any other status shows the SDK's memo text.
                    if (resultCode.equals("9000")) {
                        Toast.makeText(getContext(), getString(R.string.pay_success), Toast.LENGTH_SHORT).show();

                        refreshLayout.setRefreshing(true);
                        getOrderList(1);
                    } else {
                        Toast.makeText(getContext(), result.get("memo"), Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
            }

        }

    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_video_order;
    }

    @Override
    public void findViews() {
        orderListView = (RecyclerListView) findViewById(R.id.user_video_order_list);

        waitConfirmView = (TextView) findViewById(R.id.user_video_order_tab_wait_confirm);
        waitTakeView = (TextView) findViewById(R.id.user_video_order_tab_wait_take);
        waitPayView = (TextView) findViewById(R.id.user_video_order_tab_wait_pay);
        waitUploadView = (TextView) findViewById(R.id.user_video_order_tab_wait_upload);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.user_video_order_refresh);

        waitReviewAgainView = (TextView) findViewById(R.id.user_video_order_tab_wait_check);

        alreadyCloseView = (TextView) findViewById(R.id.user_video_order_tab_already_close);
        alreadyFinishView = (TextView) findViewById(R.id.user_video_order_tab_already_finish);

        // Inflated without a parent and handed to the adapter, which shows it whenever orderList
        // is empty.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_user_video_order_empty, null);
    }

    @Override
    public void init() {
        orderList = new ArrayList<>();

        // The adapter wraps the same orderList instance, so later additions to the list show up
        // after a notify.
        userVideoOrderAdapter = new UserVideoOrderAdapter(orderList);
        userVideoOrderAdapter.setEmptyView(emptyView);
        orderListView.setAdapter(userVideoOrderAdapter);

        // The spinner is turned on before the first request, and parseOrderList or requestFailed
        // turns it off.
        refreshLayout.setRefreshing(true);
        getOrderList(1);

        // Needed to receive PayMessage from the WeChat payment flow; paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void bundleListener() {
        refreshLayout.setOnRefreshListener(this);

        waitConfirmView.setOnClickListener(this);
        waitReviewAgainView.setOnClickListener(this);
        waitTakeView.setOnClickListener(this);
        waitPayView.setOnClickListener(this);
        waitUploadView.setOnClickListener(this);
        alreadyFinishView.setOnClickListener(this);
        alreadyCloseView.setOnClickListener(this);

        userVideoOrderAdapter.setOnItemClickListener(this);
        userVideoOrderAdapter.setOnItemChildClickListener(this);
        // Load-more fires when orderListView scrolls to the end, unless parseOrderList has
        // disabled it on the last page.
        userVideoOrderAdapter.setOnLoadMoreListener(this, orderListView);
    }

    /**
     * Resets the old tab's color, highlights the new one, stores the code and reloads page 1.
     * Example: on tab 2, tapping wait_upload calls changeTab(4), so waitPayView is reset,
     * waitUploadView is highlighted and status 4 is requested. Picking the active tab returns
     * early, so no duplicate request is sent.
     */
    private void changeTab(int orderType) {
        if (orderType == currOrderState) {
            return;
        }

        if (currOrderState == 1) {
            waitTakeView.setTextColor(Color.parseColor("#666666"));
        } else if (currOrderState == 2) {
            waitPayView.setTextColor(Color.parseColor("#666666"));
        } else if (currOrderState == 3) {
            alreadyCloseView.setTextColor(Color.parseColor("#666666"));
        } else if (currOrderState == 4) {
            waitUploadView.setTextColor(Color.parseColor("#666666"));
        } else if (currOrderState == 5) {
            waitConfirmView.setTextColor(Color.parseColor("#666666"));
        } else if (currOrderState == 6) {
            alreadyFinishView.setTextColor(Color.parseColor("#666666"));
        } else if (currOrderState == 7) {
            waitReviewAgainView.setTextColor(Color.parseColor("#666666"));
        }

        if (orderType == 1) {
            waitTakeView.setTextColor(Color.parseColor("#FE5BA9"));
        } else if (orderType == 2) {
            waitPayView.setTextColor(Color.parseColor("#FE5BA9"));
        } else if (orderType == 3) {
            alreadyCloseView.setTextColor(Color.parseColor("#FE5BA9"));
        } else if (orderType == 4) {
            waitUploadView.setTextColor(Color.parseColor("#FE5BA9"));
        } else if (orderType == 5) {
            waitConfirmView.setTextColor(Color.parseColor("#FE5BA9"));
        } else if (orderType == 6) {
            alreadyFinishView.setTextColor(Color.parseColor("#FE5BA9"));
        } else if (orderType == 7) {
            waitReviewAgainView.setTextColor(Color.parseColor("#FE5BA9"));
        }

        currOrderState = orderType;

        refreshLayout.setRefreshing(true);
        getOrderList(1);
    }

    /**
     * Only sends the request and leaves currPage alone; parseOrderList sets it from the reply.
     */
    private void getOrderList(int requestPage) {
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", requestPage);
        params.put("token", UserInfo.getToken(getContext()));
        params.put("status_type", currOrderState);

        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.video_order_list_url),
                REQUEST_CODE_ORDER_LIST, params, this);
    }

    /**
     * Shows a progress dialog that parsePay or requestFailed closes. The pay_type is also passed
     * as the request tag, so parsePay knows which reply format to parse.
     */
    private void pay(int payMethod, String orderId) {
        showProgressDialog();

        Map<String, Object> params = new HashMap<>();
        params.put("recordvideo_id", orderId);
        params.put("token", UserInfo.getToken(getContext()));
        params.put("pay_type", payMethod);

        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.blessing_video_pay_url),
                REQUEST_CODE_PAY, params, "" + payMethod, this);
    }

    @Override
    public void requestSuccess(String result, int code, String tag) {
        if (code == REQUEST_CODE_ORDER_LIST) {
            parseOrderList(result);
        } else if (code == REQUEST_CODE_PAY) {
            parsePay(result, tag);
        }
    }

    @Override
    public void requestFailed(int code, String result) {
        if (code == REQUEST_CODE_ORDER_LIST) {
            refreshLayout.setRefreshing(false);
            userVideoOrderAdapter.loadMoreFail();
            Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
        } else if (code == REQUEST_CODE_PAY) {
            dismissProgressDialog();
            Toast.makeText(getContext(), getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
        }
    }

    private void parseOrderList(String result) {
        // Status 100 is the success code, and any other status shows the server message and ends
        // the loading state.
        VideoOrderResult videoOrderResult = JsonUtils.jsonToObject(result, VideoOrderResult.class);

        if (videoOrderResult.getStatus() != 100) {
            Toast.makeText(getContext(), videoOrderResult.getMsg(), Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            userVideoOrderAdapter.loadMoreFail();
            return;
        }

        Data data = videoOrderResult.getData();
        currPage = data.getCurrentPage();
        totalPage = data.getTotalPage();

        // Page 1 starts a fresh list and re-enables load-more, which the previous tab's last page
        // may have disabled.
        if (currPage <= 1) {
            orderList.clear();
            userVideoOrderAdapter.setEnableLoadMore(true);
        }
        orderList.addAll(data.getOnlines());
        userVideoOrderAdapter.notifyDataSetChanged();

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // With totalPage 3, pages 1 and 2 call loadMoreComplete so more can load, and page 3 turns
        // load-more off.
        if (currPage == totalPage) {
            userVideoOrderAdapter.setEnableLoadMore(false);
        } else {
            userVideoOrderAdapter.loadMoreComplete();
        }
    }

    private void parsePay(String result, String tag) {
        // Tag "2" parses a WeChat reply and hands its Sign object to wxPay, and any other tag
        // parses an Alipay reply and hands its sign string to aliPay.
        dismissProgressDialog();

        if (tag.equals("2")) {
            WXSubmitResult wxResult = JsonUtils.jsonToObject(result, WXSubmitResult.class);

            if (wxResult.getStatus() != 100) {
                Toast.makeText(getContext(), wxResult.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }

            wxPay(wxResult.getData().getSign());
        } else {
            AliSubmitResult aliResult = JsonUtils.jsonToObject(result, AliSubmitResult.class);

            if (aliResult.getStatus() != 100) {
                Toast.makeText(getContext(), aliResult.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }

            aliPay(aliResult.getData().getSign());
        }
    }

    @Override
    public void onRefresh() {
        getOrderList(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_video_order_tab_wait_confirm:
                changeTab(5);
                break;
            case R.id.user_video_order_tab_wait_take:
                changeTab(1);
                break;
            case R.id.user_video_order_tab_wait_pay:
                changeTab(2);
                break;
            case R.id.user_video_order_tab_wait_upload:
                changeTab(4);
                break;
            case R.id.user_video_order_tab_wait_check:
                changeTab(7);
                break;
            case R.id.user_video_order_tab_already_finish:
                changeTab(6);
                break;
            case R.id.user_video_order_tab_already_close:
                changeTab(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getOrderList(currPage + 1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getContext(), UserVideoOrderDetailActivity.class);
        intent.putExtra("orderId", "" + orderList.get(position).getRecordvideo_id());
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item_user_video_order_pay:
                Intent payMethodSelect = new Intent(getContext(), PaymentActivity.class);

                // Strips the "￥" sign so PaymentActivity gets a bare amount, so "￥99" becomes
                // "99". The position is passed along so the result can find the same order.
                String price = orderList.get(position).getPrice().replace("￥", "");

                payMethodSelect.putExtra("payMoney", price);
                payMethodSelect.putExtra("position", position);

                startActivityForResult(payMethodSelect, REQUEST_CODE_SELECT_PAY_METHOD);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_SELECT_PAY_METHOD) {
            int position = data.getIntExtra("position", 0);
            Onlines onlines = orderList.get(position);
            int payMethod = data.getIntExtra("payMethod", 1);

            // The screen's method code is swapped into a pay_type: payMethod 1 gives pay_type 2,
            // which parsePay treats as WeChat, and any other value gives pay_type 1, which goes
            // down the Alipay path.
            if (payMethod == 1) {
                onlines.setPayMethod(2);
            } else {
                onlines.setPayMethod(1);
            }

            // The pay type is stored on the order item first, then read back for the request.
            pay(onlines.getPayMethod(), "" + onlines.getRecordvideo_id());
        }
    }

    /**
     * Builds a PayReq from the server's signed fields and sends it on a new thread. The payment
     * outcome does not come back here; it arrives later as a PayMessage.
     */
    private void wxPay(final Sign sign) {
        // 连接微信
        new Thread() {

            @Override
            public void run() {
                IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), null); //初始化微信api

                wxApi.registerApp("WX_APP_ID_PLACEHOLDER"); //注册appid

                PayReq request = new PayReq();

                request.appId = "WX_APP_ID_PLACEHOLDER";

                request.partnerId = sign.getPartnerid();

                request.prepayId = sign.getPrepayid();

                // packageValue is the fixed string "Sign=WXPay" rather than a server value.
                request.packageValue = "Sign=WXPay";

                request.nonceStr = sign.getNoncestr();

                // The SDK field is a String, so the numeric timestamp is turned into text.
                request.timeStamp = "" + sign.getTimestamp();

                request.sign = sign.getSign();

                wxApi.sendReq(request);
            }

        }.start();
    }

    /**
     * PayTask.payV2 blocks until the user finishes, so it runs on a new thread and its result map
     * is posted to mHandler.
     */
    private void aliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());

                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = ALI_SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

        };

        // 在子线程中发起支付，结果通过mHandler回到主线程
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayMessage message) {
        if (message.isSuccess()) {
            Toast.makeText(getContext(), getString(R.string.pay_success), Toast.LENGTH_SHORT).show();

            refreshLayout.setRefreshing(true);
            getOrderList(1);
        } else {
            Toast.makeText(getContext(), getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

}
