/*
 * Static helpers that build and show the SDK's dialogs. The public tips methods choose which of
 * the close and cancel buttons appear and pass that choice to one private showTips, which sets the
 * texts and shows the dialog. showProgress ties a spinner animation to the dialog's lifetime, and
 * showNoticeAdDialog shows the notice advert. Each returns the dialog so the caller can dismiss it
 * later.
 */
package cn.mj.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.mj.sdk.ui.TipsDialog;

// 提示工具
public class DialogHelper {

    /**
     * 显示提示框
     *
     * @param showClose  是否显示关闭按钮
     * @param showCancel 是否显示取消按钮
     * @param actionText  确定按钮文字
     * @param cancelText  取消按钮文字
     */
    private static TipsDialog showTips(Activity act, boolean showClose, boolean showCancel, String titleText, String contentText, String actionText, String cancelText) {
        // With a null or finishing activity a dialog is still built and returned, but its texts
        // are not set and it is not shown. Callers therefore never get null back.
        if (act == null || act.isFinishing()) {
            return new TipsDialog(act, showClose, showCancel);
        }

        TipsDialog dialog = new TipsDialog(act, showClose, showCancel);
        dialog.setTitleText(titleText);
        dialog.setContentText(contentText);
        dialog.setActionText(actionText);
        dialog.setCancelText(cancelText);
        dialog.show();
        return dialog;
    }

    /**
     * 不显示关闭按钮的提示框
     *
     * @param actionText      确定按钮文字
     * @param cancelText      取消按钮文字
     */
    public static TipsDialog showTipsOnlyNoClose(Activity act, String titleText, String contentText, String actionText, String cancelText) {
        return showTips(act, false, true, titleText, contentText, actionText, cancelText);
    }

    /**
     * 不显示取消按钮的提示框
     *
     * @param actionText  确定按钮文字
     */
    public static TipsDialog showTipsOnlyNoCancel(Activity act, String titleText, String contentText, String actionText) {
        // The cancel text is empty because this variant has no cancel button.
        return showTips(act, true, false, titleText, contentText, actionText, "");
    }

    /**
     * 不显示关闭和取消按钮的提示框
     *
     * @param actionText  确定按钮文字
     */
    public static TipsDialog showTipsNoCloseAndNoCancel(Activity act, String titleText, String contentText, String actionText) {
        return showTips(act, false, false, titleText, contentText, actionText, "");
    }

    /**
     * 显示提示框
     *
     * @param actionText  确定按钮文字
     * @param cancelText  取消按钮文字
     */
    public static TipsDialog showTips(Activity act, String titleText, String contentText, String actionText, String cancelText) {
        return showTips(act, true, true, titleText, contentText, actionText, cancelText);
    }

    public static Dialog showProgress(Context ctx, String message, boolean cancelable) {
        final MyProgressDialog progressDialog = new MyProgressDialog(ctx);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        // When cancelable is true the back key can still close it, but touches outside never do.
        progressDialog.setCanceledOnTouchOutside(false);//点击无效
        // Stops the animation however the dialog closes, pairing with the startAnimation call
        // after show.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                progressDialog.stopAnimation();
            }
        });
        progressDialog.show();
        progressDialog.startAnimation();

        return progressDialog;
    }

    public static Dialog showNoticeAdDialog(Context ctx, String noticeImageUrl, String noticeJumpUrl, String adTitle) {
        final NoticeAdDialog noticeAdDialog = new NoticeAdDialog(ctx, noticeImageUrl, noticeJumpUrl, adTitle);
        // Back key closes the advert; outside touches are ignored, so the close icon or the back
        // key are the ways out.
        noticeAdDialog.setCancelable(true);
        noticeAdDialog.setCanceledOnTouchOutside(false);
        noticeAdDialog.show();
        return noticeAdDialog;
    }
}
