/*
 * Callback for the exit decision, delivered as a response string and a code.
 */
package cn.mj.sdk.apiAndCallback;

public interface ExitCallback {
    /**
     * @param code 0 退出游戏，其他继续游戏
     */
    void onFinish(String response, int code);
}
