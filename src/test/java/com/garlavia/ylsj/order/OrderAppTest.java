package com.garlavia.ylsj.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garlavia.ylsj.AppTest;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;

import stubs.backend.OrderApi;

/**
 * What the order and blessing-video tests share: users and artists of the stand-in, calls the other side makes on its
 * own phone (straight to the stand-in), the rows of the app's lists, its dialogs, and results handed back.
 */
abstract class OrderAppTest extends AppTest {

    /** Signs in as a new user living in Shenzhen (the order screens send a user without a city to the profile). */
    Map<String, Object> user(String phone) throws Exception {
        Map<String, Object> user = signIn(phone);
        user.put("province_id", "440000");
        user.put("city_id", "440300");
        return user;
    }

    /** Signs in as the stand-in user, as after an earlier login on this phone. */
    void signInAs(Map<String, Object> user) {
        com.garlavia.ylsj.config.UserInfo.setToken(context(), backend.login(user));
    }

    /** A new artist of the label, with one price of each kind: an activity (1000~5000) and a blessing video (200). */
    static Map<String, Object> artist(String phone) throws Exception {
        Map<String, Object> artist = backend().addUser(phone);
        artist.put("is_actor", 2);
        artist.put("label_name", "歌手");
        artist.put("file_path", "static/artist_photo.png,static/artist_photo.png");
        backend.login(artist);
        post(artist, "artist/add_appearance_fees", "appearanceFeeList",
                "[{\"label_id\":1,\"min_price\":\"1000\",\"max_price\":\"5000\"},{\"label_id\":101,\"price\":\"200\"}]");
        return artist;
    }

    /** What a user does on their own phone: a call straight to the stand-in, which must succeed; its data. */
    static JsonObject post(Map<String, Object> user, String path, String... keysAndValues) throws Exception {
        String token = backend.tokens.entrySet().stream().filter(e -> e.getValue() == user).findFirst().get().getKey();
        StringBuilder form = new StringBuilder("token=" + token);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url(path)).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = new JsonParser().parse(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        assertEquals(reply.toString(), 100, reply.get("status").getAsInt());
        return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : null;
    }

    /** A booking the user made earlier: singer for 3000, 30% in advance, starting on the day given (yyyy-MM-dd). */
    static String booked(Map<String, Object> user, Map<String, Object> artist, String day) throws Exception {
        post(user, "order/reservation_artist", "artist_id", (String) artist.get("user_id"), "label_id", "1", "theme", "年会",
                "start_date", day + " 19:00:00", "end_date", day + " 21:00:00", "province_id", "440000", "city_id", "440300",
                "area_id", "440305", "address", "科技园", "price", "3000", "pay_advance", "30");
        return String.valueOf(backend.table("reservations").get(backend.table("reservations").size() - 1).get("onlinebooking_id"));
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row of the list at the adapter position, laid out. */
    static View row(View parent, int listId, int position) throws InterruptedException {
        RecyclerView list = parent.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // a list below the fold of the small test screen: lay it out on its own
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull(holder);
        return holder.itemView;
    }

    static View row(Activity screen, int listId, int position) throws InterruptedException {
        return row(screen.getWindow().getDecorView(), listId, position);
    }

    /** The dialog the screen shows now (a dialog fragment's). */
    static Dialog dialog() {
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        settle();
    }

    /** Opens what the screen started for result, clicks the button there and hands its result back. */
    static Activity answer(Activity screen, int button) throws InterruptedException {
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        Activity opened = launch(started);
        click(opened, button);
        shadowOf(screen).receiveResult(started, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        settle();
        return opened;
    }

    /** Picks the first place the area dialog offers, once it has loaded. */
    static void pickPlace(Activity screen, int placeView) throws InterruptedException {
        Dialog area = dialog();
        waitFor(() -> {
            area.findViewById(R.id.dialog_select_area_ok).performClick();
            return !text(screen, placeView).isEmpty();
        });
    }

    /** The pay gateway tells the stand-in that the last payment asked for went through. */
    static void gatewayPaid() {
        OrderApi.paid(backend, (String) backend.table("payments").get(backend.table("payments").size() - 1).get("trade_no"));
    }

    /** Waits until the app asked the stand-in for a payment of the user's and handed it to the pay SDK. */
    static void payment(Map<String, Object> user) throws InterruptedException {
        waitFor(() -> backend.table("payments").stream().anyMatch(p -> user.get("user_id").equals(p.get("user_id")) && p.get("paid").equals(false)));
        settle();
    }

    /** Plays WeChat: it answers the app's pay request (0 paid, -2 cancelled) through the app's WXPayEntryActivity. */
    static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
        settle();
    }

    /** Picks Alipay on the payment screen the screen opened; the real Alipay SDK answers unpaid here. */
    static void alipay(Activity screen) throws InterruptedException {
        Intent started = shadowOf(screen).getNextStartedActivity();
        Activity payment = launch(started);
        click(payment, R.id.payment_ali_pay);
        click(payment, R.id.payment_pay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ShadowToast.reset();
        shadowOf(screen).receiveResult(started, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        for (int i = 0; i < 30 && toast() == null; i++) {
            Thread.sleep(1000);
            settle();
        }
        assertNotEquals("支付成功", toast());
    }

    /** Home's "my" tab. */
    static void my(Activity home) {
        home.findViewById(R.id.tab_item_my).performClick();
        settle();
    }
}
