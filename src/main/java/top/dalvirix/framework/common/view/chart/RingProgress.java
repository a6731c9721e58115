/*
 * Custom view that draws circular progress inside a centered square: an optional filled disk, an
 * optional image scaled to sit inside the ring, and an arc swept clockwise from three o'clock
 * through progressAngle degrees, with a round dot at its end. Style attributes are read once
 * during construction. The setters only store values, so callers change the angle or colors and
 * then call syncData to redraw. With two colors, the arc uses a sweep gradient and the dot gets
 * the matching blended color.
 */
package top.dalvirix.framework.common.view.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import top.dalvirix.framework.common.R;

public class RingProgress extends View {

    private Context context;
    private TypedArray typedArray = null;
    private int centerBackground = -1;
    private boolean hasBackground;
    private int centerBackgroundImgRes = -1;
    private int progressAngle = 0;
    private int[] ringColor = new int[]{Color.parseColor("#5DEE9B"), Color.parseColor("#75CC33")};
    private Paint ringPaint, bgPaint;
    private float radius;
    private Bitmap centerImg;
    private int ringWidth;
    private static final String TAG = "RingChart";

    public RingProgress(Context context) {
        super(context);
        this.context = context;
        getAttrs();
        init();
    }

    public RingProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (attrs != null) {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgress);
        }
        getAttrs();
        init();
    }

    private void getAttrs() {
        if (typedArray == null) {
            // Without XML attributes, the ring is 10 px wide and neither a background nor a center
            // image is drawn.
            ringWidth = 10;
            return;
        }
        // ring_background may be a color resource reference or an inline color; without it no
        // background is drawn.
        hasBackground = typedArray.hasValue(R.styleable.RingProgress_ring_background);
        int ringBackground = typedArray.getResourceId(R.styleable.RingProgress_ring_background, -1);
        // getResourceId yields -1 when the attribute holds an inline color rather than a
        // reference, so the color is read directly instead.
        if (ringBackground == -1) {
            centerBackground = typedArray.getColor(R.styleable.RingProgress_ring_background, -1);
        } else {
            centerBackground = context.getResources().getColor(ringBackground);
        }

        centerBackgroundImgRes = typedArray.getResourceId(R.styleable.RingProgress_center_background_img, -1);
        ringWidth = typedArray.getDimensionPixelSize(R.styleable.RingProgress_ring_width, 10);

        typedArray.recycle();
    }

    private void init() {
        initPaint();
    }

    private void initPaint() {
        bgPaint = new Paint();
        bgPaint.setColor(centerBackground);
        bgPaint.setStrokeWidth(2);
    }

    public void syncData() {
        invalidate();
    }

    public int[] getRingColor() {
        return ringColor;
    }

    public void setRingColor(int[] ringColor) {
        // Only one or two colors are accepted; any other length is ignored and the previous colors
        // stay.
        if (ringColor.length == 0 || ringColor.length > 2) {
            return;
        }
        this.ringColor = ringColor;
    }

    public int getProgressAngle() {
        return progressAngle;
    }

    public void setProgressAngle(int progressAngle) {
        this.progressAngle = progressAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The call order sets the layering: disk, then image, then ring on top. At angle 0,
        // neither the ring nor the dot is drawn.
        drawBackground(canvas);
        drawBackgroundImage(canvas);
        if (progressAngle != 0) {
            drawRing(canvas);
        }

    }

    private float getRadius() {
        // Also stores the value in radius, which the draw methods read after calling this. Integer
        // division rounds down, so a 101 px side gives 50.
        radius = Math.min(getHeight(), getWidth()) / 2;
        return radius;
    }

    // Offset of the centered square drawing area.
    private float[] getContentLocation() {
        float left = 0;
        float top = 0;
        // Centers the square along the longer side; for example, 200 wide by 100 tall gives left
        // 50 and top 0.
        if (Math.min(getHeight(), getWidth()) == getWidth()) {
            top = (getHeight() - getWidth()) / 2;

        } else {
            left = (getWidth() - getHeight()) / 2;
        }

        return new float[]{left, top};
    }

    private void drawBackground(Canvas canvas) {
        if (!hasBackground) {
            return;
        }
        getRadius();
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, bgPaint);
    }

    private void drawBackgroundImage(Canvas canvas) {
        if (centerBackgroundImgRes == -1) {
            return;
        }
        getRadius();

        // Example: radius 50 and ringWidth 10 give an 84 px square at (8, 8) from the content
        // corner, overlapping the ring by 2 px on each side.
        int width = (int) ((radius * 2) - (ringWidth * 2)) + 4;
        int height = (int) ((radius * 2) - (ringWidth * 2)) + 4;

        centerImg = BitmapFactory.decodeResource(getResources(), centerBackgroundImgRes);
        centerImg = Bitmap.createScaledBitmap(centerImg, width, height, true);

        float left = getContentLocation()[0] + ringWidth - 2;
        float top = getContentLocation()[1] + ringWidth - 2;

        canvas.drawBitmap(centerImg, left, top, bgPaint);
    }

    private void drawRing(Canvas canvas) {
        getRadius();
        float left = getContentLocation()[0];
        float top = getContentLocation()[1];
        // The dot sits on the ring's centerline at progressAngle; for a 100 px square with
        // ringWidth 10 at 90 degrees, it lands at (50, 95), straight below the center.
        float baseX = (float) ((radius - ringWidth / 2) * Math.cos((progressAngle * Math.PI) / 180) + left + radius);
        float baseY = (float) ((radius - ringWidth / 2) * Math.sin((progressAngle * Math.PI) / 180) + top + radius);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        if (ringColor.length > 1) {
            // A two-color sweep gradient with no positions runs from the first color at 0 degrees
            // to the second at 360, so blending by angle / 360 matches the dot to the arc's end
            // color.
            float color = (float) progressAngle / (float) 360;
            ringPaint.setColor(getColorFrom(ringColor[0], ringColor[1], color));
        } else {
            ringPaint.setColor(ringColor[0]);
        }


        canvas.drawCircle(baseX, baseY, ringWidth / 2, ringPaint);

        //draw ring
        ringPaint = new Paint();
        ringPaint.setStrokeWidth(ringWidth);

        ringPaint.setStyle(Paint.Style.STROKE);
        if (ringColor.length > 1) {
            ringPaint.setShader(new SweepGradient(left + radius, top + radius, ringColor, null));
        } else {
            ringPaint.setColor(ringColor[0]);
        }


        ringPaint.setAntiAlias(true);

        // The bounds are inset by half the stroke width so the whole ring stays inside the square.
        canvas.drawArc(new RectF(left + ringWidth / 2, top + ringWidth / 2, left + Math.min(getHeight(), getWidth()) - ringWidth / 2, top + Math.min(getHeight(), getWidth()) - ringWidth / 2), 0, progressAngle, false, ringPaint);

    }

    /**
     * Blends each channel linearly and forces full alpha: ratio 0 gives color1, ratio 1 gives
     * color2, and black to white at 0.5 gives 127 per channel after truncation.
     */
    public int getColorFrom(int color1, int color2, float ratio) {
        int r1 = Color.red(color1);
        int b1 = Color.blue(color1);
        int g1 = Color.green(color1);
        int r2 = Color.red(color2);
        int b2 = Color.blue(color2);
        int g2 = Color.green(color2);
        int red = (int) (r1 + (r2 - r1) * ratio);
        int green = (int) (g1 + (g2 - g1) * ratio);
        int blue = (int) (b1 + (b2 - b1) * ratio);
        return Color.argb(255, red, green, blue);
    }
}
