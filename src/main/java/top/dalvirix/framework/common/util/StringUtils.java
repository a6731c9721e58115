/*
 * Maps the first character of a string to an upper-case index letter, for grouping lists
 * alphabetically. Latin letters map to themselves. A Chinese character is encoded to GB2312, its
 * two bytes are combined into a code, and the code is placed between consecutive bounds in
 * AREA_CODES. Anything else maps to "#".
 */
package top.dalvirix.framework.common.util;

import java.io.UnsupportedEncodingException;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * GB2312一级汉字按拼音排序，这里是每个首字母第一个汉字的区位码(高字节*256+低字节)，
     * 与LETTERS一一对应(没有I、U、V开头的拼音)
     */
    private static final int[] AREA_CODES = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119,
            49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290};
    /**
     * Has one letter fewer than AREA_CODES has entries: the last code is only the upper bound of
     * the final range.
     */
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /**
     * 取字符串第一个字的拼音首字母(大写)，用于按字母索引。字母开头返回该字母；
     * 一级汉字按区位码查出首字母(多音字只取排序所在的读音)；其他字符返回"#"
     */
    public static String getIndex(String str) {
        if (str == null || str.length() == 0) {
            return "#";
        }
        char c = str.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c).toUpperCase();
        }
        byte[] bytes;
        try {
            // A character with no GB2312 mapping encodes to a single replacement byte, which the
            // length check below then turns into "#".
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return "#";
        }
        if (bytes.length < 2) {
            return "#";
        }
        // The & 0xff undoes Java's signed bytes; for example, bytes 0xB0 and 0xA1 give 176*256+161
        // = 45217, the first bound, so 'A'.
        int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
        // The search covers the half-open range [AREA_CODES[i], AREA_CODES[i+1]) and stops with
        // i+1 at the last index, so codes below the first bound or at or above the last bound fall
        // through to "#".
        for (int i = 0; i < LETTERS.length(); i++) {
            if (code >= AREA_CODES[i] && code < AREA_CODES[i + 1]) {
                return String.valueOf(LETTERS.charAt(i));
            }
        }
        return "#";
    }
}
