/*
 * Reads a frame from a local or streamed video and scales it to the requested size, returning null
 * when no frame can be read.
 */
package com.garlavia.ylsj.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.Hashtable;

public class VideoUtils {

    /**
     * 获取视频缩略图
     * @param path  路径
     * @param outWidth  宽
     * @param outHeight  高
     * @return 缩放后的缩略图，失败时为null
     */
    public static Bitmap getVideoThumb(String path, int outWidth, int outHeight) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            // Network URLs go through the overload that takes a header map; anything else is
            // treated as a local file path.
            if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("widevine://")) {
                media.setDataSource(path, new Hashtable<String, String>());
            } else {
                media.setDataSource(path);
            }
            // A negative time asks the retriever for a representative frame rather than one at a
            // set timestamp.
            bitmap = media.getFrameAtTime(-1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the native retriever is freed on both success and
                // failure.
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            return null;
        }
        // Scaled to exactly outWidth by outHeight, so the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true);
    }

}
