/*
 * Registers a new account by phone number, captcha and password, then logs in with the same
 * details and opens the home screen. init requests a server token first, and the captcha and
 * register requests both carry it. Requesting a captcha stores the phone number and, on status
 * 100, starts a 60-second countdown on the captcha button using a Timer. register posts the stored
 * number, and its success triggers login, whose success saves the user and token through UserInfo.
 * All four requests report back to requestSuccess or requestFailed, which tell them apart by
 * request code.
 */
package com.garlavia.ylsj.ui.activity.user;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.login.quick.SmsLoginResult;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.common.WebActivity;
import com.garlavia.ylsj.util.ConvertUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, OkHttpUtils.HttpRequest {

    private ImageButton closeBtn;  //关闭按钮
    private Button visitorEnterBtn;
    private TextView promptView2;
    private TextView loginView;
    private Button getCaptchaBtn;  //获取验证码

    private EditText inputPhoneView;
    private EditText inputCaptchaView;
    private EditText inputPasswordView;
    private EditText inputPasswordConfirmView;

    private Button registerBtn;

    /**
     * Request codes passed to doPost and handed back in the callbacks; requestSuccess routes each
     * response by this value.
     */
    private static final int REQUEST_CODE_GET_CAPTCHA = 101;
    private static final int REQUEST_CODE_REGISTER = 102;
    private static final int REQUEST_CODE_LOGIN = 103;
    private static final int REQUEST_CODE_GET_TOKEN = 104;

    private OkHttpUtils httpUtils;

    private Timer countdownTimer;  //倒计时器
    private TimerTask countdownTask;  //倒计时任务
    /**
     * Seconds left on the captcha button. Each timer tick lowers it by one before showing it, and
     * it is set back to 60 when it reaches 0, so the next countdown starts at full length.
     */
    private int countdownNum = 60;  //倒计时秒数
    /**
     * True while a countdown runs; getCaptcha returns at once while it is set, so no new captcha
     * can be requested until the count ends.
     */
    private boolean isCountdown;  //是否正在倒计时

    private String phone;

    /**
     * Server token from the get-token response. It stays null until that response arrives with
     * status 100, and the captcha and register requests send whatever it holds at that moment.
     */
    private String token;

    @Override
    public void findViews() {
        closeBtn = (ImageButton) findViewById(R.id.register_close);
        visitorEnterBtn = (Button) findViewById(R.id.register_visitor_enter);
        promptView2 = (TextView) findViewById(R.id.register_prompt_2);
        loginView = (TextView) findViewById(R.id.register_login);
        getCaptchaBtn = (Button) findViewById(R.id.register_get_captcha);
        inputPhoneView = (EditText) findViewById(R.id.register_phone_input);
        inputCaptchaView = (EditText) findViewById(R.id.register_captcha_input);
        inputPasswordView = (EditText) findViewById(R.id.register_password_input);
        registerBtn = (Button) findViewById(R.id.register_btn);
        inputPasswordConfirmView = (EditText) findViewById(R.id.register_password_confirm_input);
    }

    @Override
    public void init() {
        getToken();
        // setFlags replaces every paint flag with underline alone, which drops anti-aliasing; the
        // next line turns it back on.
        promptView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        promptView2.getPaint().setAntiAlias(true);//抗锯齿
    }

    @Override
    public void bundleListener() {
        closeBtn.setOnClickListener(this);
        visitorEnterBtn.setOnClickListener(this);
        loginView.setOnClickListener(this);
        promptView2.setOnClickListener(this);
        getCaptchaBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_close:  //关闭按钮
                finish();
                break;
            case R.id.register_visitor_enter:  //游客身份进入
                toNewActivity(HomeActivity.class, true);
                break;
            case R.id.register_login:  //现在登录
                toNewActivity(LoginActivity.class, true);
                break;
            case R.id.register_prompt_2:  //平台注册协议
                // Opens the platform agreement in WebActivity; the page address is the base URL
                // string followed by the agreement path string.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getString(R.string.platform_agreement));
                intent.putExtra("url", getString(R.string.url_base) + getString(R.string.service_protocol_url));
                startActivity(intent);
                break;
            case R.id.register_get_captcha:  //获取验证码
                getCaptcha();
                break;
            case R.id.register_btn:  //注册
                register();
                break;
        }
    }

    /**
     * 获取token
     */
    private void getToken() {
        // The dialog opened here is closed by the token branch of requestSuccess, or by
        // requestFailed if the request fails.
        showProgressDialog();
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.get_token_url), REQUEST_CODE_GET_TOKEN, null, this);
    }

    /**
     * 获取验证码
     */
    private void getCaptcha() {
        // The number is stored once a captcha is sent to it. register() validates and sends this
        // stored value, not the box's current text, so it stays null until then.
        String newPhone = inputPhoneView.getText().toString();
        // Ignores taps while the countdown from an earlier captcha is still running.
        if (isCountdown) return;
        // Accepts only 11-character input whose first character is 1: for example 12345678901
        // passes, while 2345678901 (10 characters) is rejected with a toast.
        if (newPhone == null || newPhone.length() != 11 || !newPhone.substring(0, 1).equals("1")) {
            Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        phone = newPhone;
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("token", token);
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.send_register_captcha_url), REQUEST_CODE_GET_CAPTCHA, map, this);
    }

    /**
     * 注册
     */
    private void register() {
        String captcha = inputCaptchaView.getText().toString();
        String password = inputPasswordView.getText().toString();
        String passwordConfirm = inputPasswordConfirmView.getText().toString();
        // Checks the number stored by getCaptcha with the same 11-character, leading-1 rule, so
        // registering fails with this toast until a captcha has been requested for a valid number.
        if (phone == null || phone.length() != 11 || !phone.substring(0, 1).equals("1")) {
            Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Needs a captcha of at least 6 characters and non-empty password fields; captchas longer
        // than 6 also pass this check.
        if (captcha.length() < 6 || password.length() == 0 || passwordConfirm.length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(passwordConfirm)) {  //验证密码是否一致
            Toast.makeText(getApplicationContext(), "密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // This dialog stays open through the register request and the automatic login.
        // parseRegister closes it only on failure, and login or parseLogin close it otherwise.
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("vcode", captcha);
        map.put("token", token);
        // The password goes through ConvertUtils.bytes2HexString on its bytes in the platform
        // default charset, and login encodes it the same way so the two requests match.
        map.put("password", ConvertUtils.bytes2HexString(password.getBytes()));
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.register_url), REQUEST_CODE_REGISTER, map, this);
    }

    /**
     * 注册成功后自动进行登录
     */
    private void login() {
        // This uses the stored field that register() sent. If the check fails, it dismisses the
        // dialog and returns without sending a request.
        String phone = this.phone;
        // Reads the password box again at this point rather than a copy stored by register().
        String password = inputPasswordView.getText().toString();
        if (phone.isEmpty() || password.isEmpty() || phone.length() != 11) {
            dismissProgressDialog();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", ConvertUtils.bytes2HexString(password.getBytes()));
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.login_url), REQUEST_CODE_LOGIN, map, this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String message) {
        // Only the token branch checks its status inline; the other three pass the raw JSON to
        // their parse methods, which close the dialog themselves.
        switch (requestCode) {
            case REQUEST_CODE_GET_TOKEN:  //获取token
                dismissProgressDialog();
                CommonResult commonResult = JsonUtils.jsonToObject(result, CommonResult.class);
                // A status other than 100 leaves token unchanged and only shows a toast.
                if (commonResult.getStatus() != 100) {
                    Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                token = commonResult.getData();
                break;
            case REQUEST_CODE_GET_CAPTCHA:  //获取验证码
                parseGetCaptcha(result);
                break;
            case REQUEST_CODE_REGISTER:  //注册
                parseRegister(result);
                break;
            case REQUEST_CODE_LOGIN:  //登录
                parseLogin(result);
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
        // One handler serves all four request codes: it closes the dialog and shows the same
        // network toast whichever request failed.
        dismissProgressDialog();
        Toast.makeText(getApplicationContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * 解析获取验证码
     */
    private void parseGetCaptcha(String result) {
        dismissProgressDialog();
        CommonResult commonResult = JsonUtils.jsonToObject(result, CommonResult.class);
        // The server message is shown whether or not the status is 100.
        Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
        if (commonResult.getStatus() != 100) return;
        //开启倒计时
        if (countdownTimer == null) {
            // Passing true makes the timer thread a daemon, so it does not keep the process alive.
            // A timer cancelled at the end of a countdown is set to null, so a new one is built
            // for each later captcha.
            countdownTimer = new Timer(true);
        }
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so each tick is posted to the UI
                // thread, where the button text and the countdown fields are changed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdownNum--;
                        // Trace from 60: the first tick runs at once and shows 59, the next shows
                        // 58 one second later, and the tick that brings the count to 0, 59 seconds
                        // after the start, restores the button text and resets the count to 60.
                        if (countdownNum <= 0) {
                            isCountdown = false;
                            getCaptchaBtn.setText(getString(R.string.get_captcha_again));
                            // Task and timer are both cancelled and nulled here, so onDestroy
                            // finds nothing left to cancel after a finished countdown.
                            countdownTask.cancel();
                            countdownTask = null;
                            countdownTimer.cancel();
                            countdownTimer = null;
                            countdownNum = 60;
                            return;
                        }
                        getCaptchaBtn.setText(countdownNum + "");
                    }
                });
            }
        };
        // A delay of 0 and a period of 1000 ms give a first tick at once, then one tick per
        // second.
        countdownTimer.schedule(countdownTask, 0, 1000);
        isCountdown = true;
    }

    /**
     * 解析注册
     */
    private void parseRegister(String result) {
        CommonResult commonResult = JsonUtils.jsonToObject(result, CommonResult.class);
        Toast.makeText(getApplicationContext(), commonResult.getMsg(), Toast.LENGTH_SHORT).show();
        // On failure the dialog is closed and nothing else happens; on status 100 the same dialog
        // stays up while login runs.
        if (commonResult.getStatus() != 100) {
            dismissProgressDialog();
            return;
        }
        //登录
        login();
    }

    /**
     * 解析登录
     */
    private void parseLogin(String result) {
        dismissProgressDialog();
        SmsLoginResult loginResult = JsonUtils.jsonToObject(result, SmsLoginResult.class);
        // A failed login shows the server message and leaves the user on this screen.
        if (loginResult.getStatus() != 100) {
            Toast.makeText(getApplicationContext(), loginResult.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        User user = loginResult.getData().getUser();
        String token = loginResult.getData().getToken();
        // Stores the user and the login token through UserInfo; this token is a local variable,
        // separate from the registration token field.
        UserInfo.saveUserInfo(getApplicationContext(), user);
        UserInfo.setToken(getApplicationContext(), token);
        toNewActivity(HomeActivity.class, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both here stops further timer ticks once the screen is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_register;
    }

}
