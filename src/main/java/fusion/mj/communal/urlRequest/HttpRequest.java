/*
 * Sends form-encoded POST requests with HttpURLConnection and returns the body as a UTF-8 string.
 * The first post swallows every failure and returns "". The typed post passes failures up and
 * hands the body to GsonUtil. Both block on network I/O.
 */
package fusion.mj.communal.urlRequest;

import fusion.mj.communal.utils.http.HttpMode;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.GsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单方式的post请求，须在子线程调用
 */
public class HttpRequest {
    private static final String TAG = "fusion_http";
    private static final int TIMEOUT = 15 * 1000;

    /**
     * @return 返回的内容，失败返回""
     */
    public static String post(String url, Map<String, String> params) {
        try {
            return request(url, params);
        } catch (Exception e) {
            FLogger.Ex(TAG, e);
            // Network errors, non-200 statuses and encoding errors all end here, so "" cannot tell
            // an empty body from a failure.
            return "";
        }
    }

    /**
     * @return 解析后的对象；网络失败时抛出异常
     */
    public static <T> T post(String url, Map<String, String> params, Class<T> cls) throws Exception {
        return GsonUtil.GsonToBean(request(url, params), cls);
    }

    private static String request(String url, Map<String, String> params) throws Exception {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Keys and values are URL-encoded and joined with '&' in map iteration order, so
                // {a:"1 2", b:"x"} becomes "a=1+2&b=x". A null key or value makes encode throw.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(HttpMode.Post.toString());
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Must be set before getOutputStream so that the connection sends a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200, including other 2xx codes, becomes an IOException
                // that carries the url and the code.
                throw new IOException(url + " 返回码:" + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            // The whole body goes to the debug log before it is returned.
            FLogger.d(TAG, url + " 返回:" + result.toString("UTF-8"));
            return result.toString("UTF-8");
        } finally {
            if (connection != null) {
                // Runs after both success and failure, so the connection is released either way.
                connection.disconnect();
            }
        }
    }

}
