/*
 * Stores and reads strings in the private fusion_config preferences file.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;

/**
 * 存放在 fusion_config 中的配置
 */
public class SharePreferencesUtil {
    private static final String FILE_NAME = "fusion_config";

    public static void setString(Context context, String key, String value) {
        // apply writes to disk asynchronously, but getString sees the new value at once.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // defValue comes back when the key has never been set.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
