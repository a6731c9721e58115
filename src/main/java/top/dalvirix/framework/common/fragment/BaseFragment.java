/*
 * Base for fragments that inflate one fixed layout and set it up through three hooks run in order:
 * findViews, init, then bundleListener. The inflated root is kept so findViewById can search it,
 * which means lookups work only from findViews onward. The class also owns one progress dialog,
 * created on first use and tied to the host activity. A map from request code to listener tracks
 * runtime permission requests, and each entry is removed when its answer arrives.
 */
package top.dalvirix.framework.common.fragment;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import top.dalvirix.framework.common.permission.OnPermissionRequestListener;

/**
 * Fragment基类
 * onCreateView中依次执行：加载getLayoutId()布局 -> findViews() -> init() -> bundleListener()
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Replaced on every onCreateView, so after the view is rebuilt, lookups go to the new layout.
     */
    private View rootView;

    /**
     * Created on first use, reused after that, and dismissed in onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Listeners of the permission requests still waiting for an answer, by request code.
     */
    private SparseArray<OnPermissionRequestListener> permissionListeners = new SparseArray<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing the container still lets the layout's root parameters apply.
        rootView = inflater.inflate(getLayoutId(), container, false);
        findViews();
        init();
        bundleListener();
        return rootView;
    }

    /**
     * 布局id
     */
    public abstract int getLayoutId();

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
     * 在布局中查找控件
     */
    public <T extends View> T findViewById(int id) {
        // Relies on the inflated root, so a call before onCreateView throws NullPointerException.
        return rootView.findViewById(id);
    }

    /**
     * 显示加载框，已显示时不重复显示
     */
    public void showProgressDialog() {
        // Nothing is shown when the fragment is detached or its activity is finishing, since a
        // dialog needs a live activity window.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // No message is ever set here, so the dialog shows only the default progress view.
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
        if (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionRequestSuccess(permission, requestCode);
            return;
        }
        permissionListeners.put(requestCode, listener);
        // Fragment.requestPermissions sends the answer to this fragment's
        // onRequestPermissionsResult rather than to the activity's.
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
        // arrays count as a failure with a null permission.
        String permission = permissions.length > 0 ? permissions[0] : null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionRequestSuccess(permission, requestCode);
        } else {
            listener.onPermissionRequestFail(permission, requestCode);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the fragment that showed
        // it.
        dismissProgressDialog();
        super.onDestroy();
    }
}
