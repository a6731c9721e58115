/*
 * Exercises the library's app-management, APK and service helpers under Robolectric. Fake packages
 * are installed into the shadow package manager, and a fake running service into the shadow
 * activity manager. The tests then check what the helpers return, or the intents they start
 * through the shadow application. The field helper reads private bean fields by reflection and is
 * shared with the media tests.
 */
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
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
import top.dalvirix.framework.common.util.app.bean.AppPermission;
import top.dalvirix.framework.common.util.service.ServiceUtil;

/**
 * The library's package and service helpers, used as their code says.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * The test application's own package is com.garlavia.ylsj, so it is the one user app the
     * listing finds.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The beans have setters only (no caller reads them back). */
    static Object field(Object bean, String name) throws Exception {
        // getDeclaredField looks only at the bean's own class, not its superclasses, and throws
        // NoSuchFieldException if the name is absent.
        Field field = bean.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(bean);
    }

    /**
     * Lists the package names that getAppList returns for one kind constant.
     */
    private List<String> apps(int type) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : AppManagerUtil.getAppList(app, type)) {
            names.add(info.packageName);
        }
        return names;
    }

    @Test
    public void listsAppsByKindWithTheirPermissionsAndCopiesOnesApk() throws Exception {
        // a system app that asks for no permission, as the system would list it
        PackageInfo clock = new PackageInfo();
        clock.packageName = "com.example.clock";
        clock.applicationInfo = new ApplicationInfo();
        clock.applicationInfo.packageName = clock.packageName;
        // FLAG_SYSTEM is what puts this package in the system list rather than the user list.
        clock.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        // A three-byte temp file stands as the APK source, so the copy's length can be checked at
        // the end.
        File apk = File.createTempFile("clock", ".apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        clock.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(clock);

        // Each kind finds exactly one package: the test app as the user app and the clock as the
        // system app.
        assertEquals(Collections.singletonList("com.garlavia.ylsj"), apps(AppManagerUtil.TYPE_APP_USER));
        assertEquals(Collections.singletonList("com.example.clock"), apps(AppManagerUtil.TYPE_APP_SYSTEM));
        // Kind 9 is neither constant and yields both packages, so 2.
        assertEquals(2, apps(9).size());
        List<Object> permissions = new ArrayList<>();
        for (AppPermission permission : AppManagerUtil.getAppPermission("com.garlavia.ylsj", app)) {
            permissions.add(field(permission, "name"));
        }
        assertTrue(permissions.contains("android.permission.CALL_PHONE"));
        // A known package that requests nothing gives an empty list, while an unknown package on
        // the next line gives null instead.
        assertTrue(AppManagerUtil.getAppPermission("com.example.clock", app).isEmpty());
        assertNull(AppManagerUtil.getAppPermission("com.example.none", app));

        // Copies the clock's sourceDir into apks/clock.apk beside the temp file; the three bytes
        // written above prove the file was copied whole.
        AppManagerUtil.appToApk(app.getPackageManager().getPackageInfo("com.example.clock", 0), apk.getParent() + "/apks", "clock.apk");
        assertEquals(3, new File(apk.getParent() + "/apks/clock.apk").length());
    }

    @Test
    public void readsAnApkArchiveAndNothingFromAnotherFile() throws Exception {
        Properties config = new Properties();
        // The path of the app's built resource APK comes from the test config properties on the
        // classpath.
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        Object apk = ApkUtils.getApkInfo(config.getProperty("android_resource_apk"), app);
        assertEquals("com.garlavia.ylsj", field(apk, "packageName"));
        assertEquals("1.0", field(apk, "versionName"));
        // An empty file is not an APK archive, so nothing is read and the result is null.
        assertNull(ApkUtils.getApkInfo(File.createTempFile("not", ".apk").getPath(), app));
    }

    @Test
    public void installsAndUninstallsThroughTheSystemScreens() throws Exception {
        // Installing starts the system installer with the package-archive MIME type and a file URI
        // built from the path.
        AppManagerUtil.installApk(app, "/sdcard/a.apk");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.parse("file:///sdcard/a.apk"), install.getData());
        AppManagerUtil.uninstallApp(app, "com.example.clock");
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("package:com.example.clock"), uninstall.getData());
        try {
            // This context throws ActivityNotFoundException from startActivity, and the helper
            // turns that into UninstallFailException with the message checked below.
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
        try {
            // The size query uses a method looked up by reflection; this runtime lacks it, so
            // NoSuchMethodException reaches the caller.
            AppManagerUtil.getAppTotalSize(app, "com.garlavia.ylsj");
            fail("this Android has no hidden size query; the caller is told so");
        } catch (NoSuchMethodException expected) {
        }
    }

    /**
     * Counts initService calls, so the test can see that creating the service runs its setup
     * exactly once.
     */
    public static class Counter extends BaseService {
        int started;

        @Override
        public void initService() {
            started++;
        }
    }

    @Test
    public void aBoundServiceHandsItselfToTheConnectionAndShowsAsRunning() {
        // create() runs onCreate, which is expected to call initService once.
        Counter service = Robolectric.buildService(Counter.class).create().get();
        assertEquals(1, service.started);
        BaseService[] connected = new BaseService[1];
        ComponentName name = new ComponentName(app, Counter.class);
        // Tells the shadow application to hand the service's own binder to whoever binds to this
        // component.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent()));
        // BaseServiceConn passes the bound binder to the listener as a BaseServiceBinder, from
        // which the service is taken.
        app.bindService(new Intent(app, Counter.class), new BaseServiceConn(new BaseServiceConn.OnServiceConnListener() {
            @Override
            public void onServiceConnected(ComponentName componentName, BaseServiceBinder binder) {
                connected[0] = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        }), 0);
        // The connection is delivered on the main looper, so it must be run before the check.
        ShadowLooper.idleMainLooper();
        assertSame(service, connected[0]);

        // The activity manager's list of running services starts empty, so the check is false
        // until that list names the component.
        assertFalse(ServiceUtil.isServiceRunning(app, Counter.class.getName()));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = name;
        // A running entry with the same component makes the check true, since the check matches on
        // the class name.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        assertTrue(ServiceUtil.isServiceRunning(app, Counter.class.getName()));
    }
}
