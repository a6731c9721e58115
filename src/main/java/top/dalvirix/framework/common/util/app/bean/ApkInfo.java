/*
 * Holds what is known about an APK file: its ApplicationInfo and PackageInfo, the resource ids of
 * its icon and label, and its package name and version. All fields are set one at a time through
 * setters.
 */
package top.dalvirix.framework.common.util.app.bean;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * Apk文件信息
 */
public class ApkInfo {
    /**
     * The two platform info objects are kept whole next to the fields copied from them, so each
     * field has its own setter and nothing keeps the copies in step.
     */
    private ApplicationInfo applicationInfo;
    private PackageInfo packageInfo;
    /**
     * These are resource ids inside the APK's own resources, not this app's, so they resolve only
     * against that package's Resources.
     */
    private int iconResId;//图标资源id
    private int nameResId;//名称资源id
    private String packageName;
    private String versionName;
    private int versionCode;

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
