/*
 * Activity shown as a full-window two-button dialog. Its title, prompt and button labels come from
 * the title, prompt, ok and cancel extras. Each button sets RESULT_OK with an int extra
 * operationType, 0 for cancel and 1 for OK, and then closes. The caller must tell the choice apart
 * by that extra, because the result code is the same for both buttons.
 */
package com.garlavia.ylsj.ui.dialog.common;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.activity.BaseActivity;

public class Operation2Dialog extends BaseActivity implements View.OnClickListener{

    private TextView promptView;
    private Button cancelBtn;
    private Button okBtn;
    private TextView titleView;

    @Override
    public void findViews() {
        promptView = (TextView) findViewById(R.id.dialog_operation2_text);
        cancelBtn = (Button) findViewById(R.id.dialog_operation2_cancel);
        okBtn = (Button) findViewById(R.id.dialog_operation2_ok);
        titleView = (TextView) findViewById(R.id.dialog_operation2_title);
    }

    @Override
    public void init() {
        dialogFullWindow();
        // Each extra is applied without a null check. A missing extra gives setText null, which
        // clears the layout's default text instead of keeping it.
        Intent intent = getIntent();
        promptView.setText(intent.getStringExtra("prompt"));
        okBtn.setText(intent.getStringExtra("ok"));
        cancelBtn.setText(intent.getStringExtra("cancel"));
        titleView.setText(intent.getStringExtra("title"));
    }

    @Override
    public void bundleListener() {
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // A zero transition closes the dialog without an exit animation.
        overridePendingTransition(0,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //用户点击了取消
            case R.id.dialog_operation2_cancel:
                Intent intent1 = new Intent();
                intent1.putExtra("operationType",0);
                // RESULT_OK is set even for cancel. A back press skips this call and leaves the
                // default RESULT_CANCELED with no operationType extra.
                setResult(RESULT_OK,intent1);
                finish();
                break;
            //用户点击了确定
            case R.id.dialog_operation2_ok:
                Intent intent2 = new Intent();
                intent2.putExtra("operationType",1);
                setResult(RESULT_OK,intent2);
                finish();
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_operation2;
    }
}
