/*
 * Callback with a single no-argument onFinish notification.
 */
package cn.mj.sdk.apiAndCallback;

public interface AnimationCallBack {

  void onFinish();

}
