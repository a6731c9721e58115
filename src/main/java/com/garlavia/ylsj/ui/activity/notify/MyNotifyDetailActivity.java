/*
 * Shows the details of a notice the user published, fetched by the id in the "notifyId" intent
 * extra. From here the user can dial or copy the contact, open the matched-artist list, and close
 * or reopen the notice. The header image and avatar come from intent extras, so they appear before
 * the detail request finishes, and both take part in shared-element transitions. Each request goes
 * through OkHttpUtils with its own request code, and requestSuccess uses that code to pick a
 * parser. Detail parsing stores notifyDetail and fills the views. A successful state change
 * updates notifyDetail's status and the button text. Closing a notice first needs a confirmation
 * from OperationDialog, while reopening is posted at once.
 */
package com.garlavia.ylsj.ui.activity.notify;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.notify.detail.Data;
import com.garlavia.ylsj.bean.notify.detail.NotifyDetailResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.dialog.common.OperationDialog;

import java.util.HashMap;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.permission.OnPermissionRequestListener;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageDrawView;
import top.dalvirix.framework.common.view.ImageTextButton;

/**
 * Description:发布通告详情
 */

public class MyNotifyDetailActivity extends BaseActivity implements View.OnClickListener, OkHttpUtils.HttpRequest, OnPermissionRequestListener {
    /**
     * The request codes are distinct so one requestSuccess can route every reply. The two
     * state-change codes also pick the "type" value in changeNotifyState.
     */
    private static final int REQUEST_CODE_GET_DATA = 0x65;
    private static final int REQUEST_CODE_CHANGE_NOTIFY_STATE_SHOW = 0x66;
    private static final int REQUEST_CODE_CHANGE_NOTIFY_STATE_CLOSE = 0x67;
    private static final int REQUEST_CODE_CLOSE_NOTIFY_DIALOG = 0x68;
    /**
     * Passed to requestPermission and checked again in onPermissionRequestSuccess before dialing.
     */
    private static final int REQUEST_CODE_PERMISSION_CALL_PHONE = 0x69;
    private ImageDrawView topImgView;
    private TextView nameView;
    private TextView wechatView;
    private TextView phoneView;
    private TextView contentView;
    private TextView typeView;
    private TextView activityTimeView;
    private TextView cityView;
    private ImageDrawView headImgView;
    private TextView budgetView;
    private TextView titleView;
    private ImageTextButton backBtn;
    private TextView timeView;
    private View phoneLayout;
    private View wechatLayout;
    private View callPhoneView;
    private View copyWechatView;
    private TextView matchCountView;
    private View matchView;
    private Button operationBtn;
    private View headInfoView;

