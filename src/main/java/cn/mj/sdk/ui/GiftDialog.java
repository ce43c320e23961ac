/*
 * Builds a gift-code dialog whose theme, layout and child views are found by resource name with
 * getIdentifier against the context's package. The constructor applies the theme and calls init,
 * which inflates the layout and caches the text views. The setters then fill those views in, and
 * setCopyCodeClick attaches the caller's handler to the copy view. A touch outside does not
 * dismiss it; the close image does.
 */
package cn.mj.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class GiftDialog extends Dialog {


    public TextView title,content;

    public TextView giftCodeView;

    TextView copyCodeView;

    private ImageView closeView;

    public GiftDialog(Context context) {
        // If no style has that name, getIdentifier returns 0, and Dialog then falls back to the
        // default dialog theme.
        super(context, context.getResources().getIdentifier("qianxi_gift_dialog","style",context.getPackageName()));
        init(context);
    }

    public void init(Context context) {
      setContentView(context.getResources().getIdentifier("qianxi_dialog_gift","layout",context.getPackageName()));
        copyCodeView = (TextView) this.findViewById(context.getResources().getIdentifier("copy_code","id",getContext().getPackageName()));
        title = (TextView) this.findViewById(context.getResources().getIdentifier("title","id",getContext().getPackageName()));
        content = (TextView) this.findViewById(context.getResources().getIdentifier("content","id",getContext().getPackageName()));
        giftCodeView = (TextView) this.findViewById(context.getResources().getIdentifier("gift_code","id",getContext().getPackageName()));
        closeView = (ImageView) this.findViewById(context.getResources().getIdentifier("iv_close","id",getContext().getPackageName()));

        // The dialog still reacts to the back key, because only outside touches are disabled here.
        this.setCanceledOnTouchOutside(false);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftDialog.this.dismiss();
            }
        });

    }
    /**
     * A String argument binds to this overload rather than to Dialog.setTitle(CharSequence), so
     * the text goes to the layout's title view, not the window title.
     */
    public void setTitle(String s){
        this.title.setText(s);
    }
    public void setContent(String s){
        this.content.setText(s);
    }
    public void setCode(String code) {
        this.giftCodeView.setText(code);
    }
    /**
     * Despite its name, this sets the text of the copy-code view; the close image has no text.
     */
    public void setCloseText(String code) {
        this.copyCodeView.setText(code);
    }
    public void setCopyCodeClick(View.OnClickListener listener){
        copyCodeView.setOnClickListener(listener);
    }
}
