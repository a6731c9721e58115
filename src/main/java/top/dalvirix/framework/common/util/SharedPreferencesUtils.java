/*
 * Reads and writes values in a named private SharedPreferences file. The context and file name are
 * passed on every call. setParam picks the typed put method from the runtime class of the value.
 * setObject and getObject layer Gson JSON strings on top of setParam and getString, so an object
 * must be saved with setObject before getObject can read it back.
 */
package top.dalvirix.framework.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类，spName为文件名
 */
public class SharedPreferencesUtils {

    /**
     * MODE_PRIVATE keeps the file readable only by this app; each distinct spName is a separate
     * file.
     */
    private static SharedPreferences getSp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，按值的类型选择存储方法。Integer、Boolean、Float、Long按原类型保存，
     * 其他类型保存为字符串，null等同于删除该key
     */
    public static void setParam(Context context, String spName, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context, spName).edit();
        // The instanceof chain decides the stored type; reads must use the getter of that same
        // type, since Android throws ClassCastException on a type mismatch.
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, including Double, Short or a custom object, is stored as its
            // toString() text.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        editor.apply();
    }

    public static String getString(Context context, String spName, String key, String defaultValue) {
        return getSp(context, spName).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean defaultValue) {
        return getSp(context, spName).getBoolean(key, defaultValue);
    }

    public static long getLong(Context context, String spName, String key, long defaultValue) {
        return getSp(context, spName).getLong(key, defaultValue);
    }

    /**
     * 保存对象，对象转成Json字符串保存
     */
    public static void setObject(Context context, String spName, String key, Object obj) {
        setParam(context, spName, key, obj == null ? null : JsonUtils.obj2JsonString(obj));
    }

    /**
     * 取对象，没有保存过时返回defaultValue
     */
    public static <T> T getObject(Context context, String spName, String key, T defaultValue, Class<T> cls) {
        // Null is the default here so that a missing key can be told apart from a stored string.
        String json = getSp(context, spName).getString(key, null);
        if (json == null) {
            return defaultValue;
        }
        // The stored text must be JSON of the shape of cls; malformed text makes Gson throw.
        return JsonUtils.jsonToObject(json, cls);
    }

    /**
     * 删除key
     */
    public static void remove(Context context, String spName, String key) {
        // Like setParam, this uses apply(), so the removal is visible to reads at once.
        getSp(context, spName).edit().remove(key).apply();
    }
}
