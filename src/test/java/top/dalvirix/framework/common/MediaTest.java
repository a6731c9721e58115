package top.dalvirix.framework.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.media.bean.MusicInfo;
import top.dalvirix.framework.common.media.bean.VideoInfo;
import top.dalvirix.framework.common.media.config.VideoCameraConfig;
import top.dalvirix.framework.common.media.util.MediaMusicUtil;
import top.dalvirix.framework.common.media.util.VideoUtil;

/**
 * The library's music and video helpers against the device's media store and the camera and gallery apps.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /** Plays the media store, with its tables and columns: content://media/external/{audio,video,images}/... */
    public static class Media extends ContentProvider {
        /**
         * An in-memory database, held for the provider's life; the video test also writes to it
         * directly through this field.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Only the columns the helpers read are declared; SQLite accepts columns without
            // types.
            db.execSQL("create table audio_media(_id integer primary key, title, title_key, album, album_id, is_music, is_alarm, is_notification, artist, duration, _size, _data)");
            db.execSQL("create table video_media(_id integer primary key, _data, duration, _size, _display_name, date_modified, mime_type, relative_path)");
            db.execSQL("create table video_thumbnails(_id integer primary key, _data, video_id)");
            db.execSQL("create table images_media(_id integer primary key, _data)");
            return true;
        }

        static String table(Uri uri) {
            return uri.getPathSegments().get(1) + "_" + uri.getPathSegments().get(2);
        }

        /**
         * A URI with a fourth segment names one row, so …/video/media/5 becomes "_id=5" and the
         * caller's selection is dropped; otherwise the selection passes through.
         */
        static String where(Uri uri, String selection) {
            return uri.getPathSegments().size() > 3 ? "_id=" + uri.getLastPathSegment() : selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(table(uri), projection, where(uri, selection), args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (values.containsKey("relative_path")) {
                // from Q on the store, not the app, names the file: the row's relative path and name under the storage
                values.put("_data", "/sdcard/" + values.getAsString("relative_path") + "/" + values.getAsString("_display_name"));
            }
            // The new row's id is appended to the table URI, for example …/video/media/1, which
            // callers parse back into the id.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Registering under the "media" authority makes every MediaStore content URI resolve to this
     * provider.
     */
    private final Media media = Robolectric.setupContentProvider(Media.class, "media");
    /**
     * setup() takes the activity through resume, and the activities it starts are recorded on its
     * shadow.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Takes comma-separated column names and values in the same order. Numbers are stored as long
     * and anything else is cast to String, so null goes in as a null string. Returns the new row
     * id.
     */
    private long row(Uri table, String columns, Object... values) {
        ContentValues row = new ContentValues();
        String[] names = columns.split(",");
        for (int i = 0; i < names.length; i++) {
            if (values[i] instanceof Number) {
                row.put(names[i], ((Number) values[i]).longValue());
            } else {
                row.put(names[i], (String) values[i]);
            }
        }
        return ContentUris.parseId(media.insert(table, row));
    }

    @Test
    public void listsOnlyMusicByTitle() throws Exception {
        String columns = "title,title_key,album,album_id,is_music,is_alarm,is_notification";
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Of the five rows, only Alpha and 月光 are expected back. Alarm is marked an alarm and Memo
        // is not marked as music. Alpha comes first on both title and title_key ("a0" before "b").
        row(audio, columns, "月光", "b", "单曲", 7, 1, 0, 0);
        row(audio, columns, "Alarm", "a", "Alarms", 1, 1, 1, 0);
        row(audio, columns, "Tick", "c", "Settings", 1, 1, 0, 0);
        row(audio, columns, "Memo", "d", null, 1, 0, 0, 0);
        row(audio, columns, "Alpha", "a0", null, 1, 1, 0, 0);
        List<Object> titles = new ArrayList<>();
        for (MusicInfo music : MediaMusicUtil.getMusics(activity)) {
            titles.add(AppUtilsTest.field(music, "title"));
        }
        assertEquals("[Alpha, 月光]", titles.toString());
        // The album-art URI is built from the album id alone, without a query.
        assertEquals(Uri.parse("content://media/external/audio/albumart/7"), MediaMusicUtil.getAlbumImgUri(7));
    }

    @Test
    public void recordsAVideoIntoTheVideoStoreAndReadsItBack() throws Exception {
        // With storage mounted the camera path goes ahead, unlike the test below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VideoCameraConfig config = new VideoCameraConfig();
        // The time limit reaches the camera intent as EXTRA_DURATION_LIMIT, checked below.
        config.timeLimit = 15;
        // Returns the URI of the video-store row the camera is told to record into, which is the
        // EXTRA_OUTPUT checked below.
        Uri target = VideoUtil.openVideoCamera("/ylsj/video", "v1.mp4", activity, 7, config);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        assertEquals(target, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(15, camera.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));

        // the camera records into the row it was given, and the store learns the length and a thumbnail
        media.db.execSQL("update video_media set duration = 9000 where _id = " + ContentUris.parseId(target));
        // The thumbnail row points at the recording through video_id, which is how both thumbnail
        // lookups below find it.
        row(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, "_data,video_id", "/sdcard/t1.jpg", ContentUris.parseId(target));
        VideoInfo video = VideoUtil.getVideoInfo(activity, new Intent().setData(target));
        // This is the row's _data under Movies, made of the given folder and file name.
        assertEquals("/sdcard/Movies/ylsj/video/v1.mp4", video.getPath());
        // The duration written into the row comes back as a long.
        assertEquals(9000L, AppUtilsTest.field(video, "duration"));
        assertEquals("/sdcard/t1.jpg", video.getThumbPath());
        assertEquals("/sdcard/t1.jpg", VideoUtil.getVideoThumb(activity, video.getId()));
    }

    @Test
    public void noCameraWithoutStorageAndNoInfoForAnUnknownVideo() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Without mounted storage the helper returns null and starts no camera.
        assertNull(VideoUtil.openVideoCamera("/ylsj/video", "v2.mp4", activity, 7, null));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Id 99 becomes "_id=99" in the provider and matches no row, so there is no info.
        assertNull(VideoUtil.getVideoInfo(activity, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 99)));
    }

    @Test
    public void listsTheLocalMp4sNewestFirstAndOpensThePickerAndPlayer() throws Exception {
        Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String columns = "_data,_size,_display_name,date_modified,mime_type";
        row(video, columns, "/sdcard/a.mp4", 2048, "a.mp4", 1, "video/mp4");
        row(video, columns, "/sdcard/b.mp4", 4096, "b.mp4", 2, "video/mp4");
        // The 3gp row is not video/mp4, so only two of the three rows are expected.
        row(video, columns, "/sdcard/c.3gp", 1024, "c.3gp", 3, "video/3gpp");
        List<VideoInfo> found = new ArrayList<>();
        // Results arrive through the callback later, on the main looper.
        VideoUtil.getLocalVideo(activity, found::addAll);
        // Polls for up to 100 × 20 ms, running the main looper each time so the posted callback
        // can deliver.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, found.size());
        // b.mp4 has the larger date_modified, so it comes first.
        assertEquals("b.mp4", AppUtilsTest.field(found.get(0), "displayName"));
        // 4096 bytes are reported as 4, i.e. the size is given in units of 1024 bytes.
        assertEquals(4L, AppUtilsTest.field(found.get(0), "size"));

        VideoUtil.openVideoAlbum(activity, 8);
        // The picker intent carries the video store URI as its data.
        assertEquals(video, shadowOf(activity).getNextStartedActivity().getData());
        VideoUtil.viewVideo(activity, Uri.parse("file:///sdcard/a.mp4"));
        assertEquals("video/*", shadowOf(activity).getNextStartedActivity().getType());
    }
}
