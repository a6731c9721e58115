/*
 * Base for dialog fragments that build their own Dialog and report a result back to whoever opened
 * them. onCreateDialog creates the Dialog, sets its layout and then runs the subclass hooks in a
 * fixed order, so findViewById and the window helpers work only from findViews onward.
 * showForResult stores a request code and a listener, and setResult later hands them back, much
 * like startActivityForResult. Permission requests keep their listeners in a map keyed by request
 * code until the answer arrives in onRequestPermissionsResult.
 */
package top.dalvirix.framework.common.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import top.dalvirix.framework.common.permission.OnPermissionRequestListener;
import top.dalvirix.framework.common.util.DisplayUtils;

/**
 * DialogFragment基类
 * onCreateDialog中依次执行：用getStyle()创建Dialog并加载getLayoutId()布局 -> findViews() -> init() -> bundleListener()
 * 用showForResult显示时，setResult的结果回调给OnDialogResultListener
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onCreateDialog and null before that, so findViewById and the window helpers must not
     * run earlier.
     */
    protected Dialog dialog;

    /**
     * Meaningful only after showForResult; it stays 0 when the dialog is shown with plain show.
     */
    private int requestCode;

    /**
     * Stays null when the dialog is shown with plain show, and then setResult does nothing.
     */
    private OnDialogResultListener onDialogResultListener;

    /**
     * Listeners of the permission requests still waiting for an answer, by request code.
     */
    private SparseArray<OnPermissionRequestListener> permissionListeners = new SparseArray<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() supplies the context, so the fragment must be attached when this runs.
        // getStyle() supplies the theme.
        dialog = new Dialog(getActivity(), getStyle());
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutId());
        // The order matters: views are found before init uses them, and listeners are attached
        // last, after init has set up the window.
        findViews();
        init();
        bundleListener();
        return dialog;
    }

    /**
     * 布局id
     */
    public abstract int getLayoutId();

    /**
     * Dialog的样式
     */
    public abstract int getStyle();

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
     * 在Dialog的布局中查找控件
     */
    public <T extends View> T findViewById(int id) {
        // Searches the Dialog's content rather than a fragment view. The result is cast to
        // whatever T the caller assigns it to, so a wrong type fails with ClassCastException at
        // the call site.
        return dialog.findViewById(id);
    }

    /**
     * 显示Dialog，关闭前调用setResult时回调listener
     * @param manager FragmentManager
     * @param tag Fragment的tag
     * @param requestCode 请求码，回调时原样返回
     * @param listener 结果回调
     */
    public void showForResult(FragmentManager manager, String tag, int requestCode, OnDialogResultListener listener) {
        // The code and listener are stored before show, so any later setResult call finds them.
        this.requestCode = requestCode;
        this.onDialogResultListener = listener;
        show(manager, tag);
    }

    /**
     * 设置结果，用showForResult显示时回调给OnDialogResultListener，否则不做任何事
     * @param resultCode 结果码，如Activity.RESULT_OK
     * @param data 返回的数据
     */
    public void setResult(int resultCode, Intent data) {
        // The listener fires once for each setResult call. Calling it twice reports twice, and
        // dismissing without calling it reports nothing.
        if (onDialogResultListener != null) {
            onDialogResultListener.onDialogResult(requestCode, resultCode, data);
        }
    }

    /**
     * 窗口宽度铺满屏幕
     */
    public void dialogFullWindow() {
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 窗口宽度为屏幕宽度减去左右边距
     * @param margin 左右各留的边距(px)
     */
    public void dialogFullWindow(int margin) {
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The width is the full screen width in pixels minus the margin on both sides, e.g. a
        // 1080px screen with margin 36 gives 1008px. The height wraps the content.
        window.setLayout(DisplayUtils.getDisplayWidth(getContext()) - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 显示在屏幕底部
     */
    public void showBottom() {
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 退出程序，关闭当前任务中的所有Activity
     */
    public void exitApp() {
        ActivityCompat.finishAffinity(getActivity());
    }

    /**
     * 申请权限，已有权限时直接回调成功
     * @param permission 权限
     * @param requestCode 请求码(0-65535)
     * @param listener 结果回调
     */
    public void requestPermission(String permission, int requestCode, OnPermissionRequestListener listener) {
        if (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionRequestSuccess(permission, requestCode);
            return;
        }
        permissionListeners.put(requestCode, listener);
        // The fragment's own requestPermissions is used so the answer comes back to this
        // fragment's onRequestPermissionsResult.
        requestPermissions(new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OnPermissionRequestListener listener = permissionListeners.get(requestCode);
        if (listener == null) {
            return;
        }
        // Removed before the callback, which may ask again under the same code.
        permissionListeners.remove(requestCode);
        // Each request asks for exactly one permission, so the first entry holds the answer. Empty
        // arrays, as when the request is interrupted, count as a failure with a null permission.
        String permission = permissions.length > 0 ? permissions[0] : null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionRequestSuccess(permission, requestCode);
        } else {
            listener.onPermissionRequestFail(permission, requestCode);
        }
    }

    /**
     * Dialog结果回调
     */
    public interface OnDialogResultListener {
        /**
         * @param requestCode showForResult时传入的请求码
         * @param resultCode setResult时传入的结果码
         * @param data setResult时传入的数据
         */
        void onDialogResult(int requestCode, int resultCode, Intent data);
    }
}
