/*
 * AppCompat text view with richText, which colors the first occurrence of a substring of the
 * current text by rewrapping it in a SpannableStringBuilder with a foreground color span.
 */
package top.dalvirix.framework.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

public class RichTextView extends AppCompatTextView {
    private Context context;

    public RichTextView(Context context) {
        super(context);
        this.context = context;
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void richText(String targetText, int color) {
        if (targetText == null) return;

        // toString drops any spans already present, so each call keeps only the newest highlight.
        String textStr = getText().toString();
        // Only the first match is colored; no match, or a null target, leaves the text unchanged.
        int start = textStr.indexOf(targetText);
        if (start < 0) {
            return;
        }
        int end = start + targetText.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(textStr);
        // color is a color resource id resolved through the context, not an ARGB value.
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(color));
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either end of the range from taking the
        // color.
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }


}
