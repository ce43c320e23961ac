/*
 * Sends blocking HTTP GET and POST requests with HttpURLConnection and returns the status code,
 * while the decoded body or the caught exception is written into a ReferenceType passed in by the
 * caller. All four request methods follow one path: set headers and timeouts, write any body, read
 * the whole response into memory only on status 200, and turn any other status into an exception.
 * The two Host variants can override the Host header, and the static block sets the system
 * property under which HttpURLConnection accepts such restricted headers. prepareParam builds the
 * form body for the POST methods.
 */
package cn.mj.sdk.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetWorkUtils {
    static {
        // android httpurlconnection post 请求中动态添加host。
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }
	/**
	 * get请求
	 * @param url
	 * @param result 为输出参数，用于输出请求结果
	 * @param timeOut
	 * @return 错误码
	 */
    public static int httpGetRequest(String url, ReferenceType<String> result, int timeOut) {
        // Stays -1 when the call fails before a status arrives, such as a malformed URL, a refused
        // connection or a timeout.
        int retCode = -1;
        InputStream inputStream = null;
        ByteArrayOutputStream localByteArrayOutputStream = null;
        try {
            URL uri = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
            conn.setRequestProperty("referer", "");
            conn.setRequestMethod("GET");
            // The same timeout, in milliseconds, is used for connecting and for each read, so a
            // server that stalls while answering cannot block the call forever.
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            // Opens the connection; getResponseCode then sends the request and blocks for the
            // status line.
            conn.connect();
            retCode = conn.getResponseCode();
            // Only 200 counts as success; any other code, even 204, is thrown below so it ends in
            // result.exception while the code itself is still returned.
            if (retCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                localByteArrayOutputStream = new ByteArrayOutputStream();
                byte[] tempbs = new byte[2048];
                int length = 0;
                // read gives -1 at end of stream; all chunks are gathered before decoding so a
                // UTF-8 character split across two reads stays whole.
                while ((length = inputStream.read(tempbs)) > 0) {
                    localByteArrayOutputStream.write(tempbs, 0, length);
                }
                // Decoded as UTF-8 whatever charset the server declares.
                String entity = new String(localByteArrayOutputStream.toByteArray(), "UTF-8");
                // With a null holder the body is read and dropped; only the code reaches the
                // caller.
                if (result != null) {
                    result.value = entity;
                }
            } else {
                throw new Exception("网络错误:"+retCode);
            }
        } catch (Exception e) {
            // Every failure, from URL parsing to reading, ends here and is not rethrown; the
            // caller learns of it only through the return code and result.exception.
            e.printStackTrace();
            if (result != null) {
                result.exception = e;
            }
        }finally{
        	// Each stream is closed on its own, and a failure to close is only printed, so it
        	// neither hides the result nor changes the return code.
        	if(inputStream!=null){
        		try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        	if(localByteArrayOutputStream!=null){
        		try {
        			localByteArrayOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }
        // 200 on success, the server's code on any other status, or -1 if none was received.
        return retCode;
    }

    /**
     * get请求
     * @param url
     * @param result 为输出参数，用于输出请求结果
     * @param timeOut
     * @return 错误码
     */
    public static int httpGetHostRequest(String url,boolean needhost,String host, ReferenceType<String> result, int timeOut) {
        // Same flow as httpGetRequest, adding a Charset header and, on request, a Host header.
        int retCode = -1;
        InputStream inputStream = null;
        ByteArrayOutputStream localByteArrayOutputStream = null;
        try {
            URL uri = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("referer", "http://www.baidu.com");
            // The Host header is set only when needhost is true and host is neither null nor
            // empty, so a retry whose host could not be parsed goes out without one.
            if(needhost&&!TextUtils.isEmpty(host)){
                conn.setRequestProperty("Host", host);
            }
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.connect();
            retCode = conn.getResponseCode();
            if (retCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                localByteArrayOutputStream = new ByteArrayOutputStream();
                byte[] tempbs = new byte[2048];
                int length = 0;
                while ((length = inputStream.read(tempbs)) > 0) {
                    localByteArrayOutputStream.write(tempbs, 0, length);
                }
                String entity = new String(localByteArrayOutputStream.toByteArray(), "UTF-8");
                if (result != null) {
                    result.value = entity;
                }
            } else {
                throw new Exception("网络错误:"+retCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                result.exception = e;
            }
        }finally{
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(localByteArrayOutputStream!=null){
                try {
                    localByteArrayOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return retCode;
    }

    /**Post请求*/
    public static int httpPostRequest(String url, Map<String, Object> paramMap, byte[] data, ReferenceType<String> result, int timeOut) {
        // Form POST with the same read and error path as the GET methods; the body comes from data
        // or from paramMap.
        int retCode = -1;
        InputStream inputStream = null;
        ByteArrayOutputStream localByteArrayOutputStream = null;
        try {
            URL uri = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("referer", "http://www.baidu.com");
            // Content-Type is always form-encoded, even when a raw data body is given.
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept", "application/json");
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // The form is built even when data is set; an encoding error here goes to the catch
            // block and the call returns -1.
            String param = prepareParam(paramMap);
            // A body given by the caller is sent as it is; otherwise the form of paramMap is sent.
            // getBytes never returns null, so this branch always runs. An empty or null map gives
            // a zero-length POST body.
            byte[] body = data != null ? data : param.getBytes("UTF-8");
            if (body != null) {
                // setDoOutput must be true before getOutputStream is asked for, or that call
                // throws.
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // Getting the output stream opens the connection, so the later connect() call has
                // no further effect.
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(body);
                // Closing marks the body complete before the status is asked for.
                out.close();
            }
            conn.connect();
            retCode = conn.getResponseCode();
            if (retCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                localByteArrayOutputStream = new ByteArrayOutputStream();
                byte[] tempbs = new byte[2048];
                int length = 0;
                while ((length = inputStream.read(tempbs)) > 0) {
                    localByteArrayOutputStream.write(tempbs, 0, length);
                }
                String entity = new String(localByteArrayOutputStream.toByteArray(), "UTF-8");
                if (result != null) {
                    result.value = entity;
                }
            } else {
                throw new Exception("网络异常："+ retCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                result.exception = e;
            }
        }finally{
        	if(inputStream!=null){
        		try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        	if(localByteArrayOutputStream!=null){
        		try {
        			localByteArrayOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }
        return retCode;
    }
    
    /**Post请求*/
    public static int httpPostHostRequest(String url, Map<String, Object> paramMap, byte[] data,boolean needhost,String hostip,ReferenceType<String> result, int timeOut) {
        // Same as httpPostRequest but without the Charset and referer headers, and with an
        // optional Host header set under the same rule as httpGetHostRequest.
        int retCode = -1;
        InputStream inputStream = null;
        ByteArrayOutputStream localByteArrayOutputStream = null;
        try {
            URL uri = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
            // Timeouts, like every request setting, only count if set before the connection opens,
            // which here is the getOutputStream call.
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            if(needhost&&!TextUtils.isEmpty(hostip)){
                conn.setRequestProperty("Host", hostip);
            }
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept", "application/json");
            conn.setDoInput(true);
            conn.setUseCaches(false);
            String param = prepareParam(paramMap);
            byte[] body = data != null ? data : param.getBytes("UTF-8");
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(body);
                out.close();
            }
            conn.connect();
            retCode = conn.getResponseCode();
            if (retCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                localByteArrayOutputStream = new ByteArrayOutputStream();
                byte[] tempbs = new byte[2048];
                int length = 0;
                while ((length = inputStream.read(tempbs)) > 0) {
                    localByteArrayOutputStream.write(tempbs, 0, length);
                }
                String entity = new String(localByteArrayOutputStream.toByteArray(), "UTF-8");
                if (result != null) {
                    result.value = entity;
                }
            } else {
                throw new Exception("网络异常："+ retCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                result.exception = e;
            }
        }finally{
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(localByteArrayOutputStream!=null){
                try {
                    localByteArrayOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return retCode;
    }

    /**组装为url格式参数（键和值按 UTF-8 做 URL 编码）*/
    private static String prepareParam(Map<String, Object> paramMap) throws UnsupportedEncodingException {
        // Builds key=value pairs joined by &, with each key and value URL-encoded as UTF-8 in the
        // map's iteration order; for {a=1, b="x y"} it gives a=1&b=x+y.
        StringBuffer sb = new StringBuffer();
        if (paramMap != null && !paramMap.isEmpty()) {
            for (String key : paramMap.keySet()) {
                // A null value becomes the text null through String.valueOf.
                Object value = paramMap.get(key);
                // An empty buffer means this is the first pair, which gets no leading &.
                if (sb.length() < 1) {
                    sb.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                } else {
                    sb.append("&").append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                }
            }
            return sb.toString();
        }
        // A null or empty map yields an empty string rather than null, so the callers' getBytes
        // never fails on it.
        return "";
    }

}
