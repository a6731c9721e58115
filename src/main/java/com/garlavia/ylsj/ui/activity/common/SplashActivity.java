/*
 * Decides where the app starts. A new version goes to the guide page. A logged-in user has their
 * profile fetched with the stored token before going home. Anyone else goes to login. The fetch is
 * asynchronous: its reply arrives in requestSuccess or requestFailed, and a failure opens a
 * network error page whose result can retry the fetch through onActivityResult.
 */
package com.garlavia.ylsj.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.user.info.UserInfoResult;
import com.garlavia.ylsj.config.Config;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.user.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import top.dalvirix.framework.common.util.JsonUtils;
import top.dalvirix.framework.common.util.http.OkHttpUtils;

public class SplashActivity extends AppCompatActivity implements OkHttpUtils.HttpRequest {

    /**
     * Request codes tell the callbacks apart: 101 tags the profile POST, and 102 tags the network
     * error page started for a result.
     */
    private static final int REQUEST_CODE_GET_USER_INFO = 101;
    private static final int REQUEST_CODE_NET_REFRESH = 102;

    private OkHttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题的代码
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Requesting the window feature and setting the flags happen before setContentView,
        // because the window can no longer take a feature request once its content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // The version check comes first, so a new version shows the guide even when a login is
        // stored.
        if (Config.isNewVersion(getApplicationContext())) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else if (UserInfo.isLogin(getApplicationContext())) {
            getUserInfo();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Sends the stored token to the profile endpoint; the reply is routed back by
     * REQUEST_CODE_GET_USER_INFO.
     */
    private void getUserInfo() {
        httpUtils = OkHttpUtils.instance();

        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfo.getToken(getApplicationContext()));
        httpUtils.doPost(getString(R.string.url_base) + getString(R.string.get_user_info_url), REQUEST_CODE_GET_USER_INFO, map, this);
    }

    @Override
    public void requestSuccess(String content, int requestCode, String tag) {
        switch (requestCode) {
            case REQUEST_CODE_GET_USER_INFO:
                parseUserInfo(content);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestFailed(int requestCode, String error) {
        // Any failure, whatever its request code, opens the error page for a result, so the user
        // can retry instead of staying on the splash.
        Intent intent = new Intent(this, NetworkErrorActivity.class);
        startActivityForResult(intent, REQUEST_CODE_NET_REFRESH);
    }

    private void parseUserInfo(String content) {
        UserInfoResult userInfoResult = JsonUtils.jsonToObject(content, UserInfoResult.class);
        // Status 100 saves the returned profile and goes home. Any other status shows the server
        // message and sends the user to login, and status 103 also clears the stored user info
        // first.
        if (userInfoResult.getStatus() == 100) {
            UserInfo.saveUserInfo(getApplicationContext(), userInfoResult.getData());
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            if (userInfoResult.getStatus() == 103) {
                //清除用户信息
                UserInfo.clearUserInfo(getApplicationContext());
            }
            Toast.makeText(getApplicationContext(), userInfoResult.getMsg(), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result leaves the splash on screen with no retry.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_NET_REFRESH:
                // The extra defaults to true, so a result without a "refresh" flag still retries
                // the fetch.
                if (data.getBooleanExtra("refresh", true)) {
                    //刷新
                    getUserInfo();
                }
                break;
            default:
                break;
        }
    }
}
