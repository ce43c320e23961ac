/*
 * Forwards game calls to a channel module chosen at startup, and relays application and activity
 * lifecycle events to FusionPlatformLifecycle. The host application calls
 * onApplicationAttachBaseContextInApplication and then onApplicationCreate, which loads the module
 * through ModuleFactory, in the main process only. After that the game calls FusionInit, then
 * login, role data, pay and exit. While the module is null, each game-facing method logs and
 * returns, or returns a fallback value. The shared context field follows the latest application or
 * activity context seen.
 */
package fusion.mj.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;

import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.communal.utils.CrashHandler;
import fusion.mj.communal.utils.various.CommonUtil;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.OaidUtils;
import fusion.mj.communal.utils.various.PhoneInfo;
import fusion.mj.communal.utils.various.SdkFileUtil;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;

import java.lang.reflect.Method;

public class FusionCommonSdk {
    /**
     * Set only by onApplicationCreate; it stays null in non-main processes or when the manifest
     * names no loadable module.
     */
    private CommonInterface channelModule;

    /**
     * Last context seen: the base context at attach, the application at create, and the
     * application context on init, pause and resume.
     */
    private Context context;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile FusionCommonSdk instance = null;

    public static FusionCommonSdk getInstance() {
        if (instance == null) {
            synchronized (FusionCommonSdk.class) {
                if (instance == null) {
                    instance = new FusionCommonSdk();
                }
            }
        }
        return instance;
    }

    private FusionCommonSdk() {
    }

    /**
     * 初始化接口，游戏启动时，首先调用此接口进行初始化
     */
    public void FusionInit(Activity activity, final FusionsdkListener fusionsdkListener) {

        if (activity == null) {
            Log.e("fusion_sdk", "FusionCommonSdk -> init, activity 参数为空!");
            return;
        }

        if (fusionsdkListener == null) {
            Log.e("fusion_sdk", "FusionCommonSdk -> init listener 参数为空!");
            return;
        }
        context = activity.getApplicationContext();

        // The module is loaded in onApplicationCreate, not here, so init fails through the
        // listener when that step did not run or found no module.
        if (channelModule == null) {
            fusionsdkListener.initFailed("拉起 渠道sdk失败");
            return;
        }
        // Init, login, logout and submitData write their SdkFileUtil marker before the module
        // call; exit, pay, the real-name calls and uploadAccountTimes write theirs after it.
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_INIT, activity);

