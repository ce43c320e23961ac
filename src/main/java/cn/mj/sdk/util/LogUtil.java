/*
 * Reads and clears per-page counters stored in SpUtils for three log kinds, under keys
 * log{type}_{page} for pages 1 to 8. getLog collects only positive counts into a JSON object keyed
 * by page number. resetLog writes 0 to all eight keys of a kind.
 */
package cn.mj.sdk.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计日志：SpUtils 中的计数 log{类型}_{页面}，类型 1浮标 2登录注册 3菜单
 */
public class LogUtil {
    private static final int PAGE_COUNT = 8;

    public static String generateFloatViewLog(boolean firstSend, Context context) {
        return getLog(context, 1);
    }

    public static void resetFloatViewLog(Context context) {
        resetLog(context, 1);
    }

    public static String generateLoginRegisterLog(Context context) {
        return getLog(context, 2);
    }

    public static void resetLoginRegisterLog(Context context) {
        resetLog(context, 2);
    }

    public static String getMenuLog(Context context) {
        return getLog(context, 3);
    }

    public static void resetMenulog(Context context) {
        resetLog(context, 3);
    }

    /**
     * @return {"页面":次数,...}，没有计数时返回""
     */
    private static String getLog(Context context, int type) {
        JSONObject log = new JSONObject();
        try {
            for (int page = 1; page <= PAGE_COUNT; page++) {
                int times = SpUtils.getIntValue(context, "log" + type + "_" + page);
                // Zero counts are left out: log2_1=3 and log2_4=1 give {"1":3,"4":1}.
                if (times > 0) {
                    log.put(String.valueOf(page), times);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns an empty string instead of an empty JSON object when no page has a count.
        return log.length() == 0 ? "" : log.toString();
    }

    private static void resetLog(Context context, int type) {
        for (int page = 1; page <= PAGE_COUNT; page++) {
            SpUtils.setIntValue(context, "log" + type + "_" + page, 0);
        }
    }
}
