package cn.mj.sdk.http;

/**
 * Html请求出错时,返回错误信息
 * @ClassName: ResponseErrorListener
 * 
 */
public interface ResponseErrorListener {

	/**请求结果异常错误信息*/
	void onErrorResponse(Exception error);
}
