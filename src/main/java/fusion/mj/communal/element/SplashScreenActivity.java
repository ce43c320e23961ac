/*
 * Shows an optional splash image at launch and then starts the activity named by the
 * "fusion_entryactivity" manifest meta-data. onCreate gets the channel module from ModuleFactory,
 * reads the "fusion_splash_pic" flag and calls dealSplash. If the module implements
 * IwelcomeActivityProxy, its lifecycle object is kept in proxy, is told the welcome screen was
 * created, and receives the activity callbacks overridden below. The launch can be requested from
 * the animation end, a missing drawable, the proxy callback when there is no image, or directly
 * when there is neither; hasEnter lets only the first request through.
 */
package fusion.mj.communal.element;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import fusion.mj.communal.ui.PermissionDialog;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.ResUtils;
import fusion.mj.means.callback.ICommonCallBack;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SplashScreenActivity extends android.app.Activity {

    private String TAG = "fusion_sdk";
    /**
     * Set from the manifest in onCreate. It decides whether the welcome callback or the animation
     * end triggers the launch.
     */
    private boolean hasPic = false;

    CommonInterface channelPlugin;
    /**
     * setPermission checks and requests these, and the results come back to
     * onRequestPermissionsResult under mRequestCode.
     */
    String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
    /**
     * Holds only the permissions not yet granted. It is rebuilt on each setPermission call, and
     * only its size decides whether to request.
     */
    List<String> mPermissionList = new ArrayList<>();
    private final int mRequestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before any content is set, and dealSplash may call setContentView later in
        // this same method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The next log line calls getModuleName on this result, so it relies on the factory
        // returning a module here.
        channelPlugin = ModuleFactory.getInstance().getChannelModule(this);
        FLogger.e(TAG, "onCreate");
        FLogger.e(TAG, "渠道sdk对接实例化成功,类名:" + channelPlugin.getModuleName());
        Log.e(getClass().getName(), "");
        // A missing "fusion_splash_pic" meta-data entry counts as false, so no image is shown and
        // the entry activity starts immediately, or when the channel's welcome hook reports back.
        hasPic = ManifestUtil.getMetaBoolean(this, "fusion_splash_pic", false);
        dealSplash();
    }

    /**
     * Collects the ungranted entries of permissions. If there are any, it asks for the whole
     * array, not only the missing entries, and the flow resumes in onRequestPermissionsResult.
     * Otherwise it goes straight to dealSplash.
     */
    private void setPermission(Context context) {
        Log.e("SplashScreenActivity", "setPermission");
        mPermissionList.clear();

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.size() > 0) {//有未授予的权限
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            dealSplash();
        }
    }

    /**
     * Runs the channel's welcome hook if the module provides one. It then either fades in a splash
     * image and launches after the animation, or launches directly (with a hook, once it reports
     * back). Several paths can request the launch, so goCpLauncherActivity must stay idempotent.
     */
    public void dealSplash() {
        if (channelPlugin != null && channelPlugin instanceof IwelcomeActivityProxy) {
            IwelcomeActivityProxy welcomeActivityProxy = (IwelcomeActivityProxy) channelPlugin;
            FLogger.d("welcomeActivityProxy", String.valueOf(welcomeActivityProxy));
            if (null != welcomeActivityProxy) {
                // 是欢迎页代理类的话就执行下欢迎页的方法
                proxy = welcomeActivityProxy.getProxy();
                FLogger.d("welcomeActivityProxy", String.valueOf(proxy));
                // With no image, both success and failure launch the entry activity, so a failing
                // hook never blocks the start. With an image, the callback only logs, and the
                // animation end does the launch.
                proxy.welcomeActivityOnCreate(this, new ICommonCallBack() {

                    @Override
                    public void onSuccess(int code, String msg) {
                        FLogger.d(TAG, "code:" + code + " msg:" + msg);
                        if (!hasPic) {
                            goCpLauncherActivity();
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        FLogger.e(TAG, "code:" + code + " msg:" + msg);
                        if (!hasPic) {
                            goCpLauncherActivity();
                        }
                    }

                });
            }
        }

        if (hasPic) {
            // Fades from half to full opacity over 1500 ms. Its end listener is the launch trigger
            // on the image path.
            AlphaAnimation mAnimation = new AlphaAnimation(0.5f, 1.0f);
            mAnimation.setDuration(1500);
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FLogger.d(TAG, "onAnimationEnd");
                    goCpLauncherActivity();
                }
            });

            Drawable drawable = null;

            // Any other orientation value leaves drawable null, which takes the direct-launch path
            // below.
            int ori = getResources().getConfiguration().orientation; //获取屏幕方向
            FLogger.d(TAG, "ori:" + ori);
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                drawable = ResUtils.getInstance().getDrawable("fusion_commonsdk_welecome_land");
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                drawable = ResUtils.getInstance().getDrawable("fusion_commonsdk_welecome");
            }

            // Without an image there is nothing to animate, so the launch happens now, and the
            // return skips building the layout.
            if (drawable == null) {
                FLogger.e(TAG, "drawable == null");
                goCpLauncherActivity();
                return;
            } else {
                FLogger.e(TAG, "drawable:" + drawable);
            }
            // The layout carrying the image becomes the whole content, and the animation attached
            // to it drives the launch when it ends.
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setBackground(drawable);
            frameLayout.setAnimation(mAnimation);
            setContentView(frameLayout);
        } else {
            FLogger.e(TAG, " this channel hasPic :false ");
            // 有欢迎页代理时由其回调进入游戏
            if (proxy == null) {
                goCpLauncherActivity();
            }
        }
    }

    /**
     * Set before the launch attempt, so any later caller returns early. A launch that throws, for
     * example on an unknown class name, is not retried.
     */
    private boolean hasEnter = false;

    private void goCpLauncherActivity() {
        try {
            if (hasEnter) {
                FLogger.e(TAG, "goCpLauncherActivity return!");
                return;
            }
            hasEnter = true;
            // Must be a fully qualified class name. Class.forName throws for an unknown name, and
            // the catch only logs it, leaving this activity open.
            String mainActivityName = ManifestUtil.getMetaString(this, "fusion_entryactivity");
            final Class<?> clazz = Class.forName(mainActivityName);
            Intent intent = new Intent();
            intent.setClass(this, clazz);
            startActivity(intent);
            // finish removes the splash screen, so back from the entry activity does not return
            // here.
            finish();
        } catch (Exception e) {
            FLogger.Ex(TAG, e);
        }
    }

    /**
     * Null unless the channel module implements IwelcomeActivityProxy. Each forwarding override
     * checks it before calling.
     */
    private IwelcomeActivityProxy.IwelcomeActivityLifeCycle proxy;

    @Override
    protected void onStart() {
        super.onStart();
        FLogger.e(TAG, "onStart");
        if (proxy != null) {
            proxy.welcomeActivityOnStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FLogger.e(TAG, "welcomeActivityOnResume");
        if (proxy != null) {
            proxy.welcomeActivityOnResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FLogger.e(TAG, "onPause");
        if (proxy != null) {
            proxy.welcomeActivityOnPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FLogger.e(TAG, "onStop");
        if (proxy != null) {
            proxy.welcomeActivityOnStop(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FLogger.e(TAG, "onRestart");
        if (proxy != null) {
            proxy.welcomeActivityOnRestart(this);
        }
    }

    /**
     * Both granted and denied results continue into dealSplash, so a denial never blocks the
     * launch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;
        // Only this class's own request code resumes the splash. Results with other codes still
        // reach the proxy below.
        if (mRequestCode == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {//如果有没有被允许的权限
                dealSplash();//拒绝权限点击其他继续
            } else {
                dealSplash();//权限已申请点击其他继续
            }
        }
        // The proxy receives every permission result, including the ones for mRequestCode.
        if (proxy != null) {
            proxy.welcomeActivityOnRequestPermissionResult(this, requestCode, permissions, grantResults);
        }
    }

    private void showPermissionDialog(Activity context) {
        new PermissionDialog(context).show();
    }

    @Override
    public void onBackPressed() {
        // The default onBackPressed finishes the activity before the proxy sees the press.
        super.onBackPressed();
        if (proxy != null) {
            proxy.onBackPressed(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (proxy != null) {
            proxy.welcomeActivityOnNewIntent(this, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (proxy != null) {
            proxy.welcomeActivityOnDestroy(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (proxy != null) {
            proxy.welcomeActivityOnWindowFocusChanged(this, hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (proxy != null) {
            proxy.welcomeActivityOnConfigurationChanged(this, newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (proxy != null) {
            proxy.welcomeActivityOnActivityResult(this, requestCode, resultCode, data);
        }
    }
}
