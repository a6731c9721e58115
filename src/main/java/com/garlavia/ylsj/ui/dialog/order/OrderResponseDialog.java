/*
 * Collects a performance fee and an advance-payment share for a booked order and posts them to the
 * server as the user's response. Clicking OK builds a form from the two trimmed fields, the stored
 * token, the order id and, when set, an artist id, then sends it through OkHttpUtils with this
 * dialog as the callback. requestSuccess parses the reply into a CommonResult. Status 100 reports
 * RESULT_OK through setResult and closes the dialog; any other status shows the server's message
 * and leaves the dialog open for another try.
 */
package com.garlavia.ylsj.ui.dialog.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.config.UserInfo;

import java.util.HashMap;
import java.util.Map;

import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.DisplayUtils;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;

/**
 * 预约订单响应（还价）的Dialog：填写出场费和预付比例并提交，成功时以 RESULT_OK 返回一个空的 Intent
 */
public class OrderResponseDialog extends BaseDialogFragment implements View.OnClickListener, OkHttpUtils.HttpRequest {

    /**
     * This code goes with the post and comes back in both callbacks. The callbacks here do not
     * check it, because this dialog sends only this one request.
     */
    private static final int REQUEST_CODE_SUBMIT_RESPONSE = 101; //请求码，提交响应

    private EditText priceView;
    private EditText payAdvanceView;
    private Button cancelBtn;
    private Button okBtn;

    private String orderId;
    private String artistId;

    /**
     * Must be called before the dialog is shown; it is sent as onlinebooking_id.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Set only when an agent responds for one of their artists; sent as artist_id when non-null.
     */
    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_order_response;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }

    @Override
    public void findViews() {
        priceView = (EditText) findViewById(R.id.dialog_order_response_price);
        payAdvanceView = (EditText) findViewById(R.id.dialog_order_response_pay_advance);
        cancelBtn = (Button) findViewById(R.id.dialog_order_response_cancel);
        okBtn = (Button) findViewById(R.id.dialog_order_response_ok);
    }

    @Override
    public void init() {
        dialogFullWindow(DisplayUtils.dip2px(getContext(), 13));
    }

    @Override
    public void bundleListener() {
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_order_response_cancel:
                dismiss();
                break;
            case R.id.dialog_order_response_ok:
                submitResponse();
                break;
        }
    }

    //提交响应
    private void submitResponse() {
        // Both inputs go out exactly as typed, after trimming. No number format or range is
        // checked here, so an empty field is sent as "" and the server's status decides.
        String price = priceView.getText().toString().trim();
        String payAdvance = payAdvanceView.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getContext()));
        params.put("onlinebooking_id", orderId);
        params.put("price", price);
        params.put("pay_advance", payAdvance);
        // When no artist id was set, the key is left out entirely rather than sent as null.
        if (artistId != null) {
            params.put("artist_id", artistId);
        }
        // The full address is the base string resource joined with the response path resource. The
        // result comes back in requestSuccess or requestFailed below.
        OkHttpUtils.instance().doPost(getString(R.string.url_base) + getString(R.string.reservation_order_response_url),
                REQUEST_CODE_SUBMIT_RESPONSE, params, this);
    }

    @Override
    public void requestSuccess(String json, int requestCode, String tag) {
        CommonResult result = JsonUtils.jsonToObject(json, CommonResult.class);
        // Any status other than 100 counts as rejected. The server's message is shown and the
        // dialog stays open, so the user can change the values and submit again.
        if (result.getStatus() != 100) {
            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The Intent carries no extras; the caller only learns that the response was accepted.
        setResult(Activity.RESULT_OK, new Intent());
        dismiss();
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
        // A failed request also leaves the dialog open, showing the message passed in by the HTTP
        // helper.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
