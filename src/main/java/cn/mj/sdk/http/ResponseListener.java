package cn.mj.sdk.http;

/**
 * Http请求后返回的结果
 * @ClassName: ResponseListener
 * 
 * @param <T>
 */
public interface ResponseListener<T> {
	/**请求返回结果*/
	void onResponse(T response);
}
