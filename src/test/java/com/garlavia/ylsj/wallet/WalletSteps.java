package com.garlavia.ylsj.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlavia.ylsj.AppTest;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.event.bean.PayMessage;
import com.garlavia.ylsj.ui.activity.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * What the wallet, VIP, propaganda and shopping tests share: a signed-in start on Home, its tabs, list rows, dialogs,
 * and screens opened for result with their results handed back.
 */
abstract class WalletSteps extends AppTest {

    /** Starts signed in as a new user of the stand-in whose profile holds the given fields (a city set). */
    HomeActivity home(String phone, Object... fields) throws Exception {
        Map<String, Object> user = signIn(phone);
        user.put("province_id", "440000");
        user.put("city_id", "440300");
        for (int i = 0; i < fields.length; i += 2) {
            user.put((String) fields[i], fields[i + 1]);
        }
        return (HomeActivity) start();
    }

    static void tab(HomeActivity home, int itemId) {
        ((BottomNavigationView) home.findViewById(R.id.home_tab_menu)).setSelectedItemId(itemId);
        settle();
    }

    static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        settle();
    }

    /** Whether the list holds no data (yet): its one row is then the empty view. */
    static boolean empty(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty();
    }

    /** The row of the list at the adapter position, scrolled to (the list's end loads the next page) and laid out. */
    static View row(View parent, int listId, int position) throws InterruptedException {
        RecyclerView list = parent.findViewById(listId);
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            settle();
            return !empty(list) && list.getAdapter().getItemCount() > position;
        });
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    static View row(Activity screen, int listId, int position) throws InterruptedException {
        return row(screen.getWindow().getDecorView(), listId, position);
    }

    static int rows(Activity screen, int listId) {
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The dialog the screen shows now (a dialog fragment's). */
    static Dialog dialog() {
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** WeChat's pay result, as WXPayEntryActivity posts it. */
    static void weChatAnswers(boolean success) {
        PayMessage message = new PayMessage();
        message.setSuccess(success);
        EventBus.getDefault().post(message);
        settle();
    }

    static Intent next(Activity screen, Class<?> type) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The user's last payment the stand-in recorded, once the app has asked for it. */
    static Map<String, Object> payment(Map<String, Object> user) throws InterruptedException {
        waitFor(() -> paymentsOf(user) != null);
        return paymentsOf(user);
    }

    /** Read as the stand-in writes: under its lock, since its thread may be adding a payment meanwhile. */
    static Map<String, Object> paymentsOf(Map<String, Object> user) {
        Map<String, Object> found = null;
        synchronized (backend) {
            for (Map<String, Object> payment : backend.table("payments")) {
                if (user.get("user_id").equals(payment.get("user_id"))) {
                    found = payment;
                }
            }
        }
        return found;
    }
}
