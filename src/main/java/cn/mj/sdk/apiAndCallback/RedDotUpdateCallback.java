/*
 * Callback that reports two update flags, tweet and package, in a single call.
 */
package cn.mj.sdk.apiAndCallback;

public interface RedDotUpdateCallback {
    void onFinish(boolean isTweetUpdate, boolean isPackageUpdate);
}
