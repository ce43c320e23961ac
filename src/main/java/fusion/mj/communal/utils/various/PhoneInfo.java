/*
 * Collects device identifiers and facts into one singleton built from the application context. The
 * constructor fills most fields eagerly, persisting a random UUID in fusion_config on first run
 * and restoring the last saved OAID; the IMEI, network type and location are read again on demand.
 * The static fields are shared class-wide and readable without the instance, though android_Id and
 * OAID stay null until the first getInstance.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import fusion.mj.communal.utils.EmulatorCheck;
import fusion.mj.communal.utils.encode.MD5Provider;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息
 */
public class PhoneInfo {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile PhoneInfo instance;

    public static String model = Build.MODEL;
    public static String brand = Build.BRAND;
    public static String androidVersion = Build.VERSION.RELEASE;
    public static String serial = Build.SERIAL;
    public static String android_Id;
    /**
     * 唯一的oaid：setOAID 写入，getOAID() 与 getInstance(context).OAID 读取同一个值
     */
    public static String OAID;

    public String IMEI;
    public String IMSI = "";
    /**
     * Comma-joined supported ABIs, for example "arm64-v8a,armeabi-v7a".
     */
    public String abi = TextUtils.join(",", Build.SUPPORTED_ABIS);
    public String deviceInfo;
    public String isEmulator;
    public String isRoot;
    public String mac = "";
    public String operatCodeStr;
    public String resolution;
    public String serialNumber = "";
    public String utma;
    public String uuidstr;
    public String lang = Locale.getDefault().getLanguage();
    public int androidLevel = Build.VERSION.SDK_INT;

    private final Context context;
    private final TelephonyManager telephonyManager;

    public static PhoneInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneInfo.class) {
                if (instance == null) {
                    // Keeping the application context means the singleton never holds an Activity.
                    instance = new PhoneInfo(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private PhoneInfo(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        android_Id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // oaid 由 MSA 异步回调写入 SharePreferences，先取上次保存的值
        OAID = SharePreferencesUtil.getString(context, "oaid", "");
        // The UUID is made once and read back on later starts, so it lasts until the app's data is
        // cleared.
        uuidstr = SharePreferencesUtil.getString(context, "uuid", "");
        if (TextUtils.isEmpty(uuidstr)) {
            uuidstr = UUID.randomUUID().toString();
            SharePreferencesUtil.setString(context, "uuid", uuidstr);
        }
        // Must run before deviceInfo, which prefers the IMEI.
        getImei();
        // Runs after android_Id is set; if it is null, md5string returns null and utma is null.
        utma = generateUtma();
        // Fallback chain: the IMEI if non-empty, else ANDROID_ID, else the saved UUID.
        deviceInfo = !TextUtils.isEmpty(IMEI) ? IMEI : !TextUtils.isEmpty(android_Id) ? android_Id : uuidstr;
        // "1" if any of the three EmulatorCheck probes fires, else "0"; the probes short-circuit
        // left to right, so later ones are skipped after a hit.
        isEmulator = EmulatorCheck.pingQemu() == 1 || EmulatorCheck.checkX86() || EmulatorCheck.checkStaticBin() ? "1" : "0";
        // Root is judged only by an su binary at either of two fixed paths.
        isRoot = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels for the current orientation, for example "1080x2340" in portrait.
        resolution = metrics.widthPixels + "x" + metrics.heightPixels;
        operatCodeStr = telephonyManager.getSimOperator();
        try {
            // A failure here only logs, leaving mac at "".
            mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            FLogger.e("fusion_sdk", "PhoneInfo: " + e);
        }
        try {
            // 需要 READ_PHONE_STATE 权限
            IMSI = telephonyManager.getSubscriberId();
            // Build.getSerial is used from O on; if getSubscriberId throws first, both IMSI and
            // serialNumber keep "".
            serialNumber = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (Exception e) {
            FLogger.e("fusion_sdk", "PhoneInfo: " + e);
        }
    }

    /**
     * 未取到时重新读取（权限可能在创建之后才授予）
     */
    public String getImei() {
        // Only an empty value triggers a new read, so a found IMEI is kept and reused.
        if (TextUtils.isEmpty(IMEI)) {
            try {
                IMEI = telephonyManager.getDeviceId();
            } catch (Exception e) {
                FLogger.e("fusion_sdk", "getImei: " + e);
            }
        }
        return IMEI;
    }

    public static String getOAID() {
        return OAID;
    }

    /**
     * Writes the shared static, so every reader sees the new value at once; nothing is saved to
     * fusion_config here.
     */
    public void setOAID(String oaid) {
        OAID = oaid;
    }

    /**
     * utma 为 android_id 的md5，与无权限请求头中的 utma 一致
     */
    public String generateUtma() {
        return MD5Provider.md5string(android_Id);
    }

    /**
     * @return wifi、2g、3g、4g、5g，无网络时为none
     */
    public String getNetWorkType() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Wi-Fi is decided before the subtype switch, since subtypes describe mobile networks.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Only the listed subtypes map to 2g, 4g or 5g; NETWORK_TYPE_UMTS, for example, and any
        // subtype this switch does not name are reported as "3g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "3g";
        }
    }

    /**
     * @return 最近一次的网络定位 "纬度,经度"，没有权限或没有位置时返回""
     */
    public String getLocation() {
        try {
            Location location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // A null location throws NullPointerException here and, like a missing permission,
            // ends in the empty string.
            return location.getLatitude() + "," + location.getLongitude();
        } catch (Exception e) {
            return "";
        }
    }
}
