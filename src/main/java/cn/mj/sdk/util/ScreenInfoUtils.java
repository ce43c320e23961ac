/*
 * Pixel sizes for the current orientation: the width comes from the resource display metrics and
 * the height from the display's real metrics.
 */
package cn.mj.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸（当前方向，像素）
 */
public class ScreenInfoUtils {

    /**
     * 应用窗口宽度
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 整个屏幕高度（含状态栏、导航栏）
     */
    public static int getScreenHeight(Context context) {
        // getRealMetrics includes the system bar areas, so this height can exceed the app window's
        // height.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
