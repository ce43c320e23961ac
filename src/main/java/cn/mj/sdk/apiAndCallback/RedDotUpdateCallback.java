package cn.mj.sdk.apiAndCallback;

public interface RedDotUpdateCallback {
    void onFinish(boolean hasUpdate, boolean hasRedDot);
}
