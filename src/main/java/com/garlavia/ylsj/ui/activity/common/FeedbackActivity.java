/*
 * Collects feedback text and posts it together with the user's token. Each text change updates a
 * character counter and enables the submit button only while the input is non-empty. Submitting
 * shows a progress dialog and posts through OkHttpUtils with request code 101. requestSuccess
 * passes the reply to parseSubmit, which toasts the server message on failure, or opens
 * PromptDialog and closes this screen on success. requestFailed toasts the callback's message.
 */
package com.garlavia.ylsj.ui.activity.common;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;

import java.util.HashMap;
import java.util.Map;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageTextButton;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        OkHttpUtils.HttpRequest {
    private ImageTextButton backView;
    private EditText inputView;
    private TextView inputCountView;
    private Button submitBtn;

    private static final int REQUEST_CODE_SUBMIT_FEEDBACK = 101; //请求码，提交反馈
    private OkHttpUtils httpUtils;


    @Override
    public int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void findViews() {
        backView = (ImageTextButton) findViewById(R.id.feedback_back);
        inputView = (EditText) findViewById(R.id.feedback_input);
        inputCountView = (TextView) findViewById(R.id.feedback_input_count);
        submitBtn = (Button) findViewById(R.id.feedback_submit);
    }

    @Override
    public void init() {
        if(!UserInfo.checkToLogin(FeedbackActivity.this)){
            return;
        }
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        inputView.addTextChangedListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back:
                finish();
                break;
            case R.id.feedback_submit:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter and button state are rebuilt on every change. Typing one character shows 1
        // and switches the button to btn_1_bg, enabled; deleting back to empty shows 0 and
        // switches it to btn_9_bg, disabled.
        inputCountView.setText(""+inputView.getText().length());
        if(inputView.getText().toString().length()>0){
            submitBtn.setBackgroundResource(R.drawable.btn_1_bg);
            submitBtn.setEnabled(true);
        }else{
            submitBtn.setBackgroundResource(R.drawable.btn_9_bg);
            submitBtn.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //    提交反馈
    private void submit() {
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        // The token is read from UserInfo at submit time, and the content is sent exactly as
        // typed, without trimming.
        params.put("token", UserInfo.getToken(getApplicationContext()));
        params.put("content", inputView.getText().toString());
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base)+getString(R.string.feedback_url), REQUEST_CODE_SUBMIT_FEEDBACK,
                params, this);
    }

    @Override
    public void requestSuccess(String json, int type, String extra) {
        // Only replies tagged with the submit code are parsed, and parseSubmit is where the
        // progress dialog is closed on success.
        if (type == REQUEST_CODE_SUBMIT_FEEDBACK) {
            parseSubmit(json);
        }
    }

    private void parseSubmit(String json) {
        dismissProgressDialog();
        CommonResult result = JsonUtils.jsonToObject(json, CommonResult.class);
        // Status 100 is success. Anything else toasts msg and keeps the screen open with the text
        // still in the input.
        if (result.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            // PromptDialog is started as an activity with the confirmation text. finish runs right
            // after, so leaving the prompt does not return to this form.
            Intent intent=new Intent(FeedbackActivity.this, PromptDialog.class);
            intent.putExtra("content", getString(R.string.feedback_submit_dialog_text));
            startActivity(intent);
            finish();

        }
    }

    @Override
    public void requestFailed(int requestType, String msg) {
        // A failed request toasts the callback's msg directly and keeps the typed input.
        dismissProgressDialog();
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
