/*
 * Delegates WebView configuration and loading of the url entirely to the fusion WebSettingsUtils
 * class of the same name.
 */
package cn.mj.sdk.util;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView 通用设置并加载 url（由 fusion 的 WebSettingsUtils 实现）
 */
public class WebSettingsUtils {

    public static void webSettings(Context context, WebView webView, String url) {
        fusion.mj.communal.utils.various.WebSettingsUtils.webSettings(context, webView, url);
    }
}
