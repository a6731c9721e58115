package com.garlavia.ylsj.ui.dialog.common;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.garlavia.ylsj.R;

import top.dalvirix.framework.common.activity.BaseActivity;

/**
 * 分享对话框
 */
public class ShareDialog extends BaseActivity implements View.OnClickListener {

    private View wechatFriendView;
    private View friendsCircleView;
    private Button cancelBtn;

    @Override
    public void findViews() {
        wechatFriendView = findViewById(R.id.dialog_share_wechat_friends);
        friendsCircleView = findViewById(R.id.dialog_share_friends_circle);
        cancelBtn = ((Button) findViewById(R.id.dialog_share_cancel));
    }

    @Override
    public void init() {
        // Full width and pinned to the bottom, so this activity shows as a bottom sheet.
        dialogFullWindow();
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void bundleListener() {
        wechatFriendView.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        friendsCircleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_share_cancel:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // Passing 0, 0 after super.finish() turns off the exit animation, so the sheet closes
        // without the default activity transition.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_share;
    }

}