    private OkHttpUtils httpUtils;
    /**
     * Sent with every request and forwarded to MatchArtistActivity.
     */
    private String notifyId;
    private NotifyDetailResult detailResult;
    /**
     * Stays null until a detail reply with status 100 is parsed. The operation, copy and call
     * handlers check for null so they do nothing before then.
     */
    private Data notifyDetail;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_notify_detail;
    }

    @Override
    public void findViews() {
        topImgView = (ImageDrawView) findViewById(R.id.my_notify_detail_head_img);
        headInfoView = findViewById(R.id.my_notify_detail_head_info);
        headImgView = (ImageDrawView) findViewById(R.id.my_notify_detail_head);
        backBtn = (ImageTextButton) findViewById(R.id.my_notify_detail_back);
        nameView = (TextView) findViewById(R.id.my_notify_detail_nickname);
        wechatView = (TextView) findViewById(R.id.my_notify_detail_wechat_number);
        phoneView = (TextView) findViewById(R.id.my_notify_detail_phone_number);
        contentView = (TextView) findViewById(R.id.my_notify_detail_content);
        typeView = (TextView) findViewById(R.id.my_notify_detail_label);
        activityTimeView = (TextView) findViewById(R.id.my_notify_detail_activity_time);
        cityView = (TextView) findViewById(R.id.my_notify_detail_city);
        budgetView = (TextView) findViewById(R.id.my_notify_detail_budget);
        titleView = (TextView) findViewById(R.id.my_notify_detail_title);
        timeView = (TextView) findViewById(R.id.my_notify_detail_time);
        phoneLayout = findViewById(R.id.my_notify_detail_phone_layout);
        wechatLayout = findViewById(R.id.my_notify_detail_wechat_layout);
        callPhoneView = findViewById(R.id.my_notify_detail_phone_call);
        copyWechatView = findViewById(R.id.my_notify_detail_wechat_copy);
        matchCountView = (TextView) findViewById(R.id.my_notify_detail_match_count);
        matchView = findViewById(R.id.my_notify_detail_match);
        operationBtn = (Button) findViewById(R.id.my_notify_detail_operation);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        notifyId = intent.getStringExtra("notifyId");
        topImgView.setImageURI(intent.getStringExtra("imageUrl"));
        // Passes 70 by 70 as the resize size for the avatar.
        headImgView.setImageURIResize(intent.getStringExtra("headUrl"), 70, 70);
        initShareView();
        getData();
    }

    private void initShareView() {
        // The window transition setters exist only from Lollipop. Older versions get only the
        // transition names below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //图片强制居中
            getWindow().setSharedElementEnterTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.FIT_XY));
            // The return transition swaps the scale types of the enter transition, going from
            // FIT_XY back to CENTER_CROP.
            getWindow().setSharedElementReturnTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_XY, ScalingUtils.ScaleType.CENTER_CROP));
        }
        //设置共享view
        ViewCompat.setTransitionName(topImgView, "image");
        ViewCompat.setTransitionName(headInfoView, "item");
    }

    @Override
    public void bundleListener() {
        backBtn.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        callPhoneView.setOnClickListener(this);
        copyWechatView.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        matchView.setOnClickListener(this);
        operationBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_notify_detail_back:
                // Plays the shared-element return transition where the platform supports it, and
                // otherwise just finishes.
                ActivityCompat.finishAfterTransition(this);
                break;
            case R.id.my_notify_detail_match:
                Intent intent = new Intent(this, MatchArtistActivity.class);
                intent.putExtra("notifyId", notifyId);
                startActivity(intent);
                break;
            case R.id.my_notify_detail_operation:
                // Nothing happens before the detail has loaded or while the status is 3.
                if (notifyDetail == null || notifyDetail.getStatus() == 3) {
                    return;
                }
                // With status 1, closing needs confirmation. The dialog's answer arrives in
                // onActivityResult, which then posts the close request.
                if (notifyDetail.getStatus() == 1) {
                    Intent dialogIntent = new Intent(this, OperationDialog.class);
                    dialogIntent.putExtra("ok", getString(R.string.ok));
                    dialogIntent.putExtra("prompt", getString(R.string.close_notify_dialog_hint));
                    dialogIntent.putExtra("cancel", getString(R.string.cancel));
                    startActivityForResult(dialogIntent, REQUEST_CODE_CLOSE_NOTIFY_DIALOG);
                    break;
                }
                // Any other status is reopened at once. Since parseNotify shows the button only
                // for status 1 or 4, this branch is normally reached with status 4.
                changeNotifyState(REQUEST_CODE_CHANGE_NOTIFY_STATE_SHOW);
                break;
            case R.id.my_notify_detail_phone_call:
                // The number is dialed only in onPermissionRequestSuccess, after the permission is
                // granted.
                requestPermission(Manifest.permission.CALL_PHONE, REQUEST_CODE_PERMISSION_CALL_PHONE, this);
                break;
            case R.id.my_notify_detail_wechat_copy:
                // Before the detail loads there is no WeChat id to copy.
                if (notifyDetail == null) {
                    break;
                }
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("weChatNumber", notifyDetail.getWeixin());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), getString(R.string.already_copy_to_clipboard), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A dialog that returns no intent counts as cancelled. resultCode is not checked; only an
        // "operationType" extra equal to 1 triggers the close, and a missing extra defaults to 0.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CLOSE_NOTIFY_DIALOG) {
            if (data.getIntExtra("operationType", 0) == 1) {
                changeNotifyState(REQUEST_CODE_CHANGE_NOTIFY_STATE_CLOSE);
            }
        }
    }

    private void getData() {
        // This dialog is dismissed in parseNotify or in requestFailed.
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("announcement_id", notifyId);
        params.put("token", UserInfo.getToken(getApplicationContext()));
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.my_notify_detail_url), REQUEST_CODE_GET_DATA, params, this);
    }

    private void changeNotifyState(int requestCode) {
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("announcement_id", notifyId);
        params.put("token", UserInfo.getToken(getApplicationContext()));
        // The SHOW code posts type 1 and any other code posts type 2. The same code is also passed
        // as the HTTP request code, so the reply can tell which change was asked for.
        params.put("type", requestCode == REQUEST_CODE_CHANGE_NOTIFY_STATE_SHOW ? 1 : 2);
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.change_state_my_notify_url), requestCode, params, this);
    }

    @Override
    public void requestSuccess(String t, int requestCode, String md5) {
        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:
                parseNotify(t);
                break;
            case REQUEST_CODE_CHANGE_NOTIFY_STATE_SHOW:
                parseChangeNotifyState(t, requestCode);
                break;
            case REQUEST_CODE_CHANGE_NOTIFY_STATE_CLOSE:
                parseChangeNotifyState(t, requestCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
        // Handles failures for every request code the same way: hides the progress dialog and
        // shows the error message.
        dismissProgressDialog();
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void parseNotify(String t) {
        dismissProgressDialog();
        detailResult = JsonUtils.jsonToObject(t, NotifyDetailResult.class);
        // On an error status, notifyDetail keeps its earlier value, which is null on the first
        // load, so the action handlers stay inert.
        if (detailResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), detailResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        notifyDetail = detailResult.getData();
        timeView.setText(notifyDetail.getCreate_date());
        titleView.setText(notifyDetail.getAnnouncement_title());
        // A minimum of 100 and a maximum of 500 display as "100~500".
        budgetView.setText(notifyDetail.getMin_price() + "~" + notifyDetail.getMax_price());
        activityTimeView.setText(notifyDetail.getStart_date() + "-" + notifyDetail.getEnd_date());
        // City, area and address are joined with single spaces.
        cityView.setText(notifyDetail.getCityname() + " " + notifyDetail.getAreaname() + " " + notifyDetail.getAddress());
        contentView.setText(notifyDetail.getDetails());
        typeView.setText(notifyDetail.getLabel_name());
        nameView.setText(notifyDetail.getUsername());
        // Wraps the match count in full-width parentheses with the suffix 个, so 3 displays as
        // （3个）.
        matchCountView.setText("（" + notifyDetail.getCounts() + "个）");
        // The button is shown for status 1 and status 4, each with its own label, and hidden for
        // any other status.
        if (notifyDetail.getStatus() == 1) {
            operationBtn.setVisibility(View.VISIBLE);
            operationBtn.setText(getString(R.string.my_notify_detail_already_find_match_artist));
        } else if (notifyDetail.getStatus() == 4) {
            operationBtn.setVisibility(View.VISIBLE);
            operationBtn.setText(getString(R.string.publish_again));
        } else {
            operationBtn.setVisibility(View.GONE);
        }
        phoneView.setText(notifyDetail.getLink_phone());
        wechatView.setText(notifyDetail.getWeixin());
    }

    private void parseChangeNotifyState(String t, int requestCode) {
        dismissProgressDialog();
        CommonResult commonResult = JsonUtils.jsonToObject(t, CommonResult.class);
        // The local status and label change only when the server reports 100.
        if (commonResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Updates the cached status and label without fetching the detail again, and leaves the
        // button's visibility as it is. After a reopen the status is 1, so the next press asks for
        // confirmation. After a close it is 4, so the next press reopens.
        if (requestCode == REQUEST_CODE_CHANGE_NOTIFY_STATE_SHOW) {
            notifyDetail.setStatus(1);
            operationBtn.setText(getString(R.string.my_notify_detail_already_find_match_artist));
        } else {
            notifyDetail.setStatus(4);
            operationBtn.setText(getString(R.string.publish_again));
        }
    }

    @Override
    public void onPermissionRequestSuccess(String permission, int requestCode) {
        if (requestCode == REQUEST_CODE_PERMISSION_CALL_PHONE && notifyDetail != null) {
            // Uses the number from the loaded detail. If the detail has not loaded yet, a granted
            // permission does nothing.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + notifyDetail.getLink_phone()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * A denied permission is ignored, and no message is shown.
     */
    @Override
    public void onPermissionRequestFail(String permission, int requestCode) {

    }
}
