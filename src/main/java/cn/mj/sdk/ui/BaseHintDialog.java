/*
 * Prompt dialog built from the pb_base_hint_dialog layout and the pb_gift_dialog style: a title,
 * content text, and either one action button or a left/right pair. The single button shows by
 * default. showBottomAction hides it and reveals the pair, which setAction(left, right) and
 * setBottomActionClick fill in. Click listeners never dismiss the dialog, so each one must call
 * dismiss itself.
 */
package cn.mj.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mj.sdk.util.ResourceUtil;

/**
 * 提示弹窗：标题、内容，一个按钮或底部左右两个按钮。按钮不会自动关闭弹窗，由调用方 dismiss。
 */
public class BaseHintDialog extends Dialog {
    private TextView tvTitleView;
    private TextView tvContentView;
    private TextView tvActionView;
    private LinearLayout llActionView;
    private TextView bottomLeftView, bottomRightView;

    public BaseHintDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "pb_gift_dialog"));
        setContentView(ResourceUtil.getLayoutId(context, "pb_base_hint_dialog"));
        tvTitleView = findViewById(ResourceUtil.getId(context, "tv_title"));
        tvContentView = findViewById(ResourceUtil.getId(context, "tv_content"));
        tvActionView = findViewById(ResourceUtil.getId(context, "tv_action"));
        llActionView = findViewById(ResourceUtil.getId(context, "ll_action"));
        bottomLeftView = findViewById(ResourceUtil.getId(context, "tv_left"));
        bottomRightView = findViewById(ResourceUtil.getId(context, "tv_right"));
        // Only taps outside are ignored; the back key can still cancel the dialog, since
        // cancelable keeps its default.
        setCanceledOnTouchOutside(false);
    }

    public void setTitle(String s) {
        tvTitleView.setText(s);
    }

    public void setContent(String s) {
        tvContentView.setText(s);
    }

    public void setAction(String s) {
        tvActionView.setText(s);
    }

    /**
     * Only sets the texts; the pair stays hidden until showBottomAction is called.
     */
    public void setAction(String left, String right) {
        bottomLeftView.setText(left);
        bottomRightView.setText(right);
    }

    /**
     * 隐藏单个按钮，显示底部左右两个按钮
     */
    public void showBottomAction() {
        tvActionView.setVisibility(View.GONE);
        llActionView.setVisibility(View.VISIBLE);
    }

    public void setActionClick(View.OnClickListener listener) {
        tvActionView.setOnClickListener(listener);
    }

    public void setBottomActionClick(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        bottomLeftView.setOnClickListener(leftListener);
        bottomRightView.setOnClickListener(rightListener);
    }
}
