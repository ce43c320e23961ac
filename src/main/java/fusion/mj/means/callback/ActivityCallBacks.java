/*
 * Composite ActivityCallback: the host forwards each Activity event to this one object, and it
 * passes the same arguments to every registered callback in registration order. The copy-on-write
 * list lets callbacks be added from any thread, even during a dispatch, without a
 * ConcurrentModificationException; an event already being dispatched goes only to the callbacks
 * present when it began.
 */
package fusion.mj.means.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按注册顺序把Activity生命周期分发给所有已注册的回调
 */
public class ActivityCallBacks implements ActivityCallback {
    /**
     * No de-duplication and no removal: a callback added twice gets each event twice, and every
     * callback stays registered for this object's life.
     */
    private final List<ActivityCallback> callbacks = new CopyOnWriteArrayList<>();

    public void addActivityCallBack(ActivityCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // If one callback throws, the exception escapes and the callbacks after it miss this
        // event.
        for (ActivityCallback callback : callbacks) {
            callback.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onBackPressed(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {
        for (ActivityCallback callback : callbacks) {
            callback.onConfigurationChanged(activity, newConfiguration);
        }
    }

    @Override
    public void onStart(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onStart(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onResume(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        for (ActivityCallback callback : callbacks) {
            callback.onNewIntent(activity, newIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallback callback : callbacks) {
            // permissions and grantResults are the same arrays for every callback, so a change
            // made by one is seen by the later ones.
            callback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onRestart(activity);
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        for (ActivityCallback callback : callbacks) {
            callback.onWindowFocusChanged(activity, hasFocus);
        }
    }
}
