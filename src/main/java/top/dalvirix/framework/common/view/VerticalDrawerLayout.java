/*
 * Lays out three children by index (content at its margins, a drawer parked just below the
 * layout's bottom edge, and a head strip sitting on the drawer's top edge) and lets the user slide
 * the drawer up by dragging or tapping the head. The first layout reads children 0, 1 and 2 as
 * content, drawer and head, computes their bounds and caches them in fields. A drag changes those
 * fields and the drawer's height param, which asks for a new measure pass, and childLayout then
 * reapplies the cached bounds. Drawer travel is bounded by the max height, and the open or closed
 * state follows the half-open threshold.
 */
package top.dalvirix.framework.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import top.dalvirix.framework.common.R;

/**
 * <p>
 * 垂直拉抽屉布局
 * 子视图依次为 contentView、drawerView、headView，拖动 headView 抽拉 drawerView
 * </p>
 */
public class VerticalDrawerLayout extends RelativeLayout implements View.OnTouchListener {

    /**
     * Fraction of the layout height the drawer may open to; getAttrs raises it to at least
     * halfDrawerH, and initView lowers the resulting pixel height to the drawer's own height when
     * that is smaller.
     */
    private float maxDrawerH;  // 最大抽屉高度比例 1 满屏
    private float halfDrawerH;  // 半开抽屉高度比例 1 满屏
    private boolean isAutoDrawer;   // 自动隐藏标识

    /**
     * Public values returned by getDrawerState; OPENING and SHUTTING_DOWN are held only while
     * openDrawer or closeDrawer runs.
     */
    public static final int STATE_OPEN = 0;// 拉抽屉状态:打开(半开)
    public static final int STATE_CLOSE = 1;// 拉抽屉状态:隐藏
    public static final int STATE_OPENING = 2;// 拉抽屉状态:打开中
    public static final int STATE_SHUTTING_DOWN = 3;// 拉抽屉状态:关闭中
    /**
     * drawerLayoutLp updates this only when auto mode is off; openDrawer and closeDrawer set it
     * themselves in either mode.
     */
    private int drawerState = STATE_CLOSE;  // 记录抽拉状态

    private static final float HALF_DRAWER_H_DEFAULT = 0.5f;
    private static final float MAX_DRAWER_H_DEFAULT = 0.8f;

    private Context context;

    private AttributeSet attrs;
    // 抽拉视图
    private View drawerView;
    private RelativeLayout.LayoutParams drawerLp;
    // 内容视图
    private View contentView;
    // 抽屉的头部
    private View headView;

    private int height;// 布局总高度

    private int drawerMaxHeight;// 抽屉最大高度
    private int drawerHalfHeight;// 半开抽屉高度
    private int drawerHeight;// 抽屉高度
    /**
     * Cached child bounds: initView fills them once, drawerLayoutLp shifts the drawer and head
     * values, and childLayout reapplies all of them on every measure.
     */
    private int contentViewT;// 本体top
    private int contentViewB; // 本体bottom
    private int contentViewL;
    private int contentViewR;

    private int drawerViewT;//  top
    private int drawerViewB;//  bottom
    private int drawerViewL;
    private int drawerViewR;

    private int headT;//  top
    private int headB;//  bottom
    private int headL;
    private int headR;

    private int headHeight;// 抽屉头部高度

    private float lastY;// 上一移动位置
    private float downY;// 按下的位置
    /**
     * Pixel threshold on the raw Y distance from the touch-down point: at or under it a release
     * counts as a tap, over it a move starts dragging.
     */
    private static final int MOVE_VAL = 40;
    /**
     * Stays true from the first drag step until the finger lifts, so later moves keep dragging
     * even when the finger comes back within MOVE_VAL of the down point.
     */
    private boolean isMove;// 是否进行了移动

