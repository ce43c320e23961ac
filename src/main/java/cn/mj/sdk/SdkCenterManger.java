/*
 * Single entry point for the game's SDK calls: a lazily created singleton that owns one SdkApiImpl
 * and forwards most calls to it unchanged. onAppCreate keeps the Application and passes it to
 * plugin setup, and init records the Activity that getContext later returns. Account queries (uid,
 * real-name state, age) read the shared CallbackResultService.mSession and return fixed defaults
 * when no session exists. submitRoleData only keeps its data in the public roleData field for
 * other code to read.
 */
package cn.mj.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.mj.sdk.apiAndCallback.ChargeCallback;
import cn.mj.sdk.apiAndCallback.CommonQxCallBack;
import cn.mj.sdk.apiAndCallback.ExitCallback;
import cn.mj.sdk.apiAndCallback.InitCallback;
import cn.mj.sdk.apiAndCallback.LoginCallback;
import cn.mj.sdk.apiAndCallback.SdkCallBack;
import cn.mj.sdk.entry.QianxiPayInfo;
import cn.mj.sdk.entry.QianxiinitInfo;
import cn.mj.sdk.entry.RoleData;

import fusion.mj.means.proxy.FusionUserExtraData;

public class SdkCenterManger {
    /**
     * Created on the first getInstance call; the method is synchronized so two threads calling it
     * at once cannot create two managers.
     */
    private static SdkCenterManger instance;
    private Activity context;
    /**
     * One implementation object, created with the manager and shared by every forwarded call.
     */
    private SdkApiImpl impl = new SdkApiImpl();
    public Application application;
    public FusionUserExtraData roleData;

    private SdkCenterManger() {

    }

    public synchronized static SdkCenterManger getInstance() {
        if (instance == null) {
            instance = new SdkCenterManger();
        }
        return instance;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return this.application;
    }

    public void onAppCreate(Application application) {
        this.application = application;
        impl.initPluginInApplication(application);
    }

    /**
     * The context is stored before impl.init runs, so getContext already returns this Activity
     * while initialization is in progress.
     */
    public void init(final Activity context,QianxiinitInfo info, final InitCallback initCallBack) {
        setContext(context);
        impl.init(context,info,initCallBack);
    }

    public void showloginView(Activity activity, LoginCallback loginCallBack) {
        impl.showloginView(activity, loginCallBack);
    }
    public void showReloginView(Activity activity, LoginCallback loginCallBack){
        impl.showReLogionView(activity,loginCallBack);
    }

    public void DoRelease(Context context) {
        impl.DoRelease(context);
    }

    public void showChargeView(Activity activity, QianxiPayInfo info, ChargeCallback chargeCallBack) {
        impl.showChargeView(activity, info, chargeCallBack);
    }

    public void setDebuggable(boolean isdebuggable){
        impl.setDebuggable(isdebuggable);
    }

    /**
     * 【展示退出界面】
     **/
    public void showExitView(Activity activity, ExitCallback back) {
        impl.showExitView(activity, back);
    }

    public void createFloatView(int [] Location) {
        impl.createFloatView(Location);
    }

    /**
     * impl.controlFlowView always runs on the main thread: it is called directly when already
     * there, otherwise posted through runOnUiThread, which needs a non-null context.
     */
    public void controlFlowView(final Activity context, final boolean isShow) {
        if(Looper.myLooper() == Looper.getMainLooper()){
            impl.controlFlowView(context, isShow);
        }else {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    impl.controlFlowView(context,isShow);
                }
            });
        }
    }

    /**
     * Returns "" when no session is loaded, otherwise the session's oldId, which may itself be
     * null.
     */
    public String getUid() {
        if (CallbackResultService.mSession == null)
            return "";
        return CallbackResultService.mSession.oldId;
    }

    /**
     * Only stores params in roleData; the activity is ignored and nothing is passed to impl.
     */
    public void submitRoleData(Activity activity, FusionUserExtraData params) {
        roleData = params;
    }

    public void submitExtendDataRoleLogin(Activity context, RoleData data) {
        impl.submitExtendDataRoleLogin(context,data);
    }

    public void sendExtendDataRoleCreate(Activity context, RoleData data) {
        impl.sendExtendDataRoleCreate(context,data);
    }


    /**
     * True only when a session exists and its realNameStatus is exactly 1; for example a status of
     * 0 or 2 gives false.
     */
    public boolean isRealName() {
        if (CallbackResultService.mSession == null)
            return false;
        if (CallbackResultService.mSession.realNameStatus == 1)
            return true;
        return false;
    }

    /**
     * 0 stands for "no session", so callers cannot tell it apart from a session whose stored age
     * is 0.
     */
    public int getUserAge() {
        if (CallbackResultService.mSession == null)
            return 0;
        return CallbackResultService.mSession.age;
    }

    /**
     * Writes a static field on CallbackResultService, so the value is shared by every user of that
     * class.
     */
    public void setChannelName(String channelName){
        CallbackResultService.channelName = channelName;
    }

    public void setCommonQxSdkCallBack(CommonQxCallBack callBack){
        impl.setCommonQxSdkCallBack(callBack);
    }

    public void checkRealNameInfo(Activity activity, String user_id, String name, String idCard, SdkCallBack callBack){
        impl.checkRealNameInfo(activity,user_id,name,idCard,callBack);
    }

    public void uploadAccountTimes(Activity activity, String user_id, String game_id, long time, SdkCallBack callBack){
        impl.uploadAccountTimes(activity,user_id,game_id,time,callBack);
    }

}
