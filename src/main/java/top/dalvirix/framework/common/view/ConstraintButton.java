/*
 * A RelativeLayout subclass whose two constructors only pass their arguments to the parent, so it
 * lays out children exactly as a RelativeLayout does.
 */
package top.dalvirix.framework.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstraintButton extends RelativeLayout {

    public ConstraintButton(Context context) {
        super(context);
    }

    public ConstraintButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

    }

    private void initAttr(AttributeSet attrs) {
        if (attrs == null) return;

    }
}
