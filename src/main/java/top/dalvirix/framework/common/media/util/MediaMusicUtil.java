/*
 * Lists the device's music tracks from the external audio MediaStore table and builds cover-art
 * Uris from album ids. getMusics reads every row sorted by title key, filters out non-music
 * entries and copies the rest into MusicInfo beans. Each bean's album id can then be passed to
 * getAlbumImgUri.
 */
package top.dalvirix.framework.common.media.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.media.bean.MusicInfo;

public class MediaMusicUtil {

    public static List<MusicInfo> getMusics(Context context) {
        ContentResolver cr = context.getContentResolver();
        final String MUSIC_SORT_MODE = MediaStore.Audio.Media.TITLE_KEY;
        // A null projection returns all columns, and the column indexes below are looked up by
        // name.
        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MUSIC_SORT_MODE);
        List<MusicInfo> musicModels = new ArrayList<MusicInfo>();
        // The loop runs getCount times and calls moveToNext first, so the cursor moves from its
        // start position before the first row onto row i each pass.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
            MusicInfo musicModel = new MusicInfo();
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));//音乐id 
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));//音乐标题
            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));//艺术家
            String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));//专辑
            // The album id is read with getInt and then widened to long.
            long albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));//专辑id 
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));//时长 
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));  //文件大小 
            String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));               //文件路径
            int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));          //是否为音乐
            int isAlarm = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM));
            int isNotification = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION));
            // A row is kept only if it is flagged as music, is neither an alarm nor a
            // notification, and its album is not "Settings". For example, isMusic=1, isAlarm=0 and
            // album "Settings" is dropped. A null album passes the last test.
            if (isMusic != 0 && isAlarm != 1 && isNotification != 1 &&
                    !(album != null && album.equals("Settings"))
                    ) { //只把音乐添加到集合当中
                musicModel.setAlbum(album);
                musicModel.setAlbumId(albumId);
                musicModel.setArtist(artist);
                musicModel.setDuration(duration);
                musicModel.setId(id);
                musicModel.setSize(size);
                musicModel.setTitle(name);
                musicModel.setUrl(url);
                musicModels.add(musicModel);
            }
        }
        cursor.close();
        return musicModels;
    }

    /**
     * 获取专辑封面的Uri
     * @param id 专辑id
     * @return 专辑封面的Uri
     */
    public static Uri getAlbumImgUri(long id) {
        // content://media/external/audio/albumart 是专辑的封面图uri
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), id);
        // withAppendedId adds the id as the last path segment, so album id 42 gives a Uri ending
        // in /42.
        return uri;
    }
}
