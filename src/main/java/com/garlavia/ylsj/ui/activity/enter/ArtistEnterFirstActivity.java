/*
 * First step of artist onboarding: it shows the logged-in user's phone, requests an SMS code and
 * checks the typed code before opening ArtistEnterSecondActivity. A click on the get-code label
 * calls countdown, which sends the code request and starts a one-second Timer that rewrites the
 * label. A click on next checks the input length and posts the code together with the stored
 * token. Both requests answer through requestSuccess or requestFailed, told apart by request code,
 * and every path hides the progress dialog shown before its request. The user field is set in init
 * and read again when the code is sent.
 */
package com.garlavia.ylsj.ui.activity.enter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.bean.login.sms.SendSmsResult;
import com.garlavia.ylsj.config.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageTextButton;

/**
 * 艺人入驻界面
 * */
public class ArtistEnterFirstActivity extends BaseActivity implements View.OnClickListener, OkHttpUtils.HttpRequest {

    /**
     * Request codes passed to doPost and matched in requestSuccess, so each reply reaches the
     * right parser.
     */
    private static final int REQUEST_CODE_SEND_SMS = 101;
    private static final int REQUEST_CODE_VAIL_CAPTCHA = 102;

    private OkHttpUtils httpUtils;
    private ImageTextButton backView;
    private Button nextBtn;     //下一步
    private TextView phoneView;     //电话号码

    private TextView getCaptchaView;        //重新获取验证码
    private EditText captchaInput;      //验证码输入框

    //计时器相关变量
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Seconds left in the countdown; reset to 60 on the last tick so the next run starts from
     * full.
     */
    private int countdownNum = 60;
    /**
     * Set right after the task is scheduled and cleared only on the final tick, so repeated clicks
     * cannot start a second timer.
     */
    private boolean isCountdown;  //是否已经开始计时

    /**
     * Logged-in user read in init; sendCaptchaSms posts its phone, so it depends on init having
     * passed the login check.
     */
    private User user;

    @Override
    public void findViews() {
        backView = (ImageTextButton)findViewById(R.id.artist_enter_first_back);
        nextBtn = (Button)findViewById(R.id.artist_enter_first_next);
        phoneView = (TextView)findViewById(R.id.artist_enter_first_phone);
        getCaptchaView = (TextView)findViewById(R.id.artist_enter_first_captcha_get);
        captchaInput = (EditText)findViewById(R.id.artist_enter_first_captcha);

    }

    @Override
    public void init() {
        // When checkToLogin returns false, init stops here and user and the phone label stay
        // unset.
        if(!UserInfo.checkToLogin(this)){
            return;
        }

        user = UserInfo.getUserInfo(getApplicationContext());
        phoneView.setText(user.getPhone());

    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        getCaptchaView.setOnClickListener(this);

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_artist_enter_first;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.artist_enter_first_back:{     //返回
                finish();
                break;
            }
            case R.id.artist_enter_first_captcha_get:{      //获取验证码
                countdown();
                break;
            }
            case R.id.artist_enter_first_next:{     //下一步
                // Six characters is the shortest code accepted; shorter input shows a hint and
                // sends nothing. vailCaptcha repeats the same check.
                if(captchaInput.getText().toString().length() < 6){
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.input_captcha_please),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                vailCaptcha();
                break;
            }


        }
    }

    /**
     * 倒计时——点击获取验证码时
     * */
    private void countdown(){
        // Returns before sending, so a click while the label is counting down neither sends a new
        // code nor restarts the count.
        if(isCountdown){    //如果正在计时就不再执行
            return;
        }

        //发送请求获取验证码
        sendCaptchaSms();

        // The timer is cancelled and set to null when each run ends, and a cancelled
        // java.util.Timer cannot schedule again, so a new daemon Timer is made here when needed.
        if(countdownTimer == null) {
            countdownTimer = new Timer(true);
        }
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks fire on the timer's background thread; posting to the UI thread lets the
                // label change and keeps all reads and writes of countdownNum and isCountdown on
                // one thread.
                runOnUiThread(new Runnable() {      //在UI线程执行
                    @Override
                    public void run() {
                        countdownNum--;
                        // Trace: with no initial delay the first tick runs at once and turns 60
                        // into 59. One tick follows each second, so the label reads 59 down to 1,
                        // and on the 60th tick, about 59 seconds in, the count hits 0 and
                        // everything resets.
                        if(countdownNum <= 0){      //如果计时完成，恢复初始状态
                            isCountdown = false;
                            getCaptchaView.setText(getString(R.string.get_captcha_again));

                            countdownTask.cancel();
                            countdownTask = null;
                            countdownTimer.cancel();
                            countdownTimer = null;
                            countdownNum = 60;
                        }else {
                            getCaptchaView.setText(countdownNum + "");
                        }
                    }
                });
            }
        };

        // First tick at once, then one every 1000 ms, until the task cancels itself.
        countdownTimer.schedule(countdownTask, 0, 1000);
        isCountdown = true;
    }

    /**
     * 发送验证码短信
     * */
    private void sendCaptchaSms(){
        String phone = phoneView.getText().toString();
        // Only an 11-character phone label leads to a request; otherwise nothing is sent, though
        // countdown still starts its timer. The label is what gets checked, but the value posted
        // is user.getPhone().
        if(phone.isEmpty() || phone.length() != 11){
            return;
        }

        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("phone", user.getPhone());
        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base)+ getString(R.string.artist_enter_send_sms),
                REQUEST_CODE_SEND_SMS, params, this);

    }

    /**
     * 验证入驻验证码
     * */
    private void vailCaptcha(){
        String captcha = captchaInput.getText().toString();
        if(captcha.length() < 6){
            return;
        }

        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        // token names the logged-in user and vcode carries the typed code.
        params.put("token", UserInfo.getToken(getApplicationContext()));
        params.put("vcode", captcha);

        httpUtils = OkHttpUtils.instance();
        httpUtils.doPost(getString(R.string.url_base)+ getString(R.string.artist_enter_vail_captcha_url),
                REQUEST_CODE_VAIL_CAPTCHA, params, this);
    }

    @Override
    public void requestSuccess(String result, int requestCode, String msg) {
        switch (requestCode){
            case REQUEST_CODE_SEND_SMS:{
                parseSmsSend(result);
                break;
            }
            case REQUEST_CODE_VAIL_CAPTCHA:{
                parseVailCaptcha(result);
                break;
            }
        }
    }

    @Override
    public void requestFailed(int requestCode, String msg) {
        // Shared by both requests: hides the dialog and shows the message handed back with the
        // failure.
        dismissProgressDialog();
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void parseSmsSend(String result){
        dismissProgressDialog();
        // The reply's msg is shown whatever its status; this path runs no success check.
        SendSmsResult smsResult = JsonUtils.jsonToObject(result, SendSmsResult.class);
        Toast.makeText(getApplicationContext(), smsResult.getMsg(),
                Toast.LENGTH_SHORT).show();

    }

    /**
     * 解析验证验证码返回值
     * */
    private void parseVailCaptcha(String result){
        dismissProgressDialog();
        CommonResult commonResult = JsonUtils.jsonToObject(result, CommonResult.class);
        // Status 100 is the only value treated as success; any other shows the server's msg and
        // keeps this screen open.
        if(commonResult.getStatus() != 100){
            Toast.makeText(getApplicationContext(), commonResult.getMsg(),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Finishing after opening step two takes this screen off the back stack, so going back
        // does not return to the code entry.
        toNewActivity(ArtistEnterSecondActivity.class, false);
        finish();

    }
}
