/*
 * Forwards a short toast to UIUtil, which shows it on the main thread whatever thread calls.
 */
package cn.mj.sdk.util;

import android.content.Context;

import fusion.mj.communal.utils.various.UIUtil;

/**
 * 短提示，任意线程可调用
 */
public class ToastUitl {

    public static void ToastMessage(Context context, String msg) {
        UIUtil.toastShortOnMain(context, msg);
    }
}
