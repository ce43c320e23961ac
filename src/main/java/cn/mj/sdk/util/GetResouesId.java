/*
 * Finds a child view by resource type and name through ResIdManger; an unknown name yields id 0.
 */
package cn.mj.sdk.util;

import android.content.Context;
import android.view.View;

/**
 * 按名称在父 View 中查找子 View
 */
public class GetResouesId {

    public static View getView(View parent, Context context, String name, String type) {
        return parent.findViewById(ResIdManger.getResId(context, type, name));
    }
}
