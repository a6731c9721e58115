package com.garlavia.ylsj.showbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garlavia.ylsj.AppTest;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.HomeActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the showbiz tests share: a signed-in start on Home's showbiz tab, the rows of the app's lists, results handed
 * back from the screen a screen opened for result, and dynamics an artist posted before.
 */
abstract class ShowbizAppTest extends AppTest {

    /** Starts signed in as a new user of the stand-in with the given fields, and opens the showbiz tab. */
    HomeActivity showbiz(String phone, Object... fields) throws Exception {
        Map<String, Object> user = signIn(phone);
        for (int i = 0; i < fields.length; i += 2) {
            user.put((String) fields[i], fields[i + 1]);
        }
        HomeActivity home = (HomeActivity) start();
        click(home, R.id.home_showbiz);
        settle();
        return home;
    }

    /** waitFor, for use inside other conditions. */
    static void until(BooleanSupplier condition) {
        try {
            waitFor(condition);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static Map<String, Object> artist(String phone) throws Exception {
        return backend().findUser("phone", phone);
    }

    /** A dynamic the artist posted earlier (files: the addresses of its photos or video). */
    static void posted(Map<String, Object> artist, String content, String files) throws Exception {
        backend().table("dynamics").add(map("dynamic_id", Integer.parseInt(backend.newId()), "user_id", artist.get("user_id"),
                "content", content, "file_path", files, "videoconver", files, "create_date", "2024-05-01 10:00",
                "comments", 0, "thumbs", 0));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The showbiz tab's page: 0 all, then one per label. */
    static Fragment page(HomeActivity home, int index) {
        return ((FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.showbiz_fragment)).getAdapter()).getItem(index);
    }

    /** The view type of the list adapter's row that shows its empty view. */
    private static final int EMPTY_ROW = -1003;

    /** The row view of the list at the adapter position (not the empty view), scrolled to and laid out. */
    static View row(View screen, int listId, int position) {
        until(() -> screen.findViewById(listId) != null); // a page's lists may come with its reply
        RecyclerView list = screen.findViewById(listId);
        until(() -> list.getAdapter().getItemCount() > position && list.getAdapter().getItemViewType(position) != EMPTY_ROW);
        list.scrollToPosition(position);
        settle();
        until(() -> {
            if (list.findViewHolderForAdapterPosition(position) == null) { // no frame has laid it out yet, or a reply moved it
                list.scrollToPosition(position);
                settle();
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            }
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View row(Activity screen, int listId, int position) {
        return row(screen.getWindow().getDecorView(), listId, position);
    }

    static void tap(View view, int id) {
        click(view.findViewById(id));
    }

    static void click(View view) {
        assertNotNull(view);
        view.performClick();
        settle();
    }

    /** The texts the list's rows show in the given view. */
    static List<String> names(Activity screen, int listId, int textId) {
        RecyclerView list = screen.findViewById(listId);
        until(() -> list.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(screen, listId, i), textId));
        }
        return names;
    }

    /** The row of the list that shows the given text. */
    static View card(Activity screen, int listId, int textId, String shown) {
        return row(screen, listId, names(screen, listId, textId).indexOf(shown));
    }

    static File file(String name, String content) throws Exception {
        File file = new File(Files.createTempDirectory("showbiz").toFile(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    /** Plays the album (gallery) app: the screen's pick request answered with the chosen item. */
    static void album(Activity screen, Intent picked) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, picked);
        settle();
    }

    /** The system's media store as the album's video answer is looked up in: one video and its thumbnail. */
    public static class Gallery extends ContentProvider {
        static String video;
        static String thumb;

        static void offer(File video, File thumb) {
            Gallery.video = video.getPath();
            Gallery.thumb = thumb.getPath();
            Robolectric.setupContentProvider(Gallery.class, "media");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(uri.getPath().contains("thumbnails") ? new Object[]{thumb, 7} : new Object[]{7, video, 3000});
            return cursor;
        }

        // Nothing else is asked of the media store here.
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
