/*
 * Typed shortcuts over ResIdManger for id, layout, drawable and style resources; each passes a
 * fixed type string and the name unchanged. A misspelled name shows up as id 0 at run time, not as
 * a compile error.
 */
package cn.mj.sdk.util;

import android.content.Context;

/**
 * 按名称取各类资源id，没有该资源时返回0
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        return ResIdManger.getResId(context, "id", name);
    }

    public static int getLayoutId(Context context, String name) {
        return ResIdManger.getResId(context, "layout", name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResIdManger.getResId(context, "drawable", name);
    }

    public static int getStyleId(Context context, String name) {
        return ResIdManger.getResId(context, "style", name);
    }
}
