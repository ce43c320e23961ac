/*
 * Forwards Application and Activity lifecycle events from the host app to one channel module
 * obtained from ModuleFactory. onApplicationAttachBaseContext must run first. It installs MultiDex
 * and looks up the module. It keeps the module as the Application listener if it implements
 * Appication, and adds it to an ActivityCallBacks list if it implements ActivityCallback. It then
 * registers FusionActivityLifecycleCallback. Each later forwarding method first records the event
 * through SdkFileUtil, then forwards only if the matching holder is non-null. The holders stay
 * null when the module is null or implements neither interface, and all of this state lives in one
 * lazily created process-wide instance.
 */
package fusion.mj.means.proxy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import fusion.mj.communal.ReleaseSwitch;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ResUtils;
import fusion.mj.communal.utils.various.SdkFileUtil;
import fusion.mj.means.callback.ActivityCallBacks;
import fusion.mj.means.callback.ActivityCallback;
import fusion.mj.means.callback.Appication;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;

public class FusionPlatformLifecycle {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile FusionPlatformLifecycle instance;

    private Appication iAppication;//Application生命周期
    private ActivityCallBacks activityCallBacks;//Activity生命周期

    private FusionPlatformLifecycle() {
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from each creating one.
     */
    public static FusionPlatformLifecycle getInstance() {
        if (instance == null) {
            synchronized (FusionPlatformLifecycle.class) {
                if (instance == null) {
                    instance = new FusionPlatformLifecycle();
                }
            }
        }
        return instance;
    }

    public void onApplicationAttachBaseContext(Application fusionApplication, Context context) {
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_APPLOCATION_ATTACH_BASE_CONTEXT, fusionApplication);
        Log.v("fusion_sdk", "fusionApplication attachBaseContext");
        // Installed before the module lookup so that classes in secondary dex files can be loaded
        // when ModuleFactory builds the channel module.
        MultiDex.install(fusionApplication);
        FLogger.e("ReleaseSwitch.ON_LINE :", String.valueOf(ReleaseSwitch.ON_LINE));
        CommonInterface channelModule = ModuleFactory.getInstance().getChannelModule(context);
        // Returning here skips both holders and the lifecycle-callback registration, so every
        // later forwarding method only writes its SdkFileUtil record.
        if (null == channelModule) {
            FLogger.e(
                    "fusion_sdk",
                    "渠道sdk对接实例化失败,channelModule is null");
            return;
        }
        String mudoleName = channelModule.getModuleName();
        FLogger.e(
                "fusion_sdk",
                "渠道sdk对接实例化成功,类名:"+mudoleName);

        // The Application listener receives onAttachBaseContext before the Activity list is built
        // or the lifecycle callback is registered.
        setAppliactionLife(fusionApplication, context, channelModule);
        setActivityLife(channelModule);
        //注册Activity生命周期回调
        fusionApplication.registerActivityLifecycleCallbacks(new FusionActivityLifecycleCallback());
    }

    //设置Activity生命周期
    private void setActivityLife(CommonInterface channelModule) {
        // The list is created once and then reused, so a repeated attach passes the module to
        // addActivityCallBack again.
        if (activityCallBacks == null) {
            activityCallBacks = new ActivityCallBacks();
        }
        if (channelModule instanceof ActivityCallback) {
            ActivityCallback activityCallback = (ActivityCallback) channelModule;
            activityCallBacks.addActivityCallBack(activityCallback);
        }
    }

    //设置application生命周期
    private void setAppliactionLife(Application fusionApplication, Context context, CommonInterface channelModule) {
        // Only the first Appication module is kept; later modules are ignored for Application
        // events. onAttachBaseContext still runs on the kept listener each time this is called.
        if (iAppication == null && channelModule instanceof Appication) {
            iAppication = (Appication) channelModule;
        }
        if (iAppication != null) {
            iAppication.onAttachBaseContext(fusionApplication, context);
        }
    }

