/*
 * Converts between dp, sp and pixels using the context's display metrics, and reports the screen
 * size in pixels.
 */
package top.dalvirix.framework.common.util;

import android.content.Context;

/**
 * 屏幕尺寸及单位换算工具类
 */
public class DisplayUtils {

    /**
     * dp转px，四舍五入取整
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest integer. For example,
        // 13dp at density 2.75 gives 35.75 + 0.5 = 36.25, which truncates to 36.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转sp，四舍五入取整
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Divides by scaledDensity, which includes the user's font size setting. For example, 42px
        // at 3.0 gives 14.5, which truncates to 14.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
