/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier.
 */
package cn.mj.sdk.util;

import android.content.Context;

/**
 * 按名称取资源id（代码中没有R类），没有该资源时返回0
 */
public class ResIdManger {

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
