/*
 * Loading dialog with a progress indicator and message text. startAnimation and stopAnimation only
 * show or hide the indicator's view; they do not start or stop any animation object.
 */
package cn.mj.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 加载中对话框：转圈 + 提示文字（布局 pb_progress_dialog）
 */
public class MyProgressDialog extends Dialog {
    private final View mProgressBar;
    private final TextView mMessageTv;

    public MyProgressDialog(Context context) {
        // Style and layout are looked up by name, and a missing name yields id 0.
        super(context, ResourceUtil.getStyleId(context, "pbDialog"));
        setContentView(ResourceUtil.getLayoutId(context, "pb_progress_dialog"));
        mProgressBar = findViewById(ResourceUtil.getId(context, "pb_progress_dialog_bar"));
        mMessageTv = (TextView) findViewById(ResourceUtil.getId(context, "pb_progress_dialog_message"));
    }

    public void setMessage(CharSequence message) {
        mMessageTv.setText(message);
    }

    public void startAnimation() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void stopAnimation() {
        mProgressBar.setVisibility(View.GONE);
    }
}
