/*
 * Static logging front for the SDK. Every level writes to android.util.Log only while one shared
 * switch is on; the switch starts from ReleaseSwitch.SHOW_LOG when the class loads and is replaced
 * by init.
 */
package fusion.mj.communal.utils.various;

import android.util.Log;

import fusion.mj.communal.ReleaseSwitch;

/**
 * 日志，开关默认取 ReleaseSwitch.SHOW_LOG（init之前也可用）
 */
public class FLogger {
    private static final String TAG = "fusion_sdk";
    /**
     * Read once at class load; a later change to ReleaseSwitch.SHOW_LOG has no effect until init
     * is called.
     */
    private static boolean isShowLog = ReleaseSwitch.SHOW_LOG;

    public static void init(boolean showLog) {
        isShowLog = showLog;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isShowLog) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isShowLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isShowLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (isShowLog) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isShowLog) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void Ex(String tag, Throwable e) {
        if (isShowLog) {
            // Logs the message together with the stack trace; e must not be null, since getMessage
            // is called on it.
            Log.e(tag, String.valueOf(e.getMessage()), e);
        }
    }
}
