package com.garlavia.ylsj.util;

public class ConvertUtils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 字节数组转十六进制字符串，每个字节两位大写，例如 {0x1F, 0xA0} 得到 "1FA0"
     * @param bytes 字节数组
     * @return 十六进制字符串，bytes 为 null 时为 null
     */
    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
