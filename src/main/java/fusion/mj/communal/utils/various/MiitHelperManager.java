/*
 * Looks up the MSA helper through the given ClassLoader, calls its three-argument InitSdk with a
 * dynamic proxy as the listener, and reports the ids to callback. Either the proxy reports when
 * the SDK calls it back, or getDeviceIds itself reports supportedId=false when the class is
 * missing, InitSdk throws, it returns one of the listed error codes, or no matching InitSdk
 * exists.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 通过传入的ClassLoader反射调用移动安全联盟(MSA)设备标识sdk com.bun.miitmdid 获取 oaid、vaid、aaid；
 * 没有该sdk或设备不支持时回调 supportedId=false
 */
public class MiitHelperManager {
    private final AppIdsUpdater callback;
    private final ClassLoader loader;

    public MiitHelperManager(AppIdsUpdater callback, ClassLoader loader) {
        this.callback = callback;
        this.loader = loader;
    }

    public void getDeviceIds(Context context) {
        try {
            // Loading through loader rather than this class's own loader lets the helper come from
            // a separately loaded package.
            Class<?> helper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper", true, loader);
            for (Method initSdk : helper.getMethods()) {
                if (initSdk.getName().equals("InitSdk") && initSdk.getParameterTypes().length == 3) {
                    // 各版本监听接口的包名、方法不同，取 InitSdk 的参数类型，回调的最后一个参数为 IdSupplier
                    Object listener = Proxy.newProxyInstance(loader, new Class[]{initSdk.getParameterTypes()[2]}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (method.getDeclaringClass() == Object.class) {
                                // equals, hashCode and toString on the proxy are answered by the
                                // handler object itself, not forwarded anywhere.
                                return method.invoke(this, args);
                            }
                            // Whatever the callback's parameter count, the supplier is taken as
                            // its last argument.
                            Object supplier = args[args.length - 1];
                            if (supplier == null) {
                                callback.onIdsAvalid(false, null, null, null);
                                return null;
                            }
                            // isSupported and the id getters are looked up on the declared
                            // parameter type, not on the supplier's runtime class.
                            Class<?> supplierClass = method.getParameterTypes()[args.length - 1];
                            callback.onIdsAvalid((Boolean) supplierClass.getMethod("isSupported").invoke(supplier),
                                    (String) supplierClass.getMethod("getOAID").invoke(supplier),
                                    (String) supplierClass.getMethod("getVAID").invoke(supplier),
                                    (String) supplierClass.getMethod("getAAID").invoke(supplier));
                            return null;
                        }
                    });
                    // The int result is unboxed, so a null return throws and ends in the catch,
                    // which reports not supported.
                    int code = (Integer) initSdk.invoke(null, context, false, listener);
                    // 1008611 厂商不支持、1008612 设备不支持、1008613 配置文件加载失败、1008615 调用异常；其他情况结果由监听回调
                    if (code != 1008611 && code != 1008612 && code != 1008613 && code != 1008615) {
                        // Any other code leaves the report to the listener, so this method must
                        // not report as well.
                        return;
                    }
                    // Only the first matching InitSdk is tried.
                    break;
                }
            }
        } catch (Throwable e) {
            FLogger.e("fusion_sdk", "MiitHelperManager: " + e);
        }
        // Reached on an exception, on an error code, or when no three-argument InitSdk exists.
        callback.onIdsAvalid(false, null, null, null);
    }

    /**
     * Receives the result; on every failure path the three ids are null, and the proxy calls it on
     * whatever thread the SDK uses.
     */
    public interface AppIdsUpdater {
        void onIdsAvalid(boolean supportedId, String oaid, String vaid, String aaid);
    }
}
