/*
 * Builds android.resource URIs for this app's resources from their integer ids.
 */
package top.dalvirix.framework.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

/**
 * Uri工具类
 */
public class UriUtils {

    /**
     * 获取资源文件的Uri，形如android.resource://包名/资源id
     * @param resId 资源id，如R.drawable.xxx
     */
    public static Uri getResourcesUri(Context context, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
    }
}
