package top.dalvirix.framework.common.permission;

/**
 * Receives the outcome of one permission request, echoing the permission and request code it was
 * made with.
 */
public interface OnPermissionRequestListener {
    /**
     * 权限申请通过
     * @param permission 申请的权限
     * @param requestCode 请求码
     */
    void onPermissionRequestSuccess(String permission, int requestCode);

    /**
     * 权限申请失败
     * @param permission 申请的权限
     * @param requestCode 请求码
     */
    void onPermissionRequestFail(String permission, int requestCode);
}
