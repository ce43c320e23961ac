/*
 * Keeps one lazily created DownLoadManager in a static field, built from the SDK context on first
 * request, so it works whether or not this service runs. onBind returns null, so clients cannot
 * bind.
 */
package fusion.mj.communal.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import fusion.mj.means.proxy.FusionCommonSdk;

/**
 * 持有下载管理器的服务
 */
public class DownLoadService extends Service {
    private static DownLoadManager downLoadManager;

    /**
     * 服务尚未创建时也可使用
     */
    public static synchronized DownLoadManager getDownLoadManager() {
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager(FusionCommonSdk.getInstance().getContext());
        }
        return downLoadManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
