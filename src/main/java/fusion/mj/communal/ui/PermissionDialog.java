/*
 * Wraps a full-screen, non-cancelable PermissionUIDialog styled by the pbDialog resource. show
 * builds and displays it once, and dismiss closes it and logs which of its fields are null. Both
 * methods are synchronized on the instance.
 */
package fusion.mj.communal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import fusion.mj.communal.utils.various.FLogger;

public class PermissionDialog {
    private Activity context;

    private AlertDialog permissionUIDialog;
    private AlertDialog mDialog;
    private Window win;
    private WindowManager.LayoutParams params;

    public PermissionDialog(Activity context) {
        this.context = context;
    }

    public PermissionDialog(Activity context, String title, String desc) {
        this.context = context;
    }

    /**
     * Returns at once while mDialog is held; otherwise init both builds and shows the dialog.
     */
    public synchronized void show() {
        if (mDialog != null) {
            return;
        }

        if (mDialog == null) {
            mDialog = init();
        }

    }

    /**
     * Closes the held dialog. The checks that follow only log the state of the other fields.
     */
    public synchronized void dismiss() {
        if (mDialog == null) {
            FLogger.e("mDialog为空");
        }
        if (mDialog != null) {
            FLogger.e("mDialog不为空");
            mDialog.dismiss();
        }

        if (permissionUIDialog == null) {
            FLogger.e("permissionUIDialog为空");
        }

        if (permissionUIDialog != null) {
            FLogger.e("permissionUIDialog不为空");
        }

        if (win == null) {
            FLogger.e("win为空");

        }


    }


    private AlertDialog init() {
        permissionUIDialog = new PermissionUIDialog(context,
                context.getResources().getIdentifier("pbDialog", "style", context.getPackageName()));
        win = permissionUIDialog.getWindow();
        params = new WindowManager.LayoutParams();
        // Centre gravity with MATCH_PARENT width and height makes the dialog window fill the
        // screen.
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        // Back presses do not close the dialog; only its settings button or dismiss does.
        permissionUIDialog.setCancelable(false);

        if (permissionUIDialog.isShowing()) {
            return permissionUIDialog;
        } else {
            permissionUIDialog.show();
        }
        return permissionUIDialog;
    }

}
