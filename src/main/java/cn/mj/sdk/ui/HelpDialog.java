/*
 * Lazily builds a full-screen help dialog for an Activity and reuses it on later show calls.
 * Because show is synchronized, concurrent callers create it only once. init already shows the new
 * dialog, so on the first call the isShowing check stops a second show.
 */
package cn.mj.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class HelpDialog {

    private Activity context;

    private AlertDialog mDialog;

    public HelpDialog(Activity context){
        this.context = context;
    }


    public synchronized void show() {
        if(mDialog == null) {
            mDialog = init();
        }
        if(!mDialog.isShowing())
            mDialog.show();
    }


    private AlertDialog init(){
        // The style is looked up by name in the activity's package.
        HelpUIDialog helpUIDialog = new HelpUIDialog(context,context.getResources().getIdentifier("qbDialog", "style",context.getPackageName()));
        Window win = helpUIDialog.getWindow();

        // A fresh LayoutParams replaces the window's whole attribute set, not just gravity and
        // size. MATCH_PARENT in both directions makes the dialog fill the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);

        helpUIDialog.setCanceledOnTouchOutside(true);
        helpUIDialog.show();
        return helpUIDialog;

    }




}
