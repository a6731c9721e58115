/*
 * Starts the system image picker and crop screen, and turns the Uris they return into file paths.
 * openAlbum and cropPhoto start activities for a result, so the caller's onActivityResult gets the
 * answer under the request code it passed. cropPhoto also returns the file Uri the crop is written
 * to; the caller keeps it and later hands it to getAlbumPhotoPath. Path lookup reads file Uris
 * directly and asks the content resolver for the DATA column otherwise.
 */
package top.dalvirix.framework.common.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 相册、裁剪图片工具类
 */
public class CameraHelper {

    /**
     * 打开相册选择图片，选中的图片在onActivityResult的data.getData()中返回
     * @param activity Activity
     * @param requestCode 请求码
     */
    public static void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取相册返回图片的绝对路径
     * @param data onActivityResult返回的Intent
     */
    public static String getAlbumPhotoPath(Context context, Intent data) {
        // data itself must be non-null. A null data.getData() is handled by the overload, which
        // returns null.
        return getAlbumPhotoPath(context, data.getData());
    }

    /**
     * 获取图片Uri对应的绝对路径。file:// 的Uri直接取路径，content:// 的Uri从MediaStore查询，
     * 查不到时返回null
     */
    public static String getAlbumPhotoPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // Only the DATA column, which holds the file path, is requested. A null cursor means the
        // provider gave no answer, and it is reported as null.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = null;
        try {
            // Only the first row is read; an empty result leaves path null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            // Closing in finally releases the cursor even when getColumnIndexOrThrow throws
            // because the column is missing.
            cursor.close();
        }
        return path;
    }

    /**
     * 裁剪图片
     * @param activity Activity
     * @param uri 要裁剪的图片
     * @param fileDir 裁剪结果保存的目录，接在存储根目录后面，需以"/"开头
     * @param fileName 裁剪结果的文件名
     * @param aspectX 裁剪框宽的比例
     * @param aspectY 裁剪框高的比例
     * @param requestCode 请求码
     * @return 裁剪结果文件的Uri(file://)，裁剪完成后用getAlbumPhotoPath(Context, Uri)取路径
     */
    public static Uri cropPhoto(Activity activity, Uri uri, String fileDir, String fileName, int aspectX, int aspectY, int requestCode) {
        // fileDir is appended as plain text to the storage root, which is why it must start with
        // "/". For example, root /sdcard with "/crop" gives /sdcard/crop, while "crop" would give
        // /sdcardcrop.
        File cropFileDirectory = new File(Environment.getExternalStorageDirectory().toString() + fileDir);
        if (!cropFileDirectory.exists()) {
            // The result of mkdirs is ignored, so the output Uri is built even when the directory
            // could not be created.
            cropFileDirectory.mkdirs();
        }
        Uri outputUri = Uri.fromFile(new File(cropFileDirectory, fileName));

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Gives the crop activity read access to the source image Uri passed as the Intent's data.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        // The image is written to outputUri instead of being returned as a bitmap in the Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
        // The caller has to keep this Uri. With return-data false the result Intent carries no
        // image, so this Uri is the only way to find the cropped file.
        return outputUri;
    }
}
