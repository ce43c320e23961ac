/*
 * Routes all logging through FLogger under the single tag pb_sdk and moves the caller's tag into
 * the message text.
 */
package cn.mj.sdk.util;

import fusion.mj.communal.utils.various.FLogger;

/**
 * 日志，由 FLogger 输出。统一用 pb_sdk 标签（悬浮日志窗口只显示列出的标签），调用方的标签写在内容前
 */
public class Logger {
    private static final String TAG = "pb_sdk";

    public static void init(boolean showLog) {
        FLogger.init(showLog);
    }

    public static void d(String msg) {
        FLogger.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // For example, d("Pay", "ok") logs "Pay: ok" under pb_sdk.
        FLogger.d(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        FLogger.e(TAG, tag + ": " + msg);
    }

    public static void Ex(String tag, Throwable e) {
        // The tag argument does not appear in this output.
        FLogger.Ex(TAG, e);
    }
}
