/*
 * Keeps one shared logger whose methods forward to android.util.Log only after init(true) has
 * switched debug output on. Callers fetch it with getInstance and then call e, i, v, d, w or wtf
 * with a tag and message.
 */
package top.dalvirix.framework.common.log;

import android.util.Log;

public class LogHelper {
    private static LogHelper logHelper;

    private boolean isDebug;

    private static Object syncRoot = new Object();

    /**
     * The instance is built on the first call only. The second null check inside the syncRoot lock
     * stops two threads that both passed the outer check from each building one.
     */
    public static LogHelper getInstance() {
        if (logHelper == null) {
            synchronized (syncRoot) {
                if (logHelper == null) {
                    logHelper = new LogHelper();
                }
            }
        }
        return logHelper;
    }

    /**
     * isDebug starts false, so every log call is dropped until this runs with true.
     */
    public void init(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, msg);
        }
    }

    public void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, msg);
        }
    }

    public void wtf(String tag, String msg) {
        if (isDebug) {
            Log.wtf(tag, msg);
        }
    }

}
