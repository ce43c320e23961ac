/*
 * Runs a runtime permission request through a blank activity and reports a single result to a
 * listener. start skips the activity when every permission is already granted. Otherwise it parks
 * the listener and the settings flag in static fields, which the new instance reads after the
 * system dialog returns. report clears the listener before calling it, so whichever of
 * onRequestPermissionsResult or onDestroy comes first decides the result, and the later call does
 * nothing. Only one request can be pending, because a second start replaces the stored listener.
 */
package fusion.mj.communal.element;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import fusion.mj.communal.utils.various.AppPermissionUtil;

/**
 * 无界面的权限申请页：申请结果（同意或拒绝）回调给监听后关闭
 */
public class RequestPermissionsHelpActivity extends Activity {
    private static final int REQUEST_CODE = 1001;
    private static AppPermissionUtil.OnPermissionListener mListener;
    private static boolean mGotoSettings;

    public static void start(Context context, String[] permissions, boolean gotoSettings, AppPermissionUtil.OnPermissionListener listener) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // One missing permission makes the whole set count as not granted. An empty array
                // counts as granted and calls back at once.
                granted = false;
            }
        }
        // 已全部授予，不用打开页面
        if (granted) {
            listener.onPermissionGranted();
            return;
        }
        mListener = listener;
        mGotoSettings = gotoSettings;
        Intent intent = new Intent(context, RequestPermissionsHelpActivity.class);
        intent.putExtra("permissions", permissions);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra("permissions"), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 结果为空表示申请被中断，按拒绝处理
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted && mGotoSettings) {
            // Settings opens before this page finishes, so the user lands on this app's detail
            // screen to grant the permission by hand.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
        }
        report(granted);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 没有结果就关闭了，按拒绝回调
        report(false);
    }

    private void report(boolean granted) {
        AppPermissionUtil.OnPermissionListener listener = mListener;
        mListener = null;
        if (listener == null) {
            return;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}
