/*
 * Dialog fragment with a feedback text box and cancel and ok buttons. ok posts the token, orderId
 * and trimmed text in one request. The response handler either shows the server message and stays
 * open, or sets an OK result and dismisses. orderId comes from outside through setOrderId and is
 * read only when ok is pressed, so a later setOrderId call changes what the next submission sends.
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
 * 祝福视频不满意时的反馈Dialog：提交反馈意见，成功时以 RESULT_OK 返回 "success" 为 true
 */
public class BlessingVideoFeedbackDialog extends BaseDialogFragment implements View.OnClickListener, OkHttpUtils.HttpRequest {

    /**
     * Passed along with the request; the callbacks here do not compare it.
     */
    private static final int REQUEST_CODE_SUBMIT_FEEDBACK = 101; //请求码，提交反馈

    private EditText feedbackView;
    private Button cancelBtn;
    private Button okBtn;

    /**
     * Null until setOrderId runs; it is put into the request params as is.
     */
    private String orderId;

    /**
     * Must be called before the dialog is shown; it is sent as recordvideo_id.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_blessing_video_feedback;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }

    @Override
    public void findViews() {
        feedbackView = (EditText) findViewById(R.id.dialog_blessing_video_feedback_content);
        cancelBtn = (Button) findViewById(R.id.dialog_blessing_video_feedback_cancel);
        okBtn = (Button) findViewById(R.id.dialog_blessing_video_feedback_ok);
    }

    @Override
    public void init() {
        // 13 dp is converted to pixels for the current screen density and passed to
        // dialogFullWindow.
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
            case R.id.dialog_blessing_video_feedback_cancel:
                // Dismisses without setting any result.
                dismiss();
                break;
            case R.id.dialog_blessing_video_feedback_ok:
                submitFeedback();
                break;
        }
    }

    //提交反馈
    private void submitFeedback() {
        // Trimmed of leading and trailing whitespace, so text made only of spaces is sent as an
        // empty string.
        String feedback = feedbackView.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        // Token read from UserInfo with this fragment's context, sent with every submission.
        params.put("token", UserInfo.getToken(getContext()));
        params.put("recordvideo_id", orderId);
        params.put("feedback_info", feedback);
        // Posts to the base url followed by the feedback path; the reply comes back through
        // requestSuccess or requestFailed.
        OkHttpUtils.instance().doPost(getString(R.string.url_base) + getString(R.string.blessing_video_user_feedback_url),
                REQUEST_CODE_SUBMIT_FEEDBACK, params, this);
    }

    @Override
    public void requestSuccess(String json, int requestCode, String tag) {
        CommonResult result = JsonUtils.jsonToObject(json, CommonResult.class);
        // Any status other than 100 shows the message and keeps the dialog open, so the text can
        // be edited and sent again.
        if (result.getStatus() != 100) {
            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("success", true);
        // The "success" extra is always true here; the failure paths never set a result.
        setResult(Activity.RESULT_OK, intent);
        dismiss();
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
        // A network failure shows msg and leaves the dialog open with its text intact.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
