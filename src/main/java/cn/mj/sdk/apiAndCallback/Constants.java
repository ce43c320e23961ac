/*
 * Shared constants for the SDK: server base addresses, asset folder, SDK version, package
 * identifiers, preference keys and a JavaScript interface name.
 */
package cn.mj.sdk.apiAndCallback;

import fusion.mj.communal.ReleaseSwitch;

/**
 * Both server bases are read once, when the class loads: a system property (mj.api_url or
 * mj.log_url) wins when set; otherwise ReleaseSwitch.ON_LINE chooses the online or test address.
 * Changing the switch after the class has loaded has no effect.
 */
public class Constants {
    /*
     * 基础URL：SDK的根URL
     *
    */
    public final static String BASIC_GAMECENTER_URL = System.getProperty("mj.api_url", ReleaseSwitch.ON_LINE ? "https://pf-api.gamesdk.example/" : "http://test-pf-api.gamesdk.example/");

    /*发送日志URL*/
    public final static String LOG_SEND_URL = System.getProperty("mj.log_url", ReleaseSwitch.ON_LINE ? "https://pf-log.gamesdk.example" : "http://test-pf-log.gamesdk.example");

    /**
     * 安保安存密码
     */
    public final static String ACCOUNT_PASSWORD_FILE = "/Android/data/qianxi/ZM.DAT";

    public static final int HTTP_RESULT_CODE = 0;

    /**
     * Relative folder; asset paths are built by appending file names to it, so the trailing slash
     * must stay.
     */
    public final static String ASSETS_RES_PATH = "qianxi_res/";//资源文件路径

    public final static long CLICK_INTER = 1000;

    public final static String SDK_VERSION = "2.6";

    public final static String SDK_PAG = "cn.md.charge.widget";

    public final static int SDK_PAG_Code = 3;

    public final static String FROM_PAGE="from_page";

    public final static String SP_FLOAT_CONFIG_URL="float_config_url";

    public final static String JS_INTERFACE_NAME = "GAMESDK";

    public final static String RED_DOT_UPDATE_URL = "https://yxapk.gamesdk.example/qxsdk/qx_update.json";

    public final static String ACCOUNT_NOTICE_UPDATE_URL = "https://yxapk.gamesdk.example/yisdk/xw_sdk_conf.json";

    public static final String ALIPAY_URL = "https://d.alipay.com";

    public static final String PAY_404_URL = "https://mduser.gamepay.example/v1/alipay404?";

}
