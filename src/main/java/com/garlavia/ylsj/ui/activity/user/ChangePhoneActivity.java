/*
 * Confirms that the user can receive a captcha on the account's current phone before it is
 * changed. Opening the screen at once sends a captcha to the stored number, and the user types it
 * back. A successful send starts a 60-second countdown on a Timer, whose ticks run on the UI
 * thread to update the two prompt texts and block resending until it ends. The Next button,
 * enabled from four characters, posts the captcha; status 100 opens ChangePhoneSecondActivity and
 * closes this screen. Each request shows a progress dialog that both the reply and the failure
 * paths dismiss.
 */
package com.garlavia.ylsj.ui.activity.user;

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

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;

/**
 * 更换手机号
 *	验证原来手机号码
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener, 
				TextWatcher, OkHttpUtils.HttpRequest {
	
	/**
	 * The captcha the user types; vailCaptcha sends its text as vcode.
	 */
	private EditText captchaInputView;
	private Button nextBtn;
	
	/**
	 * Timer and task exist only while a countdown runs; the last tick and onDestroy cancel and
	 * null them.
	 */
	private Timer countdownTimer;
	private TimerTask countdownTask;
	private View sendAgainView;
	private View backView;
	/**
	 * Set only after a send succeeds, so a failed or rejected send leaves resending open;
	 * countdownNum goes back to 60 when a countdown ends.
	 */
	private boolean isCountdown;
	private int countdownNum = 60;
	private TextView sendPrompt1View;
	private TextView sendPrompt2View;
	
	private static final int REQUEST_CODE_SEND_CAPTCHA = 101;
	private static final int REQUEST_CODE_VAIL_CAPTCHA = 102;
	private OkHttpUtils httpUtils;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_change_phone;
	}

	@Override
	public void findViews() {
		nextBtn = (Button) findViewById(R.id.change_phone_next);
		captchaInputView = (EditText) findViewById(R.id.change_phone_number);
		sendAgainView = findViewById(R.id.change_phone_send_again);
		backView = findViewById(R.id.change_phone_back);
		sendPrompt1View = (TextView) findViewById(R.id.change_phone_send_again_prompt1);
		sendPrompt2View = (TextView) findViewById(R.id.change_phone_send_again_prompt2);
	}
	
	@Override
	public void init() {
		// The first captcha goes out as soon as the screen starts, with no tap needed.
		sendCaptcha();
	}

	@Override
	public void bundleListener() {
		backView.setOnClickListener(this);
		captchaInputView.addTextChangedListener(this);
		nextBtn.setOnClickListener(this);
		sendAgainView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_phone_back:
			finish();
			break;
		case R.id.change_phone_next:
			vailCaptcha();
			break;
		case R.id.change_phone_send_again:
			sendCaptcha();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String captcha = captchaInputView.getText().toString();
		// The button follows captcha length: "123" disables it, "1234" enables it.
		if (captcha.length() < 4) {
			nextBtn.setEnabled(false);
			nextBtn.setBackgroundResource(R.drawable.btn_9_bg);
		} else {
			nextBtn.setEnabled(true);
			nextBtn.setBackgroundResource(R.drawable.btn_1_bg);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	/**
	 * 发送验证码，除第一次，以后每60秒才可以发送一次
	 */
	private void sendCaptcha() {
		// Resend taps are ignored while a countdown runs; the flag is only set once a send has
		// succeeded.
		if (isCountdown) {
			return;
		}
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		// Both requests send the stored account phone, never typed input; only vcode differs
		// between them.
		params.put("phone", UserInfo.getUserInfo(getApplicationContext()).getPhone());
		params.put("token", UserInfo.getToken(getApplicationContext()));
		httpUtils = OkHttpUtils.instance();
		httpUtils.doPost(getString(R.string.url_base) +
				getString(R.string.change_phone_old_phone_captcha_url), REQUEST_CODE_SEND_CAPTCHA, params, this);
	}
	
	/**
	 * 验证验证码
	 */
	private void vailCaptcha() {
		showProgressDialog();
		String captcha = captchaInputView.getText().toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", UserInfo.getUserInfo(getApplicationContext()).getPhone());
		params.put("token", UserInfo.getToken(getApplicationContext()));
		params.put("vcode", captcha);
		httpUtils = OkHttpUtils.instance();
		httpUtils.doPost(getString(R.string.url_base) + 
				getString(R.string.change_phone_old_phone_vail_url), REQUEST_CODE_VAIL_CAPTCHA, params, this);
	}

	@Override
	public void requestSuccess(String result, int requestCode, String methodName) {
		switch (requestCode) {
		case REQUEST_CODE_SEND_CAPTCHA:
			parseSendCaptcha(result);
			break;
		case REQUEST_CODE_VAIL_CAPTCHA:
			dismissProgressDialog();
			CommonResult vailResult = JsonUtils.jsonToObject(result, CommonResult.class);
			// Any status other than 100 shows the server's message and keeps the user here to
			// retry.
			if (vailResult.getStatus() != 100) {
				Toast.makeText(getApplicationContext(), vailResult.getMsg(), Toast.LENGTH_SHORT).show();
				return;
			}
			// The second step opens only after this check passes, and this screen finishes so Back
			// does not return to it.
			startActivity(new Intent(this, ChangePhoneSecondActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFailed(int requestCode, String methodName) {
		// The countdown is untouched here, since it only starts on a successful send.
		dismissProgressDialog();
		Toast.makeText(getApplicationContext(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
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
	
	private void parseSendCaptcha(String result) {
		dismissProgressDialog();
		
		CommonResult sendResult = JsonUtils.jsonToObject(result, CommonResult.class);
		// A rejected send shows the message and starts no countdown, so the user can resend at
		// once.
		if (sendResult.getStatus() != 100) {
			Toast.makeText(getApplicationContext(), sendResult.getMsg(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
		if (countdownTimer == null) {
			countdownTimer = new Timer(true);
		}
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The first tick runs at once: 60 becomes 59 and the prompt reads
						// "59s后重试"; when the count reaches 0, the resend prompt returns and the
						// count goes back to 60 for the next send.
						countdownNum --;
						if (countdownNum <= 0) {
							isCountdown = false;
							sendPrompt1View.setText("收不到验证码？");
							sendPrompt2View.setText("重新发送");
							countdownTask.cancel();
							countdownTask = null;
							countdownTimer.cancel();
							countdownTimer = null;
							countdownNum = 60;
						} else {
							sendPrompt1View.setText("验证码已发送 ");
							sendPrompt2View.setText(countdownNum + "s后重试");
						}
					}
				});
			}
		};
		
		// isCountdown is set after schedule; the first tick's runnable is posted to this same UI
		// thread, so it runs only after this method returns.
		countdownTimer.schedule(countdownTask, 0, 1000);
		isCountdown = true;
	}
}
