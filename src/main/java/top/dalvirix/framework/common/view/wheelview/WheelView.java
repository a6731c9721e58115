/*
 * Draws a vertical scrolling picker of strings with the selected row in the middle and follows
 * drags, flings and snapping. The main thread changes totalScrollY while a finger drags. Fling and
 * snap steps run every 10 ms on one shared background thread and also change totalScrollY, under
 * the view's lock, then send Handler messages so that redraws and the final selection happen on
 * the main thread. When a snap ends, onScrollFinish turns the offset into a row, makes it the new
 * initPosition with totalScrollY 0, and tells the listener if the row changed.
 */
package top.dalvirix.framework.common.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 滚轮选择控件
 * 中间一行为选中项，上下滑动或快速滑动选择，停止后对齐到最近的一项
 * </p>
 */
public class WheelView extends View {

    /**
     * The two package-visible codes can be sent to handler from other classes; MSG_FLING_END makes
     * the wheel snap to the nearest row.
     */
    static final int MSG_INVALIDATE = 1000;// 重绘
    static final int MSG_FLING_END = 2000;// 快速滑动结束，对齐到最近的一项
    private static final int MSG_SELECTED = 3000;// 对齐完成，更新选中项

    private static final int VISIBLE_ITEM_COUNT = 7;// 可见的行数
    private static final float LINE_SPACING_MULTIPLIER = 2.2F;// 行高与文字大小的比例
    private static final float TEXT_SIZE_SP = 16;

    /**
     * Shared by all wheels: runs the fling and snap steps every 10 ms.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "WheelView");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Volatile because it is assigned on the main thread and cancelled from the scheduler thread
     * as well; at most one task per wheel is meant to run, and each new one cancels the last.
     */
    private volatile ScheduledFuture<?> future;

    /**
     * Runs on the main looper, so invalidate and the selection callback happen on the UI thread
     * even when the messages come from the scheduler thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_FLING_END:
                    smoothScroll();
                    break;
                case MSG_SELECTED:
                    onScrollFinish();
                    break;
            }
        }
    };

    List<String> items = new ArrayList<>();
    boolean isLoop = false;// 是否循环
    float itemHeightOuter;// 行高
    /**
     * The row in the middle is initPosition + round(totalScrollY / itemHeightOuter), wrapped or
     * clamped by onScrollFinish.
     */
    int initPosition;// totalScrollY为0时中间一行的位置
    int totalScrollY;// 相对initPosition滚动的距离，向下(后面的项)为正

    private int selectedPosition;

    private OnItemSelectedListener onItemSelectedListener;

    private GestureDetector gestureDetector;
    private Paint paintCenterText;
    private Paint paintOuterText;
    private Paint paintDivider;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The sp value scales with the user's font size setting.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, getResources().getDisplayMetrics());
        // A whole number of pixels, so scroll offsets that are multiples of it stay exact.
        itemHeightOuter = (int) (textSize * LINE_SPACING_MULTIPLIER);

        paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCenterText.setColor(0xFF313131);
        paintCenterText.setTextSize(textSize);
        paintCenterText.setTextAlign(Paint.Align.CENTER);

        paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintOuterText.setColor(0xFFAFAFAF);
        paintOuterText.setTextSize(textSize * 0.9F);
        paintOuterText.setTextAlign(Paint.Align.CENTER);

        paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintDivider.setColor(Color.LTGRAY);

