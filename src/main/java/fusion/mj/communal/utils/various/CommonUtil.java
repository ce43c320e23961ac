/*
 * Helpers for the current process name and for installing a downloaded APK. installNormal hands
 * the file to the system installer, the permission check and settings page cover unknown-source
 * installs on newer Android, and useBrowserDownApk hands the URL to a browser instead.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;

import fusion.mj.means.proxy.FusionPlatformLifecycle;

/**
 * 进程名、安装包相关工具
 */
public class CommonUtil {

    /**
     * 当前进程名，见 FusionPlatformLifecycle.getCurrentProcessName
     */
    public static String getCurrentProcessName(Context context) {
        return FusionPlatformLifecycle.getInstance().getCurrentProcessName(context);
    }

    /**
     * 安装apk，7.0及以上通过 FileProvider（authority 为 包名.fileprovider）授权
     */
    public static void installNormal(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(apkPath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 8.0及以上是否允许安装未知来源应用
     */
    public static boolean isHasInstallPermissionWithO(Context context) {
        // canRequestPackageInstalls exists only from API 26, so callers must check the version
        // before calling.
        return context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * 打开允许安装未知来源应用的设置页
     */
    public static void startInstallPermissionSettingActivity(Context context) {
        // The package: Uri opens the unknown-sources page for this app alone rather than the
        // general list.
        context.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName())));
    }

    /**
     * 用浏览器下载
     */
    public static void useBrowserDownApk(Context context, String url) {
        // Starts whatever app handles the URL; with no handler installed, startActivity throws.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
