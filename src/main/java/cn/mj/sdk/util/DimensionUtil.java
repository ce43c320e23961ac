/*
 * Converts dp to pixels, rounded to the nearest whole pixel: 10 dp at density 2.75 gives 27.5 +
 * 0.5, which becomes 28.
 */
package cn.mj.sdk.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DimensionUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
