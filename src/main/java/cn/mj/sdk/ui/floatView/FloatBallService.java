/*
 * A bound Android service that owns at most one FlyingBallView and passes display, red-dot and
 * teardown calls on to it. A client binds, takes the service from the binder and must call init
 * with an Activity before any other call has effect. Until then, and again after destroy, every
 * method that passes a call on does nothing, and isDisappear reports true. When the system
 * destroys the service, onDestroy runs destroy, so the view is torn down with it.
 */
package cn.mj.sdk.ui.floatView;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class FloatBallService extends Service {

    /**
     * Null until init builds it and null again after destroy; every public method checks it before
     * use.
     */
    private FlyingBallView flyingBallView = null;

    public FloatBallService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new FlyingBallServiceBinder();
    }

    /**
     * onBind returns this binder, and getService hands the bound client this service instance
     * directly, which works only when client and service run in the same process.
     */
    public class FlyingBallServiceBinder extends Binder {
        FloatBallService getService() {
            return FloatBallService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }

    /**
     * Builds the view only once. Later calls keep the first Activity's view even if a different
     * Activity is passed. The second null check inside the lock stops two racing callers from each
     * creating a view.
     */
    public void init(Activity context) {
        if (flyingBallView == null) {
            synchronized (FloatBallService.class) {
                if (flyingBallView == null) {
                    flyingBallView = new FlyingBallView(context);
                }
            }
        }
    }

    public void displayFull(Activity context) {
        if (flyingBallView != null) {
            flyingBallView.displayFull(context);
        }
    }

    public void displaySmall() {
        if (flyingBallView != null) {
            flyingBallView.displaySmall();
        }
    }

    public void disappear() {
        if (flyingBallView != null) {
            flyingBallView.disappear();
        }
    }

    /**
     * Releases the view and clears the field so that a later init can build a new one.
     */
    public void destroy() {
        if (flyingBallView != null) {
            flyingBallView.destroy();
            flyingBallView = null;
        }
    }

    /**
     * With no view the ball counts as gone, so true is returned.
     */
    public boolean isDisappear(){
        if (flyingBallView != null) {
            return flyingBallView.isDisappear();
        }
        return true;
    }

    public void hidePopupWindow (){
        if (flyingBallView != null) {
            flyingBallView.hidePopupWindow();
        }
    }

    public void displayRedDot(boolean showTweetDot,boolean showPackageDot){
        if (flyingBallView != null) {
            flyingBallView.displayRedDot(showTweetDot,showPackageDot);
        }
    }

    public void hideRedDot(){
        if (flyingBallView != null) {
            flyingBallView.hideRedDot();
        }
    }
}
