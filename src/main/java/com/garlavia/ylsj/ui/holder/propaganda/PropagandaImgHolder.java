/*
 * Shows one advertisement's images in a horizontal list and advances it by one image every ten
 * seconds, wrapping back to the first. setImages splits the ad's comma-separated photo field into
 * id/path maps in a list shared with the adapter. A daemon Timer task moves currentPosition while
 * locked on that same list and posts an empty message to a main-thread Handler, which scrolls to
 * that position. Tapping an image opens the detail screen with the ad's id.
 */
package com.garlavia.ylsj.ui.holder.propaganda;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlavia.ylsj.R;
import com.garlavia.ylsj.bean.propaganda.select.Advertises;
import com.garlavia.ylsj.ui.activity.propaganda.PropagandaDetailActivity;
import com.garlavia.ylsj.ui.adapter.propaganda.StarPropagandaImgAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import top.dalvirix.framework.common.view.RecyclerHorizontalView;

public class PropagandaImgHolder extends BaseViewHolder implements BaseQuickAdapter.OnItemClickListener {


    private RecyclerHorizontalView imgListView;

    /**
     * Backing list owned by the adapter, also used as the lock between the timer thread and
     * setImages.
     */
    private List<Map<String,String>> imgList;

    private StarPropagandaImgAdapter adapter;

    private TimerTask countdownTask;

    private Timer countdownTimer;

    /**
     * Index of the image to show; written on the timer thread, read on the main thread when a
     * message arrives.
     */
    private int currentPosition = 0;

    private MyHandler myHandler;

    public PropagandaImgHolder(View itemView) {
        super(itemView);

        imgListView = (RecyclerHorizontalView) itemView.findViewById(R.id.item_star_propaganda_img_list);

        imgList = new ArrayList<>();

        adapter = new StarPropagandaImgAdapter(imgList);

        imgListView.setAdapter(adapter);

        myHandler = new MyHandler(PropagandaImgHolder.this);

        // Starts ticking at once; while no images are set, each tick returns without scrolling.
        autoScroll();

        // The timer runs only while the row is on screen, so a recycled or discarded holder
        // stops its thread and can be collected; the row starts it again when it comes back.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (countdownTimer == null) {
                    autoScroll();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        });
    }

    public void setImages(Advertises advertises) {
        synchronized (imgList) {
            imgList.clear();
            // For example, "a.jpg,b.jpg" gives two entries, both carrying the same ad id.
            String[] imgs = advertises.getPhoto().split(",");
            if (imgs == null) {
                return;
            }
            for (String img : imgs) {
                Map<String,String> map = new HashMap<>();
                // Stored as a string because the map holds only strings; onItemClick parses it
                // back to an int.
                map.put("id",advertises.getSpread_id() + "");
                map.put("path",img);
                imgList.add(map);
            }
        }

        // Runs after the lock is released, on the caller's thread.
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(PropagandaImgHolder.this);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(view.getContext(), PropagandaDetailActivity.class);

        // Every image of an ad carries the same id, so any tap opens the same detail page.
        int id = Integer.parseInt((String) ((Map)adapter.getData().get(position)).get("id"));

        intent.putExtra("id",id);

        view.getContext().startActivity(intent);
    }

    private void autoScroll() {
        if (countdownTimer == null) {
            // A daemon timer thread does not keep the process alive on its own.
            countdownTimer = new Timer(true);
        }
        countdownTask = new TimerTask() {
            @Override
            public void run() {

                synchronized (imgList) {
                    if (imgList.size() == 0) {
                        return;
                    }

                    // With three images the position goes 1, 2, 0, 1, and so on.
                    if (currentPosition < imgList.size() - 1) {
                        currentPosition++;
                    } else {
                        currentPosition = 0;
                    }
                }

                // The message carries nothing; the handler reads the position from the holder.
                Message message = new Message();

                myHandler.sendMessage(message);
            }
        };
        // No initial delay, then one tick every 10000 ms.
        countdownTimer.schedule(countdownTask, 0, 10000);
    }

    public static class MyHandler extends Handler {
        /**
         * Weak, so a queued message does not keep a discarded holder alive.
         */
        private WeakReference<PropagandaImgHolder> reference;

        public MyHandler(PropagandaImgHolder holder) {
            reference = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            PropagandaImgHolder holder = reference.get();
            // A tick sent just before the timer stopped may find the holder collected.
            if (holder == null) {
                return;
            }
            holder.imgListView.scrollToPosition(holder.currentPosition);
        }
    }
}
