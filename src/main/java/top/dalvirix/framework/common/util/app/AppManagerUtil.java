/*
 * Wraps PackageManager and system intents for app-management tasks: filtering installed packages
 * by the system flag, copying a package's APK out, listing requested permissions, starting the
 * uninstall or install screen, and measuring an app's storage through a method reached by
 * reflection. Every method is static and keeps no state. The size query blocks its calling thread
 * until the system callback has run.
 */
package top.dalvirix.framework.common.util.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.RemoteException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import top.dalvirix.framework.common.R;
import top.dalvirix.framework.common.exception.UninstallFailException;
import top.dalvirix.framework.common.util.FileUtils;
import top.dalvirix.framework.common.util.app.bean.AppPermission;
import top.dalvirix.framework.common.util.app.bean.AppSize;

/**
 * App包管理工具类
 */

public class AppManagerUtil {

    public static final int TYPE_APP_ALL = 0x00;//全部App
    public static final int TYPE_APP_USER = 0x01;//用户App
    public static final int TYPE_APP_SYSTEM = 0x02;//系统App

    /**
     * 获取App列表 可以根据type来选择获取用户App还是系统App还是全部App
     * @param context Context
     * @param type 类型 可选项TYPE_APP_ALL(全部App) TYPE_APP_USER(用户App) TYPE_APP_SYSTEM(系统App)
     */
    public static List<PackageInfo> getAppList(Context context, int type) {
        int options = type;
        // Any type other than USER or SYSTEM falls back to ALL, so a type of 5 returns every
        // package.
        if (options != TYPE_APP_USER && options != TYPE_APP_SYSTEM)
            options = TYPE_APP_ALL;
        // Flag 0 asks for basic package data only; each entry's applicationInfo flags are then
        // used to classify it.
        List<PackageInfo> applicationInfoList = context.getPackageManager().getInstalledPackages(0);
        List<PackageInfo> packageNames = new ArrayList<PackageInfo>();

        for (PackageInfo info : applicationInfoList) {
            //系统App
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // A system package is kept only for SYSTEM or ALL.
                if (options == TYPE_APP_SYSTEM || options == TYPE_APP_ALL) {
                    packageNames.add(info);
                    continue;
                }
                //用户App
            }else {
                // A non-system package is kept only for USER or ALL.
                if (options == TYPE_APP_USER || options == TYPE_APP_ALL) {
                    packageNames.add(info);
                }
            }
        }
        return packageNames;
    }

    /**
     * 从指定的包信息中提取Apk文件
     * @param info 要提取Apk的包信息
     * @param dir 要提取到哪个目录
     * @param name Apk命名
     */
    public static void appToApk(PackageInfo info,String dir,String name){
        // sourceDir is the path of the installed APK; FileUtils copies it into dir under the given
        // name.
        File srcFile = new File(info.applicationInfo.sourceDir);
        FileUtils.saveFile(srcFile,dir,name);
    }

    /**
     * 获取指定包的权限信息
     * @param packageName 包名
     * @param context Context
     */
    public static List<AppPermission> getAppPermission(String packageName,Context context){
        PackageManager pManager = context.getPackageManager();
        try {
            // GET_PERMISSIONS fills requestedPermissions. An unknown package name throws, and the
            // method then returns null rather than an empty list.
            PackageInfo packinfo = pManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String permissionInfos[] = packinfo.requestedPermissions;
            List<AppPermission> permissionList = new ArrayList<>();
            // requestedPermissions is null for a package that asks for none: the list stays empty.
            for (int i = 0; permissionInfos != null && i < permissionInfos.length; i++) {
                AppPermission p = new AppPermission();
                p.setName(permissionInfos[i]);
                permissionList.add(p);
            }
            return permissionList;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 卸载应用程序
     * @param context Context
     * @param packageName 包名
     * @throws UninstallFailException 当无法卸载时抛出的异常
     */
    public static void uninstallApp(Context context,String packageName) throws UninstallFailException {
        try{
            // The package: URI names the app for the system uninstall screen. Starting that screen
            // only asks the user, so a normal return doesn't mean the app has been removed.
            Uri uri = Uri.parse("package:" + packageName);
            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
            context.startActivity(intent);
        }catch(Exception e){
            // Any failure to launch, such as no activity handling the intent, becomes an
            // UninstallFailException with the localized message.
            throw new UninstallFailException(context.getString(R.string.uninstall_fail));
        }
    }

    /**
     * 安装Apk
     * @param context Context
     * @param apkPath Apk所在路径
     */
    public static void installApk(Context context,String apkPath){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets a Context that is not an Activity start the installer activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory( Intent.CATEGORY_DEFAULT );
        // The archive MIME type routes this view intent to the package installer.
        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive" );
        context.startActivity(intent);
    }
    //获取App的总大小
    //因为是hide的API所以需要反射调用
    public static AppSize getAppTotalSize(Context context, String pkg) throws NoSuchMethodException {
        final PackageManager pm = context.getPackageManager();
        // getDeclaredMethod searches only the runtime class of pm, and NoSuchMethodException
        // propagates to the caller.
        final Method getPkgSizeInfo = pm.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class);
        final AppSize appSize = new AppSize();
        // The callback may arrive on another thread; a count of 1 makes this method wait for that
        // single call.
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            getPkgSizeInfo.invoke(pm,pkg,0,new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                    // The finally block counts down even if reading pStats throws, so await is
                    // still released after a failed read.
                    try {
                        appSize.setCacheSize(pStats.cacheSize);
                        appSize.setCodeSize(pStats.codeSize);
                        appSize.setDataSize(pStats.dataSize);
                    } finally {
                        latch.countDown();
                    }
                }
            });
            // Blocks until onGetStatsCompleted has counted the latch down.
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the method then returns whatever sizes the callback had
            // set, possibly none.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            // If invoke fails, await is never reached and the AppSize comes back with no sizes
            // set.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return appSize;
    }
}
