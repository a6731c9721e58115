/*
 * RecyclerView that installs a StaggeredGridLayoutManager at construction, reading the span count
 * from the columnCount XML attribute, default 3, and the direction from orientation, default
 * vertical.
 */
package top.dalvirix.framework.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import top.dalvirix.framework.common.R;

public class RecyclerStaggeredView extends RecyclerView {

    private int spanCount = 3;
    /**
     * Holds the raw attribute value; the constructor maps it to a manager constant.
     */
    private int orientation = StaggeredGridLayoutManager.VERTICAL;

    public RecyclerStaggeredView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RecyclerStaggeredView);
        spanCount = attributes.getInteger(R.styleable.RecyclerStaggeredView_columnCount, 3);
        orientation = attributes.getInt(R.styleable.RecyclerStaggeredView_orientation, StaggeredGridLayoutManager.VERTICAL);
        attributes.recycle();

        int or = StaggeredGridLayoutManager.VERTICAL;
        // Only a value equal to VERTICAL gives a vertical grid; any other integer becomes
        // HORIZONTAL, so an unexpected attribute value gives a horizontally scrolling grid.
        if (orientation == StaggeredGridLayoutManager.VERTICAL) {
            or = StaggeredGridLayoutManager.VERTICAL;
        } else {
            or = StaggeredGridLayoutManager.HORIZONTAL;
        }
        // The span count means columns in a vertical grid and rows in a horizontal one.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(spanCount, or);
        setLayoutManager(gridLayoutManager);
    }
}
