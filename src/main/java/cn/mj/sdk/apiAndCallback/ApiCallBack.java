/*
 * Callback that receives one string result through onFinish.
 */
package cn.mj.sdk.apiAndCallback;

public interface ApiCallBack {

    /**
     * [回调函数类型--服务到cp]
     */
    public abstract void onFinish(String JSON);

}
