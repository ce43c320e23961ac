/*
 * Consent dialog that loads a protocol page into a WebView and offers agree and reject buttons.
 * Rejecting only reveals the tips text and keeps the dialog open. Agreeing sets clickAgreed and
 * passes the dialog to the listener, which decides what happens next. hide and dismiss drop the
 * listener, so no later callback reaches it.
 */
package fusion.mj.communal.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fusion.mj.communal.utils.various.ResUtils;
import fusion.mj.communal.utils.various.SdkFileUtil;

public class ProtocolDialog extends AlertDialog {
     Button unisdk_protocol_reject_btn, unisdk_protocol_agreed_btn;
     WebView unisdk_protocol_tv;
     Listener listener;
     String protocolUrl;
     String tips = "";
     TextView protocol_agree_tv;
    RelativeLayout rl_content;
     /**
      * Set once the agree button is pressed; nothing in this class resets it.
      */
     boolean clickAgreed;

    /**
     * Views are created in onCreate, so the url, tips and listener stored here take effect only
     * once the dialog is shown.
     */
    public ProtocolDialog(Context context, String url, String tips, Listener listener) {
        super(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        this.tips = tips;
        this.listener = listener;
        this.protocolUrl = url;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getInstance().getLayoutResByName("fusion_dialog_protocol"));
        unisdk_protocol_reject_btn = findViewById(ResUtils.getInstance().getIdResByName("unisdk_protocol_reject_btn"));
        rl_content=findViewById(ResUtils.getInstance().getIdResByName("rl_content"));
        unisdk_protocol_agreed_btn = findViewById(ResUtils.getInstance().getIdResByName("unisdk_protocol_agreed_btn"));
        protocol_agree_tv = findViewById(ResUtils.getInstance().getIdResByName("protocol_agree_tv"));
        unisdk_protocol_tv = findViewById(ResUtils.getInstance().getIdResByName("unisdk_protocol_tv"));

        // Reject neither calls the listener nor closes the dialog; it only shows the tips message.
        unisdk_protocol_reject_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protocol_agree_tv.setText(tips);
                protocol_agree_tv.setVisibility(View.VISIBLE);
            }
        });


        unisdk_protocol_agreed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAgreed = true;
                if (listener != null) {
                    // The dialog is passed so the listener can dismiss it.
                    listener.agreed(ProtocolDialog.this);
                }
            }
        });

        unisdk_protocol_tv.setWebViewClient(new WebViewClient() {
            // Returning true after loadUrl keeps link navigation inside this WebView instead of
            // handing it to a browser.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        unisdk_protocol_tv.loadUrl(protocolUrl);

        // Logs the content area's height when it attaches to and detaches from the window.
        rl_content.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                int height = rl_content.getHeight()/2;
                Log.d(SdkFileUtil.TAG, "onViewAttachedToWindow: "+v.getHeight());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Log.d(SdkFileUtil.TAG, "onViewDetachedFromWindow: "+v.getHeight());
            }
        });

    }




    /**
     * Both hide and dismiss clear the listener, so an agree tap after either one does not call
     * back, and showing the dialog again does not restore it.
     */
    @Override
    public void hide() {
        super.hide();
        listener = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        listener = null;
    }

    @Override
    public void show() {
        super.show();
    }

    public interface Listener {
        void cancle(ProtocolDialog dialog);

        void agreed(ProtocolDialog dialog);
    }

}
