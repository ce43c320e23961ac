/*
 * Caches the host app's name, package name, version code, version name and target SDK, read
 * through the PackageManager with the context held by FusionCommonSdk. getInstance lazily creates
 * one shared object. The constructor fills the fields and swallows any failure, leaving them at 0
 * or empty strings. Each getter returns its cached value and, while that is still 0 or empty,
 * refills it from the stored PackageInfo, or for the app name from the context again.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import fusion.mj.means.proxy.FusionCommonSdk;

public class AppInfo {
    private long versionCode;
    private String versionName = "";
    private String appName = "";
    private String packageName = "";
    private int targetSdkVerion;
    private PackageInfo packageInfo;
    private static AppInfo appInfo;

    /**
     * Double-checked creation: the unlocked check skips the lock once the object exists, and the
     * locked check stops two threads from each building one.
     */
    public static AppInfo getInstance() {
        if (appInfo == null) {
            synchronized (AppInfo.class) {
                if (appInfo == null) {
                    appInfo = new AppInfo();
                }
            }
        }
        return appInfo;
    }

    public AppInfo() {
        // The app name is read before getPackageInfo, so if that read throws, packageInfo stays
        // null and the getters that depend on it keep returning 0 or empty values.
        try {
            Context context = FusionCommonSdk.getInstance().getContext();
            PackageManager packageManager = context.getPackageManager();
            appName = getApplicationName(context);
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;//版本号
            versionName = packageInfo.versionName;//版本名
            packageName = packageInfo.packageName;//包名
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getVersionCode() {
        // Zero means the value was never read; the getter refills it only when packageInfo was
        // fetched, and otherwise keeps returning 0.
        if (versionCode == 0) {
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        }
        return versionCode;
    }

    public String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        }
        return versionName;
    }

    public String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            // Unlike the other getters, this retries through the context, so it can succeed even
            // when the constructor failed.
            appName = getApplicationName(FusionCommonSdk.getInstance().getContext());
        }
        return appName;
    }

    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            if (packageInfo != null) {
                packageName = packageInfo.packageName;
            }
        }
        return packageName;
    }

    public int getTargetSdkVerion() {
        if (targetSdkVerion == 0) {
            if (packageInfo != null) {
                targetSdkVerion = packageInfo.applicationInfo.targetSdkVersion;
            }
        }
        return targetSdkVerion;
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label is a literal string in nonLocalizedLabel; otherwise the
        // label is looked up as a string resource, so it follows the current locale.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

}
