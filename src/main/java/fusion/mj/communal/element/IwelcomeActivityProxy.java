/*
 * Defines how a welcome screen forwards its lifecycle to a pluggable handler. getProxy returns an
 * IwelcomeActivityLifeCycle, and each of its methods mirrors one Activity callback, taking the
 * Activity plus that callback's own arguments. Only welcomeActivityOnCreate receives an
 * ICommonCallBack, so a handler that must report back has to keep it from that first call.
 */
package fusion.mj.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.mj.means.callback.ICommonCallBack;

/**
 * 欢迎界面 代理类接口
 * 代理类会继承Activity的生命周期方法，在实现类里面进行处理
 */
public interface IwelcomeActivityProxy {

    /**
     * 获取getProxy
     * @return
     */
    IwelcomeActivityLifeCycle getProxy();

    /**
     * Every method takes the Activity as its first argument, so an implementation need not store
     * it; onBackPressed is the one method without the welcomeActivity prefix.
     */
    interface IwelcomeActivityLifeCycle {

        /**
         * 欢迎界面 OnCreate
         */
        void welcomeActivityOnCreate(Activity activity, ICommonCallBack callback);

        /**
         * 欢迎界面 OnActivityResult
         * @param requestCode
         * @param resultCode
         * @param data
         */
        void welcomeActivityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        /**
         * 欢迎界面 OnBackPressed
         */
        void onBackPressed(Activity activity);

        /**
         * 欢迎界面 OnConfigurationChanged
         * @param newConfig
         */
        void welcomeActivityOnConfigurationChanged(Activity activity, Configuration newConfig);

        /**
         * 欢迎界面 OnStart
         */
        void welcomeActivityOnStart(Activity activity);

        /**
         * 欢迎界面 OnPause
         */
        void welcomeActivityOnPause(Activity activity);

        /**
         * 欢迎界面 OnResume
         */
        void welcomeActivityOnResume(Activity activity);

        /**
         * 欢迎界面 OnNewIntent
         * @param intent
         */
        void welcomeActivityOnNewIntent(Activity activity, Intent intent);

        /**
         * 欢迎界面 OnRequestPermissionResult
         * @param requestCode
         * @param permissions
         * @param grantResults
         */
        void welcomeActivityOnRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

        /**
         * 欢迎界面 OnStop
         */
        void welcomeActivityOnStop(Activity activity);

        /**
         * 欢迎界面 OnDestroy
         */
        void welcomeActivityOnDestroy(Activity activity);

        /**
         * 欢迎界面 OnRestart
         */
        void welcomeActivityOnRestart(Activity activity);

        /**
         * 欢迎界面 OnWindowFocusChanged
         * @param hasFocus
         */
        void welcomeActivityOnWindowFocusChanged(Activity activity, boolean hasFocus);

    }
}
