/*
 * Holds, in one eagerly created singleton, the base addresses of each server endpoint group,
 * loaded once from a JSON configuration string. init fills the fields, and the getUrl overloads
 * pick a base through getBaseUrl by TYPE_ constant and then add either a path segment or "ct" and
 * "ac" query parameters. Until init has read a key, that base is the empty string.
 */
package fusion.mj.communal.urlRequest;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于接口请求的地址
 */
public class PolymerUrls {
    /**支付*/
    public static final int TYPE_ZF = 0;
    /**用户信息*/
    public static final int TYPE_USER = 1;
    /**渠道的接口*/
    public static final int TYPE_HB = 2;
    /**记录请求错误*/
    public static final int TYPE_RHA = 3;

    public static final int TYPE_PFA = 4;//平台解析

    public static final int TYPE_PFP = 5;//平台获取form表单

    public static final int TYPE_PFL = 6;//平台获取表单字段描述

    public static final int TYPE_NOTICE_X = 7; //横版公告

    public static final int TYPE_NOTICE_Y = 8; //竖版公告

    private String zf = "";
    private String user = "";
    private String hb = "";
    private String rha = "";
    private String pfa = "";
    private String pfp = "";
    private String pfl = "";
    private String notice_x = "";
    private String notice_y = "";


    public static String PARPY_URL = "";

    /**
     * Created when the class loads; every caller shares this one set of addresses.
     */
    private static PolymerUrls _instance = new PolymerUrls();

    public static PolymerUrls getInstance() {
        return _instance;
    }

    public void init(String json) {
        // A null or empty string leaves the current addresses unchanged.
        if (TextUtils.isEmpty(json))
            return;
        JSONObject object = null;
        try {
            // Malformed JSON throws here, before any field is assigned, so all earlier values
            // survive; optString never throws, and a missing key becomes "".
            object = new JSONObject(json);
            zf = object.optString("zf", "");
            user = object.optString("user", "");
            hb = object.optString("hb", "");
            rha = object.optString("rha", "");
            pfa = object.optString("pfa", "");
            pfp = object.optString("pfp", "");
            pfl = object.optString("pfl", "");
            notice_x = object.optString("notice_x", "");
            notice_y = object.optString("notice_y", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Adds a single "/" only when the base lacks one, so base "b" with append "pay" gives "b/pay",
     * and "b/" gives the same; an unknown type or unset base gives "/pay".
     */
    public String getUrl(int type, String append) {
        StringBuffer buffer = getBaseUrl(type);
        if (!buffer.toString().endsWith("/"))
            buffer.append("/");
        buffer.append(append);
        return buffer.toString();
    }

    public String getUrl(int type, String ct, String ac) {
        StringBuffer buffer = getBaseUrl(type);
        return getUrl(buffer.toString(), ct, ac);
    }

    public String getUrl(String base, String ct, String ac) {
        StringBuffer buffer = getUrlStringBuffer(base, ct, ac);
        return buffer.toString();
    }

    /**
     * Always writes "?" and "&", even when a part is empty. For example, ct "user" with ac "login"
     * gives "base?ct=user&ac=login", while an empty ac gives "base?ct=user&".
     */
    public StringBuffer getUrlStringBuffer(String base, String ct, String ac) {
        StringBuffer buffer = new StringBuffer(base);
        buffer.append("?");
        if (!TextUtils.isEmpty(ct))
            buffer.append("ct=").append(ct);
        buffer.append("&");
        if (!TextUtils.isEmpty(ac))
            buffer.append("ac=").append(ac);
        return buffer;
    }

    /**
     * Returns a new buffer on each call, so callers may append to it without changing the stored
     * address; an unknown type gives an empty buffer.
     */
    public StringBuffer getBaseUrl(int type) {
        StringBuffer buffer;
        switch (type) {
            case TYPE_ZF://支付
                buffer = new StringBuffer(zf);
                break;
            case TYPE_USER://用户信息
                buffer = new StringBuffer(user);
                break;
            case TYPE_HB://渠道的接口
                buffer = new StringBuffer(hb);
                break;
            case TYPE_RHA://记录请求错误
                buffer = new StringBuffer(rha);
                break;
            case TYPE_PFA://平台解析
                buffer = new StringBuffer(pfa);
                break;
            case TYPE_PFP://平台表单获取
                buffer = new StringBuffer(pfp);
                break;
            case TYPE_PFL://平台字段描述
                buffer = new StringBuffer(pfl);
                break;
            case TYPE_NOTICE_X://横版游戏公告
                buffer = new StringBuffer(notice_x);
                break;
            case TYPE_NOTICE_Y:
                buffer = new StringBuffer(notice_y);//竖版游戏公告
                break;
            default:
                buffer = new StringBuffer();
                break;
        }
        return buffer;
    }

    /**
     * Returns the stored notice address directly, without the URL building done by getUrl.
     */
    public String getNotice(boolean isVertical) {
        String notice = "";
        if (isVertical) {
            notice = notice_y;
        } else {
            notice = notice_x;
        }
        return notice;
    }
}
