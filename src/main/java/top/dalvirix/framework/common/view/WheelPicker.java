/*
 * A LinearLayout holding a visible-item count, a Paint, a list of strings and a maximum text width
 * and height; its measuring is handed straight to LinearLayout.
 */
package top.dalvirix.framework.common.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class WheelPicker extends LinearLayout {

    private int visibleItemCount = 3;
    private Paint mPaint;
    private List<String> textList;
    private int textMaxWidth;
    private int textMaxHeight;

    public WheelPicker(Context context) {
        super(context);
    }

    public WheelPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reads the size and mode of both specs, and leaves the measurement itself to
        // LinearLayout's onMeasure.
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void measureTextSize() {
        // Returns at once when no text list is set or the list is empty.
        if (textList == null || textList.size() == 0) return;

    }

}
