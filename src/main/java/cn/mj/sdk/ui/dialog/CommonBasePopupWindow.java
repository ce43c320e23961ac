/*
 * A PopupWindow whose dismiss() can be intercepted. While the intercept flag is set, dismiss()
 * only notifies the listener and the popup stays open.
 */
package cn.mj.sdk.ui.dialog;

import android.view.View;
import android.widget.PopupWindow;

public class CommonBasePopupWindow extends PopupWindow {
    private InterceptListener listener;
    private boolean isIntercept;

    public CommonBasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void setIntercept(boolean flag) {
        isIntercept = flag;
    }

    public void setInterceptListener(InterceptListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // With interception on and no listener set, dismiss() does nothing.
        if (isIntercept) {
            if (listener != null) {
                listener.onBack();
            }
        } else {
            super.dismiss();
        }
    }

    public interface InterceptListener {
        void onBack();
    }

}
