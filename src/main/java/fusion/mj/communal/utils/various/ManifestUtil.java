/*
 * Reads application meta-data from the manifest through the package manager, turning any lookup
 * failure into null or the caller's default. The version name and package name come from the
 * AppInfo singleton instead, and their Context arguments are unused.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class ManifestUtil {

    private static Bundle getMetaData(Context context) throws PackageManager.NameNotFoundException {
        // metaData is null when the application declares no meta-data; the callers' catch then
        // turns the resulting NullPointerException into their fallback.
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
    }

    /**
     * @return 没有配置时返回null
     */
    public static String getMetaString(Context context, String key) {
        try {
            // getString gives null both for a missing key and for a value of another type, such as
            // a numeric meta-data entry.
            return getMetaData(context).getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getMetaBoolean(Context context, String key, boolean defValue) {
        try {
            // A missing key or a value of another type gives defValue.
            return getMetaData(context).getBoolean(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int getMetaInt(Context context, String key, int defValue) {
        try {
            return getMetaData(context).getInt(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String getVersionName(Context context) {
        // Ignores context and reads AppInfo's singleton.
        return AppInfo.getInstance().getVersionName();
    }

    public static String getPackageName(Context context) {
        return AppInfo.getInstance().getPackageName();
    }
}
