/*
 * Runs one HTTP request off the main thread and hands the result to the listeners on the main
 * thread through publishProgress and onProgressUpdate. POST goes through
 * NetWorkUtils.httpPostRequest and any other method as a GET without a Host header; on any non-200
 * result the host is cut from the URL and the request is retried once with that host sent as the
 * Host header.
 */
package cn.mj.sdk.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**网络请求异步任务**/
public class RequestAsyncTask extends AsyncTask<Object, Object, Object> {
	private Map<String, Object> maps;

	/**
	 * Public and static, so a change affects every later task; the value is milliseconds for both
	 * connect and read.
	 */
	public static int HTTP_TIMEOUT = 5000;
	public static int HTTP_METHOD_GET = 1;
	public static int HTTP_METHOD_POST = 2;

	public ResponseListener<String> mResponseListener;
	public ResponseErrorListener mResponseErrorListener;
	public String mUrl;
	public int method = HTTP_METHOD_GET;
	public byte[] body;

	public RequestAsyncTask(String url, ResponseListener<String> responseListener,
			ResponseErrorListener errorListener) {
		this.mUrl = url;
		this.mResponseListener = responseListener;
		this.mResponseErrorListener = errorListener;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public void setMapData(Map<String, Object> paramMap) {
		if (maps == null) {
			this.maps = new HashMap<String, Object>();
		}
		// The caller's map itself is kept, so changes made to it before the task runs reach the
		// body; null gives an empty form.
		maps = paramMap;

	}

	public void setMethod(int method) {
		this.method = method;
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (mUrl == null) {
			mUrl = (String) params[0];
		}
		ReferenceType<String> result = new ReferenceType<String>(null);
		int retCode = -1;
		String host = "";
		if (method == HTTP_METHOD_POST) {
            retCode = NetWorkUtils.httpPostRequest(mUrl, maps, body, result, HTTP_TIMEOUT);
            if(retCode!=HttpURLConnection.HTTP_OK){
                try {
                    URL uri = new URL(mUrl);
                    host = uri.getHost();
                    // Pattern.quote makes the host match literally, dots included; if the URL
                    // cannot be parsed, host stays empty and the retry sends no Host header.
                    mUrl= mUrl.replaceFirst(Pattern.quote(host),"");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                retCode = NetWorkUtils.httpPostHostRequest(mUrl,maps,body,true,host,result,HTTP_TIMEOUT);
            }
            publishProgress(retCode, result);
		} else {
            retCode = NetWorkUtils.httpGetHostRequest(mUrl,false,"", result, HTTP_TIMEOUT);
            if(retCode!=HttpURLConnection.HTTP_OK){
                try {
                    URL uri = new URL(mUrl);
                    host = uri.getHost();
                    mUrl= mUrl.replaceFirst(Pattern.quote(host),"");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                retCode = NetWorkUtils.httpGetHostRequest(mUrl,true,host, result, HTTP_TIMEOUT);
            }
            publishProgress(retCode, result);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		Integer retCode = (Integer) values[0];
		@SuppressWarnings("unchecked")
		ReferenceType<String> result = (ReferenceType<String>) values[1];
		// A 200 with an empty body still counts as failure; without a stored exception the error
		// listener gets a generic one.
		if (retCode == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(result.value)) {
			mResponseListener.onResponse(result.value);
		} else {
			if (result.exception != null) {
				mResponseErrorListener.onErrorResponse(result.exception);
			}else{
				mResponseErrorListener.onErrorResponse(new Exception("网络异常，请求失败！"));
			}
		}
	}

}
