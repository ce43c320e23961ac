package cn.mj.sdk.http;

import android.os.Build;
import android.support.annotation.MainThread;

import java.util.Map;

/**
 * HTTP请求
 * 
 */
public class HttpRequestManager {
	private static HttpRequestManager instance;

	/**
	 * These values must match RequestAsyncTask.HTTP_METHOD_GET (1) and HTTP_METHOD_POST (2),
	 * because the task compares them as plain ints.
	 */
	public enum EMETHOD {
		GET(1), POST(2);
		private int value;

		private EMETHOD(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};

	private HttpRequestManager() {
	}

	/**
	 * Lazily created singleton. Synchronizing keeps two threads from creating separate instances.
	 */
	public static synchronized HttpRequestManager getInstance() {
		if (instance == null) {
			instance = new HttpRequestManager();
		}
		return instance;
	}

	/**
	 * 向远端服务器提交一个请求. 通过 {@link ResponseListener} 返回结果. 如果结果有误 {@link
	 * ResponseErrorListener} 将被调用.
	 * 
	 * @param url
	 * @param reponseListener
	 * @param errListener
	 * @param method
	 * @param paramMap
	 *            组装参数，用于请求
	 * */
	@MainThread
	public void submitStringHttpRequest(EMETHOD method, String url,
			Map<String, Object> paramMap,
			ResponseListener<String> reponseListener,
			ResponseErrorListener errListener) {
		// POST sends paramMap as a form body. GET ignores paramMap. A null map gives an empty POST
		// body. Both listeners must be non-null, because the task calls them without checking.
		RequestAsyncTask asyncTask = new RequestAsyncTask(url,
				reponseListener, errListener);
		asyncTask.setMethod(method.getValue());
		asyncTask.setMapData(paramMap);
		// executeOnExecutor exists only from API 11. Older devices fall back to the platform's
		// default AsyncTask executor.
		if (Build.VERSION.SDK_INT > 10) {
			asyncTask.executeOnExecutor(CustomExecutor.getAsyncTaskExecutor(),
					url);
		} else {
			asyncTask.execute(url);
		}
	}

	/**
	 * 以GET方式提交请求
	 * 
	 * @param url
	 * @param reponseListener
	 * @param errListener
	 */
	public void submitStringHttpRequest(String url,
			ResponseListener<String> reponseListener,
			ResponseErrorListener errListener) {
		submitStringHttpRequest(EMETHOD.GET, url, reponseListener, errListener);
	}

	/**
	 * 向远端服务器提交一个请求. 通过 {@link ResponseListener} 返回结果. 如果结果有误 {@link
	 * ResponseErrorListener} 将被调用.
	 * 
	 * @param url
	 * @param reponseListener
	 * @param errListener
	 * @param method
	 * */
	public void submitStringHttpRequest(EMETHOD method, String url,
			ResponseListener<String> reponseListener,
			ResponseErrorListener errListener) {
		// The body is null here, so no parameter map is set and a POST goes out with an empty
		// body.
		submitStringHttpRequest(method, null, url, reponseListener, errListener);
	}

	/**
	 * 向远端服务器提交一个请求. 通过 {@link ResponseListener} 返回结果. 如果结果有误 {@link
	 * ResponseErrorListener} 将被调用.
	 * 
	 * @param url
	 * @param reponseListener
	 * @param errListener
	 * @param method
	 * */
	public void submitStringHttpRequest(EMETHOD method, byte[] body,
			String url, ResponseListener<String> reponseListener,
			ResponseErrorListener errListener) {
		// This overload never calls setMapData, so the request carries no form parameters.
		RequestAsyncTask asyncTask = new RequestAsyncTask(url,
				reponseListener, errListener);
		asyncTask.setMethod(method.getValue());
		asyncTask.setBody(body);
		if (Build.VERSION.SDK_INT > 10) {
			asyncTask.executeOnExecutor(CustomExecutor.getAsyncTaskExecutor(),
					url);
		} else {
			asyncTask.execute(url);
		}

	}

	/**
	 * 直接把Runable任务投入线程池
	 * 
	 * */
	public void submitRunable(Runnable runnable) {
		// Runs on the same pool as the HTTP tasks, so long jobs here delay queued requests.
		CustomExecutor.getAsyncTaskExecutor().execute(runnable);
	}

}
