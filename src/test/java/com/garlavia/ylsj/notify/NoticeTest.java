package com.garlavia.ylsj.notify;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.AppTest;
import com.garlavia.ylsj.R;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * What the notice tests share: notices a publisher already posted, the list rows, the picker dialogs and the result a
 * screen hands back to the one that opened it.
 */
public abstract class NoticeTest extends AppTest {

    static final int SINGER = 1, DANCE = 2;
    static final long BEIJING = 110100, CHAOYANG = 110105, SHENZHEN = 440300, NANSHAN = 440305;

    /** Home, as the user with this phone (VIP when asked) after a start with a stored login. */
    Activity home(String phone, int vipType) throws Exception {
        signIn(phone).put("vip_type", vipType);
        return start();
    }

    /** A notice the user posted earlier (through the stand-in's post endpoint, as the app posts one); its id. */
    static String posted(Map<String, Object> user, String title, int label, long city, long area) throws Exception {
        String form = "token=" + backend.login(user) + "&announcement_title=" + enc(title) + "&details=" + enc("需要两位艺人")
                + "&actor_type=" + label + "&min_price=1000&max_price=5000&start_date=" + enc("2030-05-01 10:00")
                + "&end_date=" + enc("2030-05-01 12:00") + "&province_id=0&city_id=" + city + "&area_id=" + area
                + "&address=" + enc("会展中心") + "&link_phone=13840009999&weixin=wx_notice";
        call("notify/post", form);
        List<Map<String, Object>> notices = backend.table("notices");
        return (String) notices.get(notices.size() - 1).get("announcement_id");
    }

    static String call(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url(path)).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        String reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(reply, reply.contains("\"status\":100"));
        return reply;
    }

    static String enc(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    static Map<String, Object> notice(String id) {
        return backend.table("notices").stream().filter(n -> id.equals(n.get("announcement_id"))).findFirst().get();
    }

    /** Whether the list has no data rows yet: its only row is then the empty view, not a row to read or click. */
    static boolean empty(RecyclerView list) {
        return list.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty();
    }

    /** The list's row at the position, scrolled into view, once the stand-in's rows are in. */
    static View row(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        try {
            waitFor(() -> !empty(list) && list.getAdapter().getItemCount() > position);
            list.scrollToPosition(position);
            waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the list down at its top: what the swipe gesture calls. */
    static void pullToRefresh(Activity screen, int layoutId, int listId) throws Exception {
        row(screen, listId, 0);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(layoutId))).onRefresh();
    }

    /** The next screen the given one starts, not yet launched. */
    static Intent next(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Hands the closed screen's result back to the one that opened it with the request. */
    static void answer(Activity caller, Intent request, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of the picker dialog the screen shows under the tag. */
    static View inDialog(Activity screen, String tag, int id) throws InterruptedException {
        DialogFragment[] dialog = new DialogFragment[1];
        waitFor(() -> (dialog[0] = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(tag)) != null && dialog[0].getDialog() != null);
        View view = dialog[0].getDialog().findViewById(id);
        assertNotNull(view);
        return view;
    }

    static void clickInDialog(Activity screen, String tag, int id) throws InterruptedException {
        inDialog(screen, tag, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** My notices, opened from the "my" tab of Home. */
    static Activity myNotices(Activity home) throws InterruptedException {
        click(home, R.id.tab_item_my);
        click(home, R.id.my_user_notify);
        return follow(home);
    }

    /** The texts of one view in every row of the list (a reply that shortens the list meanwhile ends it). */
    static List<String> column(Activity screen, int listId, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = screen.findViewById(listId);
        for (int i = 0; !empty(list) && i < list.getAdapter().getItemCount(); i++) {
            int position = i;
            RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
            list.scrollToPosition(i);
            try {
                waitFor(() -> list.getAdapter().getItemCount() <= position
                        || (row[0] = list.findViewHolderForAdapterPosition(position)) != null);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (row[0] != null && row[0].itemView.findViewById(textId) != null) {
                texts.add(text(row[0].itemView, textId));
            }
        }
        return texts;
    }

    /** The detail of the newest notice, opened from Home's list, once the stand-in's answer shows. */
    static Activity detail(Activity home) throws InterruptedException {
        row(home, R.id.notify_list, 0).performClick();
        Activity detail = follow(home);
        waitFor(() -> !text(detail, R.id.notify_detail_title).isEmpty());
        return detail;
    }

    /** The detail of my newest notice, opened from my notices. */
    static Activity myDetail(Activity home) throws InterruptedException {
        Activity mine = myNotices(home);
        row(mine, R.id.published_notify_list, 0).performClick();
        return follow(mine);
    }
}
