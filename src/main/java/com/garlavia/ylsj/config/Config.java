/*
 * Static helpers that keep app-wide flags in the shared-preferences file named by SP_NAME. One
 * flag records whether new features were shown for the running app version. A stored timestamp
 * decides whether an update check is due again.
 */
package com.garlavia.ylsj.config;

import android.content.Context;

import java.util.Date;

import top.dalvirix.framework.common.util.SharedPreferencesUtils;
import top.dalvirix.framework.common.util.SystemInfoUtil;
import top.dalvirix.framework.common.util.date.DateUtil;

public class Config {

    public static final boolean isDebug = true;
    public static final String SP_NAME = "ylsj";

    private static final String IS_NEW_VERSION_KEY = "new_version";
    private static final String LAST_CHECK_UPDATE_TIME_KEY = "last_check_update_time";

    public static final String FILE_APK_PATH = "/xing_tu/ylsj/apk";
    public static final String FILE_PHOTO_PATH = "/xing_tu/ylsj/photo";
    public static final String FILE_VIDEO_PATH = "/xing_tu/ylsj/video";


    public static void setIsNewVersion(Context context, boolean isNewVersion){
        // The key is the current version joined to "new_version", so each app version gets its own
        // flag; a version "1.0.3" would use "1.0.3new_version".
        SharedPreferencesUtils.setParam(context, SP_NAME, SystemInfoUtil.getVersion(context) + IS_NEW_VERSION_KEY, isNewVersion);
    }

    /**
     * 是否显示新特性
     * */
    public static boolean isNewVersion(Context context){
        // The default of true makes a version that was never marked report as new.
        return SharedPreferencesUtils.getBoolean(context, SP_NAME, SystemInfoUtil.getVersion(context) + IS_NEW_VERSION_KEY, true);
    }

    /**
     * 是否检查更新
     * */
    public static boolean isCheckUpdate(Context context){
        Date date = new Date();
        long lastCheckTime = SharedPreferencesUtils.getLong(context, SP_NAME, LAST_CHECK_UPDATE_TIME_KEY, 0);
        // 0 is the default for a missing key, meaning no check was ever recorded, so one is due.
        if(lastCheckTime == 0){
            return true;
        }
        int intervalDays = DateUtil.getIntervalDays(date, new Date(lastCheckTime));
        // A check is due only when DateUtil reports more than two days; a result of 2 or less
        // skips it.
        return  intervalDays > 2;
    }

    /**
     * 设置检查更新的时间
     * */
    public static void setCheckUpdateTime(Context context){
        // Stores the current epoch milliseconds that isCheckUpdate reads back, restarting the
        // interval.
        SharedPreferencesUtils.setParam(context, SP_NAME, LAST_CHECK_UPDATE_TIME_KEY, new Date().getTime());
    }

}
