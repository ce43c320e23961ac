/*
 * Requests runtime permissions by passing the list, the settings flag and the listener to
 * RequestPermissionsHelpActivity, and tracks one permission dialog in a static field. On Android
 * 5.1 and lower, or when context, permissions or listener is null, the listener is told the
 * permissions are granted without asking. showPermissionDialog stores the dialog it shows so that
 * dissisPermissionDialog can close it later.
 */
package fusion.mj.communal.utils.various;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import fusion.mj.communal.element.RequestPermissionsHelpActivity;
import fusion.mj.communal.ui.PermissionDialog;

/**
 * 权限申请工具类
 */

public class AppPermissionUtil {
    private static PermissionDialog permissionDialog; // showPermissionDialog 显示中的弹框
    /**
     * 不跳转系统页面申请权限
     **/
    public static void requestPermissions(Context context, String[] permissions, AppPermissionUtil.OnPermissionListener listener) {
        requestPermissions(context, permissions, false, listener);
    }


    /**
     * 申请权限
     *
     * @param context
     * @param permissions  需要申请的权限
     * @param gotoSettings 是否跳转到权限设置页面，false不跳转
     * @param listener     权限申请回调
     */
    public static void requestPermissions(Context context, String[] permissions, boolean gotoSettings, AppPermissionUtil.OnPermissionListener listener) {
        // With a null listener the call does nothing; any other missing input is reported as
        // granted.
        if (context == null || listener == null || permissions == null) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        // Runtime permission prompts start at API 23, so on API 22 (LOLLIPOP_MR1) and below the
        // listener is called at once.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            listener.onPermissionGranted();
        } else {
            RequestPermissionsHelpActivity.start(context, permissions, gotoSettings, listener);
        }
    }

    public static void showPermissionDialog(Activity context) {
        PermissionDialog dialog = new PermissionDialog(context);
        dialog.show();
        // A second call before dismissal overwrites this reference, so only the newest dialog can
        // be closed through dissisPermissionDialog.
        permissionDialog = dialog;
    }

    public static void dissisPermissionDialog(Activity context) {
        FLogger.e("dissisPermissionDialog");
        PermissionDialog dialog = permissionDialog;
        // The field is cleared before dismiss, so a repeated call finds nothing left to close.
        permissionDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 申请权限回调方法
     */
    public interface OnPermissionListener {
        /**
         * 同意权限的回调
         */
        void onPermissionGranted();

        /**
         * 拒绝权限的回调
         */
        void onPermissionDenied();
    }
}
