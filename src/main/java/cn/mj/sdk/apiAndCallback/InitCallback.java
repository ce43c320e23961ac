/*
 * Callback for the outcome of SDK initialization, delivered as a code and a message.
 */
package cn.mj.sdk.apiAndCallback;

public interface InitCallback {
    /**
     * @param code 0 成功，其他失败
     */
    void callback(int code, String msg);
}
