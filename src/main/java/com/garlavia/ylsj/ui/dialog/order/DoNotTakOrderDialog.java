/*
 * Lets the user type a reason for turning down an order and hands it back to whoever opened the
 * dialog. The base class builds the dialog and then runs findViews, init and bundleListener in
 * that order. The OK button reads the trimmed reason, packs it with the order id into an Intent
 * and passes it to setResult. setResult reaches a listener only when the dialog was opened with
 * showForResult.
 */
package com.garlavia.ylsj.ui.dialog.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.DisplayUtils;

/**
 * 拒绝接单的Dialog：填写拒绝原因，确定时以 RESULT_OK 返回 "orderId" 和 "reason"，拒绝请求由调用方发送
 */
public class DoNotTakOrderDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText reasonView;
    private Button cancelBtn;
    private Button okBtn;

    private String orderId;

    /**
     * Must be called before the dialog is shown; the id is handed back unchanged in the result.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_do_not_take_order;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }

    @Override
    public void findViews() {
        reasonView = (EditText) findViewById(R.id.dialog_do_not_take_order_reason);
        cancelBtn = (Button) findViewById(R.id.dialog_do_not_take_order_cancel);
        okBtn = (Button) findViewById(R.id.dialog_do_not_take_order_ok);
    }

    @Override
    public void init() {
        // 13dp is turned into pixels and left free on each side, e.g. at density 2 it becomes
        // 26px, so a 1080px wide screen gives a 1028px wide dialog.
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
            case R.id.dialog_do_not_take_order_cancel:
                dismiss();
                break;
            case R.id.dialog_do_not_take_order_ok:
                // The reason is trimmed but not checked, so a blank entry is returned as ""
                // instead of blocking the confirmation.
                String reason = reasonView.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("orderId", orderId);
                intent.putExtra("reason", reason);
                // No request is sent from here. If no listener was registered through
                // showForResult, the reason is dropped and the dialog just closes.
                setResult(Activity.RESULT_OK, intent);
                dismiss();
                break;
        }
    }
}
