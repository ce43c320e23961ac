/*
 * Base for popups that wrap a subclass-supplied view in a full-window, title-less Dialog with the
 * view centred. A style id of 0 falls back to the "pb_Dialog" style. Show, dismiss, isShowing and
 * the setters delegate straight to the wrapped Dialog, and the setters return this for chaining.
 */
package cn.mj.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.mj.sdk.util.ResourceUtil;

public abstract class BasePopDialog {

    protected Context mContext;
    protected Dialog dialog;
    private Display display;

    protected abstract int getDialogStyleId();
    protected abstract View getView();

    /**
     * getDialogStyleId and getView are called from here, before a subclass's own field
     * initializers have run, so their overrides must not depend on subclass fields.
     */
    public BasePopDialog(Context context) {
        mContext = context;

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        display = wm.getDefaultDisplay();
        // getDialogStyleId is called twice, so it should return the same value each time.
        if(getDialogStyleId()==0) {
            dialog = new Dialog(context, ResourceUtil.getStyleId(mContext, "pb_Dialog"));
        }else{
            dialog = new Dialog(context,getDialogStyleId());
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A full-size RelativeLayout holds the subclass view, centred at its wrap-content size.
        RelativeLayout rootlinearLayout = new RelativeLayout(context);
        rootlinearLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootlinearLayout.addView(getView(),params);
        dialog.setContentView(rootlinearLayout);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 始终隐藏软键盘
        // Making the window match the parent lets the centring above put the view in the middle of
        // the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
    public boolean isShowing(){
        return dialog.isShowing();
    }
    public BasePopDialog setdismissListener(DialogInterface.OnDismissListener onDismissListener){
        dialog.setOnDismissListener(onDismissListener);
        return this;
    }
}
