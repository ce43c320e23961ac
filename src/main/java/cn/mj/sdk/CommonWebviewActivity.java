/*
 * Shows a web page whose address arrives in the "webview_url" intent extra, inside a
 * ProgressWebView with a title bar and a close button. onCreate wires the views by resource name
 * and then hands the address to WebSettingsUtils. The back key walks the page history before
 * closing, and onDestroy releases the web view.
 */
package cn.mj.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.mj.sdk.ui.BaseActivity;
import cn.mj.sdk.ui.ProgressWebView;
import cn.mj.sdk.util.ResourceUtil;
import cn.mj.sdk.util.WebSettingsUtils;

/**
 * 打开 webview_url 的网页（协议、隐私政策、公告）
 */
public class CommonWebviewActivity extends BaseActivity {
    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "pb_common_webview"));
        webView = findViewById(ResourceUtil.getId(this, "pb_common_webview_web"));
        webView.setTitle((TextView) findViewById(ResourceUtil.getId(this, "pb_common_webview_title")));
        findViewById(ResourceUtil.getId(this, "pb_common_webview_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebSettingsUtils.webSettings(this, webView, getIntent().getStringExtra("webview_url"));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages opened inside the web view; the activity closes only when
        // there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is assigned in onCreate, so this assumes onCreate ran past the findViewById
        // call.
        webView.destroy();
    }
}
