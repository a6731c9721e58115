/*
 * RecyclerView that installs a GridLayoutManager at construction, taking the column count from the
 * spanCount XML attribute, or 3 when it is absent.
 */
package top.dalvirix.framework.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import top.dalvirix.framework.common.R;

public class RecyclerGridView extends RecyclerView {

    /**
     * The initializer is always overwritten in the constructor by the attribute value or its
     * default of 3.
     */
    private int spanCount = 3;

    public RecyclerGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RecyclerGridView);
        spanCount = attributes.getInteger(R.styleable.RecyclerGridView_spanCount, 3);
        attributes.recycle();
        // GridLayoutManager rejects a span count below 1, so the XML value must be positive; the
        // count is not re-read later.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        setLayoutManager(gridLayoutManager);
    }
}
