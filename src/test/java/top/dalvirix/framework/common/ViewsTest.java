/*
 * Drives the library's custom views directly inside a Robolectric activity. Views are measured and
 * laid out at fixed sizes with layout(). Drawing goes onto a canvas whose shadow records the
 * circles and arcs drawn. The popup is shown and its window parameters are read. Scroll animations
 * are stepped by hand with settle(), which advances the clock, calls computeScroll and runs the
 * main looper.
 */
package top.dalvirix.framework.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import top.dalvirix.framework.common.view.DragBackLayout;
import top.dalvirix.framework.common.view.RichTextView;
import top.dalvirix.framework.common.view.VerticalDrawerLayout;
import top.dalvirix.framework.common.view.WheelPicker;
import top.dalvirix.framework.common.view.chart.RingProgress;
import top.dalvirix.framework.common.view.popup.PopupDialog;

/**
 * The library's views that no screen uses, each driven as its code says.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Exact measure specs force the view to width × height at the origin, without waiting for a
     * window layout pass.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void richTextColoursTheFirstMatchOnlyAndWheelPickerMeasures() {
        RichTextView text = new RichTextView(activity);
        text.setText("共3人报名，3天后截止");
        // In "共3人报名，3天后截止" the first "3" is at index 1, so the one span starts there; the theme
        // colour resolves to #FE5BA9.
        text.richText("3", R.color.theme);
        ForegroundColorSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(Color.parseColor("#FE5BA9"), spans[0].getForegroundColor());
        assertEquals(1, ((Spanned) text.getText()).getSpanStart(spans[0]));
        // Text with no match is left as plain text, not a Spanned.
        text.setText("无");
        text.richText("3", R.color.theme);
        assertFalse(text.getText() instanceof Spanned);

        WheelPicker picker = new WheelPicker(activity);
        // Under exact specs the picker takes the full 120 px height.
        layout(picker, 300, 120);
        assertEquals(120, picker.getMeasuredHeight());
    }

    @Test
    public void ringDrawsItsBackgroundAndTheArcWithItsEndOnTheRing() {
        RingProgress ring = new RingProgress(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ring_background, "#FFFFFF").addAttribute(R.attr.ring_width, "10px").build());
        // In 200 × 100 the ring is centred at (100, 50). With a 10 px ring width its middle runs
        // at radius 50 − 10 / 2 = 45.
        layout(ring, 200, 100);
        ring.setProgressAngle(90);
        // The angle is applied by syncData, so it must be called before drawing.
        ring.syncData();
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        ring.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // Two circles are drawn, the white background ring and the end cap.
        assertEquals(2, drawn.getCirclePaintHistoryCount());
        assertEquals(Color.WHITE, drawn.getDrawnCircle(0).paint.getColor());
        // the end cap: a quarter turn clockwise from 3 o'clock, on the ring centred in the view
        assertEquals(100f, drawn.getDrawnCircle(1).centerX, 0.5f);
        // Screen y grows downward, so a quarter turn clockwise from 3 o'clock lands at (100, 50 +
        // 45).
        assertEquals(95f, drawn.getDrawnCircle(1).centerY, 0.5f);
        // The cap takes the gradient colour at 90 / 360 = 0.25 between the two ring colours.
        assertEquals(ring.getColorFrom(ring.getRingColor()[0], ring.getRingColor()[1], 0.25f), drawn.getDrawnCircle(1).paint.getColor());
        assertEquals(90f, drawn.getDrawnArc(0).sweepAngle, 0f);
    }

    @Test
    public void popupShowsBesideItsTargetAndRoutesClicks() {
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(50, 30);
        // The target is 50 px wide and sits 200 px in.
        params.leftMargin = 200;
        root.addView(target, params);
        activity.setContentView(root);
        // Running the main looper lets the layout pass place the target before its screen position
        // is read.
        ShadowLooper.idleMainLooper();
        int[] xy = new int[2];
        target.getLocationOnScreen(xy);

        PopupDialog popup = new PopupDialog(R.layout.activity_main, activity);
        popup.showOnViewRight(root, target, 0, 0);
        View window = popup.getPopupWindow().getContentView().getRootView();
        // Shown on the right, the popup's window x is the target's right edge, i.e. its left edge
        // plus its 50 px width.
        assertEquals(xy[0] + 50, ((WindowManager.LayoutParams) window.getLayoutParams()).x);
        int[] clicked = {-1};
        // The listener gets back the position registered with the view id, here 3, rather than a
        // computed one.
        popup.setOnPopupItemViewClickListener((v, position) -> clicked[0] = position, R.id.main_open_album, 3);
        popup.getPopupLayout().findViewById(R.id.main_open_album).performClick();
        assertEquals(3, clicked[0]);
        popup.setOnPopupViewClickListener(v -> clicked[0] = v.getId(), R.id.main_photo);
        popup.getPopupLayout().findViewById(R.id.main_photo).performClick();
        assertEquals(R.id.main_photo, clicked[0]);
    }

    /** Lets the pane's settling run out, frame by frame. */
    private static void settle(DragBackLayout drag) {
        // Sixty frames of 20 ms give about 1.2 s of clock time for the scroller to finish.
        for (int i = 0; i < 60; i++) {
            SystemClock.sleep(20);
            drag.computeScroll();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void slidingTheScreenAwayFinishesItOnlyOnceAskedTo() {
        DragBackLayout drag = new DragBackLayout(activity, null);
        drag.addView(new View(activity), new ViewGroup.LayoutParams(-1, -1));
        activity.setContentView(drag);
        settle(drag);
        // the back pane added at the first layout counts from the window's next pass
        drag.requestLayout();
        settle(drag);
        drag.openPane();
        settle(drag);
        // After opening, the second child has slid more than halfway across.
        assertTrue(drag.getChildAt(1).getLeft() > drag.getWidth() / 2);
        // Before setDragBack is called, opening the pane does not finish the activity.
        assertFalse(activity.isFinishing());
        drag.closePane();
        settle(drag);
        // Ties the activity to the pane, so that the next full opening finishes it.
        drag.setDragBack(activity);
        drag.openPane();
        settle(drag);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerOpensToItsOwnHeightAtMostAndTheHeadToggles() {
        VerticalDrawerLayout layout = new VerticalDrawerLayout(activity, null);
        View drawer = new View(activity);
        View head = new View(activity);
        // Children in order: content, drawer, then head.
        layout.addView(new View(activity), new RelativeLayout.LayoutParams(-1, -1));
        layout.addView(drawer, new RelativeLayout.LayoutParams(-1, 100));
        layout.addView(head, new RelativeLayout.LayoutParams(-1, 20));
        layout(layout, 480, 1000);
        // When closed, the drawer starts at the bottom edge and the head sits just above it, at
        // 1000 − 20 = 980.
        assertEquals(1000, drawer.getTop());
        assertEquals(980, head.getTop());

        layout.openDrawer();
        layout(layout, 480, 1000);
        assertEquals(VerticalDrawerLayout.STATE_OPEN, layout.getDrawerState());
        // Opening raises the drawer by its own 100 px height: top 1000 − 100 = 900, with the head
        // at 900 − 20 = 880.
        assertEquals(900, drawer.getTop());
        assertEquals(100, drawer.getHeight());
        assertEquals(880, head.getTop());

        // A down and an up at the same point on the head make a tap, which toggles the open drawer
        // closed.
        head.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 5, 0));
        layout(layout, 480, 1000);
        assertEquals(VerticalDrawerLayout.STATE_CLOSE, layout.getDrawerState());
        assertEquals(1000, drawer.getTop());
    }
}
