/*
 * Builds random strings of ASCII letters and digits from one shared Random.
 */
package top.dalvirix.framework.common.util;

import java.util.Random;

/**
 * 随机数工具类
 */
public class RandomUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final Random random = new Random();

    /**
     * 生成指定长度的随机字符串，由大小写字母和数字组成
     * @param length 长度
     */
    public static String randomStr(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 in CHARS; length 0 gives an empty
            // string, and a negative length throws from the StringBuilder constructor.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
