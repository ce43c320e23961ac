/*
 * WebView that lays a thin horizontal ProgressBar over its top edge, drives it from page-load
 * progress, and can copy page titles into an external TextView. Both constructors add the bar as a
 * child, install MyWebViewClient and MyWebChromeClient, and pass downloads to an ACTION_VIEW
 * intent. MyWebChromeClient sends progress to setProgressBarProgress and titles to
 * setTitle(String). onScrollChanged moves the bar by the scroll offset so it stays at the visible
 * top.
 */
package cn.mj.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mj.sdk.util.DimensionUtil;
import cn.mj.sdk.util.Logger;

public class ProgressWebView extends WebView {

    private static final String TAG = "ProgressWebView";

    public ProgressBar progressbar;
    private TextView titleTextView;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This constructor makes the bar 6 raw pixels tall, while the single-argument constructor
        // converts 6 dp with dip2px.
        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 6, 0, 0));
        addView(progressbar);

        setWebViewClient(new MyWebViewClient());
        setWebChromeClient(new MyWebChromeClient());

        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype, long contentLength) {
                // A download URL is not fetched by the WebView; it is handed to whatever app
                // handles ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }



    public ProgressWebView(Context context) {
        super(context);
        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // Inside this class, LayoutParams resolves to the AbsoluteLayout.LayoutParams that WebView
        // inherits, which is the type onScrollChanged casts to.
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,DimensionUtil.dip2px(context, 6), 0, 0));
        addView(progressbar);



        setWebViewClient(new MyWebViewClient());
        setWebChromeClient(new MyWebChromeClient());

        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    public void setProgressBarVisible(boolean isShow) {
        if (progressbar != null) {
            if (isShow) {
                progressbar.setVisibility(View.VISIBLE);
            }
            else
            {
                progressbar.setVisibility(View.GONE);
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return overrideUrlLoading(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            Logger.d(TAG,"doUpdateVisitedHistory url="+url);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

    }



    /**
     * Returning false lets the WebView load the URL itself; returning true means it was loaded
     * here. With no back history, or a null hit test, the method returns false. Any exception also
     * returns false, so the WebView goes on with its normal load.
     */
    public boolean overrideUrlLoading(WebView view, String url) {
        try {



            WebView.HitTestResult hitTestResult = view.getHitTestResult();

            if (!view.canGoBack() || hitTestResult == null)
                {
                Logger.d( "!view.canGoBack()");
                return false;
            }
            else
                {
                Logger.d( TAG,"shouldOverrideUrlLoading url="+url);
                // With back history, the URL is loaded explicitly here, and returning true keeps
                // the WebView from loading it a second time.
                view.loadUrl(url);
            }
        } catch (Exception e) { // 防止crash
            e.printStackTrace();
            return false;
        }
        return true;
    }


    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setProgressBarProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Uses view.getTitle() rather than the title argument that was passed in.
            setTitle(view.getTitle());
        }

    }

    public void setProgressBarProgress(int newProgress)
    {
        Logger.d( " onProgressChanged" + " + newProgress" + newProgress);
        // At 100 the bar hides. Any lower value shows it again, so a new load after a finished one
        // brings it back.
        if (newProgress == 100)
        {
            progressbar.setVisibility(GONE);
        }
        else
        {
            if (progressbar.getVisibility() == GONE)
                progressbar.setVisibility(VISIBLE);
            progressbar.setProgress(newProgress);
        }
    }

    public  void setTitle(String webviewTitle)
    {
        Logger.d("webview title:" + webviewTitle);

        if (titleTextView != null && !TextUtils.isEmpty(webviewTitle))
        {
            // Example: a 12-character title "ABCDEFGHIJKL" becomes "ABCDEFGHIJ...". Titles of 10
            // characters or fewer are unchanged. An empty title, or no TextView set, leaves the
            // view untouched.
            if(webviewTitle.length()>10)
            {
                webviewTitle = webviewTitle.substring(0, 10);
                webviewTitle += "...";
            }

            titleTextView.setText(webviewTitle);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The cast holds because both constructors give the bar AbsoluteLayout params. Example:
        // scrolling to t=300 sets y=300 in content coordinates, which keeps the bar at the top of
        // the visible area.
        android.widget.AbsoluteLayout.LayoutParams lp = (android.widget.AbsoluteLayout.LayoutParams) progressbar
                .getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * This overload only stores the view that setTitle(String) writes into.
     */
    public void setTitle(TextView titleTextView)
    {
        this.titleTextView = titleTextView;
    }
}
