/*
 * Fetches the tool-center config for a FloatContract.View. The constructor hands itself to the
 * view's setPresenter, so creating it is enough to connect both sides. getWebviewURL requests the
 * address in the system property mj.sdk_conf_url, or a built-in default, then passes the body to
 * showWebView on success or a network-error message to showToast on failure, checking the view for
 * null each time.
 */
package cn.mj.sdk.ui.fragment;

import cn.mj.sdk.http.HttpRequestManager;
import cn.mj.sdk.http.ResponseErrorListener;
import cn.mj.sdk.http.ResponseListener;

public class FloatPresenter implements FloatContract.Presenter{
    private FloatContract.View floatview;

    public FloatPresenter(FloatContract.View floatview) {
        this.floatview = floatview;
        this.floatview.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getWebviewURL(String baseUrl) {
        HttpRequestManager.getInstance().submitStringHttpRequest(System.getProperty("mj.sdk_conf_url", "https://config.example/sdk/sdk_conf.json"), new ResponseListener<String>() {
            @Override
            public void onResponse(String result) {
                if (floatview != null)
                    floatview.showWebView(result);
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                if (floatview != null)
                    floatview.showToast("网络异常，获取失败");
            }
        });
    }
}
