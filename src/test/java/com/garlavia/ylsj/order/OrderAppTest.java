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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.AppTest;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.config.UserInfo;
import com.garlavia.ylsj.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.backend.OrderApi;

/**
 * What the order and blessing-video tests share: users and artists of the stand-in, what the other side does on its
 * own phone (calls straight to the stand-in), list rows, dialogs, results handed back, and WeChat's and Alipay's parts.
 */
abstract class OrderAppTest extends AppTest {

    /** Signs in as a new user living in Shenzhen (the order screens send a user without a city to the profile). */
    Map<String, Object> user(String phone) throws Exception {
        Map<String, Object> user = signIn(phone);
        user.put("province_id", "440000");
        user.put("city_id", "440300");
        return user;
    }

    /** Signs in on this phone as the stand-in's user. */
    void signInAs(Map<String, Object> user) {
        UserInfo.setToken(context(), backend.login(user));
    }

    /** A new singer with an activity price (1000~5000) and a blessing video price (200). */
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

    /** What the user does on their own phone: a call straight to the stand-in, which must succeed. */
    static JsonObject post(Map<String, Object> user, String path, String... keysAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder()
                .add("token", backend.tokens.entrySet().stream().filter(e -> e.getValue() == user).findFirst().get().getKey());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        JsonObject reply = new JsonParser().parse(new OkHttpClient().newCall(new Request.Builder().url(backend.url(path))
                .post(form.build()).build()).execute().body().string()).getAsJsonObject();
        assertEquals(reply.toString(), 100, reply.get("status").getAsInt());
        return reply;
    }

    /** A booking the user made earlier: a singer for 3000, 30% in advance, on the day (yyyy-MM-dd). */
    static String booked(Map<String, Object> user, Map<String, Object> artist, String day) throws Exception {
        post(user, "order/reservation_artist", "artist_id", (String) artist.get("user_id"), "label_id", "1", "theme", "年会",
                "start_date", day + " 19:00:00", "end_date", day + " 21:00:00", "province_id", "440000", "city_id", "440300",
                "area_id", "440305", "address", "科技园", "price", "3000", "pay_advance", "30");
        return String.valueOf(last("reservations").get("onlinebooking_id"));
    }

    static void shows(Activity screen, int id, String text) throws InterruptedException {
        waitFor(() -> text.equals(text(screen, id)));
    }

    static int count(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /** The row of the list at the adapter position, laid out. */
    static View row(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        try {
            // not the empty view: the adapter holds data
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position
                    && !(list.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        list.scrollToPosition(position);
        settle();
        if (list.findViewHolderForAdapterPosition(position) == null) {
            // a list below the fold of the small test screen: laid out on its own
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        assertNotNull(list.findViewHolderForAdapterPosition(position));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog (fragment) shown now. */
    static Dialog dialog() {
        settle();
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        settle();
    }

    /** Types the text into the dialog's field and clicks the button. */
    static void enter(int field, String text, int button) {
        Dialog dialog = dialog();
        ((TextView) dialog.findViewById(field)).setText(text);
        click(dialog, button);
    }

    /** Hands the result of the screen opened for result back to its opener. */
    static void handBack(Activity screen, Intent started, Activity opened) {
        shadowOf(screen).receiveResult(started, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        settle();
    }

    /** Opens what the screen started for result, clicks the button there and hands its result back. */
    static Activity answer(Activity screen, int button) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        Activity opened = launch(started);
        click(opened, button);
        handBack(screen, started, opened);
        return opened;
    }

    /** Picks the first place the area dialog offers, once loaded. */
    static void pickPlace(Activity screen, int placeView) throws InterruptedException {
        Dialog area = dialog();
        waitFor(() -> {
            area.findViewById(R.id.dialog_select_area_ok).performClick();
            return !text(screen, placeView).isEmpty();
        });
    }

    /** The pay gateway's word to the stand-in that the last payment asked for went through. */
    static void gatewayPaid() throws Exception {
        OrderApi.paid(backend, (String) last("payments").get("trade_no"));
    }

    /** Waits until the app got a payment of the user's from the stand-in (read under its lock) and handed it to the pay SDK. */
    static void payment(Map<String, Object> user) throws InterruptedException {
        waitFor(() -> {
            synchronized (backend) {
                return backend.table("payments").stream().anyMatch(p -> user.get("user_id").equals(p.get("user_id")) && p.get("paid").equals(false));
            }
        });
        settle();
    }

    /** Plays WeChat: it answers the pay request (0 paid, -2 cancelled) through the app's WXPayEntryActivity. */
    static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.content = "weixin://sendresp";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
        settle();
    }

    /** Pays by Alipay on the payment screen the screen opened; the real Alipay SDK answers unpaid here. */
    static void alipay(Activity screen) throws InterruptedException {
        Intent started = shadowOf(screen).getNextStartedActivity();
        Activity payment = launch(started);
        click(payment, R.id.payment_ali_pay);
        click(payment, R.id.payment_pay);
        // the SDK refuses calls within 3 s of its last on the clock, which starts near 0 here
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ShadowToast.reset();
        handBack(screen, started, payment);
        for (int i = 0; i < 30 && toast() == null; i++) {
            Thread.sleep(1000);
            settle();
        }
        assertNotEquals("支付成功", toast());
    }

    /** Home's "my" tab, then the button there, and the screen it opens. */
    static Activity my(Activity home, int button) throws InterruptedException {
        home.findViewById(R.id.tab_item_my).performClick();
        settle();
        click(home, button);
        return follow(home);
    }
}
