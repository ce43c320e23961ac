/*
 * Results the SDK reports back to the game: init, login, logout, payment and exit, with any other
 * kind routed through onResult.
 */
package fusion.mj.means.callback;

/**
 * 游戏实现的sdk回调，在主线程回调
 */
public interface FusionsdkListener {
    void initSuc(String result);

    void initFailed(String reason);

    void onLoginSuc(String json);

    void onLoginFailed(String reason);

    void onLogout(boolean isSwitchAccount);

    /**
     * Payment success and failure both carry a JSON string.
     */
    void onPaySuc(String json);

    void onPayFail(String json);

    void onExit();

    /**
     * 其他结果，category 见 ResultCode
     */
    void onResult(int category, String data);
}
