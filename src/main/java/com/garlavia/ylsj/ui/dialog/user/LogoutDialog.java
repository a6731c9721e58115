/*
 * Activity laid out as a logout confirmation dialog. It reuses the generic operation layout and
 * fills in the text and button labels in init. Confirming clears the stored user info and posts a
 * LogoutMessage on the default EventBus so subscribers can react. Cancelling only closes the
 * screen.
 */
package com.garlavia.ylsj.ui.dialog.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.event.bean.LogoutMessage;

import org.greenrobot.eventbus.EventBus;

import top.dalvirix.framework.common.activity.BaseActivity;

public class LogoutDialog extends BaseActivity implements View.OnClickListener {

    private TextView textView;
    private Button okBtn;
    private Button cancelBtn;

    @Override
    public void findViews() {
        this.textView = findViewById(R.id.dialog_operation_text);
        this.okBtn = findViewById(R.id.dialog_operation_ok);
        this.cancelBtn = findViewById(R.id.dialog_operation_cancel);
    }

    @Override
    public void init() {
        dialogFullWindow();
        this.textView.setText(getString(R.string.logout_hint));
        this.okBtn.setText(getString(R.string.ok));
        this.cancelBtn.setText(getString(R.string.cancel));
    }

    @Override
    public void bundleListener() {
        this.okBtn.setOnClickListener(this);
        this.cancelBtn.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 disables the exit animation, so the dialog vanishes instantly.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_operation_cancel:
                finish();
                break;

            case R.id.dialog_operation_ok:
                // User info is cleared before the event is posted, so any subscriber handling
                // LogoutMessage already finds no stored user.
                UserInfo.clearUserInfo(this.getApplicationContext());
                EventBus.getDefault().post(new LogoutMessage());
                finish();
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_operation;
    }
}
