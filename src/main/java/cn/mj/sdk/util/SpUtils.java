/*
 * Typed get and set helpers over one private SharedPreferences file, pb_sdk_config. Writes use
 * apply, so they take effect in memory at once and reach disk in the background. Secure strings
 * are encrypted with AesUtil before storage and decrypted on read.
 */
package cn.mj.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences 存储
 */
public class SpUtils {
    private static final String FILE_NAME = "pb_sdk_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setStringValue(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getStringValue(Context context, String key) {
        // Missing keys read as an empty string here, and as false, 0 and 0L in the other getters,
        // so a stored default cannot be told apart from a missing key.
        return getSp(context).getString(key, "");
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static void setIntValue(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int getIntValue(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static void setLongValue(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    public static long getLongValue(Context context, String key) {
        return getSp(context).getLong(key, 0L);
    }

    /**
     * 加密保存（设备信息等）
     */
    public static void setSecureStringValue(Context context, String key, String value) {
        // The encrypted text goes under the same key namespace as plain values, so a key must
        // always be written and read through the same pair of methods.
        setStringValue(context, key, new AesUtil().getEncString(value));
    }

    /**
     * @return 解密后的值，没有或解不开时返回""
     */
    public static String getSecureStringValue(Context context, String key) {
        // Reads the raw stored string and decrypts it; a value that setStringValue wrote directly
        // will not decrypt to itself.
        return new AesUtil().getDesString(getStringValue(context, key));
    }
}
