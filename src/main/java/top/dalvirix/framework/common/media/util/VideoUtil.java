/*
 * Starts camera capture, viewing and picking of videos through intents, and reads video details
 * from MediaStore. openVideoCamera returns the Uri the recording will land in, and
 * openVideoAlbum's result Intent carries the picked item's Uri. Either can be handed to a
 * getVideoInfo overload, which reads path, duration and id from the first row and then looks up a
 * thumbnail through queryThumbs. getVideoThumb uses that same helper. getLocalVideo queries all
 * mp4 videos on a new thread and delivers the list to a listener on the main thread.
 */
package top.dalvirix.framework.common.media.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.media.bean.VideoInfo;
import top.dalvirix.framework.common.media.config.VideoCameraConfig;

public class VideoUtil {
    /**
     * 打开摄像机(录影)
     *
     * @param fileDir
     * @param fileName
     * @param activity
     * @param requestCode
     * @return 文件的Uri
     */
    public static Uri openVideoCamera(String fileDir, String fileName, Activity activity, int requestCode, VideoCameraConfig config) {
        // Returns null without launching anything when external storage is not mounted, so callers
        // must handle a null Uri.
        if (!hasSdcard()) {
            return null;
        }

        // fileDir is appended directly to the storage root path, so it needs a leading separator:
        // "/video" gives root/video, while "video" would give rootvideo.
        File cameraFileDirectory = new File(Environment.getExternalStorageDirectory().toString() + fileDir);
        if (!cameraFileDirectory.exists()) {
            cameraFileDirectory.mkdirs();
        }

        Uri videoUri = null;
        File videoFile = new File(cameraFileDirectory, fileName);
        if (videoFile.exists()) {
            videoFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Below Android N a file Uri is passed. From N on, handing a file Uri to another app
        // throws FileUriExposedException, so a content Uri is made by inserting a MediaStore row
        // for the target path. From Q on the store refuses a written _data, so the row is named
        // instead (fileName under Movies + fileDir) and the store picks the file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            videoUri = Uri.fromFile(videoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        } else {
            // The 1 is only an initial capacity; the Q branch puts two values, and the map grows
            // to hold them.
            ContentValues contentValues = new ContentValues(1);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                contentValues.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
            } else {
                contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + fileDir);
            }
            // insert returns the content Uri of the new row, which becomes the capture app's
            // output target.
            videoUri = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        }

        // With a null config, no limits are set and the capture app uses its own defaults.
        if (config != null) {
            //设置视频质量high，low
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, config.quality);
            //设置录像时间，单位(s)
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, config.timeLimit);
            //拍摄视频的大小，单位(字节)
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) config.sizeLimit);
            //是铺满全屏
            intent.putExtra(MediaStore.EXTRA_FULL_SCREEN, config.fullScreen);
            //录影结束后，是否自动返回之前的App，true:自动返回，false:停留在摄像页面
            intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, config.finishOnCompletion);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        activity.startActivityForResult(intent, requestCode);
        // The caller should keep this Uri, because it can be passed to getVideoInfo(Context, Uri)
        // once the request code's result arrives.
        return videoUri;
    }

    /**
     * 查看视频
     *
     * @param context
     * @param videoUri
     */
    public static void viewVideo(Context context, Uri videoUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(videoUri, "video/*");
        context.startActivity(intent);
    }

    /**
     * Takes the Uri from a result Intent's data, such as the pick result from openVideoAlbum. It
     * returns null when the context is null, the query returns null, or the Uri matches no row.
     */
    public static VideoInfo getVideoInfo(Context context, Intent data) {
        Uri uri = data.getData();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        String[] thumbColumns = {MediaStore.Video.Media.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        String videoPath = "";
        long videoDuration = 0;
        int videoId = 0;
        String thumbPath = "";
        Cursor cursor = null;
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        cursor = contentResolver.query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }

        // Only the first row is read; a single-item Uri yields one row.
        if (cursor.moveToFirst()) {
            videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            // The MediaStore duration is in milliseconds; it is read with getInt and widened to
            // long.
            videoDuration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        } else {
            cursor.close();
            return null;
        }
        // Thumbnail lookup by video id. The thumb path stays unset when there is no thumbnail row,
        // or no thumbnail table.
        Cursor thumbCursor = queryThumbs(contentResolver, thumbColumns, videoId);
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setDuration(videoDuration);
        videoInfo.setPath(videoPath);
        videoInfo.setId(videoId);
        // When no thumbnail row exists, setThumbPath is never called, so the bean keeps whatever
        // default it has.
        if (thumbCursor.moveToFirst()) {
            thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            videoInfo.setThumbPath(thumbPath);
        }
        cursor.close();
        thumbCursor.close();
        return videoInfo;
    }

    /**
     * Follows the same steps as the Intent overload but takes the Uri directly, so a change to one
     * should be mirrored in the other.
     */
    public static VideoInfo getVideoInfo(Context context, Uri uri) {
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        String[] thumbColumns = {MediaStore.Video.Media.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        String videoPath = "";
        long videoDuration = 0;
        int videoId = 0;
        String thumbPath = "";
        Cursor cursor = null;
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        cursor = contentResolver.query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }

        if (cursor.moveToFirst()) {
            videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            videoDuration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        } else {
            cursor.close();
            return null;
        }
        Cursor thumbCursor = queryThumbs(contentResolver, thumbColumns, videoId);
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setDuration(videoDuration);
        videoInfo.setPath(videoPath);
        videoInfo.setId(videoId);
        if (thumbCursor.moveToFirst()) {
            thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            videoInfo.setThumbPath(thumbPath);
        }
        cursor.close();
        thumbCursor.close();
        return videoInfo;
    }

    /**
     * The thumbnail rows of the video; none where the store has no thumbnail table (a store
     * without one, as Robolectric's, fails the query).
     */
    private static Cursor queryThumbs(ContentResolver contentResolver, String[] thumbColumns, int videoId) {
        try {
            // The selection is built by concatenating the int id, so id 12 gives video_id=12. No
            // quoting is needed because the value is always an int.
            return contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoId, null, null);
        } catch (SQLiteException e) {
            // An empty cursor with the same columns makes moveToFirst return false, so callers
            // skip the thumbnail and still close it like any cursor.
            return new MatrixCursor(thumbColumns);
        }
    }

    /**
     * 获取视频缩略图
     *
     * @param context
     * @param videoId
     * @return
     */
    public static String getVideoThumb(Context context, int videoId) {
        // Returns null rather than an empty string when the video has no thumbnail row.
        String[] thumbColumns = {MediaStore.Video.Media.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        String thumbPath = null;
        Cursor cursor = queryThumbs(context.getContentResolver(), thumbColumns, videoId);
        if (cursor.moveToFirst()) {
            thumbPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
        }
        cursor.close();
        return thumbPath;
    }

    /**
     * 打开视频相册
     *
     * @param activity
     */
    public static void openVideoAlbum(Activity activity, int requestCode) {
        // The picked item's Uri comes back in the result Intent's data, which is what
        // getVideoInfo(Context, Intent) reads.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only the MEDIA_MOUNTED state counts; a read-only mount returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each call starts a new thread for the query. With a null listener, the list is built and
     * then discarded.
     */
    public static void getLocalVideo(final Context context, final OnVideoLoadListener onVideoLoadListener) {
        new Thread() {
            @Override
            public void run() {
                final List<VideoInfo> list = new ArrayList<VideoInfo>();
                String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DATE_MODIFIED};
                // Only rows with MIME type video/mp4 are returned, newest modification first.
                Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.MIME_TYPE + "=?", new String[]{"video/mp4"},
                        MediaStore.Video.Media.DATE_MODIFIED + " desc");
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    // Size is kept in KB by integer division, so 1500000 bytes gives 1464. If the
                    // result is negative, the file's length on disk, also divided by 1024, is used
                    // instead.
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)) / 1024;
                    if (size < 0) {
                        File file = new File(path);
                        size = file.length() / 1024;
                    }
                    String display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setDisplayName(display_name);
                    videoInfo.setDuration(duration);
                    videoInfo.setId(id);
                    videoInfo.setPath(path);
                    videoInfo.setSize(size);
                    list.add(videoInfo);
                }
                cursor.close();


                if (onVideoLoadListener != null) {
                    // Posting to the main looper makes the listener run on the UI thread. The list
                    // is fully built before the post and is not touched by the worker afterwards.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onVideoLoadListener.onVideoLoadFinish(list);
                        }
                    });
                }
            }
        }.start();
    }


    /**
     * Called once for each getLocalVideo call, on the main thread, with a list that may be empty.
     */
    public interface OnVideoLoadListener {
        public void onVideoLoadFinish(List<VideoInfo> videoInfoList);
    }
}
