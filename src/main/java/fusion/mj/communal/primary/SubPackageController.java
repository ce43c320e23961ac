/*
 * Sends a fingerprint of the installed package to the server on a ThreadManager thread and passes
 * the server's restriction verdict to a Listener. collectInfo gathers the sorted names of
 * activities, services, providers and receivers, plus sorted MD5 signature digests, into one JSON
 * object. check posts that JSON together with an MD5 of the same JSON without signatures, then
 * parses a restrict_package JSON string nested in the response. The listener is called only when
 * every step succeeds, and from that worker thread.
 */
package fusion.mj.communal.primary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import fusion.mj.communal.bean.InitResult;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.communal.utils.various.ThreadManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubPackageController {

    /**
     * May be null, in which case the check still runs but nobody is told.
     */
    Listener listener;

    public SubPackageController(Listener restrictFlagListener) {
        listener = restrictFlagListener;
    }

    public void check(final Context context, final String channelName, final String channelVersion) {

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                JSONObject packageInfo = collectInfo(context);
                if (null == packageInfo) {
                    return;
                }

                HashMap<String, String> params = new HashMap<>();
                // The full JSON with signatures is stored as data before signature is removed.
                // That order matters, because the md value is computed over the reduced object.
                params.put("data", packageInfo.toString());
                packageInfo.remove("signature");
                String md5 = MD5Provider.md5string(packageInfo.toString());
                // md5string may return null, and then an empty md is sent.
                if (null == md5) {
                    md5 = "";
                }
                params.put("md", md5);

                String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "init", "restrict_package");
                InitResult initResult = PolymerApiUtil.postNafCommonApi(channelName, channelVersion, url, params, InitResult.class);
                // A failed request or a missing data field ends the check silently, with no
                // listener call.
                if (null == initResult) {
                    return;
                }
                if (null == initResult.getData()) {
                    return;
                }
                if (null == initResult.getData().getD()) {
                    return;
                }
                JSONObject object = null;
                try {
                    // getD holds a JSON string whose restrict_package field is itself another JSON
                    // string, hence the two parses.
                    object = new JSONObject(initResult.getData().getD());

                    String d = object.optString("restrict_package", "");
                    if (TextUtils.isEmpty(d)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(d);

                    // res_status defaults to 0 and message to empty when the keys are missing. The
                    // meaning of the flag is left to the listener.
                    int flag = jsonObject.optInt("res_status", 0);
                    String message = jsonObject.optString("message", "");
                    if (null != listener) {
                        listener.onRestrict(flag, message);
                    }

                } catch (JSONException e) {
                    // A malformed body only prints the trace, and the listener is not called.
                    e.printStackTrace();
                }

            }
        });

    }

    @SuppressLint("PackageManagerGetSignatures")
    private JSONObject collectInfo(Context context) {

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // The flags ask for every component kind, including disabled ones, plus signatures and
            // meta-data, so the lists cover the whole manifest.
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS
                    | PackageManager.GET_SERVICES | PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA
                    | PackageManager.GET_DISABLED_COMPONENTS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed lookup returns null, and check then stops before sending any request.
        if (null == packageInfo) {
            return null;
        }

        JSONObject o = new JSONObject();

        JSONArray signatures = new JSONArray();

        if (packageInfo.signatures != null) {
            String[] strArr = new String[packageInfo.signatures.length];
            for (int i = packageInfo.signatures.length - 1; i >= 0; i--) {
                strArr[i] = getSignatureString(packageInfo.signatures[i], "MD5");
            }

            // Each array is sorted before it is added, so the JSON, and therefore its MD5, does
            // not depend on the order the package manager returns.
            Arrays.sort(strArr);

            for (String sitem : strArr) {
                signatures.put(sitem);
            }
        }
        JSONArray activities = new JSONArray();

        if (packageInfo.activities != null) {
            String[] activitiesArr = new String[packageInfo.activities.length];
            for (int i = packageInfo.activities.length - 1; i >= 0; i--) {
                activitiesArr[i] = packageInfo.activities[i].name;
            }

            Arrays.sort(activitiesArr);

            for (String activitiesItem : activitiesArr) {
                activities.put(activitiesItem);
            }
        }

        JSONArray services = new JSONArray();
        if (packageInfo.services != null) {
            String[] servicesArr = new String[packageInfo.services.length];
            for (int i = packageInfo.services.length - 1; i >= 0; i--) {
                servicesArr[i] = packageInfo.services[i].name;
            }
            Arrays.sort(servicesArr);
            for (String servicesItem : servicesArr) {
                services.put(servicesItem);
            }
        }

        JSONArray providers = new JSONArray();
        if (packageInfo.providers != null) {
            String[] providersArr = new String[packageInfo.providers.length];
            for (int i = packageInfo.providers.length - 1; i >= 0; i--) {
                providersArr[i] = packageInfo.providers[i].name;
            }
            Arrays.sort(providersArr);
            for (String providersItem : providersArr) {
                providers.put(providersItem);
            }
        }

        JSONArray receivers = new JSONArray();
        if (packageInfo.receivers != null) {
            String[] receiversArr = new String[packageInfo.receivers.length];
            for (int i = packageInfo.receivers.length - 1; i >= 0; i--) {
                receiversArr[i] = packageInfo.receivers[i].name;
            }
            Arrays.sort(receiversArr);
            for (String receiversItem : receiversArr) {
                receivers.put(receiversItem);
            }
        }

        try {
            o.put("activities", activities);
            o.put("providers", providers);
            o.put("receivers", receivers);
            o.put("services", services);
            o.put("signature", signatures);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return o;
    }

    /**
     * Hashes the raw signature bytes with the named digest and writes them as lowercase hex. An
     * unknown algorithm returns the text "error!".
     */
    public static String getSignatureString(Signature sig, String type) {
        byte[] hexBytes = sig.toByteArray();
        String fingerprint = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            if (digest != null) {
                byte[] digestBytes = digest.digest(hexBytes);
                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps exactly
                    // two. For example, byte 0x0A gives "10a" and then "0a".
                    sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100).substring(1, 3));
                }
                fingerprint = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return fingerprint;
    }

    /**
     * Receives the res_status flag and message parsed from the server reply, called on the worker
     * thread.
     */
    public interface Listener {
        void onRestrict(int flag, String msg);
    }
}
