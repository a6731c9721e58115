package top.dalvirix.framework.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import top.dalvirix.framework.common.exception.UninstallFailException;
import top.dalvirix.framework.common.service.BaseService;
import top.dalvirix.framework.common.service.BaseServiceBinder;
import top.dalvirix.framework.common.service.BaseServiceConn;
import top.dalvirix.framework.common.util.app.ApkUtils;
import top.dalvirix.framework.common.util.app.AppManagerUtil;
import top.dalvirix.framework.common.util.app.bean.ApkInfo;
import top.dalvirix.framework.common.util.app.bean.AppPermission;
import top.dalvirix.framework.common.util.service.ServiceUtil;

/**
 * The library's package, app and service helpers, as their callers would use them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A system package that asks for no permission, installed as the system would have it. */
    private PackageInfo systemPackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.clock";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    /** The beans have setters only (no caller reads them back). */
    static Object field(Object bean, String name) throws Exception {
        java.lang.reflect.Field field = bean.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(bean);
    }

    private static List<String> names(List<PackageInfo> packages) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : packages) {
            names.add(info.packageName);
        }
        return names;
    }

    @Test
    public void listsAppsByKindAndTheirPermissionsAndCopiesAnApk() throws Exception {
        systemPackage();
        assertTrue(names(AppManagerUtil.getAppList(app, AppManagerUtil.TYPE_APP_USER)).contains("com.garlavia.ylsj"));
        assertFalse(names(AppManagerUtil.getAppList(app, AppManagerUtil.TYPE_APP_USER)).contains("com.example.clock"));
        assertEquals(Collections.singletonList("com.example.clock"), names(AppManagerUtil.getAppList(app, AppManagerUtil.TYPE_APP_SYSTEM)));
        assertEquals(names(AppManagerUtil.getAppList(app, 9)), names(AppManagerUtil.getAppList(app, AppManagerUtil.TYPE_APP_ALL)));

        List<String> permissions = new ArrayList<>();
        for (AppPermission permission : AppManagerUtil.getAppPermission("com.garlavia.ylsj", app)) {
            permissions.add((String) field(permission, "name"));
        }
        assertTrue(permissions.contains("android.permission.CALL_PHONE"));
        assertTrue(AppManagerUtil.getAppPermission("com.example.clock", app).isEmpty());
        assertNull(AppManagerUtil.getAppPermission("com.example.none", app));

        File source = File.createTempFile("app", ".apk");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        PackageInfo installed = systemPackage();
        installed.applicationInfo.sourceDir = source.getPath();
        AppManagerUtil.appToApk(installed, source.getParent() + "/apks", "clock.apk");
        assertEquals(3, new File(source.getParent() + "/apks/clock.apk").length());
    }

    @Test
    public void readsAnApkArchiveAndNothingFromAnotherFile() throws Exception {
        Properties config = new Properties();
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        ApkInfo apk = ApkUtils.getApkInfo(config.getProperty("android_resource_apk"), app);
        assertEquals("com.garlavia.ylsj", field(apk, "packageName"));
        assertEquals("1.0", field(apk, "versionName"));
        assertEquals(1, field(apk, "versionCode"));
        File text = File.createTempFile("not", ".apk");
        assertNull(ApkUtils.getApkInfo(text.getPath(), app));
    }

    @Test
    public void installsAndUninstallsThroughTheSystemScreens() throws Exception {
        AppManagerUtil.installApk(app, "/sdcard/a.apk");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.parse("file:///sdcard/a.apk"), install.getData());

        AppManagerUtil.uninstallApp(app, "com.example.clock");
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.clock"), uninstall.getData());

        try {
            AppManagerUtil.uninstallApp(new ContextWrapper(app) {
                @Override
                public void startActivity(Intent intent) {
                    throw new ActivityNotFoundException();
                }
            }, "com.example.clock");
            fail();
        } catch (UninstallFailException e) {
            assertEquals("卸载失败", e.getMessage());
        }
        // The hidden size query is gone from this Android version; the caller is told so.
        try {
            AppManagerUtil.getAppTotalSize(app, "com.garlavia.ylsj");
            fail();
        } catch (NoSuchMethodException expected) {
        }
    }

    public static class Counter extends BaseService {
        int started;

        @Override
        public void initService() {
            started++;
        }
    }

    @Test
    public void aBoundServiceHandsItselfToTheConnectionAndShowsAsRunning() {
        Counter service = Robolectric.buildService(Counter.class).create().get();
        assertEquals(1, service.started);
        BaseService[] connected = new BaseService[1];
        ComponentName name = new ComponentName(app, Counter.class);
        BaseServiceConn conn = new BaseServiceConn(new BaseServiceConn.OnServiceConnListener() {
            @Override
            public void onServiceConnected(ComponentName componentName, BaseServiceBinder binder) {
                connected[0] = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                connected[0] = null;
            }
        });
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent()));
        app.bindService(new Intent(app, Counter.class), conn, 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertSame(service, connected[0]);

        assertFalse(ServiceUtil.isServiceRunning(app, Counter.class.getName()));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = name;
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        assertTrue(ServiceUtil.isServiceRunning(app, Counter.class.getName()));
        assertFalse(ServiceUtil.isServiceRunning(app, "Counter"));
    }
}
