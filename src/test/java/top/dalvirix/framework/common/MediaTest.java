package top.dalvirix.framework.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import org.junit.Before;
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
 * The library's music and video helpers against the device's media store (a small in-memory one here, with the
 * store's table and column names) and the camera and gallery apps' intents.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /** Plays the media store: content://media/external/{audio,video,images}/{media,thumbnails}[/id]. */
    public static class Media extends ContentProvider {
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("create table audio_media(_id integer primary key, title, title_key, artist, album, album_id, duration, _size, _data, is_music, is_alarm, is_notification)");
            db.execSQL("create table video_media(_id integer primary key, _data, duration, _size, _display_name, date_modified, mime_type)");
            db.execSQL("create table video_thumbnails(_id integer primary key, _data, video_id)");
            db.execSQL("create table images_media(_id integer primary key, _data)");
            return true;
        }

        static String table(Uri uri) {
            return uri.getPathSegments().get(1) + "_" + uri.getPathSegments().get(2);
        }

        static String where(Uri uri, String selection) {
            return uri.getPathSegments().size() > 3 ? "_id=" + uri.getLastPathSegment() : selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(table(uri), projection, where(uri, selection), args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, where(uri, selection), args);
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

    private Media media;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void mount() {
        media = Robolectric.setupContentProvider(Media.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private long row(Uri table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return ContentUris.parseId(media.insert(table, values));
    }

    @Test
    public void listsOnlyMusicByTitle() throws Exception {
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        row(audio, "title", "月光", "title_key", "b", "artist", "林晓月", "album", "单曲", "album_id", 7, "duration", 200000, "_size", 4096, "_data", "/sdcard/Music/b.mp3", "is_music", 1, "is_alarm", 0, "is_notification", 0);
        row(audio, "title", "Alarm", "title_key", "a", "album", "Alarms", "is_music", 1, "is_alarm", 1, "is_notification", 0);
        row(audio, "title", "Tick", "title_key", "c", "album", "Settings", "is_music", 1, "is_alarm", 0, "is_notification", 0);
        row(audio, "title", "Memo", "title_key", "d", "is_music", 0, "is_alarm", 0, "is_notification", 0);
        row(audio, "title", "Alpha", "title_key", "a0", "is_music", 1, "is_alarm", 0, "is_notification", 0);
        List<String> titles = new ArrayList<>();
        for (MusicInfo music : MediaMusicUtil.getMusics(activity)) {
            titles.add((String) AppUtilsTest.field(music, "title"));
        }
        assertEquals("[Alpha, 月光]", titles.toString());
        assertEquals(Uri.parse("content://media/external/audio/albumart/7"), MediaMusicUtil.getAlbumImgUri(7));
    }

    @Test
    public void recordsAVideoIntoTheVideoStoreAndReadsItBack() throws Exception {
        VideoCameraConfig config = new VideoCameraConfig();
        config.timeLimit = 15;
        Uri target = VideoUtil.openVideoCamera("/ylsj/video", "v1.mp4", activity, 7, config);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        assertEquals(target, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(15, camera.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        assertTrue(camera.getBooleanExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, false));

        // the camera records into the row it was given; the store then knows the length
        ContentValues recorded = new ContentValues();
        recorded.put(MediaStore.Video.Media.DURATION, 9000);
        media.update(target, recorded, null, null);
        long id = ContentUris.parseId(target);
        row(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, "_data", "/sdcard/thumbs/v1.jpg", "video_id", id);
        VideoInfo video = VideoUtil.getVideoInfo(activity, target);
        assertTrue(video.getPath().endsWith("/ylsj/video/v1.mp4"));
        assertEquals(9000L, AppUtilsTest.field(video, "duration"));
        assertEquals("/sdcard/thumbs/v1.jpg", video.getThumbPath());
        assertEquals("/sdcard/thumbs/v1.jpg", VideoUtil.getVideoThumb(activity, (int) id));
        assertEquals(video.getPath(), VideoUtil.getVideoInfo(activity, new Intent().setData(target)).getPath());
    }

    @Test
    public void noCameraWithoutStorageAndNoInfoForAnUnknownVideo() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(VideoUtil.openVideoCamera("/ylsj/video", "v2.mp4", activity, 7, null));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(VideoUtil.getVideoInfo(activity, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 99)));
    }

    @Test
    public void listsTheLocalMp4sNewestFirstAndOpensThePickerAndPlayer() throws Exception {
        Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        row(video, "_data", "/sdcard/a.mp4", "duration", 1000, "_size", 2048, "_display_name", "a.mp4", "date_modified", 1, "mime_type", "video/mp4");
        row(video, "_data", "/sdcard/b.mp4", "duration", 2000, "_size", 4096, "_display_name", "b.mp4", "date_modified", 2, "mime_type", "video/mp4");
        row(video, "_data", "/sdcard/c.3gp", "duration", 3000, "_size", 1024, "_display_name", "c.3gp", "date_modified", 3, "mime_type", "video/3gpp");
        List<VideoInfo> found = new ArrayList<>();
        VideoUtil.getLocalVideo(activity, found::addAll);
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(2, found.size());
        assertEquals("b.mp4", AppUtilsTest.field(found.get(0), "displayName"));
        assertEquals(4L, AppUtilsTest.field(found.get(0), "size"));

        VideoUtil.openVideoAlbum(activity, 8);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(video, pick.getData());
        VideoUtil.viewVideo(activity, Uri.parse("file:///sdcard/a.mp4"));
        assertEquals("video/*", shadowOf(activity).getNextStartedActivity().getType());
    }
}
