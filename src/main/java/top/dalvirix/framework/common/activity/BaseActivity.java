package top.dalvirix.framework.common.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.ViewGroup;

import top.dalvirix.framework.common.permission.OnPermissionRequestListener;

/**
 * Activity基类
 * onCreate中依次执行：setContentView(getContentViewId()) -> findViews() -> init() -> bundleListener()
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    /**
     * Listeners of the permission requests still waiting for an answer, by request code.
     */
    private SparseArray<OnPermissionRequestListener> permissionListeners = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 sets no layout, so the subclass can set one itself after super.onCreate.
        if (getContentViewId() != 0) {
            setContentView(getContentViewId());
        }
        findViews();
        init();
        // A screen that finished itself in init() registers no listeners.
        if (!isFinishing()) {
            bundleListener();
        }
    }

    /**
     * 布局id，返回0时不设置布局
     */
    public abstract int getContentViewId();

    /**
     * 获取控件
     */
    public abstract void findViews();

    /**
     * 初始化
     */
    public abstract void init();

    /**
     * 绑定监听
     */
    public abstract void bundleListener();

    /**
     * 跳转到新的Activity
     * @param cls 要打开的Activity
     * @param finish 是否关闭当前Activity
     */
    public void toNewActivity(Class<?> cls, boolean finish) {
        startActivity(new Intent(this, cls));
        if (finish) {
            finish();
        }
    }

    /**
     * 显示加载框，已显示时不重复显示
     */
    public void showProgressDialog() {
        showProgressDialog(null);
    }

    /**
     * 显示加载框
     * @param msg 提示文字
     */
    public void showProgressDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭加载框，未显示时不做任何事
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 申请权限，已有权限时直接回调成功
     * @param permission 权限
     * @param requestCode 请求码(0-65535)
     * @param listener 结果回调
     */
    public void requestPermission(String permission, int requestCode, OnPermissionRequestListener listener) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionRequestSuccess(permission, requestCode);
            return;
        }
        permissionListeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super passes the results of fragments' requests on to them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OnPermissionRequestListener listener = permissionListeners.get(requestCode);
        if (listener == null) {
            return;
        }
        // Removed before the callback, which may ask again under the same code.
        permissionListeners.remove(requestCode);
        String permission = permissions.length > 0 ? permissions[0] : null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionRequestSuccess(permission, requestCode);
        } else {
            listener.onPermissionRequestFail(permission, requestCode);
        }
    }

    /**
     * 窗口宽度铺满屏幕，用于对话框样式的Activity
     */
    public void dialogFullWindow() {
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 退出程序，关闭当前任务中的所有Activity
     */
    public void exitApp() {
        ActivityCompat.finishAffinity(this);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
