/*
 * Binds a phone number to the logged-in user by SMS code. Tapping the get-code label, with at
 * least 11 characters typed and no countdown running, requests the code and starts a 60-second
 * countdown on that label. The number the code went to is kept in the phone field, and bindPhone
 * later posts that stored number with the typed code. On status 100 the cached user gets the
 * number and the screen closes. The shared text watcher enables the bind button and hides the
 * prompt, and onDestroy cancels any running timer.
 */
package com.garlavia.ylsj.ui.activity.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, OkHttpUtils.HttpRequest,
        TextWatcher{

    /**
     * Responses are routed by these codes in requestSuccess and requestFailed.
     */
    private static final int REQUEST_CODE_GET_CAPTCHA = 101;
    private static final int REQUEST_CODE_BIND_PHONE = 102;

    private View backView; // 返回按钮
    private EditText phoneInput;    // 输入手机号
    private EditText captchaInput;  // 输入验证码
    private TextView getCaptchaView; // 获取验证码控件
    private Button okBtn;   // 绑定按钮
    private LinearLayout promptLayout; // 提示布局
    private TextView promptView;    // 提示控件

    private OkHttpUtils httpUtils;  // OkHttp请求工具
    private TimerTask countdownTask; // 验证码倒计时任务
    private Timer countdownTimer;   // 验证码倒计时定时器
    private int countdownNum = 60;  // 验证码倒计时展示数字
    private boolean isCountdown;    // 是否处于倒计时
    /**
     * Set only by sendCaptchaSms and null until the first code request, which bindPhone checks
     * before posting.
     */
    private String phone;

    @Override
    public int getContentViewId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void findViews() {
        backView = findViewById(R.id.bind_phone_back);
        phoneInput = (EditText) findViewById(R.id.bind_phone_phone);
        captchaInput = (EditText) findViewById(R.id.bind_phone_captcha);
        getCaptchaView = (TextView) findViewById(R.id.bind_phone_captcha_get);
        okBtn = (Button) findViewById(R.id.bind_phone_ok);
        promptLayout = (LinearLayout) findViewById(R.id.bind_phone_prompt_layout);
        promptView = (TextView) findViewById(R.id.bind_phone_prompt);
    }

    @Override
    public void init() {

    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        getCaptchaView.setOnClickListener(this);
        phoneInput.addTextChangedListener(this);
        captchaInput.addTextChangedListener(this);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bind_phone_back:
                finish();
                break;
            case R.id.bind_phone_captcha_get:
                countdown();
                break;
            case R.id.bind_phone_ok:
                bindPhone();
                break;
            default:
                break;
        }
    }

    /**
     * 验证码倒计时
     */
    private void countdown(){
        // The flag stops a second tap from starting a second timer while one is already counting.
        if(isCountdown)
            return;
        String phone =  phoneInput.getText().toString();
        // This repeats the length check in sendCaptchaSms, so no countdown starts when no code was
        // requested. It requires at least 11 characters, not exactly 11.
        if(phone.isEmpty() || phone.length() < 11)
            return;
        sendCaptchaSms();
        // The Timer is a daemon. It is recreated when null because a cancelled Timer cannot take
        // new tasks, and the finished countdown cancels and clears it.
        if(countdownTimer == null)
            countdownTimer = new Timer(true);
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks arrive on the timer's thread but change views and shared fields, so they
                // are moved to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first tick runs at once, so the label shows 59 immediately. Ticks 2
                        // to 59 show 58 down to 1, and the 60th tick reaches 0 and resets.
                        countdownNum--;
                        if(countdownNum <= 0){
                            isCountdown = false;
                            getCaptchaView.setText(getString(R.string.get_captcha_again));
                            // Clearing both references and restoring 60 lets the next tap build a
                            // fresh timer that counts from the start.
                            countdownTask.cancel();
                            countdownTask = null;
                            countdownTimer.cancel();
                            countdownTimer = null;
                            countdownNum = 60;
                            return;
                        }
                        getCaptchaView.setText(countdownNum + "");
                    }
                });
            }
        };
        countdownTimer.schedule(countdownTask,0,1000);
        isCountdown = true;
    }

    /**
     * 发送验证码
     */
    private void sendCaptchaSms(){
        String phone = phoneInput.getText().toString();
        if(phone.isEmpty() || phone.length() < 11)
            return;
        this.phone = phone;
        Map<String, Object> params = new HashMap<>();
        // The token is read without a login check.
        params.put("token", UserInfo.getToken(getApplicationContext()));
        params.put("phone",phone);
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.bind_phone_send_captcha_url),REQUEST_CODE_GET_CAPTCHA,params,this);
    }

    private void bindPhone(){
        String captcha = captchaInput.getText().toString();
        // The stored number is posted, not the current box. If the box is changed from A to B
        // after the code was sent to A, A is still bound. The code needs at least 4 characters.
        if(phone == null || phone.isEmpty() || phone.length() < 11 ||captcha.length() < 4)
            return;
        // The dialog is dismissed in parseBindPhone or in requestFailed.
        showProgressDialog();
        Map<String,Object> params = new HashMap<>();
        params.put("token",UserInfo.getToken(getApplicationContext()));
        params.put("phone",phone);
        params.put("vcode",captcha);
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.bind_phone_url),REQUEST_CODE_BIND_PHONE,params,this);

    }

    @Override
    public void requestSuccess(String result, int requestCode, String tag) {
        switch (requestCode){
            case REQUEST_CODE_GET_CAPTCHA:
                parseSendCaptcha(result);
                break;
            case REQUEST_CODE_BIND_PHONE:
                parseBindPhone(result);
                break;
            default:
                break;
        }
    }

    /**
     * The server message is shown whatever the status. The countdown keeps running either way.
     */
    private void parseSendCaptcha(String result){
        CommonResult r = JsonUtils.jsonToObject(result,CommonResult.class);
        Toast.makeText(getApplicationContext(),r.getMsg(),Toast.LENGTH_SHORT).show();
    }

    private void parseBindPhone(String result){
        dismissProgressDialog();
        CommonResult r = JsonUtils.jsonToObject(result,CommonResult.class);
        // Status 100 stores the bound number in the cached user and closes the screen. Any other
        // status shows the server message in the prompt, which the next edit hides again.
        if(r.getStatus() == 100){
            User user = UserInfo.getUserInfo(getApplicationContext());
            user.setPhone(phone);
            UserInfo.saveUserInfo(getApplicationContext(), user);
            finish();
            return;
        }
        promptLayout.setVisibility(View.VISIBLE);
        promptView.setText(r.getMsg());
    }

    @Override
    public void requestFailed(int requestCode, String tag) {
        // Only the bind request has failure handling here, and it closes the dialog opened in
        // bindPhone.
        if(requestCode == REQUEST_CODE_BIND_PHONE){
            dismissProgressDialog();
            Toast.makeText(getApplicationContext(),"网络请求失败，请重试",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Both inputs share this watcher, so an edit in either field hides an earlier server
        // prompt.
        promptLayout.setVisibility(View.GONE);
        String phone = phoneInput.getText().toString();
        String captcha = captchaInput.getText().toString();
        // The phone must be exactly 11 characters, so 10 or 12 keep the button disabled. The code
        // must be at least 4. The background drawable is swapped to match the enabled state.
        if(phone.length() == 11 && captcha.length() >= 4){
            okBtn.setEnabled(true);
            okBtn.setBackgroundResource(R.drawable.btn_1_bg);
            return;
        }
        okBtn.setEnabled(false);
        okBtn.setBackgroundResource(R.drawable.btn_9_bg);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from being scheduled after the activity is gone.
        if(countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if(countdownTask != null){
            countdownTask.cancel();
            countdownTask = null;
        }
    }
}
