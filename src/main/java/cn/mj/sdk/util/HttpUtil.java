/*
 * Blocking GET wrapper around NetWorkUtils.
 */
package cn.mj.sdk.util;

import cn.mj.sdk.http.NetWorkUtils;
import cn.mj.sdk.http.ReferenceType;
import cn.mj.sdk.http.RequestAsyncTask;

/**
 * 同步网络请求，须在子线程调用
 */
public class HttpUtil {

    /**
     * @return 返回码200时的内容，否则null
     */
    public static String executeHttpGet(String url) {
        // NetWorkUtils writes the body into this holder; it stays null unless the request fills it
        // in.
        ReferenceType<String> result = new ReferenceType<String>(null);
        NetWorkUtils.httpGetRequest(url, result, RequestAsyncTask.HTTP_TIMEOUT);
        return result.value;
    }
}
