/*
 * Turns on JavaScript and DOM storage, fits the page to the screen width, keeps navigation inside
 * the WebView and then loads the URL.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 通用设置并加载 url
 */
public class WebSettingsUtils {

    public static void webSettings(Context context, final WebView webView, final String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient makes followed links load in this WebView instead of an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // 调用方随后才 addJavascriptInterface，post 之后再加载，页面加载时接口已注入
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the view's UI thread after the message now being handled.
                webView.loadUrl(url);
            }
        });
    }
}
