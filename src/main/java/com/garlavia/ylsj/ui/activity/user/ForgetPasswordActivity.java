/*
 * Resets a forgotten password in two server steps: an 11-character phone number is posted to
 * request a captcha, and only a reply status of 100 starts a 60-second countdown that locks the
 * captcha button. The phone accepted at that step is kept and sent in the reset request, together
 * with the typed captcha and a hex string made from the password's bytes. Both POST replies come
 * back through requestSuccess, which routes on the request code to the matching parser. A status
 * of 100 on the reset closes the screen.
 */
package com.garlavia.ylsj.ui.activity.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.common.CommonResult;
import com.garlavia.ylsj.util.ConvertUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;
import top.dalvirix.framework.common.view.ImageTextButton;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity
		implements View.OnClickListener, OkHttpUtils.HttpRequest, TextWatcher {

	private ImageTextButton backView;
	private EditText phoneInputView, captchaInputView;
	private Button getCaptchaBtn;
	private EditText passwordInputView;
	private Button okBtn;

	/**
	 * Request codes tag each POST so requestSuccess can tell which reply arrived; they only need
	 * to be distinct within this activity.
	 */
	private static final int REQUEST_CODE_GET_CAPTCHA = 101;
	private static final int REQUEST_CODE_FORGET_PASSWORD = 102;

	private OkHttpUtils httpUtils;

	/**
	 * Phone number taken when the captcha was requested, and stays null until getCaptcha accepts
	 * one. The reset sends this value, not whatever the field holds at that time.
	 */
	private String phone;

	private Timer countdownTimer;
	private TimerTask countdownTask;
	private boolean isCountdown;
	/**
	 * Seconds left on the captcha button; set back to 60 when the countdown ends, so the next
	 * request starts over.
	 */
	private int countdownNum = 60;

	@Override
	public int getContentViewId() {
		return R.layout.activity_forget_password;
	}

	@Override
	public void init() {

	}

	@Override
	public void findViews() {
		backView = (ImageTextButton) findViewById(R.id.forget_password_back);
		phoneInputView = (EditText) findViewById(R.id.forget_password_phone_input);
		captchaInputView = (EditText) findViewById(R.id.forget_password_captcha_input);
		getCaptchaBtn = (Button) findViewById(R.id.forget_password_get_captcha);
		passwordInputView = (EditText) findViewById(R.id.forget_password_password_input);
		okBtn = (Button) findViewById(R.id.forget_password_ok);
	}

	@Override
	public void bundleListener() {
		backView.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		getCaptchaBtn.setOnClickListener(this);
		passwordInputView.addTextChangedListener(this);
		captchaInputView.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.forget_password_back:
				finish();
				break;
			case R.id.forget_password_get_captcha:
				getCaptcha();
				break;
			case R.id.forget_password_ok:
				forgetPassword();
				break;
		}
	}

	private void getCaptcha() {
		String newPhone = phoneInputView.getText().toString();
		// Ignored while a countdown runs or when the input is not exactly 11 characters, so
		// repeated taps cannot send another captcha request.
		if (isCountdown || newPhone.length() != 11) {
			return;
		}
		phone = newPhone;

		showProgressDialog();
		Map<String, String> params = new HashMap<>();
		params.put("phone", phone);
		httpUtils = OkHttpUtils.instance();
		httpUtils.doPost(getString(R.string.url_base) + getString(R.string.forget_password_send_captcha_url),
				REQUEST_CODE_GET_CAPTCHA, params, this);
	}

	private void forgetPassword() {
		String captcha = captchaInputView.getText().toString();
		String password = passwordInputView.getText().toString();
		// Uses the same limits as onTextChanged: a phone number stored by getCaptcha, a captcha of
		// at least six characters and a non-empty password.
		if (phone == null
			|| phone.length() != 11
			|| captcha.length() < 6
			|| password.length() == 0) {
			return;
		}

		showProgressDialog();
		Map<String, String> params = new HashMap<>();
		params.put("phone", phone);
		params.put("vcode", captcha);
		// The password is not sent as typed; it is passed through ConvertUtils.bytes2HexString
		// from its bytes in the platform default charset.
		params.put("password", ConvertUtils.bytes2HexString(password.getBytes()));
		httpUtils = OkHttpUtils.instance();
		httpUtils.doPost(getString(R.string.url_base) + getString(R.string.forget_password_url),
				REQUEST_CODE_FORGET_PASSWORD, params, this);
	}

	@Override
	public void requestSuccess(String content, int requestCode, String requestType) {
		switch (requestCode) {
			case REQUEST_CODE_GET_CAPTCHA:
				parseGetCaptcha(content);
				break;
			case REQUEST_CODE_FORGET_PASSWORD:
				parseForgetPassword(content);
				break;
		}
	}

	private void parseGetCaptcha(String json) {
		dismissProgressDialog();

		CommonResult result = JsonUtils.jsonToObject(json, CommonResult.class);
		Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
		// The server message is shown either way, but only status 100 starts the countdown.
		if (result.getStatus() != 100) {
			return;
		}

		if (countdownTimer == null) {
			// Daemon timer, so it does not keep the process alive; it is created again here
			// because the last tick cancels it and sets it to null.
			countdownTimer = new Timer(true);
		}

		countdownTask = new TimerTask() {
			@Override
			public void run() {
				// Ticks fire on the timer thread, so the button and countdown fields are changed
				// only inside this UI-thread runnable.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With zero delay the first tick runs at once and shows 59, then one per
						// second; the tick that reaches 0 restores the button text and tears down
						// the task and timer.
						countdownNum--;
						if (countdownNum <= 0) {
							isCountdown = false;
							getCaptchaBtn.setText(getString(R.string.get_captcha_again));
							countdownTask.cancel();
							countdownTask = null;
							countdownTimer.cancel();
							countdownTimer = null;
							countdownNum = 60;
						} else {
							getCaptchaBtn.setText(countdownNum + "");
						}
					}
				});
			}
		};
		countdownTimer.schedule(countdownTask, 0, 1000);
		isCountdown = true;
	}

	private void parseForgetPassword(String json) {
		dismissProgressDialog();

		CommonResult result = JsonUtils.jsonToObject(json, CommonResult.class);
		Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
		if (result.getStatus() != 100) {
			return;
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so no further ticks post work to a destroyed activity.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void requestFailed(int requestCode, String requestType) {
		dismissProgressDialog();
		// The requestType string from OkHttpUtils is shown as the failure message.
		Toast.makeText(getApplicationContext(), requestType, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only the captcha and password fields are watched. phone is non-null once getCaptcha
		// accepted a number, so the button stays disabled until a captcha has been requested.
		if (phone != null
				&& captchaInputView.getText().toString().length() >= 6
				&& passwordInputView.getText().toString().length() != 0) {
			okBtn.setEnabled(true);
			okBtn.setBackgroundResource(R.drawable.btn_1_bg);
		} else {
			okBtn.setEnabled(false);
			okBtn.setBackgroundResource(R.drawable.btn_9_bg);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
