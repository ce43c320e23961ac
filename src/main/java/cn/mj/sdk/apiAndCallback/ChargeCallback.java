/*
 * Callback for a payment result, delivered as a status code and a message.
 */
package cn.mj.sdk.apiAndCallback;

public interface ChargeCallback {
    /**
     * @param code 0 支付成功（msg 为订单 json），其他失败
     */
    void callback(int code, String msg);
}
