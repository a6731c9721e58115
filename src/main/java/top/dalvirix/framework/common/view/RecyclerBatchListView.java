/*
 * A LinearLayout subclass that adds nothing; its one constructor passes context and XML attributes
 * straight to LinearLayout.
 */
package top.dalvirix.framework.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RecyclerBatchListView extends LinearLayout {
    public RecyclerBatchListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
