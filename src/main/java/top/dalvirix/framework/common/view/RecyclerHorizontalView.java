/*
 * RecyclerView that lays its items out in one horizontal row by installing a LinearLayoutManager
 * set to HORIZONTAL when constructed.
 */
package top.dalvirix.framework.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerHorizontalView extends RecyclerView {

    private LinearLayoutManager layoutManager;

    public RecyclerHorizontalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
    }

    /**
     * Returns the narrower LinearLayoutManager type, so callers need no cast; it is the manager
     * stored here, even if setLayoutManager later installs another.
     */
    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }
}
