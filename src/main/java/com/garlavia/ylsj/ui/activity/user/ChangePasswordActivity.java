/*
 * Lets a logged-in user set a new password after confirming an SMS captcha sent to the phone
 * number stored for the account. Tapping the captcha link posts a send request and at once starts
 * a one-second countdown on a Timer. The Timer's ticks are moved onto the UI thread, the same
 * thread the click handlers run on. The OK button is enabled by the text watcher, and tapping it
 * posts the captcha and the encoded password. Both replies come back through requestSuccess or
 * requestFailed, told apart by request code.
 */
package com.garlavia.ylsj.ui.activity.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.password.sms.SendSmsResult;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.util.ConvertUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener,
								OkHttpUtils.HttpRequest, TextWatcher {
	private View backView;
	private EditText phoneInputView;
	private EditText captchaInputView;
	private EditText passwordInputView;
	private TextView getCaptchaView;
	private Button okBtn;
	
	/**
	 * The account's phone number, read from UserInfo in init; the SMS request sends this value,
	 * not the text in phoneInputView.
	 */
	private String phone;
	
	/**
	 * Timer and task exist only while a countdown runs: the last tick, requestFailed and onDestroy
	 * cancel and null them, and countdown() makes a new Timer when the old one is gone.
	 */
	private Timer countdownTimer;
	private TimerTask countdownTask;
	/**
	 * Blocks a second send while counting; countdownNum is the seconds left and goes back to 60
	 * whenever a countdown ends.
	 */
	private boolean isCountdown;
	private int countdownNum = 60;
	
	private OkHttpUtils httpUtils;
	/**
	 * Codes passed to doPost and handed back to requestSuccess and requestFailed to tell the two
	 * replies apart.
	 */
	private static final int REQUEST_CODE_SEND_SMS = 101;
	private static final int REQUEST_CODE_CHANGE_PWD = 102;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_change_password;
	}

	@Override
	public void findViews() {
		backView = findViewById(R.id.change_password_back);
		phoneInputView = (EditText) findViewById(R.id.change_password_phone_input);
		captchaInputView = (EditText) findViewById(R.id.change_password_captcha_value);
		passwordInputView = (EditText) findViewById(R.id.change_password_password_input);
		getCaptchaView = (TextView) findViewById(R.id.change_password_captcha_get);
		okBtn = (Button) findViewById(R.id.change_password_ok);
	}

	@Override
	public void init() {
		// Without a login there is no token or stored phone, so the method hands off to
		// LoginActivity and returns before reading them.
		if (!UserInfo.isLogin(getApplicationContext())) {
			toNewActivity(LoginActivity.class, true);
			return;
		}
		phone = UserInfo.getUserInfo(getApplicationContext()).getPhone();
		phoneInputView.setText(phone);
	}

	@Override
	public void bundleListener() {
		backView.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		getCaptchaView.setOnClickListener(this);
		passwordInputView.addTextChangedListener(this);
		captchaInputView.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_password_back:
			finish();
			break;
		case R.id.change_password_ok:
			changePassword();
			break;
		case R.id.change_password_captcha_get:
			countdown();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 开启计时
	 */
	private void countdown() {
		// A tap during a running countdown does nothing, so there is one send per countdown.
		if (isCountdown) {
			return;
		}
		// The countdown starts right after the request is posted, without waiting for the reply;
		// requestFailed stops it if the send fails.
		sendCaptchaSms();
		
		if (countdownTimer == null) {
			// A daemon Timer, so its thread does not keep the process alive.
			countdownTimer = new Timer(true);
		}
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Ticks already posted to the UI thread can run after requestFailed has
						// stopped the countdown; this check drops them before they touch the
						// nulled task and timer.
						if (!isCountdown) {
							return;
						}
						// With a first delay of 0, the first tick runs at once, so the label first
						// shows 59; after 59 more ticks, about 59 seconds later, countdownNum
						// reaches 0 and the link text returns.
						countdownNum --;
						if (countdownNum <= 0) {
							isCountdown = false;
							getCaptchaView.setText(getString(R.string.get_captcha_again));
							countdownTask.cancel();
							countdownTask = null;
							countdownTimer.cancel();
							countdownTimer = null;
							countdownNum = 60;
						} else {
							getCaptchaView.setText(countdownNum + "");
						}
					}
				});
			}
		};
		
		// isCountdown is set after schedule, but the first tick only posts its runnable, so that
		// runnable runs after this click handler returns and sees true.
		countdownTimer.schedule(countdownTask, 0, 1000);
		isCountdown = true;
	}
	
	/**
	 * 发送验证码
	 */
	private void sendCaptchaSms() {
		Map<String, String> params = new HashMap<String, String>();
		// Only the session token and the stored phone are sent; the captcha and password go in the
		// later change request.
		params.put("token", UserInfo.getToken(getApplicationContext()));
		params.put("phone", phone);
		httpUtils = OkHttpUtils.instance();
		httpUtils.doPost(getString(R.string.url_base) +
				getString(R.string.send_change_pwd_sms_url), REQUEST_CODE_SEND_SMS, 
				params, this);
	}
	
	/**
	 * 修改密码
	 */
	private void changePassword() {
		String captcha = captchaInputView.getText().toString();
		String password = passwordInputView.getText().toString();
		// Same limits as onTextChanged uses for the button: at least 4 captcha characters and 6
		// password characters; e.g. captcha "123" stops here with no message shown.
		if (captcha.isEmpty() || password.isEmpty()
				|| captcha.length() < 4 || password.length() < 6) {
			return;// 四位数验证码  六位数密码   不足不能提交
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserInfo.getToken(getApplicationContext()));
		params.put("vcode", captcha);
		// The password goes out as ConvertUtils.bytes2HexString applied to its bytes in the
		// platform default charset, not as typed.
		params.put("password", ConvertUtils.bytes2HexString(password.getBytes()));
		httpUtils = OkHttpUtils.instance();
		httpUtils.doPost(getString(R.string.url_base) + 
				getString(R.string.change_pwd_url), REQUEST_CODE_CHANGE_PWD, 
				params, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so no later tick updates views of a destroyed screen.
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
	public void requestSuccess(String result, int requestCode, String tag) {
		switch (requestCode) {
		case REQUEST_CODE_SEND_SMS:
			parseSms(result);
			break;
		case REQUEST_CODE_CHANGE_PWD:
			parseChangePassword(result);
			break;
		default:
			break;
		}	
	}
	
	private void parseSms(String result) {
		// The send reply's message is shown whatever its status, and the countdown already running
		// is not changed by it.
		SendSmsResult smsResult = JsonUtils.jsonToObject(result, SendSmsResult.class);
		Toast.makeText(getApplicationContext(), smsResult.getMsg(), Toast.LENGTH_SHORT).show();
	}
	
	private void parseChangePassword(String result) {
		SendSmsResult changeResult = JsonUtils.jsonToObject(result, SendSmsResult.class);
		// Status 100 means the change was accepted, and the screen then closes; otherwise the
		// reply's message shows and the screen stays.
		if (changeResult.getStatus() == 100) {
			Toast.makeText(getApplicationContext(), changeResult.getMsg(), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Toast.makeText(getApplicationContext(), changeResult.getMsg(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void requestFailed(int requestCode, String methodName) {
		Toast.makeText(getApplicationContext(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
		// Only a failed send stops the countdown, with the same reset as a finished tick, so the
		// link can be tapped again at once; a failed change leaves any countdown running.
		if (requestCode == REQUEST_CODE_SEND_SMS && isCountdown) {
			isCountdown = false;
			getCaptchaView.setText(getString(R.string.get_captcha_again));
			if (countdownTask != null) {
				countdownTask.cancel();
				countdownTask = null;
			}
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}
			countdownNum = 60;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
		String captcha = captchaInputView.getText().toString();
		String password = passwordInputView.getText().toString();
		// Both fields are read whichever one changed, since this watcher is attached to both; e.g.
		// a 4-digit captcha with a 5-character password keeps the button disabled.
		if (captcha.length() >= 4 && password.length() >= 6) {
			okBtn.setEnabled(true);
			okBtn.setBackgroundResource(R.drawable.btn_1_bg);
		} else {
			okBtn.setEnabled(false);
			okBtn.setBackgroundResource(R.drawable.btn_9_bg);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
