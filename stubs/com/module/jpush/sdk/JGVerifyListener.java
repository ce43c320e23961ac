// Stand-in for the JPush one-click phone login module's listener type (com.module.jpush.sdk.JGVerifyListener).
package com.module.jpush.sdk;

public interface JGVerifyListener {
    void onResult(int code, String msg, String operator);

    void onEvent(int code, String msg);

    void onClicked(boolean isClicked);
}
