/*
 * Small UI helpers: running work on an Activity's UI thread, showing a short toast through
 * MessageManager's handler, and checking for portrait orientation.
 */
package fusion.mj.communal.utils.various;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import fusion.mj.communal.utils.MessageManager;

/**
 * 主线程相关的界面工具
 */
public class UIUtil {

    public static void runUI(Activity activity, Runnable runnable) {
        // Already on the UI thread, runOnUiThread runs the task at once; otherwise it is queued.
        activity.runOnUiThread(runnable);
    }

    /**
     * 任意线程都可调用，在主线程弹出短提示
     */
    public static void toastShortOnMain(final Context context, final String msg) {
        MessageManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The application context lets the toast outlive the caller's Activity.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isOritationVertical(Context context) {
        // Landscape, square or undefined orientation all count as not vertical.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
