/*
 * An AlertDialog that shows a title, a description and one action button, with each resource found
 * by name at runtime. getAndShow builds it with a full-screen centred window, makes it
 * non-cancelable and shows it. The layout and views are set up in onCreate, so they exist only
 * after the first show. Tapping the action button calls the listener with this dialog and then
 * dismisses it.
 */
package cn.mj.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class TipsDialog extends AlertDialog implements View.OnClickListener{

    private Activity context;

    private String title;
    private String desc;
    private String actionName;

    private TextView tv_title;
    private TextView tv_desc;
    private Button btn_settings;
    private ActionListener actionListener;



    /**
     * Protected, so code outside this package and its subclasses goes through getAndShow. If the
     * style is missing, getIdentifier returns 0.
     */
    protected TipsDialog(Activity context, String title , String desc , String actionName ,ActionListener actionListener) {
        super(context, context.getResources().getIdentifier("pbDialog", "style",context.getPackageName()));
        this.title = title;
        this.desc = desc;
        this.actionName = actionName;
        this.context=context;
        this.actionListener = actionListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the context field, which is set in the constructor and cleared only in onStop and
        // onDetachedFromWindow.
        setContentView(getContext().getResources().getIdentifier("pb_tips", "layout",context.getPackageName()));
        initView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        context = null;
    }

    private void initView(){
        tv_title = (TextView)findViewById(getContext().getResources().getIdentifier("tvTitle", "id",getContext().getPackageName()));
        tv_desc = (TextView)findViewById(getContext().getResources().getIdentifier("tvDesc", "id",getContext().getPackageName()));
        btn_settings = (Button)findViewById(getContext().getResources().getIdentifier("btn_action", "id",getContext().getPackageName()));
        btn_settings.setOnClickListener(this);

        // A null or empty argument keeps the text from the layout.
        if(!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }
        if(!TextUtils.isEmpty(desc)){
            tv_desc.setText(desc);
        }
        if(!TextUtils.isEmpty(actionName)){
            btn_settings.setText(actionName);
        }
    }

    @Override
    public void onClick(View v) {
        // The button id is resolved again by name at each click, then compared.
        if(v.getId()==getContext().getResources().getIdentifier("btn_action","id", getContext().getPackageName())){
            if(actionListener != null){
                // The listener runs before dismiss, so it can still use the dialog it is passed.
                actionListener.onClick(this);
            }
            dismiss();
        }
    }

    public static AlertDialog getAndShow(Activity activity, String title , String message , String actionName , ActionListener actionListener) {
        TipsDialog dialog = new TipsDialog(activity, title ,message,actionName,actionListener);

        // A fresh LayoutParams replaces all window attributes. With MATCH_PARENT the window
        // fills the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(params);

        // Not cancelable, so Back does not close it; only the action button does.
        dialog.setCancelable(false);

        dialog.show();

        return dialog;
    }

    public interface ActionListener{
        void onClick(Dialog dialog);

    }
}
