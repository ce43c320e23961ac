/*
 * Fetches the device OAID through MiitHelperManager and keeps it in static state. getInstance
 * stores an application context, replacing it on every call, and lazily creates one instance. init
 * must follow, because it starts the lookup with that context, and it does so only on Android 10
 * (Q) or later. When the callback reports support, the OAID goes into a static field, into
 * PhoneInfo and into shared preferences under "oaid", and the support flag is set. getOaid returns
 * null until then.
 */
package fusion.mj.communal.utils.various;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class OaidUtils {
    private static String oaid;
    private static Context context;
    private static boolean isSupportOaid;
    private static volatile OaidUtils instance = null;

    public static String getOaid() {
        return oaid;
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        OaidUtils.isSupportOaid = isSupportOaid;
    }

    public static OaidUtils getInstance(Context context) {
        // Any context other than an Application is replaced by its application context, so the
        // static field never keeps an Activity.
        if (context instanceof Application) {
            OaidUtils.context = context;
        } else {
            OaidUtils.context = context.getApplicationContext();
        }
        if (instance == null) {
            synchronized (OaidUtils.class) {
                if (instance == null) {
                    instance = new OaidUtils();
                }
            }
        }
        return instance;
    }

    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MiitHelperManager miitHelperManager = new MiitHelperManager(managerAppIdsUpdater, getClass().getClassLoader());
            miitHelperManager.getDeviceIds(context);
            FLogger.e("当前版本为androidQ,oaid初始化");
        } else {
            FLogger.e("当前版本不为androidQ,不加载oaid");
        }
    }

    private MiitHelperManager.AppIdsUpdater managerAppIdsUpdater = new MiitHelperManager.AppIdsUpdater() {
        @Override
        public void onIdsAvalid(boolean supportedId, String oaid, String vaid, String aaid) {
            // Only oaid is stored; vaid and aaid are only logged.
            if (supportedId) {
                Log.e("miit: ", String.format(Locale.getDefault(),
                        "oaid:%s vaid:%s " + "aaid:%s", oaid, vaid, aaid));
                OaidUtils.oaid = oaid;
                PhoneInfo.getInstance(context).setOAID(oaid);
                SharePreferencesUtil.setString(context, "oaid", oaid);
                setIsSupportOaid(true);
            } else {
                // The support flag and the stored OAID keep their earlier values on this path.
                Log.e("miit: ", "当前游戏找不到miit，或者当前手机不支持miit");
            }
        }
    };
}