        // Only onFling is handled here; drags are tracked in onTouchEvent from raw coordinates.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelFuture();
                // Any running snap or fling is cancelled first so that two tasks never move the
                // same wheel.
                future = executor.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY), 0, 10, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    /**
     * 设置数据，不会回调OnItemSelectedListener
     * @param items 数据
     * @param initPosition 初始选中的位置
     */
    public void setItems(List<String> items, int initPosition) {
        // Stops a running task so it cannot add a stale offset to the reset scroll position.
        cancelFuture();
        // The list is kept by reference, so later changes to it show on the next measure or draw.
        this.items = items;
        // An out-of-range position falls back to 0; for an empty list that is 0 as well, which
        // getSelectedItem cannot read.
        if (initPosition < 0 || initPosition >= items.size()) {
            initPosition = 0;
        }
        this.initPosition = initPosition;
        this.selectedPosition = initPosition;
        this.totalScrollY = 0;
        requestLayout();
        invalidate();
    }

    /**
     * 选中的项
     */
    public String getSelectedItem() {
        // Needs a non-empty list; selectedPosition only changes after a snap settles, not while
        // the wheel is moving.
        return items.get(selectedPosition);
    }

    /**
     * 选中的位置
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 设置选中监听，滑动停止且选中项改变时回调
     */
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    void cancelFuture() {
        // cancel(true) also interrupts the task if it is running at that moment.
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /**
     * 对齐到最近的一项
     */
    private void smoothScroll() {
        cancelFuture();
        int itemHeight = (int) itemHeightOuter;
        // Normalizes the remainder into [0, itemHeight) for negative scrolls as well: with
        // itemHeight 70, totalScrollY -100 gives offset 40, distance 30, and the wheel ends one
        // row back at -70; 150 gives offset 10 and moves back to 140.
        int offset = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
        // Moves forward to the next row past half a row, otherwise back to this one.
        int distance = offset > itemHeight / 2 ? itemHeight - offset : -offset;
        // Exactly half a row (offset 35 for 70) goes back rather than forward.
        future = executor.scheduleWithFixedDelay(new SmoothScrollTask(distance), 0, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * Called on the main thread once the wheel rests on a row: that row becomes the selection and
     * the new starting point.
     */
    private void onScrollFinish() {
        // Without this guard, the modulo below would divide by zero for an empty list.
        if (items.isEmpty()) {
            return;
        }
        // After a snap totalScrollY is a whole multiple of the row height, so the rounding is
        // exact.
        int position = initPosition + Math.round(totalScrollY / itemHeightOuter);
        if (isLoop) {
            // Wraps in both directions: with 5 items, -1 becomes 4 and 6 becomes 1.
            position = ((position % items.size()) + items.size()) % items.size();
        } else {
            position = Math.max(0, Math.min(items.size() - 1, position));
        }
        // The scroll offset is folded into initPosition so totalScrollY starts again from 0 and
        // the same row stays centred.
        initPosition = position;
        totalScrollY = 0;
        invalidate();
        // The listener is not called when the wheel settles back on the row that was already
        // selected.
        if (position != selectedPosition) {
            selectedPosition = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(position, items.get(position));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Widths are measured with the larger centre paint, so any row fits when it reaches the
        // middle.
        float maxTextWidth = 0;
        for (String item : items) {
            maxTextWidth = Math.max(maxTextWidth, paintCenterText.measureText(item));
        }
        int width = (int) maxTextWidth + getPaddingLeft() + getPaddingRight();
        // The height fits VISIBLE_ITEM_COUNT rows; resolveSize lets an exact or at-most parent
        // size override these wishes.
        int height = (int) (itemHeightOuter * VISIBLE_ITEM_COUNT) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2F;
        float centerX = getWidth() / 2F;
        // The two dividers mark the top and bottom edges of the centre row.
        canvas.drawLine(0, centerY - itemHeightOuter / 2, getWidth(), centerY - itemHeightOuter / 2, paintDivider);
        canvas.drawLine(0, centerY + itemHeightOuter / 2, getWidth(), centerY + itemHeightOuter / 2, paintDivider);
        if (items.isEmpty()) {
            return;
        }
        // floor rather than a cast makes negative scrolls work: with row height 70 and
        // totalScrollY -30, change is -1 and offset 40, so the row at initPosition is drawn 30 px
        // below the centre.
        int change = (int) Math.floor(totalScrollY / itemHeightOuter);
        float offset = totalScrollY - change * itemHeightOuter;
        // Enough rows for half the height plus one for rows cut at the edges: a height of 490 with
        // rows of 70 gives 5, so 11 rows are drawn.
        int halfCount = (int) Math.ceil(centerY / itemHeightOuter) + 1;
        for (int i = -halfCount; i <= halfCount; i++) {
            int index = initPosition + change + i;
            if (isLoop) {
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            float itemCenterY = centerY + i * itemHeightOuter - offset;
            // Only the row within half a row of the centre gets the dark, full-size paint.
            Paint paint = Math.abs(itemCenterY - centerY) < itemHeightOuter / 2 ? paintCenterText : paintOuterText;
            // ascent is negative, so subtracting the average of descent and ascent centres the
            // glyphs vertically on itemCenterY.
            float baseline = itemCenterY - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(index), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector must see every event, including DOWN, for it to recognise a fling on UP.
        boolean isFling = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any fling or snap in progress, so the finger takes over at the
                // current offset.
                cancelFuture();
                lastY = event.getRawY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the vertical drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger up scrolls to later rows; the fraction below one pixel is kept in lastY.
                int dy = (int) (lastY - event.getRawY());
                lastY -= dy;
                // The lock matches the one the scheduler thread takes when it adds its steps.
                synchronized (this) {
                    totalScrollY += dy;
                    if (!isLoop && !items.isEmpty()) {
                        // Keeps the first item from moving below the centre and the last from
                        // moving above it: with 10 items, initPosition 3 and rows of 70, the range
                        // is -210 to 420.
                        int top = (int) (-initPosition * itemHeightOuter);
                        int bottom = (int) ((items.size() - 1 - initPosition) * itemHeightOuter);
                        totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a fling the scheduled fling task owns the motion, so snapping here would
                // cancel it.
                if (!isFling) {
                    smoothScroll();
                }
                break;
        }
        // Every event is consumed so the following MOVE and UP events keep coming to this view.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops this wheel's task on the shared thread once the view leaves the window.
        cancelFuture();
        super.onDetachedFromWindow();
    }

    /**
     * 对齐时每10毫秒移动剩余距离的十分之一(至少1像素)，移完后通知选中
     */
    private final class SmoothScrollTask implements Runnable {
        private int remaining;

        SmoothScrollTask(int distance) {
            this.remaining = distance;
        }

        @Override
        public void run() {
            if (remaining == 0) {
                // The task cancels itself first, so MSG_SELECTED is sent once per snap; a distance
                // of 0 goes straight here on the first run.
                cancelFuture();
                handler.sendEmptyMessage(MSG_SELECTED);
                return;
            }
            // Moves a tenth of what is left, truncated, and at least 1 px: a distance of 30 moves
            // 3, then 2 for a few ticks, then 1 px per tick until it reaches 0.
            int step = (int) (remaining * 0.1F);
            if (step == 0) {
                step = remaining > 0 ? 1 : -1;
            }
            synchronized (WheelView.this) {
                totalScrollY += step;
            }
            remaining -= step;
            handler.sendEmptyMessage(MSG_INVALIDATE);
        }
    }

    /**
     * 选中监听
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex, String item);
    }
}
