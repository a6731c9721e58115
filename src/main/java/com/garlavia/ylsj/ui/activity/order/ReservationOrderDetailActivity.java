/*
 * Shows a chat list on a reservation order detail screen. `init` builds an empty `Chat` list,
 * hands it to an `OrderDetailChatAdapter` and attaches that adapter to the list view found in
 * `findViews`, so `findViews` must run first. It then calls `test()` to fill the list. The back
 * view closes the screen.
 */
package com.garlavia.ylsj.ui.activity.order;

import android.view.View;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.order.artist.reservation.chat.Chat;
import com.garlavia.ylsj.ui.adapter.order.artist.OrderDetailChatAdapter;

import java.util.ArrayList;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.view.RecyclerListView;

public class ReservationOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private View backView;
    private RecyclerListView chatListView;
    private List<Chat> chatList;
    private OrderDetailChatAdapter chatAdapter;

    @Override
    public void findViews() {
        backView = findViewById(R.id.reservation_order_detail_back);
        chatListView = (RecyclerListView) findViewById(R.id.reservation_order_detail_chat);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_reservation_order_detail;
    }

    @Override
    public void init() {
        chatList = new ArrayList<>();
        // The list is given to the adapter while still empty and is filled in place afterwards,
        // which is why `test()` must call `notifyDataSetChanged` once it is done.
        chatAdapter = new OrderDetailChatAdapter(chatList);
        chatListView.setAdapter(chatAdapter);
        test();
    }

    @Override
    public void bundleListener() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reservation_order_detail_back:
                finish();
                break;
        }
    }

    // fills the chat list with alternating sample items
    private void test() {
        for (int i = 1; i <= 10; i++) {
            Chat chat = new Chat();
            // Even `i` gives item type 1 and odd `i` gives type 2, so `i`=1 adds type 2, `i`=2
            // adds type 1, and the ten items split five and five.
            if (i % 2 == 0) {
                chat.setItemType(1);
            } else {
                chat.setItemType(2);
            }
            chatList.add(chat);
        }
        // A single refresh after all ten adds, rather than one refresh per item.
        chatAdapter.notifyDataSetChanged();
    }

}
