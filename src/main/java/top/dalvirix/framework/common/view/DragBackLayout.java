/*
 * Gives a screen swipe-to-go-back: a SlidingPaneLayout that, on its first layout, inserts a
 * transparent full-size pane as its first child, and that, once an activity is attached through
 * setDragBack, finishes that activity with no transition when the pane is fully opened.
 */
package top.dalvirix.framework.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DragBackLayout extends SlidingPaneLayout implements SlidingPaneLayout.PanelSlideListener{

    /**
     * Guards initView so the transparent pane is added only once, although onLayout runs on every
     * layout pass.
     */
    private boolean mFirstLayout = true;
    private Context context;
    private Activity activity;

    public DragBackLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        initView();
    }

    private void initView(){
        if(!mFirstLayout) return;
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.TRANSPARENT);
        // Index 0 makes the empty pane the first child, the panel that is uncovered when the
        // content slides aside; -1, -1 is MATCH_PARENT for both sizes.
        addView(layout, 0, new LayoutParams(-1,-1));
        mFirstLayout = false;
    }

    /**
     * Must be called for the gesture to close anything; until then activity is null and
     * onPanelOpened does nothing.
     */
    public void setDragBack(Activity activity){
        setPanelSlideListener(this);
        this.activity = activity;
    }

    @Override
    public void onPanelSlide(View view, float v) {

    }

    @Override
    public void onPanelOpened(View view) {
        if(activity != null){
            activity.finish();
            // Passing 0, 0 suppresses the exit animation, so the screen does not animate again
            // after the user has already dragged it away.
            activity.overridePendingTransition(0,0);
        }
    }

    @Override
    public void onPanelClosed(View view) {

    }
}
