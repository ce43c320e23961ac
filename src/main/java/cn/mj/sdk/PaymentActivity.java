/*
 * Shows a payment page in a WebView, sends wallet-app links to the installed apps, and reports the
 * outcome through CallbackResultService.chargeCallBack. startChargeActivity packs a QianxiPayInfo
 * into the intent. onCreate reads the page URL, both order ids and the order-query URL from it,
 * then sets up views, settings and WebView clients in that order. Page scripts reach the bridge
 * object registered as "webView": payClick sets hasClickPay, and openOther reuses the URL saved by
 * the error handler. On destroy, a recorded pay click starts a delayed order-status query on a
 * worker thread; otherwise a failure callback with code 1 is sent at once.
 */
package cn.mj.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.mj.sdk.apiAndCallback.Constants;
import cn.mj.sdk.download.ThreadManager;
import cn.mj.sdk.entry.QianxiPayInfo;
import cn.mj.sdk.ui.BaseActivity;
import cn.mj.sdk.ui.BaseHintDialog;
import cn.mj.sdk.ui.HelpDialog;
import cn.mj.sdk.ui.weight.CircleWebView;
import cn.mj.sdk.util.ToastUitl;

import fusion.mj.communal.bean.OrderStatus;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.means.module.CommonInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentActivity extends  BaseActivity{
    private Activity activity;
    private static final String TAG = "fusion_sdk";
    private  CircleWebView webview;
    private String url;
    private  ImageView button_close;
    private   String naf_orderId;
    private String cp_orderId;
    /**
     * Static so the static query method can reach it; it is read when the delayed query runs, not
     * when it is posted, so each onCreate that runs before then replaces the value that query
     * uses.
     */
    private static String basic_url_order_query;
    /**
     * Bound to the main looper, so the five-second wait in query is timed on the UI thread; the
     * network call itself is handed to ThreadManager.
     */
    private static Handler mHandler= new Handler(Looper.getMainLooper());
    public static CommonInterface iCommonInterface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("pb_charge_cut","layout",getPackageName()));
        activity = this;
        Intent intent= getIntent();
        if (intent == null) {
            ToastUitl.ToastMessage(activity,"获取参数错误！");
            return;
        }
        // The "params" key must match the one written by startChargeActivity.
        QianxiPayInfo info = intent.getParcelableExtra("params");
        url = info.getPayUrl();
        naf_orderId= info.getOrder_id();
        cp_orderId= info.getCallbackInfo();
        basic_url_order_query=info.getPayOrderQuery();
        // Order matters: initView must assign webview before initSettings and interParce use it,
        // and interParce starts the page load, so JavaScript and the bridge are already set up
        // when the first page arrives.
        initView();
        initSettings();
        interParce();
        // Touching outside the window does not finish the activity, so it ends only through the
        // close button, the back key, a finish from the page, or a failed wallet launch.
        setFinishOnTouchOutside(false);
    }

    private void interParce() {
        webview.setWebViewClient(new WebViewClient(){


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d(TAG,"加载失败:"+failingUrl);
                // The failing URL is kept so
                // openOther can retry it from the fallback page, which gets type=alipay when the
                // URL begins with "alipay".
                if(errorCode==WebViewClient.ERROR_UNSUPPORTED_SCHEME){
                    unKnownUrl = failingUrl;
                    StringBuilder sb = new StringBuilder("https://pay.example/v1/alipay404?");
                    if(failingUrl.startsWith("alipay")){
                        sb.append("type=alipay");
                    }
                    Log.d(TAG,"加载404:"+sb.toString());
                    view.loadUrl(sb.toString());
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // WeChat pay links are opened with ACTION_VIEW, and returning true stops the
                // WebView from loading them itself. Both failure branches finish the activity, so
                // onDestroy then reports failure unless a pay click was recorded.
                if(url.startsWith("weixin://wap/pay?")){
                    try{
                        Log.d(TAG,"准备调起微信..");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch(Exception e){
                        // A missing or outdated WeChat is told apart from other errors only by the
                        // exception message containing "No Activity found".
                        if(e.getMessage().contains("No Activity found")){
                            toast("微信未安装或者版本太低.");
                            finish();
                            return true;
                        }
                       toast("支付异常");
                        finish();
                    }
                    return true;
                }
                // Unlike the WeChat branch, a failed Alipay launch keeps the activity open and
                // shows the install prompt instead.
                if(parseScheme(url)){
                    Log.d(TAG,"准备调起支付宝..");
                    try {
                        Intent intent = new Intent(
                                "android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        goDownloadAlipay();
                    }
                    return true;
                }

                // Returning false lets the WebView load ordinary http(s) pages itself.
                return false;
            }
        });
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("User-Agent","Android");
        // On Android 4.4.3 and 4.4.4 the page is reached through a script redirect inside a small
        // document whose base URL is the game-center URL; JSONObject.quote turns the pay URL into
        // a quoted JavaScript string. On other releases the game-center URL is sent as a Referer
        // header. The User-Agent header is only sent on that second path.
        if("4.4.3".equals(Build.VERSION.RELEASE)||"4.4.4".equals(Build.VERSION.RELEASE)){
            webview.loadDataWithBaseURL(Constants.BASIC_GAMECENTER_URL, "<script>window.location.href="+JSONObject.quote(url)+";</script>", "text/html",  "utf-8", null);
        }else{
            extraHeaders.put("Referer", Constants.BASIC_GAMECENTER_URL);
            webview.loadUrl(url,extraHeaders);
        }

        // Both overrides keep the default behaviour; progress is only logged.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(TAG,"进度.."+newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 跳转到支付宝下载页面
     */
    void goDownloadAlipay() {
        // The first listener only closes the dialog; the second opens the Alipay download page in
        // another app and then closes it.
        final BaseHintDialog dialog = new BaseHintDialog(this);
        dialog.setTitle("提示");
        dialog.setContent("未检测到支付宝客户端，请安装后重试。");
        dialog.showBottomAction();
        dialog.setBottomActionClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                        startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                        dialog.dismiss();
                    }
                }
        );
        dialog.show();
    }
    public boolean parseScheme(String url) {
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            return true;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi")&& url.contains("startapp")) {
            return true;
        }
        return false;
    }

    private void initSettings() {
        // 横屏时将webview宽度设为屏幕宽度的80%
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webview.getLayoutParams();

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            params.width = (int) (dm.widthPixels * 0.80);
            webview.setLayoutParams(params);
        }
        final WebSettings webSettings = webview.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 兼容模式下允许https页面加载部分http资源
        }
        // 使用软件渲染
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 设置缓存
        webSettings.setAppCacheEnabled(true);
        // 启用数据库存储
        webSettings.setDatabaseEnabled(true);
        // 设置可以运行JS脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置可以自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持viewport
        webSettings.setUseWideViewPort(true);
        // 设置DOM存储
        webSettings.setDomStorageEnabled(true);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        // 单列布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 去除缩放按钮
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        // 设置是否出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // Together with setUseWideViewPort, zooms a wide page out so its content fits the view's
        // width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);

        // 注册供网页调用的JS接口
        DaqianCutJS cutJS = new DaqianCutJS(this);
        // Page scripts call these methods as window.webView.<method>(). The bridge is added here,
        // before interParce loads the URL, so the first page can already use it.
        this.webview.addJavascriptInterface(cutJS, "webView");
    }

    private void initView() {
        webview =(CircleWebView)findViewById(getResources().getIdentifier("fusion_webview","id",getPackageName()));
        button_close = (ImageView)findViewById(getResources().getIdentifier("fusion_img_btn_close","id",getPackageName()));
        // Setting result 1 only marks cancellation for a caller waiting on a result; the charge
        // callback is still decided in onDestroy.
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PaymentActivity.this.setResult(1); // 默认设置为取消支付
                finish();
            }
        });
    }

    /**
     * Stored in a static field, so the value is shared by every instance and stays after the
     * activity is destroyed.
     */
    public static void setICommonInterface(CommonInterface commonInterface){
        iCommonInterface=commonInterface;
    }
    /**
     * 提供给网页调用的类,可在WEB网页上调用此在此的方法参数等信息
     * @类描述  支付WEB到android端的一个桥梁：通过在此类中定义方法，来提供对web网页可调用方法
     */
    public class DaqianCutJS {
        private Activity mContext;
        public DaqianCutJS(Activity context) {
            mContext = context;
        }
        @JavascriptInterface
        public void PayConfirm(){
            mContext.finish();
        }
        @JavascriptInterface
        public void payClick(){
            Log.i(TAG,"payClick");
            // hasClickPay is only set here and never cleared, so one click makes onDestroy run the
            // order query.
            hasClickPay =true;
        }
        @JavascriptInterface
        public void anLog(String message){
            Log.i(TAG,"from js:"+message);
        }
        @JavascriptInterface
        public void openOther(){
            // Still empty means no unsupported-scheme error has happened on this page. Any launch
            // failure shows the Alipay install prompt, whatever scheme the saved URL has.
            if(TextUtils.isEmpty(unKnownUrl)){
                return;
            }
            try{
                Intent intent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(unKnownUrl));
                startActivity(intent);
            }catch(Exception e){
                e.printStackTrace();
                goDownloadAlipay();
            }
        }
        @JavascriptInterface
        public void Services(){
            if(CallbackResultService.initResult==null){
                return;
            }
            String help = CallbackResultService.initResult.getHelpUrl();
            String[] helpArr=help.split("_");
            try{
                // The help dialog opens only when the help URL splits on "_" into at least two
                // parts: "a_b" gives 2 parts and shows it, "ab" gives 1 and nothing happens. The
                // parts themselves are not passed to the dialog.
                if(helpArr.length>1){
                    HelpDialog helpDialog = new HelpDialog(activity);
                    helpDialog.show();
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(activity,"异常",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Starts empty so openOther does nothing until onReceivedError stores a URL.
     */
    private String unKnownUrl="";

    private boolean hasClickPay=false;
    @Override
    public void onBackPressed() {
        doFinish();
    }
    private void doFinish(){
        if(webview!=null&&webview.canGoBack()){
            webview.goBack();
        }else{
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing without a pay click is always reported as failure (code 1) right away. After a
        // click, the real result comes later from the server query.
        if(hasClickPay){
            query(naf_orderId,cp_orderId);
        }else{
            if(CallbackResultService.chargeCallBack!=null){
                CallbackResultService.chargeCallBack.callback(1,"支付失败");
            }
        }
        // The WebView is destroyed last, after the result decision, which does not use it.
        if(webview!=null){
            webview.destroy();
        }
    }
    /**
     * Waits 5000 ms on the main thread, then posts the request to ThreadManager, so the callback
     * runs on that worker thread. The runnables capture only the two ids, not the destroyed
     * activity.
     */
    private static void query(final String naf_orderId, final String cp_orderId) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The request body carries the platform order id and the caller's order
                        // id. The response is parsed into an OrderStatus.
                        Map<String, String> map = new HashMap<>();
                        map.put("order_id", naf_orderId);
                        map.put("cp_order_id", cp_orderId);
                        OrderStatus orderStatus = (OrderStatus) PolymerApiUtil.postNafCommonApi(
                                CallbackResultService.channelName, "2.6", basic_url_order_query, map,
                                OrderStatus.class);
                        Log.d(TAG, orderStatus.toString());
                        try {
                            JSONObject resutJson = new JSONObject();
                            resutJson.put("orderId", cp_orderId);
                            // Success sends code 0 with orderId, ext, amount, type, equal_date and
                            // money. Failure sends code 1 with only orderId and ext. JSON errors
                            // are printed, and then no callback is sent.
                            if (orderStatus.isStauts()) {
                                resutJson.put("ext", "支付成功");
                                resutJson.put("amount", orderStatus.getAmount());
                                resutJson.put("type", orderStatus.gettype());
                                resutJson.put("equal_date", orderStatus.getEqual_date());
                                resutJson.put("money", orderStatus.getMoney());
                                if (CallbackResultService.chargeCallBack != null) {
                                    CallbackResultService.chargeCallBack.callback(0, resutJson.toString());
                                }
                            } else {
                                resutJson.put("ext", "支付失败");
                                if (CallbackResultService.chargeCallBack != null) {
                                    CallbackResultService.chargeCallBack.callback(1, resutJson.toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        },5000);


    }
    /**
     * Static entry point. The "params" extra it writes is what onCreate reads back.
     */
    public static void startChargeActivity(Context mContext, QianxiPayInfo  info) {
            Intent intent = new Intent(mContext, PaymentActivity.class);
            intent.putExtra("params", info);
            mContext.startActivity(intent);
    }
}
