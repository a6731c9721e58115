/*
 * Converts between JSON text and Java objects through one shared Gson instance with default
 * settings.
 */
package top.dalvirix.framework.common.util;

import com.google.gson.Gson;

/**
 * Json工具类
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Json字符串转对象
     * @param json Json字符串
     * @param cls 对象的类型
     */
    public static <T> T jsonToObject(String json, Class<T> cls) {
        // Gson returns null when json is null or empty, and throws JsonSyntaxException on
        // malformed text.
        return gson.fromJson(json, cls);
    }

    /**
     * 对象转Json字符串，值为null的字段不输出
     */
    public static String obj2JsonString(Object obj) {
        return gson.toJson(obj);
    }
}