        channelModule.initModule(activity, fusionsdkListener);
    }

    /**
     * 退出接口，游戏退出前调用此接口
     */
    public void FusionExit(Activity activity) {
        if (channelModule == null) {
            Log.e("fusion_sdk", "FusionCommonSdk -> exit,channelModule == null");
            return;
        }
        channelModule.exit(activity);
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_EXIT, activity);
    }

    /**
     * 登录接口
     */
    public void FusionLogin(Activity activity) {

        if (channelModule == null) {
            Log.e("fusion_sdk", "FusionCommonSdk -> login,channelModule == null");
            return;
        }
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_LOGIN, activity);

        channelModule.login(activity);
    }

    /**
     * logout注销/退出
     *
     * @param isRelogin 是否重新登录，交给渠道模块处理
     */
    public void FusionLogout(Activity activity, boolean isRelogin) {
        if (channelModule == null) {
            Log.e("fusion_sdk", "FusionCommonSdk -> logout,channelModule == null");
            return;
        }
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_LOGOUT, activity);

        channelModule.logout(activity, isRelogin);
    }

    /**
     * 上传游戏角色的基本信息
     *
     * @param gameRoleInfo 角色的基本信息
     */
    public void FusionSubmitData(Activity activity, FusionUserExtraData gameRoleInfo) {
        if (gameRoleInfo == null) {
            Log.e("fusion_sdk", "FusionCommonSdk -> submitData,参数为空!");
            return;
        }
        if (channelModule == null) {
            Log.e("fusion_sdk", "FusionCommonSdk -> submitExtraData,channelModule == null");
            return;
        }
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_COLLECT_DATE, activity);

        channelModule.submitData(activity, gameRoleInfo);
    }

    /**
     * 支付接口
     *
     * @param payParams 支付相关的参数
     */
    public void FusionPay(final Activity activity, final FusionPayParams payParams) {
        if (payParams == null) {
            Log.e("fusion_sdk", "FusionCommonSdk -> pay,参数为空!");
            return;
        }
        if(channelModule == null){
            Log.e("fusion_sdk", "FusionCommonSdk -> pay,channelModule == null");
            return;
        }
        // The pay marker is written only after the module call returns, and not at all when the
        // payParams or module check fails.
        channelModule.pay(activity, payParams);

        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_PAY, activity);
    }

    /**
     * 获取channelId
     */
    public int getChannelId() {
        // Without a module, the getters fall back to 0 for the channel id, "" for the name, and
        // "0" for the version and package id.
        if(channelModule == null){
            Log.e("fusion_sdk", "FusionCommonSdk -> getChannelId,channelModule == null");
            return 0;
        }
        return channelModule.getChannelId();
    }

    /**
     * 获取渠道名
     */
    public String getChannelName() {
        if(channelModule == null){
            Log.e("fusion_sdk", "FusionCommonSdk -> getChannelName,channelModule == null");
            return "";
        }
        return channelModule.getChannelName();
    }

    /**
     * 获取渠道版本号
     */
    public String getChannelVersion() {
        if(channelModule == null){
            Log.e("fusion_sdk", "FusionCommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return channelModule.getChannelVersion();
    }

    /**
     * 获取打包id
     */
    public String getPackageId() {
        if(channelModule == null){
            Log.e("fusion_sdk", "FusionCommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return channelModule.getGamePackageId();
    }

    /**
     * 获取utma
     *
     * @return UTMA
     */
    public String getUtma(Context activity)throws Exception {
        String utma;
        // Only an Activity is accepted; any other Context, including the application, makes this
        // throw instead of returning a value.
        if (activity instanceof Activity) {
            PhoneInfo phoneInfo = PhoneInfo.getInstance(activity);
            utma = phoneInfo.generateUtma();
            return utma;
        } else {
            throw new Exception("FusionCommonSdk -> getUtma,context 不是一个Activity对象");
        }
    }

    /**
     * 实名认证信息提交
     *
     * @param activity activity
     */
    public void checkRealNameInfo(Activity activity, CheckRealNameInfo realNameInfo) {
        if(channelModule == null){
            Log.e("fusion_sdk", "FusionCommonSdk -> checkRealNameInfo,channelModule == null");
            return;
        }
        channelModule.checkRealNameInfo(activity, realNameInfo);
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_CHECK_REAL_NAME_INFO, activity);
    }

    /**
     * 上报用户登入登出时间
     *
     * @param activity activity
     * @param duration 登入登出时间差
     */
    public void uploadAccountTimes(Activity activity, long duration) {
        if(channelModule == null){
            Log.e("fusion_sdk", "FusionCommonSdk -> uploadAccountTimes,channelModule == null");
            return;
        }
        channelModule.uploadAccountTimes(activity, duration);
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_UPLOAD_ACCOOUNT_TIMES, activity);
    }

    /**
     * 获取实名认证信息
     *
     * @param activity activity
     */
    public void onGetRealNameInfo(Activity activity, RealNameCallback realNameCallback) {
        if(channelModule == null){
            Log.e("fusion_sdk", "FusionCommonSdk -> onGetRealNameInfo,channelModule == null");
            return;
        }
        channelModule.onGetRealNameInfo(activity, realNameCallback);
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_GET_REAL_NAME_INFO, activity);
    }


    /**
     * application attachBaseContext 时调用此接口
     */
    public void onApplicationAttachBaseContextInApplication(Application application, final Context base) {
        context = base;
        try {
            // JLibrary is set up here, before onCreate. Any exception is printed and ignored, so
            // attach still reaches the lifecycle relay.
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FusionPlatformLifecycle.getInstance().onApplicationAttachBaseContext(application, base);

    }

    /**
     * application onCreate
     */
    public void onApplicationCreate(Application application) {
        // Comparing the package name with the current process name limits setup to the main
        // process. Other processes skip module loading, so the facade there has no module.
        if (!application.getPackageName().equals(CommonUtil.getCurrentProcessName(application))) {
            //如果是多进程，只在主程中进行初始化
            return;
        }

        context = application;
        //app启动时，开启异常捕捉器
        CrashHandler.getInstance().init(application);
        OaidUtils.getInstance(application).init();
        channelModule = ModuleFactory.getInstance().getChannelModule(application);
        if (channelModule != null) {
            // CrashHandler gets a second init with the channel name and version once a module
            // exists; without a module, only the first init applies.
            CrashHandler.getInstance().init(channelModule.getChannelName(), channelModule.getChannelVersion());
        }

        // The relay runs last, after the module and crash handler are set up, and it also runs
        // when no module was found.
        FusionPlatformLifecycle.getInstance().onApplicationCreate(application);

    }

    /**
     * Application-level configuration changes go to a different relay method than the
     * activity-level ones in onConfigurationChanged.
     */
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        FusionPlatformLifecycle.getInstance().onApplicationConfigurationChanged(application, newConfig);
    }

    /**
     * application onTerminate
     */
    public void onApplicationTerminate(Application application) {
        FusionPlatformLifecycle.getInstance().onTerminate(application);
    }

    /**
     * These activity methods pass their arguments to FusionPlatformLifecycle unchanged; the relay
     * sees an event only if the host activity calls the matching method from its own callback.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FusionPlatformLifecycle.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onBackPressed(Activity activity) {
        FusionPlatformLifecycle.getInstance().onBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {
        FusionPlatformLifecycle.getInstance().onConfigurationChanged(activity, newConfiguration);
    }

    public void onStart(Activity activity) {
        FusionPlatformLifecycle.getInstance().onStart(activity);
    }

    public void onPause(Activity activity) {
        FusionPlatformLifecycle.getInstance().onPause(activity);
        // The context is refreshed after the relay, so each pause or resume points it at that
        // activity's application context.
        context = activity.getApplicationContext();
    }

    public void onResume(Activity activity) {
        FusionPlatformLifecycle.getInstance().onResume(activity);
        context = activity.getApplicationContext();
    }

    public void onNewIntent(Activity activity, Intent newIntent) {
        FusionPlatformLifecycle.getInstance().onNewIntent(activity, newIntent);
    }

    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode, String[] permissions, int[] grantResults) {
        FusionPlatformLifecycle.getInstance().onRequestPermissionsResult(activity, requestCode, permissions,
                grantResults);
    }

    public void onStop(Activity activity) {
        FusionPlatformLifecycle.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        FusionPlatformLifecycle.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        FusionPlatformLifecycle.getInstance().onRestart(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        FusionPlatformLifecycle.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * Returns null until an attach, create, init, pause or resume call has stored a context.
     */
    public Context getContext(){
        return context;
    }

    /**
     * 通过反射调用渠道模块中名为 type 的 String 参数方法
     */
    public void optcApi(String type, String param){
        // The method is looked up on the class named by getModuleName, which ModuleFactory sets to
        // the class it loaded. It must be public and take one String; for example, optcApi("m",
        // "x") calls m("x") on the module. With no module, nothing happens.
        if(channelModule != null){
            try{
                Class<?> clazz = Class.forName(channelModule.getModuleName());
                Method meth = clazz.getMethod(type, String.class);
                meth.invoke(channelModule, param);
            }catch (Exception e){
                FLogger.e("fusion_sdk","执行渠道特殊api异常");
                FLogger.Ex("fusion_sdk",e);
            }
        }
    }

}
