package top.dalvirix.framework.common.util;

import java.math.BigDecimal;

/**
 * double精确运算工具类
 */
public class DoubleUtils {

    /**
     * 除法，结果保留scale位小数，四舍五入
     * @param v1 被除数
     * @param v2 除数
     * @param scale 保留的小数位数
     */
    public static double div(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
