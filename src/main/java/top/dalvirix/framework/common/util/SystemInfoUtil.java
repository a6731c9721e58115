/*
 * Reads the version code and version name of the running app from PackageManager. Both public
 * methods share one lookup that turns a failed lookup into null, and each maps that null to its
 * own fallback.
 */
package top.dalvirix.framework.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 系统及App信息工具类
 */
public class SystemInfoUtil {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for the basic PackageInfo only; the app's own package name is passed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取App版本号(versionCode)，取不到时返回0
     */
    public static int getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Callers cannot tell a real version code from the failure value 0 except by knowing the
        // app's codes are positive.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 获取App版本名(versionName)，取不到时返回null
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }
}
