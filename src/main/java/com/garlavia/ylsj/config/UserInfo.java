/*
 * Keeps the login token and cached user object in the SP_NAME preferences file and derives login
 * state from them. The token alone decides whether the user counts as logged in. Clearing removes
 * both entries together, and checkToLogin uses the same test to send a logged-out user to the
 * login screen.
 */
package com.garlavia.ylsj.config;

import android.content.Context;
import android.content.Intent;

import com.garlavia.ylsj.bean.login.quick.User;
import com.garlavia.ylsj.ui.activity.user.LoginActivity;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.util.SharedPreferencesUtils;

public class UserInfo {

    /**
     * 是否登录
     * */
    public static boolean isLogin(Context context){
        // Any non-null token counts, including an empty string.
        return getToken(context) != null;
    }

    /**
     * 获取token
     * */
    public static String getToken(Context context){
        // Returns null when no token was stored, which is what isLogin tests for.
        return SharedPreferencesUtils.getString(context, Config.SP_NAME, "token", null);
    }

    /**
     * 设置token
     * */
    public static void setToken(Context context, String token){
        SharedPreferencesUtils.setParam(context, Config.SP_NAME, "token", token);
    }

    /**
     * 保存用户信息
     * */
    public static void saveUserInfo(Context context, User user){
        SharedPreferencesUtils.setObject(context, Config.SP_NAME, "user_info", user);
    }

    /**
     * 取用户缓存信息
     * */
    public static User getUserInfo(Context context){
        // Null is returned when nothing has been saved under "user_info".
        return SharedPreferencesUtils.getObject(context, Config.SP_NAME, "user_info", null, User.class);
    }

    /**
     * 清除缓存信息
     * */
    public static void clearUserInfo(Context context){
        SharedPreferencesUtils.remove(context, Config.SP_NAME, "user_info");
        // Removing the token makes isLogin false on the next call.
        SharedPreferencesUtils.remove(context, Config.SP_NAME, "token");
    }


    /**
     * 用户未登录时跳转到登录页面
     * */
    public static boolean checkToLogin(BaseActivity activity){
        if(!isLogin(activity)){
            Intent intent = new Intent(activity, LoginActivity.class);
            // Tells the login screen not to go to the main screen afterwards.
            intent.putExtra("toMain", false);
            activity.startActivity(intent);
            // False tells the caller the user is not logged in, so it should stop its own action.
            return false;
        }
        return true;
    }
}
