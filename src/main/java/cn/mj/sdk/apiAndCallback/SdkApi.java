/*
 * Contract for the core SDK operations: init, the login, relogin, payment and exit-free screens,
 * release, the debug flag and the floating view. SdkCenterManger forwards calls with these names
 * to SdkApiImpl, and it makes sure controlFlowView is only invoked on the main thread.
 */
package cn.mj.sdk.apiAndCallback;

import android.app.Activity;
import android.content.Context;

import cn.mj.sdk.entry.QianxiPayInfo;
import cn.mj.sdk.entry.QianxiinitInfo;

public interface SdkApi {

    public void init(Activity context,QianxiinitInfo info, InitCallback callback);

    public void showloginView(Activity context, LoginCallback callback);

    public void DoRelease(Context context);

    public void showChargeView(Activity context, QianxiPayInfo info, ChargeCallback callback);

    public void setDebuggable(boolean isdebuggable);

    public void createFloatView(int[] Location);

    public void controlFlowView(Activity context, boolean isShow);

    public void showReLogionView(Activity context, LoginCallback callback);
}
