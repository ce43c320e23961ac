/*
 * Shows a title-less, transparent-backed update notice inflated from "qianxi_notice_action". It
 * has a title, content, a progress bar and one image button. The button's clicks pass through this
 * class to a single delegate listener, and the dialog does not dismiss itself. Callers drive
 * setProgress from outside.
 */
package cn.mj.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mj.sdk.util.GetResouesId;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private TextView tittle;
    private TextView content;
    public ImageView button;
    public ProgressBar progressBar;
    private View.OnClickListener listener;
    private View mView ;

    public UpdateDialog(Context context,String tittleString,String contentString) {
        super(context);
        // A fully transparent background, so only the inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = getFatherView(context,"qianxi_notice_action","layout");
        setContentView(mView);
        tittle = (TextView) GetResouesId.getView(mView,context,"qianxi_notice_action_title","id");
        content = (TextView) GetResouesId.getView(mView,context,"qianxi_notice_action_content","id");
        button = (ImageView) GetResouesId.getView(mView,context,"qianxi_notice_action_ok","id");
        progressBar = (ProgressBar) GetResouesId.getView(mView,context,"qianxi_notice_action_progress","id");
        // The dialog is its own click listener, so a delegate set later via setBtOnclickListener
        // still receives clicks.
        button.setOnClickListener(this);
        tittle.setText(tittleString);
        content.setText(contentString);
    }

    public void setProgress(int i){
        // The value is clamped by ProgressBar to its range, which is 0 to 100 unless the layout
        // sets another max.
        progressBar.setProgress(i);
    }

    public void setBtOnclickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(listener != null){
            listener.onClick(v);
        }
    }



    /**
     * Inflating with a null root drops the layout root's own layout parameters.
     */
    public static View getFatherView(Context context,String fatherlayout,String fatherlayoutType){
        return LayoutInflater.from(context).inflate(getId(context,fatherlayout,fatherlayoutType) , null);
    }
    public static int getId(Context context,String str,String type){
        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package.
        return context.getResources().getIdentifier(str,type,context.getPackageName());
    }
}
