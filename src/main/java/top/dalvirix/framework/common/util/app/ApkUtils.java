/*
 * Reads an APK archive file that has not been installed through PackageManager and copies its
 * package and application fields into a new ApkInfo bean. It returns null when the archive can't
 * be parsed.
 */
package top.dalvirix.framework.common.util.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import top.dalvirix.framework.common.util.app.bean.ApkInfo;

/**
 * Apk工具类
 */

public class ApkUtils {

    public static ApkInfo getApkInfo(String path,Context context){
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if(info == null)
            return  null;
        ApplicationInfo appInfo = info.applicationInfo;
        // Points both source paths at the archive so that the icon and label resource IDs stored
        // below resolve against this file.
        appInfo.sourceDir = path;
        appInfo.publicSourceDir = path;

        ApkInfo apkInfo = new ApkInfo();
        apkInfo.setApplicationInfo(appInfo);
        apkInfo.setIconResId(appInfo.icon);
        apkInfo.setNameResId(appInfo.labelRes);
        apkInfo.setPackageInfo(info);
        apkInfo.setPackageName(info.packageName);
        apkInfo.setVersionName(info.versionName);
        apkInfo.setVersionCode(info.versionCode);

        return apkInfo;
    }

}
