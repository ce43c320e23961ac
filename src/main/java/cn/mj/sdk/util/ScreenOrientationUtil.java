/*
 * Reports portrait orientation by delegating to fusion's UIUtil.
 */
package cn.mj.sdk.util;

import android.content.Context;

import fusion.mj.communal.utils.various.UIUtil;

/**
 * 屏幕方向
 */
public class ScreenOrientationUtil {

    public static boolean isVertialScreen(Context context) {
        return UIUtil.isOritationVertical(context);
    }
}
