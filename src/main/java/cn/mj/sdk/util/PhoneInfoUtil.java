/*
 * Static accessors for device details read from fusion's PhoneInfo. The methods that take a
 * context go through PhoneInfo.getInstance(context), while the system version and model come from
 * static fields. setNoticeState is separate storage that saves a flag under notice_state in
 * SpUtils.
 */
package cn.mj.sdk.util;

import android.content.Context;

import fusion.mj.communal.utils.various.PhoneInfo;

/**
 * 设备信息（由 fusion 的 PhoneInfo 读取）
 */
public class PhoneInfoUtil {

    public static String getPhoneSystem() {
        return PhoneInfo.androidVersion;
    }

    public static String getNet(Context context) {
        return PhoneInfo.getInstance(context).getNetWorkType();
    }

    public static String getOper(Context context) {
        return PhoneInfo.getInstance(context).operatCodeStr;
    }

    public static String getLocation(Context context) {
        return PhoneInfo.getInstance(context).getLocation();
    }

    public static String getImeiCode(Context context) {
        return PhoneInfo.getInstance(context).getImei();
    }

    public static String getMacAddress(Context context) {
        return PhoneInfo.getInstance(context).mac;
    }

    /**
     * 设备唯一标识：IMEI，否则 android_id，否则随机 uuid
     */
    public static String getDeviceCode(Context context) {
        return PhoneInfo.getInstance(context).deviceInfo;
    }

    public static String getDisplay(Context context) {
        return PhoneInfo.getInstance(context).resolution;
    }

    public static String getPhoneType() {
        return PhoneInfo.model;
    }

    /**
     * 保存公告红点状态
     */
    public static void setNoticeState(Context context, boolean state) {
        // Read back through SpUtils.getBooleanValue, which returns false when nothing has been
        // saved.
        SpUtils.setBooleanValue(context, "notice_state", state);
    }
}
