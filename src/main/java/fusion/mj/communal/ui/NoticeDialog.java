/*
 * Builds and shows one of three AlertDialog forms (normal, warning or exit), filled with a title
 * and two message strings. It reports button presses and dismissal to a dialogListener. show picks
 * a builder by type only when no dialog is held, so a held dialog is reused whatever type is
 * passed later. Each builder's dismiss listener calls onDismiss and then clears mDialog, which
 * lets the next show build a fresh dialog. Every button handler calls the listener first and then
 * dismisses.
 */
package fusion.mj.communal.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ResUtils;

public class NoticeDialog {

    /**
     * Values accepted by show; each one selects a different builder.
     */
    public static final  int TYPE_NORMAL=1;
    public static final  int TYPE_WARNING=2;
    public static final  int TYPE_EXIT=3;

    /**
     * Placeholders that the constructor always overwrites, even with null if null is passed.
     */
    private String title = "你瞅啥?";
    private String msg = "瞅你咋的!";
    private String msg2 = "你再瞅试试?";

    private AlertDialog mDialog;
    private Activity mActivity;
    private dialogListener listener;

    public NoticeDialog(Activity activity, String titleStr, String msgStr, String msgStr2, dialogListener dialogListener) {
        title = titleStr;
        msg = msgStr;
        msg2 = msgStr2;
        mActivity = activity;
        listener = dialogListener;
    }

    /**
     * Builds a dialog only when mDialog is null. The try block logs any exception from showing
     * instead of throwing it. Calling show again while the dialog is visible only logs a message.
     */
    public void show(int type) {
        if (mDialog == null) {
            if (type==TYPE_NORMAL) {
                mDialog = initNormalDialog();
            } else if(type==TYPE_WARNING){
                mDialog = initWainningDialog();
            }else if(type==TYPE_EXIT){
                mDialog = initExitDialog();
            }
        }
        try {
            if (!mDialog.isShowing()) {
                mDialog.show();
            } else {
                FLogger.d("fusion_sdk", "dialog is showing...");
            }
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
    }

    /**
     * Does nothing unless a dialog is held and visible. Dismissing fires the dismiss listener,
     * which clears mDialog.
     */
    public void disMiss(){
        if (mDialog!=null&&mDialog.isShowing()){
            FLogger.v("fusion_sdk","disMiss");
            mDialog.dismiss();
        }
    }

    /**
     * Uses the platform's message-and-button layout. The title becomes the message text, msg
     * labels the positive button that reports clickCancel, and msg2 labels the neutral button that
     * reports clickConfirm. The dialog is cancelable, so a back press also dismisses it and still
     * reaches onDismiss.
     */
    @SuppressLint("NewApi")
    private AlertDialog initExitDialog() {
        AlertDialog.Builder builder;
        // Uses the Material light alert theme from Lollipop on and the Holo light theme below it;
        // the other two builders make the same choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        builder.setMessage(title);
        builder.setCancelable(true);
        builder.setPositiveButton(msg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (listener != null) {
                    listener.clickCancel();
                }
                mDialog.dismiss();
            }
        });

        builder.setNeutralButton(msg2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (listener != null) {
                    listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
                // Clearing the field here lets the next show build a new dialog of any type.
                mDialog = null;
            }
        });
        return builder.create();
    }

    @SuppressLint("NewApi")
    private AlertDialog initWainningDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        // The layout and view ids are looked up by name through ResUtils, so renaming a resource
        // means changing these strings to match.
        View view = View.inflate(mActivity, ResUtils.getInstance().getLayoutResByName("fusion_commonsdk_wdialog"), null);
        TextView tv_title = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_title"));
        TextPaint tp = tv_title.getPaint();
        tp.setFakeBoldText(true);
        tv_title.setText(title);
        TextView tv_msg = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_msg"));
        tv_msg.setText("\t\t" + msg);
        TextView conf = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("confi"));
        TextPaint tpc = conf.getPaint();
        tpc.setFakeBoldText(true);
        conf.setText("确定");
        RelativeLayout rl_confrim = (RelativeLayout) view.findViewById(ResUtils.getInstance().getIdResByName("rl_confrim"));
        builder.setView(view);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
                mDialog = null;
            }
        });
        rl_confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });
        return builder.create();
    }

    @SuppressLint("NewApi")
    private AlertDialog initNormalDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }

        View view = View.inflate(mActivity, ResUtils.getInstance().getLayoutResByName("fusion_commonsdk_ndialog"), null);
        TextView tv_title = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_title"));
        tv_title.setText(title);

        TextView tv_msg = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_content"));
        tv_msg.setText(msg);

        TextView tv_confrim = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_comfi"));
        tv_confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickConfirm();
                }
                // mDialog is still set at this point because it is cleared only when dismissal
                // runs the dismiss listener.
                mDialog.dismiss();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
                mDialog = null;
            }
        });

        builder.setView(view);
        return builder.create();
    }
}