    public void onApplicationConfigurationChanged(Application fusionApplication, Configuration newConfig) {
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_APPLOCATION_CONFIGURATION_CHANGED, fusionApplication);
        Log.v("fusion_sdk", "fusionApplication onConfigurationChanged");
        if (iAppication != null) {
            iAppication.onConfigurationChanged(fusionApplication, newConfig);
        }
    }

    public void onApplicationCreate(Application fusionApplication) {
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_APPLOCATION_ON_CREATE, fusionApplication);
        Log.v("fusion_sdk", "fusionApplication onCreate");

        // ResUtils and FLogger are set up here in onCreate, which runs after attachBaseContext, so
        // the FLogger.e calls made during attach run before FLogger.init.
        ResUtils.init(fusionApplication);
        FLogger.init(ReleaseSwitch.SHOW_LOG);// 在application里 初始化FLogger框架
        if (iAppication != null) {
            iAppication.onCreate(fusionApplication);
        }
    }

    public void onTerminate(Application fusionApplication) {
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_APPLOCATION_TERMINATE, fusionApplication);
        Log.v("fusion_sdk", "fusionApplication onTerminate");
        if (iAppication != null) {
            iAppication.onTerminate(fusionApplication);
        }
    }

    /**
     * Scans the running processes for this process's pid and returns its name. It returns null,
     * not the empty initial value, when no entry matches.
     */
    public String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess :
                mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                return processName;
            }
        }
        return null;
    }

    public void onActivityResult(Activity fusionActivity, int requestCode, int resultCode, Intent data) {
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_ACTIVITY_RESULT, fusionActivity);
        // The same guard recurs in each Activity forward below: record the event first, then
        // forward only if attach created the list.
        if (activityCallBacks != null) {
            activityCallBacks.onActivityResult(fusionActivity, requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity fusionActivity) {
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_BACK_PRESSED, fusionActivity);
        if (activityCallBacks != null) {
            activityCallBacks.onBackPressed(fusionActivity);
        }
    }

    public void onConfigurationChanged(Activity fusionActivity, Configuration newConfiguration) {
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_CONFIGURATION_CHANGED, fusionActivity);
        if (activityCallBacks != null) {
            activityCallBacks.onConfigurationChanged(fusionActivity, newConfiguration);
        }
    }

    public void onStart(Activity fusionActivity) {
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_START, fusionActivity);
        if (activityCallBacks != null) {
            activityCallBacks.onStart(fusionActivity);
        }
    }

    public void onPause(Activity fusionActivity) {
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_PAUSE, fusionActivity);
        if (activityCallBacks != null) {
            activityCallBacks.onPause(fusionActivity);
        }
    }

    public void onResume(Activity fusionActivity) {
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_RESUME, fusionActivity);
        if (activityCallBacks != null) {
            activityCallBacks.onResume(fusionActivity);
        }
    }

    public void onNewIntent(Activity fusionActivity, Intent newIntent) {
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_NEW_INTENT, fusionActivity);
        if (activityCallBacks != null) {
            activityCallBacks.onNewIntent(fusionActivity, newIntent);
        }
    }

    public void onRequestPermissionsResult(Activity fusionActivity, int requestCode, String[] permissions, int[] grantResults) {
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_REQUEST_PERMISSIONS_RESULT, fusionActivity);
        if (activityCallBacks != null) {
            activityCallBacks.onRequestPermissionsResult(fusionActivity, requestCode, permissions, grantResults);
        }
    }

    public void onStop(Activity fusionActivity) {
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_STOP, fusionActivity);
        if (activityCallBacks != null) {
            activityCallBacks.onStop(fusionActivity);
        }
    }

    public void onDestroy(Activity fusionActivity) {
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_DESTORY, fusionActivity);
        if (activityCallBacks != null) {
            activityCallBacks.onDestroy(fusionActivity);
        }
    }


    public void onRestart(Activity fusionActivity) {
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_RESTART, fusionActivity);
        if (activityCallBacks != null) {
            activityCallBacks.onRestart(fusionActivity);
        }
    }

    public void onWindowFocusChanged(Activity fusionActivity, boolean hasFocus) {
        SdkFileUtil.getInstence().write(SdkFileUtil.SDK_ON_WINDOW_FOCUS_CHANAGED, fusionActivity);
        if (activityCallBacks != null) {
            activityCallBacks.onWindowFocusChanged(fusionActivity, hasFocus);
        }
    }
}
