/*
 * Generic result callback that passes an integer code and a message.
 */
package cn.mj.sdk.apiAndCallback;

public interface SdkCallBack {
    void callback(int resultCode, String msg);
}
