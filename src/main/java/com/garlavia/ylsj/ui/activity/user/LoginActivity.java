/*
 * Signs a user in by one of three routes, then stores the user and token the server returns. The
 * routes are phone and password, phone and SMS captcha, or WeChat authorization. The tab clicks
 * set currLoginMethod, which decides whether the login button sends the password request or the
 * SMS request. The WeChat route goes through the WeChat app, and onWXLogin continues it when a
 * WXLoginMessage is posted on EventBus. All POST replies come back through requestSuccess, where
 * the three login codes share parseLogin.
 */
package com.garlavia.ylsj.ui.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.login.quick.SmsLoginResult;
import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.bean.login.sms.SendSmsResult;
import com.garlavia.ylsj.config.Data;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.event.bean.LoginSuccessMessage;
import com.garlavia.ylsj.event.bean.WXLoginMessage;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.common.SplashActivity;
import com.garlavia.ylsj.ui.activity.common.WebActivity;
import com.garlavia.ylsj.util.ConvertUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.DisplayUtils;
import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, OkHttpUtils.HttpRequest {

	private View logoView;
	private Button visitorEnterBtn;
	private TextView passwordLoginTabView, quickLoginTabView;
	private View passwordLoginView, quickLoginView;
	private Button getCaptchaBtn;
	private TextView prompt2View, forgetPasswordView;
	private EditText passwordLoginPhoneInputView, passwordLoginPasswordInputView;
	private EditText smsLoginPhoneInputView, smsLoginCaptchaInputView;
	private Button loginBtn;
	private ImageButton weChatLoginView;
	private TextView registerView;

	private static final int REQUEST_CODE_SEND_SMS = 101;
	private static final int REQUEST_CODE_SMS_LOGIN = 102;
	private static final int REQUEST_CODE_LOGIN = 103;
	private static final int REQUEST_CODE_WX_LOGIN = 104;

	/**
	 * 0 means the password tab is active and 1 the SMS (quick) tab; set by the tab clicks and read
	 * by the login button.
	 */
	private int currLoginMethod = 0;

	private OkHttpUtils httpUtils;

	/**
	 * Phone number the last SMS captcha was sent to; smsLogin posts this value, not the current
	 * text of the field.
	 */
	private String phone;
	private Timer countdownTimer;
	private TimerTask countdownTask;
	private boolean isCountdown;
	private int countdownNum = 60;
	/**
	 * Read from the "toMain" extra, defaulting to true. After login, true opens SplashActivity and
	 * false just closes this screen.
	 */
	private boolean toMain;


	@Override
	public int getContentViewId() {
		// The shared flag is set as a side effect of supplying the layout, so it is true while the
		// login screen is being shown.
		Data.alreadyShowLogin = true;
		return R.layout.activity_login;
	}

	@Override
	public void init() {
		toMain = getIntent().getBooleanExtra("toMain", true);

		prompt2View.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		prompt2View.getPaint().setAntiAlias(true);
		// Registered so onWXLogin receives WXLoginMessage events; onDestroy unregisters to match.
		EventBus.getDefault().register(this);

		showLogo();
	}

	private void showLogo() {
		int height = DisplayUtils.getDisplayHeight(getApplicationContext());
		RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
		// Shrinks the logo on shorter displays. Above 800 up to 1280 pixels it is divided by 1.2,
		// so a 300-wide logo becomes 250; at 800 or less it is divided by 100, so 300 becomes 3.
		// Taller displays keep the layout size, and the compound assignment truncates the double
		// result back to int.
		if (height <= 1280 && height > 800) {
			logoParams.width /= 1.2;
			logoParams.height /= 1.2;
		} else if (height <= 800) {
			logoParams.width /= 100;
			logoParams.height /= 100;
		}
		logoView.setLayoutParams(logoParams);
	}

	@Override
	public void findViews() {
		visitorEnterBtn = (Button) findViewById(R.id.login_visitor_enter);
		passwordLoginTabView = (TextView) findViewById(R.id.login_password_login);
		quickLoginTabView = (TextView) findViewById(R.id.login_quick_login);
		passwordLoginView = findViewById(R.id.login_password_way);
		quickLoginView = findViewById(R.id.login_quick_way);
		getCaptchaBtn = (Button) findViewById(R.id.view_login_sms_get_captcha);
		prompt2View = (TextView) findViewById(R.id.long_prompt_2);
		logoView = findViewById(R.id.login_logo);
		forgetPasswordView = (TextView) findViewById(R.id.login_forget_password);
		passwordLoginPhoneInputView = (EditText) findViewById(R.id.view_login_password_phone_input);
		smsLoginPhoneInputView = (EditText) findViewById(R.id.view_login_sms_phone_input);
		smsLoginCaptchaInputView = (EditText) findViewById(R.id.view_login_sms_captcha_input);
		passwordLoginPasswordInputView = (EditText) findViewById(R.id.view_login_password_password_input);
		loginBtn = (Button) findViewById(R.id.login_btn);
		weChatLoginView = (ImageButton) findViewById(R.id.login_wechat_login);
		registerView = (TextView) findViewById(R.id.login_register);
	}

	@Override
	public void bundleListener() {
		visitorEnterBtn.setOnClickListener(this);
		passwordLoginTabView.setOnClickListener(this);
		quickLoginTabView.setOnClickListener(this);
		getCaptchaBtn.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		weChatLoginView.setOnClickListener(this);
		prompt2View.setOnClickListener(this);
		registerView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_visitor_enter:
				// Visitor entry clears the flag before opening HomeActivity without logging in.
				Data.alreadyShowLogin = false;
				toNewActivity(HomeActivity.class, true);
				break;
			case R.id.view_login_sms_get_captcha:
				// The length is checked here and again in sendCaptchaSms; the countdown only
				// starts for an 11-character number.
				if (smsLoginPhoneInputView.getText().toString().length() != 11) {
					return;
				}
				countdown();
				break;
			case R.id.login_password_login:
				passwordLoginTabView.setTextColor(Color.WHITE);
				quickLoginTabView.setTextColor(getResources().getColor(R.color.login_ways_no_checked));
				quickLoginView.setVisibility(View.GONE);
				passwordLoginView.setVisibility(View.VISIBLE);
				currLoginMethod = 0;
				break;
			case R.id.login_quick_login:
				passwordLoginTabView.setTextColor(getResources().getColor(R.color.login_ways_no_checked));
				quickLoginTabView.setTextColor(Color.WHITE);
				passwordLoginView.setVisibility(View.GONE);
				quickLoginView.setVisibility(View.VISIBLE);
				currLoginMethod = 1;
				break;
			case R.id.login_forget_password:
				startActivity(new Intent(this, ForgetPasswordActivity.class));
				break;
			case R.id.login_btn:
				// Picks the request from the tab last selected, not from which fields hold text.
				if (currLoginMethod == 0) {
					login();
				} else {
					smsLogin();
				}
				break;
			case R.id.login_wechat_login:
				// Shows a hint and stops if WeChat is not installed. Otherwise it registers the
				// app and sends an auth request with the snsapi_userinfo scope and a fixed state
				// string.
				IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
				if (!api.isWXAppInstalled()) {
					Toast.makeText(getApplicationContext(), getString(R.string.we_chat_not_install_hint),
							Toast.LENGTH_SHORT).show();
					return;
				}
				api.registerApp("YOUR_WECHAT_APP_ID");
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "ylsj_wx_login";
				api.sendReq(req);
				break;
			case R.id.long_prompt_2:
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("title", getString(R.string.platform_agreement));
				intent.putExtra("url", getString(R.string.url_base) + getString(R.string.service_protocol_url));
				startActivity(intent);
				break;
			case R.id.login_register:
				startActivity(new Intent(this, RegisterActivity.class));
				// Register replaces this screen rather than opening on top of it.
				finish();
				break;
		}
	}

	private void countdown() {
		// Here the countdown starts as soon as the request is sent, without waiting for the server
		// reply, unlike the captcha flow in ForgetPasswordActivity.
		if (isCountdown) {
			return;
		}

		sendCaptchaSms();
		if (countdownTimer == null) {
			countdownTimer = new Timer(true);
		}

		// Each tick posts to the UI thread. The first runs at once and shows 59; the tick that
		// reaches 0 restores the button text, cancels and nulls the task and timer, and resets the
		// count to 60.
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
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
		// Set right after scheduling, so a second tap before the first tick still returns early.
		isCountdown = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels pending ticks so none post work after the activity is destroyed.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		EventBus.getDefault().unregister(this);
	}

	private void sendCaptchaSms() {
		String phone = smsLoginPhoneInputView.getText().toString();
		if (phone.isEmpty() || phone.length() != 11) {
			return;
		}
		// Kept for smsLogin, which must send the number the code went to.
		this.phone = phone;

		Map<String, String> params = new HashMap<>();
		params.put("phone", phone);
		httpUtils = OkHttpUtils.instance();
		httpUtils.doPost(getString(R.string.url_base) + getString(R.string.send_captcha_sms_url),
				REQUEST_CODE_SEND_SMS, params, this);
	}

	private void smsLogin() {
		String captcha = smsLoginCaptchaInputView.getText().toString();
		// Accepts captchas of four or more characters, while ForgetPasswordActivity requires six.
		if (captcha.isEmpty() || captcha.length() < 4) {
			return;
		}

		showProgressDialog();
		Map<String, String> params = new HashMap<>();
		params.put("phone", phone);
		params.put("vcode", captcha);
		httpUtils = OkHttpUtils.instance();
		httpUtils.doPost(getString(R.string.url_base) + getString(R.string.sms_login_url),
				REQUEST_CODE_SMS_LOGIN, params, this);
	}

	private void login() {
		String phone = passwordLoginPhoneInputView.getText().toString();
		String password = passwordLoginPasswordInputView.getText().toString();
		if (phone.isEmpty() || password.isEmpty() || phone.length() != 11) {
			Toast.makeText(getApplicationContext(), "请输入账号密码", Toast.LENGTH_SHORT).show();
			return;
		}

		showProgressDialog();
		Map<String, String> params = new HashMap<>();
		params.put("phone", phone);
		// Same hex-of-bytes encoding that ForgetPasswordActivity uses when setting a new password.
		params.put("password", ConvertUtils.bytes2HexString(password.getBytes()));
		httpUtils = OkHttpUtils.instance();
		httpUtils.doPost(getString(R.string.url_base) + getString(R.string.login_url),
				REQUEST_CODE_LOGIN, params, this);
	}

	@Override
	public void requestSuccess(String content, int requestCode, String requestType) {
		switch (requestCode) {
			case REQUEST_CODE_SEND_SMS:
				parseSmsSend(content);
				break;
			case REQUEST_CODE_SMS_LOGIN:
				parseLogin(content);
				break;
			case REQUEST_CODE_LOGIN:
				parseLogin(content);
				break;
			case REQUEST_CODE_WX_LOGIN:
				parseLogin(content);
				break;
		}
	}

	@Override
	public void requestFailed(int requestCode, String requestType) {
		// Only the login requests open a progress dialog, so only their failures dismiss it and
		// show a message. A failed captcha send shows nothing.
		if (requestCode == REQUEST_CODE_SMS_LOGIN || requestCode == REQUEST_CODE_LOGIN
				|| requestCode == REQUEST_CODE_WX_LOGIN) {
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(), getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
		}
	}

	private void parseSmsSend(String json) {
		SendSmsResult result = JsonUtils.jsonToObject(json, SendSmsResult.class);
		// The server message is shown whether or not the number is 100.
		if (result.getNumber() != 100) {
			Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
	}

	private void parseLogin(String json) {
		dismissProgressDialog();
		SmsLoginResult result = JsonUtils.jsonToObject(json, SmsLoginResult.class);
		// Shared by password, SMS and WeChat login. Any status other than 100 shows the server
		// message and keeps this screen open.
		if (result.getStatus() != 100) {
			Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			return;
		}

		User user = result.getData().getUser();
		String token = result.getData().getToken();
		// On success the user and token are saved, then LoginSuccessMessage is posted and the
		// login flag cleared before leaving.
		UserInfo.saveUserInfo(getApplicationContext(), user);
		UserInfo.setToken(getApplicationContext(), token);
		EventBus.getDefault().post(new LoginSuccessMessage());
		Data.alreadyShowLogin = false;

		if (toMain) {
			toNewActivity(SplashActivity.class, true);
		} else {
			finish();
		}
	}

	/**
	 * Runs on the main thread. A failed message only shows the login failure text; success posts
	 * its code to the server, and the reply is handled by parseLogin.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWXLogin(WXLoginMessage message) {
		if (!message.isSuccess()) {
			Toast.makeText(getApplicationContext(), getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
			return;
		}

		showProgressDialog();
		Map<String, String> params = new HashMap<>();
		params.put("code", message.getCode());
		httpUtils = OkHttpUtils.instance();
		httpUtils.doPost(getString(R.string.url_base) + getString(R.string.we_chat_login_url),
				REQUEST_CODE_WX_LOGIN, params, this);
	}
}