    // 视图父节点的索引
    private final static int CONTENT_VIEW_INDEX = 0;
    private final static int DRAWER_VIEW_INDEX = 1;
    private final static int HEAD_VIEW_INDEX = 2;
    /**
     * 标志是否第一次加载这个布局
     */
    private boolean isFirstLoad = true;

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        getAttrs();
    }

    /**
     * Replaces RelativeLayout's own child layout: children are placed by initView on the first
     * pass and by childLayout in onMeasure afterwards.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // drawerLp is set only by initView, so nothing is positioned here before the first layout;
        // afterwards the drawer is re-measured with its updated height param and every child is
        // put back at its cached bounds.
        if (drawerView != null && drawerLp != null) {
            measureChild(drawerView, widthMeasureSpec, heightMeasureSpec);
            childLayout();
        }
    }

    private void getAttrs() {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.VerticalDrawerLayout);
        maxDrawerH = t.getFloat(R.styleable.VerticalDrawerLayout_maxH, MAX_DRAWER_H_DEFAULT);
        halfDrawerH = t.getFloat(R.styleable.VerticalDrawerLayout_halfH, HALF_DRAWER_H_DEFAULT);
        // Keeps the full-open limit at or above the half-open point, so opening to half never
        // exceeds the allowed travel.
        if (maxDrawerH < halfDrawerH) {
            maxDrawerH = halfDrawerH;
        }
        isAutoDrawer = t.getBoolean(R.styleable.VerticalDrawerLayout_autoDrawer, false);
        t.recycle();
    }

    /**
     * Runs on every layout; the height fitting at the top applies each time, but the children are
     * read and placed only on the first call.
     */
    private void initView() {
        // 根据抽屉高度调整 半开和全屏高度
        if (drawerHeight <= drawerHalfHeight) {
            // Example: a layout height of 1000 with the defaults gives half 500 and max 800; a
            // drawer measured at 300 sets both to 300, one at 600 sets only max to 600, and one at
            // 900 leaves both unchanged.
            drawerHalfHeight = drawerHeight;
            drawerMaxHeight = drawerHeight;
        } else if (drawerHeight > drawerHalfHeight && drawerHeight < drawerMaxHeight) {
            drawerMaxHeight = drawerHeight;
        }
        if (!isFirstLoad) {     // 不是第一次加载，则直接打断执行
            return;
        }
        contentView = this.getChildAt(CONTENT_VIEW_INDEX);
        headView = this.getChildAt(HEAD_VIEW_INDEX);
        drawerView = this.getChildAt(DRAWER_VIEW_INDEX);
        drawerLp = (RelativeLayout.LayoutParams) drawerView.getLayoutParams();
        // Measured sizes are read here, which relies on the view system running onMeasure before
        // the first onLayout.
        height = this.getMeasuredHeight();
        headHeight = headView.getMeasuredHeight();
        // 抽屉最大高度
        drawerMaxHeight = (int) (height * maxDrawerH);
        // 半开高度
        drawerHalfHeight = (int) (height * halfDrawerH);
        // 抽拉视图的实际高度
        drawerHeight = drawerView.getMeasuredHeight();
        // 本体高度
        int contentViewH = contentView.getMeasuredHeight();

        // Content and head get the library's own ids only when the layout gave them none.
        if (contentView.getId() == View.NO_ID) {
            contentView.setId(R.id.VerticalDrawerLayout_content_id);
        }

        RelativeLayout.LayoutParams bodyParams = (LayoutParams) contentView.getLayoutParams();
        contentViewL = bodyParams.leftMargin;
        contentViewR = contentViewL + contentView.getMeasuredWidth();
        contentViewT = bodyParams.topMargin;
        contentViewB = contentViewT + contentViewH;
        contentView.layout(contentViewL, contentViewT, contentViewR, contentViewB);

        // 抽屉初始位于布局底部之下
        drawerViewL = contentViewL;
        // The drawer's top sits at the layout's bottom edge, so it starts fully hidden, while the
        // head sits directly above it inside the visible area.
        drawerViewT = height;
        drawerViewR = contentViewR;
        drawerViewB = drawerViewT + drawerHeight;
        drawerView.layout(drawerViewL, drawerViewT, drawerViewR, drawerViewB);
        if (headView != null) {
            if (headView.getId() == View.NO_ID) {
                headView.setId(R.id.VerticalDrawerLayout_head_id);
            }
            headHeight = headView.getMeasuredHeight();
            headL = drawerViewL;
            headT = drawerViewT - headHeight;
            headR = drawerViewR;
            headB = drawerViewT;
            headView.layout(headL, headT, headR, headB);
            // Only the head listens for touches, so dragging starts from the head alone.
            headView.setOnTouchListener(this);
        }
        isFirstLoad = false;
        // The heights just read are fitted to the drawer's own height now, not at the next layout.
        initView();
    }

    /**
     * Moves the drawer top by val pixels, negative meaning upward. A step that would put the top
     * above height - drawerMaxHeight or below height is dropped whole rather than clamped: with
     * height 1000 and max 800 the top stays within 200..1000. The new height param requests a
     * relayout, and the next onMeasure moves the children to the shifted bounds.
     */
    private synchronized void drawerLayoutLp(int val) {
        if (drawerViewT + val < height - drawerMaxHeight || drawerViewT + val > height) {
            return;
        }

        drawerViewT = drawerViewT + val;
        drawerViewB = drawerViewB + val;

        // The height param becomes the drawer's visible part, from the new top down to the
        // layout's bottom.
        drawerLp.height = (height - drawerViewT);
        drawerView.setLayoutParams(drawerLp);

        if (headView != null) {
            // Keeps the head attached to the drawer's top edge.
            headT = drawerViewT - headView.getMeasuredHeight();
            headB = drawerViewT;
        }

        // In manual mode the state follows position: a top at or above height - drawerHalfHeight
        // (500 with height 1000 and half 500) counts as open, and anything lower counts as closed.
        if (drawerViewT <= (height - drawerHalfHeight) && !isAutoDrawer) {
            drawerState = STATE_OPEN;
        } else if (!isAutoDrawer) {
            drawerState = STATE_CLOSE;
        }
    }

    private void childLayout() {
        if (drawerView != null)
            drawerView.layout(drawerViewL, drawerViewT, drawerViewR, drawerViewB);
        if (contentView != null)
            contentView.layout(contentViewL, contentViewT, contentViewR, contentViewB);
        if (headView != null)
            headView.layout(headL, headT, headR, headB);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Records the raw screen Y for down, move and up; a value the event does not set stays -1,
     * which touchMoveDrawer reads as absent. Returning true keeps the head receiving the rest of
     * the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float moveY = -1;
        float upY = -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                upY = event.getRawY();
                break;
        }
        touchMoveDrawer(moveY, upY);
        return true;
    }

    /**
     * On release, a travel of at most MOVE_VAL, or any release in auto mode, toggles between open
     * and closed; a longer drag in manual mode leaves the drawer where it was dragged. On move,
     * each step applies only the change since the previous move event.
     */
    private void touchMoveDrawer(float moveY, float upY) {
        if (upY != -1) {
            isMove = false;
            if (Math.abs(downY - upY) <= MOVE_VAL || isAutoDrawer) {    //当移动距离很小时或是自动模式，按点击切换开关
                if (getDrawerState() == STATE_CLOSE) {
                    this.openDrawer();
                } else {
                    this.closeDrawer();
                }
                return;
            }
        } else {
            float offsetMoveY = moveY - downY;
            if ((Math.abs(offsetMoveY) > MOVE_VAL && moveY != -1) || isMove) {//当移动距离很大的时候，开始移动。
                // The first drag step measures from lastY, which still equals downY, so it applies
                // the whole distance already covered: a finger 50 px below the down point moves
                // the drawer 50 px down.
                int offsetY = (int) (moveY - lastY);
                drawerLayoutLp(offsetY);
                isMove = true;
                lastY = moveY;
            }
        }
    }

    /**
     * 打开抽屉
     */
    public void openDrawer() {
        // Does nothing unless the drawer is closed, so repeated calls do not stack.
        if (getDrawerState() != STATE_CLOSE) // 抽屉状态非关闭态
            return;
        drawerState = STATE_OPENING;
        // Moves the top by the gap between the visible height and the half-open height: with
        // height 1000, half 500 and top 1000, visible is 0, val is 500 and the top moves to 500.
        int drawerViewH = height - drawerViewT;// 抽屉可见高度
        int val = drawerHalfHeight - drawerViewH;
        this.drawerLayoutLp(-val);
        // Set after the move and overriding whatever drawerLayoutLp chose, so the state is OPEN
        // when this returns.
        drawerState = STATE_OPEN;
    }

    /**
     * 关闭抽屉
     */
    public void closeDrawer() {
        if (getDrawerState() != STATE_OPEN) // 抽屉状态非打开或者半开态
            return;
        drawerState = STATE_SHUTTING_DOWN;
        int drawerViewH = height - drawerViewT;// 抽屉可见高度
        // Shifts the drawer down by its whole visible height, returning the top to height, the
        // fully hidden position.
        this.drawerLayoutLp(drawerViewH);
        drawerState = STATE_CLOSE;
    }


    /**
     * 获取抽屉当前所处的状态
     *
     * @return [STATE_OPEN,STATE_CLOSE,STATE_OPENING,STATE_SHUTTING_DOWN]
     */
    public int getDrawerState() {
        return drawerState;
    }


    /**
     * 设置自动抽拉类型
     *
     * @param isAuto true:（单击后）自动移动抽屉至开或关
     */
    public void setAutoDrawer(boolean isAuto) {
        // Auto mode makes every release toggle the drawer and keeps drawerLayoutLp from updating
        // the state during drags.
        isAutoDrawer = isAuto;
    }

    public boolean getAutoDrawer() {
        return isAutoDrawer;
    }

    /**
     * 删除抽屉头部
     */
    public void hideHeadView() {
        // Removes the head from the layout and clears the field, so drag input stops and
        // childLayout and drawerLayoutLp skip the head.
        if (headView != null) {
            this.removeView(headView);
            headView = null;
        }
    }

}
