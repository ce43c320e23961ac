/*
 * Converts between objects and JSON with one shared Gson instance.
 */
package fusion.mj.communal.utils.various;

import com.google.gson.Gson;

/**
 * Gson 转换
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String GsonToString(Object object) {
        return gson.toJson(object);
    }

    /**
     * @return 解析失败返回null
     */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        try {
            // Malformed JSON or a type mismatch is logged and gives null, and Gson also returns
            // null for null json, so callers must check the result.
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
            return null;
        }
    }
}
