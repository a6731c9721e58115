/*
 * Builds a compound button from XML attributes: at construction it reads image size, drawable,
 * text, color, text size, spacing and an image gravity code, then creates one ImageView and one
 * TextView as RelativeLayout children. The gravity code decides whether the image sits left of,
 * above, right of, below or centred on the text. After construction the text can still be changed
 * through setTextStr.
 */
package top.dalvirix.framework.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import top.dalvirix.framework.common.R;
import top.dalvirix.framework.common.util.DisplayUtils;

public class ImageTextButton extends RelativeLayout {
    private static final String TAG = "ImageTextButton";

    private Context context;
    /**
     * Only valid between init and getAttrs, which recycles it, so it must not be read after
     * construction.
     */
    private TypedArray typedArray;

    private int imgW;
    private int imgH;
    private int imgRes;
    private String textStr;
    private int textColor;
    /**
     * 文字大小
     */
    private int textSize;
    /**
     * 设置图片与文字的间距
     */
    private int spacing;
    /**
     * int类型存储图文摆放关系
     */
    private int imageGravity;
    private TextView textView;

    private boolean mFirstLayout = true;


    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageTextButton);
        } else {
            // With a null attribute set the array holds no values, so every getter in getAttrs
            // returns its default.
            typedArray = context.obtainStyledAttributes(null, R.styleable.ImageTextButton);
        }
        getAttrs();
        addImgAndText();
    }

    private void getAttrs() {
        // Image height and width default to 15 dp converted to pixels; getDimensionPixelSize
        // already returns int.
        imgH = (int) typedArray.getDimensionPixelSize(R.styleable.ImageTextButton_image_h, (int) DisplayUtils.dip2px(context, 15));
        imgW = (int) typedArray.getDimensionPixelSize(R.styleable.ImageTextButton_image_w, (int) DisplayUtils.dip2px(context, 15));
        // A missing image attribute falls back to the library's icon drawable.
        imgRes = typedArray.getResourceId(R.styleable.ImageTextButton_image, R.drawable.icon);
        imageGravity = typedArray.getInt(R.styleable.ImageTextButton_image_gravity, 0);
        textStr = typedArray.getString(R.styleable.ImageTextButton_android_text);
        textColor = typedArray.getInt(R.styleable.ImageTextButton_android_textColor, Color.BLACK);
        // The text size and spacing defaults, 5 and 10, are raw pixels, not dp.
        textSize = typedArray.getDimensionPixelSize(R.styleable.ImageTextButton_android_textSize, 5);
        spacing = typedArray.getDimensionPixelSize(R.styleable.ImageTextButton_spacing, 10);
        // Recycling returns the array to the system pool, so every read must come before this
        // line.
        typedArray.recycle();
    }

    private void addImgAndText() {
        // A repeated call adds no second pair of views.
        if (!mFirstLayout) return;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView = new TextView(context);
        // Fixed ids from resources let the RIGHT_OF and BELOW rules below refer to each child.
        textView.setId(R.id.ImageTextButton_text_id);
        textView.setText(textStr);
        textView.setTextColor(textColor);
        // setTextSize(float) reads its argument as sp, so the pixel size read from XML goes
        // through DisplayUtils.px2sp first.
        textView.setTextSize(DisplayUtils.px2sp(context, textSize));

        LayoutParams imageParams = new LayoutParams(imgW, imgH);
        ImageView img = new ImageView(context);
        img.setId(R.id.ImageTextButton_img_id);
        // The drawable is set as the background, so it stretches to imgW by imgH.
        img.setBackgroundResource(imgRes);

        // CENTER_HORIZONTAL is kept for the stacked codes 1 and 3; the side-by-side codes 0 and 2
        // and unknown codes switch it to CENTER_VERTICAL.
        int alignFlag = CENTER_HORIZONTAL;

        // Code 0: image at the left edge, text to its right after spacing pixels.
        if (imageGravity == 0) {
            layoutParams.leftMargin = spacing;// 间距
            imageParams.addRule(ALIGN_PARENT_LEFT, getId());
            layoutParams.addRule(RIGHT_OF, img.getId());
            alignFlag = CENTER_VERTICAL;
        } else if (imageGravity == 1) {
            layoutParams.topMargin = spacing;
            imageParams.addRule(ALIGN_PARENT_TOP, getId());
            layoutParams.addRule(BELOW, img.getId());
        } else if (imageGravity == 2) {
            imageParams.leftMargin = spacing;
            layoutParams.addRule(ALIGN_PARENT_LEFT, getId());
            imageParams.addRule(RIGHT_OF, textView.getId());
            imageParams.addRule(ALIGN_PARENT_RIGHT);
            alignFlag = CENTER_VERTICAL;
        } else if (imageGravity == 3) {
            imageParams.topMargin = spacing;
            layoutParams.addRule(ALIGN_PARENT_TOP, getId());
            imageParams.addRule(BELOW, textView.getId());
        } else if (imageGravity == 4) {
            // Code 4 adds no relative rule, so both children are centred in the parent on top of
            // each other.
            alignFlag = CENTER_IN_PARENT;
        } else {
            // Any other code also adds no relative rule, so both sit vertically centred at the
            // left edge, overlapping.
            alignFlag = CENTER_VERTICAL;
        }
        // The shared alignment goes on both children, centring them across their stacking
        // direction, for example both vertically centred when side by side.
        imageParams.addRule(alignFlag, getId());
        layoutParams.addRule(alignFlag, getId());
        // RelativeLayout resolves the rules by view id, so the order of adding does not affect
        // placement.
        addView(img, imageParams);
        addView(textView, layoutParams);
        mFirstLayout = false;
    }

    public String getTextStr() {
        return textStr;
    }

    /**
     * Keeps the stored string and the shown text in step.
     */
    public void setTextStr(String textStr) {
        this.textStr = textStr;
        if (textView != null) {
            textView.setText(textStr);
        }
    }
}
