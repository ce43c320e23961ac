/*
 * Callback interface through which a call hands back a single string result.
 */
package fusion.mj.communal.primary.listenercallbacks;

/**
 * 通用结果回调，失败时返回""
 */
public interface BaseListener {
    void onResult(String result);
}
