/*
 * Second step of changing the account phone: the user types a new 11-character number, requests a
 * captcha for it and submits the captcha. getCaptcha keeps the number it sent to, and changePhone
 * reuses that kept number, so later edits to the phone field do not change what is submitted. A
 * successful send starts a 60-second countdown driven by a Timer with UI-thread ticks. When the
 * change succeeds, the reply's user and token replace the saved ones in UserInfo and the screen
 * closes. Otherwise the message shows in an inline prompt that the next edit hides.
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
import com.garlavia.ylsj.bean.login.quick.SmsLoginResult;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.config.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;

/**
 * 更换手机号
 */
public class ChangePhoneSecondActivity extends BaseActivity implements 
			View.OnClickListener, TextWatcher, OkHttpUtils.HttpRequest {
	
	private View backView;
	private EditText phoneInput;
	private EditText captchaInput;
	private TextView getCaptchaView;
	private Button okBtn;
	private LinearLayout promptLayout;
	private TextView promptView;
	
	private Timer countdownTimer;
	private TimerTask countdownTask;
	/**
	 * Set only after a send is accepted; countdownNum is the seconds left and goes back to 60 when
	 * a countdown ends.
	 */
	private boolean isCountdown;
	private int countdownNum = 60;
	
	/**
	 * Set when getCaptcha sends a request for the number. changePhone sends this
	 * value, not the phone field's current text.
	 */
	private String phone;
	
	private OkHttpUtils httpUtils;
	/**
	 * Codes passed to doPost and handed back to requestSuccess to route each reply.
	 */
	private static final int REQUEST_CODE_GET_CAPTCHA = 101;
	private static final int REQUEST_CODE_CHANGE_PHONE = 102;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_change_phone_second;
	}

	@Override
	public void findViews() {
		backView = findViewById(R.id.change_phone_second_back);
		phoneInput = (EditText) findViewById(R.id.change_phone_second_phone);
		captchaInput = (EditText) findViewById(R.id.change_phone_second_captcha);
		getCaptchaView = (TextView) findViewById(R.id.change_phone_second_captcha_get);
		okBtn = (Button) findViewById(R.id.change_phone_second_ok);
		promptLayout = (LinearLayout) findViewById(R.id.change_phone_second_prompt_layout);
		promptView = (TextView) findViewById(R.id.change_phone_second_prompt);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_phone_second_back:
			finish();
			break;
		case R.id.change_phone_second_captcha_get:
			getCaptcha();
			break;
		case R.id.change_phone_second_ok:
			changePhone();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 开始监听  Edit变化
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Any edit to either field hides the error prompt left by a failed change.
		promptLayout.setVisibility(View.GONE);
		
		String phone = phoneInput.getText().toString();
		String captcha = captchaInput.getText().toString();
		// Needs exactly 11 characters for the phone, as getCaptcha requires, and at least 4 for
		// the captcha; e.g. a 10-digit number keeps the button off whatever the captcha.
		if (phone.length() == 11 && captcha.length() >= 4) {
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
	
	/**
	 * 向新的手机号码发送验证码
	 */
	private void getCaptcha() {
		String newPhone = phoneInput.getText().toString();// 获取新的手机号码
		// A 10-digit number, or a tap during a countdown, returns before anything is sent or
		// stored.
		if (isCountdown || newPhone.length() != 11) {
			return;
		}
		// Stored before the reply arrives, so it holds the number of the latest send even if that
		// send fails.
		phone = newPhone;
		
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("token", UserInfo.getToken(getApplicationContext()));
		httpUtils = OkHttpUtils.instance();
		httpUtils.doPost(getString(R.string.url_base) +
				getString(R.string.change_phone_new_phone_captcha_url), REQUEST_CODE_GET_CAPTCHA, 
				params, this);
	}
	
	/**
	 * 验证 验证码 修改手机号码
	 */
	private void changePhone() {
		String captcha = captchaInput.getText().toString();
		// The captcha length is checked here. The phone sent is the one stored by getCaptcha.
		if (phone == null || captcha.length() < 4) {
			// A null phone means getCaptcha has not sent a request on this screen, so there is
			// nothing to submit.
			return;
		}
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("token", UserInfo.getToken(getApplicationContext()));
		params.put("vcode", captcha);
		httpUtils = OkHttpUtils.instance();
		httpUtils.doPost(getString(R.string.url_base) + 
				getString(R.string.change_phone_url), REQUEST_CODE_CHANGE_PHONE, 
				params, this);
	}

	@Override
	public void requestSuccess(String result, int requestCode, String methodName) {
		switch (requestCode) {
		case REQUEST_CODE_GET_CAPTCHA:
			parseGetCaptcha(result);
			break;
		case REQUEST_CODE_CHANGE_PHONE:
			parseChangePhone(result);
			break;
		default:
			break;
		}
	}
	
	private void parseGetCaptcha(String result) {
		dismissProgressDialog();
		CommonResult getResult = JsonUtils.jsonToObject(result, CommonResult.class);
		// The message is shown for both accepted and rejected sends; only status 100 starts the
		// countdown.
		Toast.makeText(getApplicationContext(), getResult.getMsg(), Toast.LENGTH_SHORT).show();
		if (getResult.getStatus() != 100) {
			return;
		}
		
		if (countdownTimer == null) {
			countdownTimer = new Timer(true);
		}
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Drops ticks that were already posted when the countdown ended or the
						// screen was destroyed, since both of those paths null these fields.
						if (countdownTask == null || countdownTimer == null) {
							return;
						}
						// The count starts at 60 and the first tick runs at once, showing 59; at 0
						// the link text is restored.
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
		
		countdownTimer.schedule(countdownTask, 0, 1000);
		isCountdown = true;
	}
	
	private void parseChangePhone(String result) {
		dismissProgressDialog();
		SmsLoginResult changeResult = JsonUtils.jsonToObject(result, SmsLoginResult.class);
		if (changeResult.getStatus() == 100) {
			// On success the reply carries the updated user and a token, and both are saved to
			// UserInfo before the screen closes.
			User user = changeResult.getData().getUser();
			UserInfo.saveUserInfo(getApplicationContext(), user);
			UserInfo.setToken(getApplicationContext(), changeResult.getData().getToken());
			finish();
		} else {
			// The failure message appears inline and stays until the next edit.
			promptLayout.setVisibility(View.VISIBLE);
			promptView.setText(changeResult.getMsg());
		}
	}

	@Override
	public void requestFailed(int requestCode, String methodName) {
		// A failed send needs no countdown reset here, because a countdown only starts after an
		// accepted reply.
		dismissProgressDialog();
		Toast.makeText(getApplicationContext(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}

}
