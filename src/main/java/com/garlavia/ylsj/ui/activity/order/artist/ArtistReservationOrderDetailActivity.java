/*
 * Shows one reservation order from the artist side and lets the user accept it, send a response
 * through a dialog, or mark arrival. Every server call is a POST carrying the login token, tagged
 * with a request code, and `requestSuccess` routes the reply by that code. A successful accept, a
 * successful arrival and a dialog that returns data each end in `getOrderDetail` again, so the
 * screen is redrawn from freshly fetched data. `parseOrderDetail` stores the reply in `data`,
 * fills the text views, and picks a state label and bottom hint from the status.
 * `setResponseContent` then rebuilds the chat list from the communicate records.
 */
package com.garlavia.ylsj.ui.activity.order.artist;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.order.artist.reservation.chat.Chat;
import com.garlavia.ylsj.bean.order.artist.reservation.detail.Communicates;
import com.garlavia.ylsj.bean.order.artist.reservation.detail.Data;
import com.garlavia.ylsj.bean.order.artist.reservation.detail.OrderDetailResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.adapter.order.artist.OrderDetailChatAdapter;
import com.garlavia.ylsj.ui.dialog.order.OrderResponseDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.date.DateUtil;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.RecyclerListView;

public class ArtistReservationOrderDetailActivity extends BaseActivity implements
        View.OnClickListener,
        OkHttpUtils.HttpRequest, BaseDialogFragment.OnDialogResultListener {

    /**
     * Codes 101, 102 and 104 tag the three POST calls for `requestSuccess`. Code 103 is the dialog
     * request code, passed to `showForResult` and checked in `onDialogResult`.
     */
    private static final int REQUEST_CODE_GET_DETAIL = 101;
    private static final int REQUEST_CODE_ACCEPT_ORDER = 102;
    private static final int REQUEST_CODE_SUBMIT_RESPONSE_DIALOG = 103;
    private static final int REQUEST_CODE_ARRIVE = 104;

    private View backView;
    private TextView orderNumView;
    private TextView titleView;
    private TextView nameView;
    private TextView cityView;
    private TextView timeView;
    private TextView priceView;
    private TextView prepaymentView;
    private TextView stateView;
    private Button responseBtn;
    private Button acceptBtn;
    private View responseLayout;
    private Button arriveBtn;
    private View bottomHintLayout;
    private TextView bottomHintView;
    private RecyclerListView chatListView;
    private List<Chat> chatList;
    private OrderDetailChatAdapter chatAdapter;

    private OkHttpUtils httpUtils;
    private String orderId;
    private String labelName;
    /**
     * Last detail that parsed with status 100. `accept()` reads its communicate list, so accepting
     * relies on a detail having been loaded first.
     */
    private Data data;
    /**
     * Set in `setResponseContent` to the number of communicate records, or 0 when the list is
     * null.
     */
    private int responseCount;
    /**
     * May be null when the intent has no `"artistId"` extra. Null versus set changes how chat
     * items are sided and whose head photo they show.
     */
    private String artistId;

    @Override
    public void findViews() {
        backView = findViewById(R.id.artist_reservation_order_detail_back);
        orderNumView = (TextView) findViewById(R.id.artist_reservation_order_detail_order_num);
        titleView = (TextView) findViewById(R.id.artist_reservation_order_detail_title);
        nameView = (TextView) findViewById(R.id.artist_reservation_order_name);
        cityView = (TextView) findViewById(R.id.artist_reservation_order_city);
        timeView = (TextView) findViewById(R.id.artist_reservation_order_time);
        priceView = (TextView) findViewById(R.id.artist_reservation_order_price);
        prepaymentView = (TextView) findViewById(R.id.artist_reservation_order_prepayment);
        stateView = (TextView) findViewById(R.id.artist_reservation_order_state);
        responseBtn = (Button) findViewById(R.id.artist_reservation_order_detail_response);
        acceptBtn = (Button) findViewById(R.id.artist_reservation_order_detail_accept);
        responseLayout = findViewById(R.id.artist_reservation_order_detail_response_layout);
        arriveBtn = (Button) findViewById(R.id.artist_reservation_order_detail_arrive);
        bottomHintLayout = findViewById(R.id.artist_reservation_order_detail_bottom_hint_layout);
        bottomHintView = (TextView) findViewById(R.id.artist_reservation_order_detail_bottom_hint);
        chatListView = (RecyclerListView) findViewById(R.id.artist_reservation_order_detail_chat);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        labelName = intent.getStringExtra("labelName");
        artistId = intent.getStringExtra("artistId");
        chatList = new ArrayList<>();
        chatAdapter = new OrderDetailChatAdapter(chatList);
        chatListView.setAdapter(chatAdapter);
        // The detail is fetched as soon as the screen is set up; until the reply arrives the views
        // keep their layout defaults.
        getOrderDetail();
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        acceptBtn.setOnClickListener(this);
        responseBtn.setOnClickListener(this);
        arriveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.artist_reservation_order_detail_back:
                finish();
                break;
            case R.id.artist_reservation_order_detail_accept://接单
                accept();
                break;
            case R.id.artist_reservation_order_detail_response://响应
                OrderResponseDialog dialog = new OrderResponseDialog();
                dialog.setOrderId(orderId);
                // The dialog only receives an artist id when the intent supplied one.
                if (artistId != null)
                    dialog.setArtistId(artistId);
                // The dialog's result comes back through `onDialogResult` under
                // `REQUEST_CODE_SUBMIT_RESPONSE_DIALOG`.
                dialog.showForResult(getSupportFragmentManager(),
                        "", REQUEST_CODE_SUBMIT_RESPONSE_DIALOG, this);
                break;
            case R.id.artist_reservation_order_detail_arrive://抵达
                arrive();
                break;
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        // A null `Intent` counts as nothing submitted, so the detail is reloaded only when the
        // dialog hands back data.
        if (data == null)
            return;
        switch (requestCode) {
            case REQUEST_CODE_SUBMIT_RESPONSE_DIALOG:
                getOrderDetail();
                break;
        }
    }


    //获取订单详情
    private void getOrderDetail() {
        // Both views are reset before every fetch because `parseOrderDetail` only ever makes them
        // visible. Without this, a hint from an earlier status would linger after a reload.
        arriveBtn.setVisibility(View.GONE);
        bottomHintLayout.setVisibility(View.GONE);
        // Dismissed in `parseOrderDetail` or in `requestFailed`.
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getApplicationContext()));
        params.put("onlinebooking_id", orderId);
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) +
                        getString(R.string.reservation_order_detail_url),
                REQUEST_CODE_GET_DETAIL, params, this);
    }

    //接单
    private void accept() {
        // Accept itself does not reset the arrive button or hint; the `getOrderDetail` call that
        // follows a success does.
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getApplicationContext()));
        List<Communicates> communicates = data.getCommunicates();
        if (communicates != null)
            params.put("communicate_id", "" + communicates.get(communicates.size() - 1).getCommunicate_id());
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) +
                        getString(R.string.reservation_order_accept_url),
                REQUEST_CODE_ACCEPT_ORDER, params, this);
    }

    //抵达
    private void arrive() {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getApplicationContext()));
        params.put("onlinebooking_id", orderId);
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) +
                        getString(R.string.reservation_order_arrive_url),
                REQUEST_CODE_ARRIVE, params, this);
    }

    @Override
    public void requestSuccess(String result, final int requestCode, String tag) {
        switch (requestCode) {
            case REQUEST_CODE_GET_DETAIL:
                parseOrderDetail(result);
                break;
            case REQUEST_CODE_ACCEPT_ORDER:
                parseAccept(result);
                break;
            case REQUEST_CODE_ARRIVE:
                parseArrive(result);
                break;
        }
    }

    @Override
    public void requestFailed(int errorCode, String tag) {
        // A failed request only closes the progress dialog; no message is shown and the screen
        // keeps its previous content.
        dismissProgressDialog();
    }

    private void parseAccept(String result) {
        CommonResult commonResult = JsonUtils.jsonToObject(result, CommonResult.class);
        // Status 100 is the success value checked by every parser in this class.
        if (commonResult.getStatus() != 100) {
            dismissProgressDialog();
            Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        getOrderDetail();
    }

    private void parseArrive(String result) {
        CommonResult commonResult = JsonUtils.jsonToObject(result, CommonResult.class);
        if (commonResult.getStatus() != 100) {
            dismissProgressDialog();
            Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        getOrderDetail();
    }

    private void parseOrderDetail(String result) {
        dismissProgressDialog();
        OrderDetailResult detailResult = JsonUtils.jsonToObject(result, OrderDetailResult.class);
        // On a non-100 status, `data` and all views keep what the previous successful load set.
        if (detailResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), detailResult.getMsg(), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        data = detailResult.getData();
        orderNumView.setText(data.getOnlinebooking_id() + "");
        titleView.setText(labelName + ":" + data.getTheme());
        nameView.setText(data.getName());
        // City and area are joined with a dash, so city "X" and area "Y" show as "X-Y".
        cityView.setText(data.getCityname() + "-" + data.getAreaname());
        timeView.setText(data.getDate());
        priceView.setText("￥" + data.getPrice());
        // The prepayment is shown as a percentage, so a `pay_advance` of 30 shows as "30%".
        prepaymentView.setText(data.getPay_advance() + "%");
        String state = null;
        // Statuses 0 to 10 each set a label. Any other value leaves `state` null when it is passed
        // to `setText`.
        switch (data.getStatus()) {
            case 0://等待明星经纪人接单
                state = "待接单";
                break;
            case 1://等待用户支付预付款
                state = "待预付";
                break;
            case 2://等待明星到达，开始活动
                state = "未到达地点";
                // The arrive button appears only when today, formatted as yyyy-MM-dd, equals the
                // first ten characters of `start_date`. On any other day the hint shows the start
                // date instead. This requires `start_date` to be at least ten characters long.
                if (DateUtil.getStyleTime(new Date(), "yyyy-MM-dd")
                        .equals(data.getStart_date().substring(0, 10))) {
                    arriveBtn.setVisibility(View.VISIBLE);
                } else {
                    bottomHintLayout.setVisibility(View.VISIBLE);
                    bottomHintView.setText("活动时间：" + data.getStart_date() + "\n请做好行程安排");
                }
                break;
            case 3://等待用户支付尾款
                state = "待付尾款";
                break;
            case 4://等待用户评价明星经纪人
                state = "待评价";
                break;
            case 5://完成
                state = "已完成";
                bottomHintLayout.setVisibility(View.VISIBLE);
                bottomHintView.setText("本次活动已完美结束~~");
                break;
            case 6:
                state = "沟通中";
                break;
            // Statuses 6, 7 and 8 share one label, but `setResponseContent` treats 7 differently
            // by offering a second response.
            case 7:
                state = "沟通中";
                break;
            case 8:
                state = "沟通中";
                break;
            case 9://平台介入中，协商处理
                state = "平台介入";
                bottomHintLayout.setVisibility(View.VISIBLE);
                bottomHintView.setText("平台已介入，进行协商处理，请稍等…");
                break;
            case 10://订单协商失败，关闭
                state = "已关闭";
                bottomHintLayout.setVisibility(View.VISIBLE);
                bottomHintView.setText("平台协商后，双方未达成共识，订单已关闭");
                break;
        }
        stateView.setText(state);
        setResponseContent(data);
    }

    private void setResponseContent(Data data) {
        List<Communicates> communicates = data.getCommunicates();
        // When there are no records, the method returns before `chatList` is touched, so
        // previously shown chat items stay and no evaluation item is added.
        responseCount = communicates == null ? 0 : communicates.size();
        if (communicates == null || responseCount == 0) {
            responseLayout.setVisibility(View.GONE);
            return;
        }
        // Cleared so that each reload replaces the items instead of appending duplicates.
        chatList.clear();
        for (Communicates communicate : communicates) {
            Chat chat = new Chat();
            // A record becomes type 1 when its user id matches the logged-in user, or matches
            // `artistId` when one is set; every other record is type 2. Type 1 takes the logged-in
            // user's photo only when no `artistId` was given.
            if (communicate.getUser_id().equals(UserInfo.getUserInfo(getApplicationContext())
                    .getUser_id()) || (artistId != null && communicate.getUser_id().equals(artistId))) {
                chat.setItemType(1);
                if (artistId == null)
                    chat.setHeadImg(UserInfo.getUserInfo(getApplicationContext()).getHead_photo());
                else
                    chat.setHeadImg(communicate.getHead_photo());
            } else {
                chat.setItemType(2);
                chat.setHeadImg(communicate.getHead_photo());
            }
            chat.setDate(communicate.getCreate_date());
            // With no price, the content is the prepayment value alone. Otherwise price "5000" and
            // `pay_advance` "30" give "出场费:5000元,预付30%".
            if (communicate.getPrice() == null || communicate.getPrice().isEmpty())
                chat.setContent(communicate.getPay_advance());
            else
                chat.setContent("出场费:" + communicate.getPrice() + "元,预付" + communicate.getPay_advance() + "%");
            chatList.add(chat);
        }
        // A completed order gets one type-3 item, appended after all communicate items, carrying
        // the evaluation and its date.
        if (data.getStatus() == 5) {//完成
            Chat chat = new Chat();
            chat.setItemType(3);
            chat.setEvaluate(data.getEvaluate());
            chat.setDate(data.getEvaluate_date());
            chatList.add(chat);
        }
        chatAdapter.notifyDataSetChanged();
        // The response controls appear only for status 0 or 7, labelled first response for 0 and
        // second response for 7. Statuses 6 and 8 share 7's label but keep the layout hidden.
        if (data.getStatus() == 7 || data.getStatus() == 0) {
            responseLayout.setVisibility(View.VISIBLE);
            if (data.getStatus() == 0)
                responseBtn.setText("第一次响应");
            else if (data.getStatus() == 7)
                responseBtn.setText("第二次响应");
        } else {
            responseLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_artist_reservation_order_detail;
    }
}
