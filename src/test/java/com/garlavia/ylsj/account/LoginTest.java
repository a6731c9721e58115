/*
 * Drives the login screen against the in-process backend. It covers password login, SMS login with
 * the captcha the backend recorded, WeChat login by feeding WXEntryActivity a built auth response,
 * visitor entry and the agreement link. A login counts as successful when the screen hops back to
 * SplashActivity and the saved token is one of the backend's issued tokens. A failure is judged by
 * the toast text and by the login state staying false.
 */
package com.garlavia.ylsj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.config.Data;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.common.SplashActivity;
import com.garlavia.ylsj.ui.activity.common.WebActivity;
import com.garlavia.ylsj.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Password, SMS and WeChat login, visitor entry and the agreement page. */
public class LoginTest extends AccountTest {

    @Test
    public void passwordLoginOpensHome() throws Exception {
        // registered adds the user to the backend and puts its password into the backend's secrets
        // under "password:" plus the user_id.
        registered("13810000011", "secret1");
        Activity login = start();
        assertTrue(passwordLogin(login, "13810000011", "secret1"));
        assertEquals("13810000011", UserInfo.getUserInfo(context()).getPhone());
        // The saved token must be a key of backend.tokens, that is, one the backend issued in this
        // run.
        assertTrue(backend.tokens.containsKey(UserInfo.getToken(context())));
    }

    @Test
    public void passwordLoginChecksTheFieldsAndShowsTheStandInsMessage() throws Exception {
        registered("13810000012", "secret1");
        Activity login = start();
        type(login, R.id.view_login_password_phone_input, "13810000012");
        // With the password empty, the screen refuses before any request and toasts at once, so no
        // wait is needed. The second attempt goes to the backend, hence the waitFor.
        click(login, R.id.login_btn);
        assertEquals("请输入账号密码", toast());

        type(login, R.id.view_login_password_password_input, "wrong");
        click(login, R.id.login_btn);
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(UserInfo.isLogin(context()));
    }

    @Test
    public void passwordLoginWithTheStandInDownSaysItFailedAndFreesTheScreen() throws Exception {
        registered("13810000091", "secret1");
        Activity login = start();
        // The backend is stopped after the screen is up, so the request itself fails. The test
        // then expects the failure toast and a progress dialog that was dismissed rather than left
        // over the screen.
        backend.stop();
        backend = null;
        type(login, R.id.view_login_password_phone_input, "13810000091");
        type(login, R.id.view_login_password_password_input, "secret1");
        click(login, R.id.login_btn);
        waitFor(() -> "登录失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(UserInfo.isLogin(context()));
    }

    @Test
    public void smsLoginWithTheIssuedCaptchaWhileTheButtonCountsDown() throws Exception {
        backend().addUser("13810000013");
        Activity login = start();
        // Switches to the quick (SMS) form, which must be visible before its fields are typed
        // into.
        click(login, R.id.login_quick_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_quick_way).getVisibility());
        type(login, R.id.view_login_sms_phone_input, "13810000013");
        click(login, R.id.view_login_sms_get_captcha);
        String code = captcha("13810000013");
        TextView button = login.findViewById(R.id.view_login_sms_get_captcha);
        // Once a captcha is sent, the button text counts down in seconds. A two-digit value
        // starting with 5 shows the countdown is running.
        waitFor(() -> button.getText().toString().matches("5\\d"));

        type(login, R.id.view_login_sms_captcha_input, code);
        click(login, R.id.login_btn);
        assertTrue(follow(login) instanceof SplashActivity);
        assertEquals("13810000013", UserInfo.getUserInfo(context()).getPhone());
    }

    @Test
    public void smsLoginWithAWrongCaptchaShowsTheStandInsMessage() throws Exception {
        Activity login = start();
        click(login, R.id.login_quick_login);
        // The screen sends no request for this 10-digit number, so the backend records no captcha
        // for it; the assertion after the second request checks that.
        type(login, R.id.view_login_sms_phone_input, "1381000001");  // 10 digits: nothing is sent
        click(login, R.id.view_login_sms_get_captcha);
        type(login, R.id.view_login_sms_phone_input, "13810000014");
        click(login, R.id.view_login_sms_get_captcha);
        captcha("13810000014");
        assertFalse(backend.captchas.containsKey("1381000001"));

        type(login, R.id.view_login_sms_captcha_input, "abcd");
        click(login, R.id.login_btn);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(UserInfo.isLogin(context()));
    }

    @Test
    public void weChatLoginThroughWXEntryActivity() throws Exception {
        Activity login = start();
        click(login, R.id.login_wechat_login);
        // Under Robolectric, WeChat is not installed, so the button only toasts the not-installed
        // hint.
        assertEquals(login.getString(R.string.we_chat_not_install_hint), toast());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled response makes WXEntryActivity finish right away with the login-failed
        // toast.
        assertTrue(launch(fromWeChat(resp)).isFinishing());
        assertEquals(login.getString(R.string.login_fail), toast());

        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // With ERR_OK and a code, the login WXEntryActivity performs must move the still-open
        // login screen on to SplashActivity and leave an issued token saved.
        resp.code = "wx-13810000015";
        launch(fromWeChat(resp));
        assertTrue(follow(login) instanceof SplashActivity);
        assertTrue(backend.tokens.containsKey(UserInfo.getToken(context())));
    }

    /** WeChat's answer to the auth request, as WeChat starts the app's WXEntryActivity with it. */
    private Intent fromWeChat(SendAuth.Resp resp) {
        // Builds the intent WeChat would deliver: the response fields go in the bundle, plus the
        // SDK message extras. The content, SDK version and package here are the same values passed
        // to the checksum call, so those extras must change together.
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        return new Intent(context(), WXEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"));
    }

    @Test
    public void visitorEntersHome() throws Exception {
        Activity login = start();
        click(login, R.id.login_visitor_enter);
        assertTrue(follow(login) instanceof HomeActivity);
        assertFalse(Data.alreadyShowLogin);
        assertNull(UserInfo.getUserInfo(context()));
    }

    @Test
    public void agreementOpensTheStandInsPageInWebActivity() throws Exception {
        Activity login = start();
        click(login, R.id.long_prompt_2);
        Activity web = follow(login);
        assertTrue(web instanceof WebActivity);
        assertEquals(login.getString(R.string.platform_agreement), ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        // The WebView's last loaded URL must be url_base plus the agreement path. The page is then
        // fetched over HTTP to check its text, so the backend must serve that path.
        String url = shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl();
        assertEquals(login.getString(R.string.url_base) + login.getString(R.string.service_protocol_url), url);
        try (InputStream page = new URL(url).openStream()) {
            // The \A delimiter makes next() return the whole stream as one token.
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("平台注册协议"));
        }
    }
}
