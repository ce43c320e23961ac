/*
 * Reports whether the user is real-name verified, together with an age value.
 */
package fusion.mj.communal.primary.listenercallbacks;

/**
 * 实名信息回调
 */
public interface RealNameCallback {
    void onGetRealNameResult(boolean isRealName, int age);
}
