/*
 * Modal input dialog with a title, an EditText whose text getLimit returns, and either a single
 * action view or a two-button bottom row. init resolves all views by name. Outside touches and the
 * back key cannot close it, so it closes through the caller's listeners or through the close image
 * once showCloseImage reveals it. showBottomAction swaps the single action for the left/right
 * pair; the setters only set text and listeners.
 */
package cn.mj.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SetLimitDialog extends Dialog {


    public TextView tvTitleView;
    public EditText etContentView;

    public TextView tvActionView;

    public TextView bottomLeftView,bottomRightView;

    private ImageView closeView;

    private LinearLayout llActionView;

    public SetLimitDialog(Context context) {
        super(context, context.getResources().getIdentifier("pb_gift_dialog","style",context.getPackageName()));
        init(context);
    }


    public void init(Context context) {
        setContentView(context.getResources().getIdentifier("pb_set_limit_dialog","layout",context.getPackageName()));
        tvTitleView = (TextView) this.findViewById(context.getResources().getIdentifier("tv_title","id",getContext().getPackageName()));
        // The view with id tv_content is cast to EditText, so the layout must declare an EditText
        // under that id.
        etContentView = (EditText) this.findViewById(context.getResources().getIdentifier("tv_content","id",getContext().getPackageName()));
        tvActionView  = (TextView) this.findViewById(context.getResources().getIdentifier("tv_action","id",getContext().getPackageName()));
        closeView = (ImageView) this.findViewById(context.getResources().getIdentifier("iv_close","id",getContext().getPackageName()));
        llActionView = (LinearLayout) this.findViewById(context.getResources().getIdentifier("ll_action","id",getContext().getPackageName()));

        bottomLeftView = (TextView) this.findViewById(context.getResources().getIdentifier("tv_left","id",getContext().getPackageName()));
        bottomRightView = (TextView) this.findViewById(context.getResources().getIdentifier("tv_right","id",getContext().getPackageName()));

        // Stays hidden until showCloseImage. Tapping it dismisses the dialog.
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setCanceledOnTouchOutside(false);

        // Returning true for BACK, on both key down and key up, swallows the key, so the back key
        // never cancels the dialog. All other keys pass through.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }
    public void setTitle(String s){
        tvTitleView.setText(s);
    }

    /**
     * Returns the raw text, possibly empty. Nothing is parsed or checked here.
     */
    public String getLimit() {
        return etContentView.getText().toString();
    }

    public void setAction(String s) {
        tvActionView.setText(s);
    }
    /**
     * Only sets the texts; showBottomAction is what makes this row visible.
     */
    public void setAction(String left,String right) {
        bottomLeftView.setText(left);
        bottomRightView.setText(right);
    }

    public void showCloseImage(){
        closeView.setVisibility(View.VISIBLE);
    }
    public void showBottomAction(){
        // GONE removes the single action from the layout, so the bottom row takes its place.
        tvActionView.setVisibility(View.GONE);
        llActionView.setVisibility(View.VISIBLE);
    }

    public void setActionClick(View.OnClickListener listener){
        tvActionView.setOnClickListener(listener);
    }
    /**
     * A null listener clears that button's handler.
     */
    public void setBottomActionClick(View.OnClickListener leftListener,final View.OnClickListener rightListener){
        bottomLeftView.setOnClickListener(leftListener);
        bottomRightView.setOnClickListener(rightListener);
    }
}
