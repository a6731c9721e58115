/*
 * Runs as a full-window activity pinned to the bottom of the screen and shares to WeChat, either
 * to a chat or to the timeline. Each share tap goes through shareToWeChat with the matching scene
 * constant. Cancel, or a send, finishes the activity, and the overridden finish drops the exit
 * animation.
 */
package com.garlavia.ylsj.ui.dialog.common;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.config.WXConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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
        dialogFullWindow();
        // Sets bottom gravity on the window after dialogFullWindow, so the content sits at the
        // bottom edge.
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
            case R.id.dialog_share_wechat_friends:
                shareToWeChat(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.dialog_share_friends_circle:
                shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
                break;
        }
    }

    /**
     * 分享到微信好友或朋友圈
     */
    private void shareToWeChat(int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXConfig.APP_ID, true);
        // When WeChat is missing, only a toast is shown and the activity stays open so the user
        // can cancel.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(getApplicationContext(), getString(R.string.we_chat_not_install_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        api.registerApp(WXConfig.APP_ID);
        // The shared text and its description are both the app name string.
        WXMediaMessage message = new WXMediaMessage(new WXTextObject(getString(R.string.app_name)));
        message.description = getString(R.string.app_name);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id, which tells one
        // send from another.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // scene picks the target: WXSceneSession for a chat, WXSceneTimeline for the timeline.
        req.scene = scene;
        api.sendReq(req);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the activity without a transition on every path
        // that calls finish.
        overridePendingTransition(0, 0);
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_share;
    }

}
