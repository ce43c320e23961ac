/*
 * Shows a payment page in a WebView loaded from the "url" extra, and hands certain links off to
 * other apps through ACTION_VIEW intents. onCreate reads the url and the two order ids, then runs
 * initView, initSettings and interParce in that order, so the view exists before settings apply
 * and the "webView" script bridge is registered before the first load. Page script reports a pay
 * click through the bridge, which sets hasClickPay. If that flag is set when the activity is
 * destroyed, query waits five seconds, asks the server for the order status on a worker thread and
 * reports success or failure to the static globalListener on the main thread.
 */
package fusion.mj.communal.element;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import fusion.mj.communal.bean.OrderStatus;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ThreadManager;
import fusion.mj.communal.utils.various.UIUtil;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class FusionChaActivity extends Activity {
    private static final String TAG = "fusion_sdk";
    WebView webview;
    ImageView button_close;
    String url;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name at runtime rather than through R, so a layout with this
        // exact name must exist in the host app's resources.
        setContentView(getResources().getIdentifier("fusion_commonsdk_cut", "layout", getPackageName()));
        activity = this;
        // These extras are the only source of url and the order ids; query later sends naf_orderId
        // and cp_orderId unchanged, and a missing extra leaves the field null.
        url = getIntent().getStringExtra("url");
        naf_orderId = getIntent().getStringExtra("naf_orderId");
        cp_orderId = getIntent().getStringExtra("cp_orderId");
        FLogger.d(TAG, "切pa:" + url);
        initView();
        initSettings();
        interParce();
    }

    /**
     * Installs the client that intercepts navigation, starts the load with an extra header, then
     * installs the chrome client that logs progress.
     */
    private void interParce() {
        webview.setWebViewClient(new WebViewClient() {

            // Returns true when the link was handed to another app, or the hand-off failed, so the
            // WebView does not load it itself; returns false to let the WebView load ordinary
            // pages.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FLogger.d("fusion_http", "准备加载:" + url);
                // First branch: URLs starting with a fixed encoded prefix are opened by another
                // app through ACTION_VIEW, and any failure closes this activity.
                if (url.startsWith(new String(Base64.decode(new String(new char[]{'d', '2', 'V', 'p', 'e', 'G',
                                'l', 'u', 'O', 'i', '8', 'v', 'd', '2', 'F',
                                'w', 'L', '3', 'B', 'h', 'e', 'T', '8', '=', '\n'}), Base64.DEFAULT)))
                ) {
                    try {
                        FLogger.d("fusion_http", new String(Base64.decode(new String(new char[]{'5', 'Y', 'e', 'G', '5',
                                'a', 'S', 'H', '6', 'L', 'C', 'D', '6', 'L',
                                'W', '3', '5', 'b', '6', 'u', '5', 'L', '+',
                                'h', 'L', 'i', '4', '=', '\n'}), Base64.DEFAULT
                        )));
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        FusionChaActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        // When no app can handle the intent, a toast is shown and the activity
                        // finishes before returning; any other exception also shows a toast and
                        // finishes, then is logged.
                        if (e.getMessage().contains("No Activity found")) {
                            UIUtil.toastShortOnMain(activity,new String(Base64.decode(new String(new char[]{'5', 'b', '6', 'u', '5',
                                'L', '+', 'h', '5', 'p', 'y', 'q', '5', 'a',
                                '6', 'J', '6', 'K', 'O', 'F', '5', 'o', 'i',
                                'W', '6', 'I', 'C', 'F', '5', '4', 'm', 'I',
                                '5', 'p', 'y', 's', '5', 'a', 'S', 'q', '5',
                                'L', '2', 'O', 'L', 'g', '=', '=', '\n'}), Base64.DEFAULT)));
                            finish();

                            return true;
                        }
                        UIUtil.toastShortOnMain(activity,"支付异常");
                        finish();
                        FLogger.Ex("fusion_http", e);
                    }
                    return true;

                } else if (parseScheme(url)) {
                    FLogger.d("fusion_http", new String(Base64.decode(new String(new char[]{'5', 'Y', 'e', 'G', '5',
                            'a','S','H','6','L','C','D','6','L',
                            'W','3','5','p','S','v','5','L','u',
                            'Y','5','a','6','d','L','i','4','=',
                            '\n'}), Base64.DEFAULT)));
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        FusionChaActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        if (e.getMessage().contains("No Activity found")) {
                            UIUtil.toastShortOnMain(activity,new String(Base64.decode(new String(new char[] {'5', 'p', 'S', 'v', '5',
                                'L', 'u', 'Y', '5', 'a', '6', 'd', '5', 'p',
                                'y', 'q', '5', 'a', '6', 'J', '6', 'K', 'O',
                                'F', '5', 'o', 'i', 'W', '6', 'I', 'C', 'F',
                                '5', '4', 'm', 'I', '5', 'p', 'y', 's', '5',
                                'a', 'S', 'q', '5', 'L', '2', 'O', 'L', 'g',
                                '=', '=', '\n'}), Base64.DEFAULT)
                            ));
                        }
                        FLogger.Ex("fusion_http", e);
                        return true;
                    }
                }
                // Every other URL loads inside the WebView as normal.
                return false;
            }
        });
        Map<String, String> extraHeaders = new HashMap<>();
        // The extra header applies only to this loadUrl request, not to later navigations that the
        // WebView performs itself.
        extraHeaders.put("User-Agent", "Android");
        webview.loadUrl(url, extraHeaders);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts fall through to the default handling; no custom dialog is shown.
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                FLogger.d("fusion_http", "进度.." + newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    Map<String, String> wxExtraHeaders = new HashMap<>();

    private void initSettings() {
        WebSettings webSettings = webview.getSettings();
        // Mixed content mode exists only from API 21, hence the version check; compatibility mode
        // lets an HTTPS page load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // With LOAD_NO_CACHE the WebView ignores cached responses and fetches each page from the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不给使用缓存
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        DaqianCutJS mSupportJS = new DaqianCutJS(this);

        // Page script reaches DaqianCutJS as window.webView; this runs before loadUrl in
        // interParce, so the first page already sees the bridge.
        webview.addJavascriptInterface(mSupportJS, "webView");

    }

    private void initView() {
        webview = (WebView) findViewById(getResources().getIdentifier("fusion_webview", "id", getPackageName()));
        button_close = (ImageView) findViewById(getResources().getIdentifier("fusion_img_btn_close", "id", getPackageName()));
        // Close sets result code 1 and finishes; finishing still runs onDestroy, so closing after
        // a pay click still triggers the status query.
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FusionChaActivity.this.setResult(1);
                FusionChaActivity.this.finish();
            }
        });
    }

    /**
     * Returns true for URLs with a fixed encoded prefix, and, above Android M only, for any URL
     * containing both "platformapi" and "startapp". For example, a URL containing
     * "platformapi/startapp" returns true on API 24 but false on API 23 unless it also has the
     * prefix.
     */
    public boolean parseScheme(String url) {
        if (url.startsWith(new String(Base64.decode(new String(new char[]{'Y','W','x','p','c','G','F','5','\n'}), Base64.DEFAULT)))) {
            return true;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (url.contains("platformapi") && url.contains("startapp")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Script bridge object; its methods are called on a WebView background thread, not the main
     * thread.
     */
    public class DaqianCutJS {
        private Activity mContext;

        public DaqianCutJS(Activity context) {
            mContext = context;
        }

        @JavascriptInterface
        public void PayConfirm() {
            // Lets the page close itself; onDestroy then queries the order only if payClick was
            // called earlier.
            mContext.finish();
        }

        @JavascriptInterface
        public void payClick() {
            FLogger.i("fusion_http", "payClick");
            // The only place hasClickPay becomes true, and it is the flag that gates the status
            // query in onDestroy.
            hasClickPay = true;
        }

        @JavascriptInterface
        public void anLog(String log) {
            FLogger.i("fusion_http", "from js:" + log);
        }
    }

    private String naf_orderId;
    private String cp_orderId;
    private boolean hasClickPay = false;
    /**
     * Static callbacks shared by all instances; they are set through setINafsdkListener and
     * setICommonInterface and read by query after the activity is gone.
     */
    public static FusionsdkListener globalListener;

    public static void setINafsdkListener(FusionsdkListener iNafsdkListener) {
        globalListener = iNafsdkListener;
    }

    public static CommonInterface iCommonInterface;
    public static void setICommonInterface(CommonInterface commonInterface){
        iCommonInterface=commonInterface;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // query is static and posts to a main-looper handler, so the status check still runs after
        // this activity has been destroyed.
        if (hasClickPay) {
            CommonInterface channelPlugin = ModuleFactory.getInstance().getChannelModule(activity);
            query(naf_orderId, cp_orderId, channelPlugin.getChannelName());
        } else {
            FLogger.i(TAG, "NOT click");
        }

    }


    /**
     * Static handler bound to the main looper; it delays the query and delivers listener callbacks
     * on the main thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Five seconds after the call, the main thread hands the network request to ThreadManager so
     * the request does not block the UI. The server's isStauts result picks onPaySuc or onPayFail,
     * and each receives JSON holding orderId set to cp_orderId plus an ext message. For example, a
     * true status delivers {"orderId":cp_orderId,"ext":"支付成功"}.
     */
    private static void query(final String naf_orderId, final String cp_orderId, final String channel_name/*渠道名*/) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String,String> paramMap=new HashMap<String, String>();
                        paramMap.put("order_id",naf_orderId);
                        paramMap.put("cp_order_id",cp_orderId);
                        // The check endpoint is looked up in PolymerUrls with the keys 3, "order"
                        // and "check_h5".
                        String url= PolymerUrls.getInstance().getUrl(3,"order","check_h5");//wap支付时 检查订单状态
                        OrderStatus orderStatus=PolymerApiUtil.postNafCommonApi(iCommonInterface,url,paramMap, OrderStatus.class);
                        FLogger.d(TAG,orderStatus.toString());
                        String paymentType = "";
                        try {
                            JSONObject resutJson = new JSONObject();
                            resutJson.put("orderId", cp_orderId);
                            if (orderStatus.isStauts()) {
                                resutJson.put("ext", "支付成功");
                                FLogger.d("fusion_http","回调cp 支付成功:"+resutJson.toString());
                                // The callback is posted back to the main thread, because this
                                // code runs on a ThreadManager worker.
                                mHandler.post(() -> globalListener.onPaySuc(resutJson.toString()));
                            } else {
                                resutJson.put("ext", "支付失败");
                                FLogger.d("fusion_http","回调cp 支付失败:"+resutJson.toString());
                                mHandler.post(() -> globalListener.onPayFail(resutJson.toString()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 1000 * 5);
    }

}
