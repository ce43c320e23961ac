/*
 * Resolves resources by name and type through getIdentifier on a Context kept by init. init must
 * run before getInstance, which returns null until then, and each init replaces the previous
 * instance.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 按名称查找资源（代码中没有R类）
 */
public class ResUtils {
    private static ResUtils instance;
    private final Context mContext;

    private ResUtils(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        instance = new ResUtils(context);
    }

    public static ResUtils getInstance() {
        return instance;
    }

    /**
     * @return 没有该资源时返回null
     */
    public Drawable getDrawable(String name) {
        int id = getResId(name, "drawable");
        // getIdentifier returns 0 for an unknown name; this method maps it to null, while the int
        // getters return that 0 as is.
        return id == 0 ? null : mContext.getResources().getDrawable(id);
    }

    public int getIdResByName(String name) {
        return getResId(name, "id");
    }

    public int getLayoutResByName(String name) {
        return getResId(name, "layout");
    }

    public int getStyleResIDByName(String name) {
        return getResId(name, "style");
    }

    private int getResId(String name, String type) {
        // Unqualified names are looked up in the app's own package.
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
