/*
 * Builds encrypted request URLs for the SDK's account, real-name, charge-check and logging
 * endpoints, and handles the few responses it fetches itself. Each request method fills a
 * JSONObject with its own fields, adds the shared device and game fields from getCommonsdkParms,
 * and passes it to getDataUrl, which encrypts it and appends it to a base URL through getUrl. init
 * must run first, because it sets the static game and package ids that the shared fields and
 * saveData read. Log uploads and the red-dot check go through getHttpRequest, whose results reach
 * the main-thread handler keyed by request type.
 */
package cn.mj.sdk.apiAndCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.db.UserDataBase;
import cn.mj.sdk.download.ThreadManager;
import cn.mj.sdk.entry.Session;
import cn.mj.sdk.entry.User;
import cn.mj.sdk.entry.UserInfo;
import cn.mj.sdk.http.HttpRequestManager;
import cn.mj.sdk.http.ResponseErrorListener;
import cn.mj.sdk.http.ResponseListener;
import cn.mj.sdk.util.EmulatorCheck;
import cn.mj.sdk.util.EncoderUtil;
import cn.mj.sdk.util.Encryption;
import cn.mj.sdk.util.FileUtil;
import cn.mj.sdk.util.LogUtil;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.PhoneInfoUtil;
import cn.mj.sdk.util.SpUtils;
import cn.mj.sdk.util.StrUtil;
import cn.mj.sdk.util.UserFileUtil;
import cn.mj.sdk.util.Utils;

import fusion.mj.communal.utils.various.DevicesUtils;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.PhoneInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lazily created singleton. Most public methods only return a URL string for the caller to
 * request; the log senders and redDotUpdate send their own requests and handle the replies
 * internally.
 */
public class ApiClient
{
    /**
     * Created on the first getInstance call, so the context passed on that call is the one kept
     * for the life of the process; context arguments on later calls are ignored.
     */
    private static ApiClient appClient;
    protected Context mContext;
    /**
     * Bitmap cache keyed by URL. It is read and written both by pool threads and by handlers on
     * the caller's thread, hence the synchronized wrapper. This class only ever adds entries, so a
     * URL is downloaded at most once per cached success.
     */
    Map<String, Bitmap> mapBitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * Static, so the values set by init are seen by every instance and by saveData. Before init
     * runs they are null, and putting null into a JSONObject removes the key, so requests built
     * earlier carry no game or package id.
     */
    protected static String gameId;
    protected static String fromId;
    protected static String gameName;
    /**
     * Passed to LogUtil when the float-view log is built, and cleared only after the first
     * float-view upload that the server answers with code "0".
     */
    private boolean firstSend = true;

    protected ApiClient(Context context)
    {
        super();
        this.mContext = context;

    }

    /**
     * Not synchronized: the first non-null check decides creation, and every later call returns
     * the stored instance.
     */
    public static ApiClient getInstance(Context context)
    {
        if (appClient == null)
        {
            appClient = new ApiClient(context);
        }
        return appClient;
    }

    /**
     * Adds the fields every request shares: ids, cached device identifiers, system and network
     * details, emulator and root probes, and the SDK version. A JSONException from any put stops
     * the remaining puts, so the map can be left partly filled while the caller still builds its
     * URL from it.
     */
    public void getCommonsdkParms(JSONObject map)
    {
        try
        {
            map.put("package_id", fromId);
            map.put("game_id", gameId);

            // These five go through getRealParm, which caches each value in secure preferences, so
            // every later request reuses the first value found.
            map.put("imei", getRealParm("imei"));
            map.put("mac", getRealParm("mac"));
            map.put("device", getRealParm("device"));
            map.put("screen", getRealParm("screen"));
            map.put("model", getRealParm("model"));

            map.put("platform", "2");
            map.put("system", PhoneInfoUtil.getPhoneSystem());
            map.put("system_language", Locale.getDefault().getLanguage());
            map.put("net", PhoneInfoUtil.getNet(mContext));
            map.put("operator", PhoneInfoUtil.getOper(mContext));
            map.put("location", PhoneInfoUtil.getLocation(mContext));
            map.put("game_version", ManifestUtil.getVersionName(mContext));

            // Emulator and root indicators are sent to the server as the probes return them; the
            // three sensor and binary checks are turned into "1" or "0", while is_qemu is sent as
            // the string form of pingQemu's result.
            map.put("simulator", PhoneInfo.getInstance(mContext).isEmulator);
            map.put("isroot", PhoneInfo.getInstance(mContext).isRoot);
            map.put("is_qemu", EmulatorCheck.pingQemu()+"");
            map.put("cpuinfo", DevicesUtils.getSimpleCpuInfo());
            map.put("has_x86", EmulatorCheck.checkX86() ? "1" : "0");
            map.put("has_lightsensor", DevicesUtils.hasLightSensorManager(mContext).booleanValue() ? "1" : "0");
            map.put("has_bin", EmulatorCheck.checkStaticBin() ? "1" : "0");
            map.put("abis", PhoneInfo.getInstance(mContext).abi);

            // A stored "utma" preference wins. Otherwise the device code is sent in its place, so
            // on such devices utma and device carry the same value.
            String utma = SpUtils.getStringValue(mContext, "utma");
            if (TextUtils.isEmpty(utma))
            {
                utma = getRealParm("device");
            }
            map.put("utma", utma);

            map.put("version", Constants.SDK_VERSION);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the smaller identity set used by web-view pages. It reads the same static ids as
     * getCommonsdkParms, so it also depends on init having run.
     */
    public void getWebviewCommonsdkParms(JSONObject map)
    {
        try
        {
            map.put("channel", "daqian");
            map.put("channel_id", "0");
            map.put("game_name", gameName);
            map.put("package_id", fromId);
            map.put("pf_game_id", gameId);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Resolves one device parameter in three steps: for "device" only, a value FileUtil saved to a
     * file comes first; then the secure preference cache; then a fresh read from PhoneInfoUtil. A
     * fresh value is written back to the cache, and a fresh device code also to the file, so it
     * survives cleared preferences. An empty value fails the isEmpty checks, so it is read again
     * on the next call.
     */
    private String getRealParm(String key)
    {
        String result = "";
        if (key.equals("device"))
        {
            result = FileUtil.getUtmaInfo(mContext);
            if (!TextUtils.isEmpty(result))
            {
                return result;
            }
        }

        result = SpUtils.getSecureStringValue(mContext, key);
        if (!TextUtils.isEmpty(result))
        {
            return result;
        }

        // An unrecognised key matches no branch, so whatever empty value the cache returned is
        // stored back and returned.
        if (key.equals("imei"))
        {
            result = PhoneInfoUtil.getImeiCode(mContext);
        } else if (key.equals("mac"))
        {
            result = PhoneInfoUtil.getMacAddress(mContext);
        } else if (key.equals("device"))
        {
            result = PhoneInfoUtil.getDeviceCode(mContext);

            FileUtil.saveUtmaInfo(mContext,result);

        } else if (key.equals("screen"))
        {
            result = PhoneInfoUtil.getDisplay(mContext);
        } else if (key.equals("model"))
        {
            result = PhoneInfoUtil.getPhoneType();

            // Names longer than 20 characters are cut to their first 19: a 25-character model name
            // becomes 19 characters, while a name of exactly 20 is kept whole.
            if (result != null && result.length() > 20)
            {
                result = result.substring(0, 19);
            }
        }

        // Runs for every freshly read key, so even an empty reading overwrites the cache entry.
        SpUtils.setSecureStringValue(mContext, key, result);
        return result;
    }

    /**
     * init游戏初始化
     *
     * @param fromID 从哪儿来的标示
     * @param gameId  游戏编号
     */
    public String init(String fromID, String gameId)
    {
        // fromId and gameId are static, so these assignments change the ids for every caller. The
        // resulting request uses ct "init" with no ac, since getDataUrl drops an empty ac.
        this.fromId = fromID;
        this.gameId = gameId;

        JSONObject ob = new JSONObject();
        getCommonsdkParms(ob);
        Logger.d("init params: " + ob.toString());
        String url = getDataUrl(ob.toString(), "init", "", false);
        Logger.d("init url: " + url);
        return url;
    }

    /**
     * Reports the installed version of the package named in the check, falling back to code "1"
     * and name "1.0" when the package is absent or its name lookup is empty. When the first entry
     * is non-empty, it expects getNameCode to return at least two entries.
     */
    private void getChargeVersion(HashMap<String, String> map)
    {
        if (!Utils.isPackageInstalled(mContext, "cn.md.charge.widget"))
        {
            map.put("versionCode", "1");
            map.put("versionName", "1.0");
        } else
        {
            String[] info = Utils.getNameCode(mContext, "cn.md.charge.widget");
            if (info != null && !TextUtils.isEmpty(info[0]))
            {
                map.put("versionName", info[0]);
                map.put("versionCode", info[1]);
            } else
            {
                map.put("versionCode", "1");
                map.put("versionName", "1.0");
            }
        }
    }

    /**
     * Runs on the main looper and receives what getHttpRequest posts: msg.what is the request type
     * and msg.obj the response body, or "" after a network error. Types 1 to 3 are log uploads and
     * 4 is the red-dot check. Any other type, such as the 0 used by userRegLog and sendNoticeLog,
     * matches no case, so its response is only logged.
     */
    final Handler handler = new Handler(Looper.getMainLooper())
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Logger.d("sdk_dot", result + ",type:" + msg.what);
            switch (msg.what)
            {
                case 1:
                case 2:
                case 3:
                    // 上传成功（code 为 0）才删除本地日志
                    dealLogSendResult(msg.what, result);
                    break;
                case 4:

                    // With no callback registered, the red-dot response is neither parsed nor
                    // stored, so the saved timestamps stay as they were.
                    if (mCallback != null)
                    {
                        // An empty string comes only from the error listener, because
                        // getHttpRequest does not post empty successful bodies; the caller is told
                        // that nothing changed.
                        if (TextUtils.isEmpty(result))
                        {
                            mCallback.onFinish(false, false);
                        } else
                        {
                            boolean tweetUpdated = false, packageUpdated = false;
                            try
                            {
                                JSONObject obj = new JSONObject(result);

                                // The response holds one object per game, keyed by game id, each
                                // with "tweet" and "package" timestamps. A missing key or field
                                // throws JSONException and stops the parse.
                                JSONObject time = obj.getJSONObject(gameId);

                                Logger.e("sdk_dot", time + "---aaa");

                                long tweetTime = time.getLong("tweet");
                                long packageTime = time.getLong("package");

                                long savedTweetTime = SpUtils.getLongValue(mContext, "tweet_time");
                                long savedPackageTime = SpUtils.getLongValue(mContext, "package_time");

                                // Compares against the last stored timestamps and stores the newer
                                // ones, so each change is reported once. Example: stored tweet 100
                                // and server tweet 120 give tweetUpdated true and store 120;
                                // stored package 50 and server package 50 leave packageUpdated
                                // false.
                                if (tweetTime > savedTweetTime)
                                {
                                    tweetUpdated = true;
                                    SpUtils.setLongValue(mContext, "tweet_time", tweetTime);
                                }

                                if (packageTime > savedPackageTime)
                                {
                                    packageUpdated = true;
                                    SpUtils.setLongValue(mContext, "package_time", packageTime);
                                }

                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                            // Also reached after a JSONException, so a parse error reports
                            // whatever flags were set before it: both false if the game key was
                            // missing.
                            mCallback.onFinish(tweetUpdated, packageUpdated);
                        }
                    }

                    break;
            }
        }
    };
    /**
     * Overwritten by every redDotUpdate call. If a second call starts before the first response
     * arrives, both responses go to the latest callback.
     */
    public RedDotUpdateCallback mCallback;

    /**
     * 获取红点信息
     */
    public void redDotUpdate(Context context, RedDotUpdateCallback callback)
    {
        mCallback = callback;

        // The check URL can be overridden through the mj.update_url system property; otherwise the
        // built-in default is used.
        String url = System.getProperty("mj.update_url", "https://sdk-update.example/sdk/update.json");
        // Type 4 routes the reply to the red-dot branch of handler. An empty successful reply
        // posts nothing, so in that case the callback is never called.
        getHttpRequest(4, url);
    }

    /**
     * 快速注册/登录
     */
    public String register(String name, String password,int isauto)
    {
        // Quick registration: mode 0, account and password, no real-name data, with the caller's
        // auto flag passed through as isauto.
        return register(0, name, password, "", "", "", "", false, "", "",isauto);
    }

    /**
     * 手机号注册
     */
    public String register(String phone, String code, String codeSign, String codeTimeout)
    {
        // Phone registration: mode 1 with the verification code fields; isauto is always 0 on this
        // path.
        return register(1, "", "", phone, code, codeSign, codeTimeout, false, "", "",0);
    }

    /**
     * Same as quick registration but with isReal true, so the real name and id number travel in
     * the same request.
     */
    public String registerRealName(String name, String password, String realName, String idNumber)
    {
        return register(0, name, password, "", "", "", "", true, realName, idNumber,0);
    }

    public String registerRealName(String phone, String code, String codeSign, String codeTimeout, String realName, String idNumber)
    {
        // Phone registration with the real-name fields added in the same request.
        return register(1, "", "", phone, code, codeSign, codeTimeout, true, realName, idNumber,0);
    }

    /**
     * 注册
     *
     * @param mode        登陆的模式 0=快速注册 1=手机注册
     * @param name        注册的用户名
     * @param password    注册的密码
     * @param phone       注册的手机号
     * @param code        手机验证码
     * @param codeTimeout 验证码有效期
     */
    public String register(int mode, String name, String password,
                           String phone, String code, String codeSign, String codeTimeout, boolean isReal, String realName, String idNumber,int isauto)
    {
        // Stays "" when a JSONException stops the build, so callers must treat an empty string as
        // a failed build.
        String url = "";
        try
        {
            JSONObject ob = new JSONObject();
            ob.put("mode", mode);
            ob.put("isauto", isauto);
            // Mode 0 sends name and password, with the name as account. Any other mode sends the
            // phone number as account, together with the code, its signature and its timeout.
            if (mode == 0)
            {
                ob.put("account", name);
                ob.put("password", password);
            } else
            {
                ob.put("account", phone);
                ob.put("code", code);
                ob.put("code_sign", codeSign);
                ob.put("code_timeout", codeTimeout);
            }
            //实名制 实名制开关，供注册完实名制用
            if (isReal)
            {
                ob.put("real_name", realName);
                ob.put("id_number", idNumber);
            }

            // The registration and login UI settings from the init result are echoed back only
            // after init has produced a result; before that the keys are absent.
            if (CallbackResultService.initResult != null)
            {
                ob.put("phone_login_cfg", CallbackResultService.initResult.getPhoneLoginCfg());
                ob.put("reg_auto_passwd_cfg", CallbackResultService.initResult.getRegAutoPwdCfg());
                ob.put("reg_ui_cfg", CallbackResultService.initResult.getRegUiCfg());
            }

            getCommonsdkParms(ob);
            // ct "user" and ac "register"; isRequestLog is false, so the URL uses the game-center
            // base.
            url = getDataUrl(ob.toString(), "user", "register", false);
            Logger.d("register url: " + url);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return url;
    }

    /*
     *  登陆
     */
    public String login(String userName, String password)
    {
        // Account login, mode 0; returns the URL for the caller to request.
        return login(0, userName, password, "", "", "", "");
    }

    /*
     *  登陆
     */
    public void login(String name, String password, ApiCallBack callBack)
    {
        login(0, name, password, "", "", "", "", callBack);
    }
    /*
      手机号登录
     */
    public String login(String phone, String code, String codeSign, String codeTimeout)
    {
        // Phone-code login, mode 1; returns the URL for the caller to request.
        return login(1, "", "", phone, code, codeSign, codeTimeout);
    }

    /**
     *  登陆
     */
    public void login(int mode, String name, String password,
                      String phone, String code, String codeSign, String codeTimeout, final ApiCallBack callback)
    {

        try
        {
            JSONObject ob = new JSONObject();
            String time = System.currentTimeMillis() / 1000L + "";
            String md5Result = EncoderUtil.encodeByMD5(time);
            StrUtil.getEvenStr(md5Result + md5Result);

            ob.put("mode", mode);
            if (mode == 0)
            {
                ob.put("account", name);
                ob.put("password", password);
            } else
            {
                ob.put("account", phone);
                ob.put("code", code);
                ob.put("code_sign", codeSign);
                ob.put("code_timeout", codeTimeout);
            }

            if (CallbackResultService.initResult != null)
            {
                ob.put("phone_login_cfg", CallbackResultService.initResult.getPhoneLoginCfg());
                ob.put("reg_auto_passwd_cfg", CallbackResultService.initResult.getRegAutoPwdCfg());
                ob.put("reg_ui_cfg", CallbackResultService.initResult.getRegUiCfg());
            }

            getCommonsdkParms(ob);
            String url = getDataUrl(ob.toString(), "", "", false);
            Logger.d("login url: " + url);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Turns a JSON payload into a request URL. The key comes from the current time in whole
     * seconds: that decimal string is MD5-encoded, the digest is doubled, and the result goes
     * through StrUtil.getEvenStr. The payload is encrypted with that key and sent as p, with the
     * same seconds value as ts, so the receiver can derive the key again. decryptResponseResult
     * and parseJsonData mirror this step using the ts in the response. isRequestLog picks the log
     * server instead of the game-center base.
     */
    public String getDataUrl(String jsonData, String ct, String ac, boolean isRequestLog)
    {
        // Integer division drops the milliseconds: for example, 98,765 ms gives "98". Every
        // request built within the same second therefore uses the same key.
        String time = System.currentTimeMillis() / 1000L + "";
        String md5Result = EncoderUtil.encodeByMD5(time);
        String key = StrUtil.getEvenStr(md5Result + md5Result);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ct", ct);
        // An empty ac is left out of the query entirely, not sent as "ac=".
        if (!TextUtils.isEmpty(ac))
        {
            map.put("ac", ac);
        }

        map.put("p", Encryption.encrypt(jsonData, key));
        map.put("ts", time);
        return getUrl(map, isRequestLog);
    }

    /*
     *  登陆
     */
    public String login(int mode, String name, String password,
                        String phone, String code, String codeSign, String codeTimeout)
    {
        // Builds the same payload as register without isauto or the real-name fields, then targets
        // ct "user" with ac "login". Returns "" if a JSONException interrupts the build.
        String url = "";
        try
        {
            JSONObject ob = new JSONObject();
            ob.put("mode", mode);
            if (mode == 0)
            {
                ob.put("account", name);
                ob.put("password", password);
            } else
            {
                ob.put("account", phone);
                ob.put("code", code);
                ob.put("code_sign", codeSign);
                ob.put("code_timeout", codeTimeout);
            }

            if (CallbackResultService.initResult != null)
            {
                ob.put("phone_login_cfg", CallbackResultService.initResult.getPhoneLoginCfg());
                ob.put("reg_auto_passwd_cfg", CallbackResultService.initResult.getRegAutoPwdCfg());
                ob.put("reg_ui_cfg", CallbackResultService.initResult.getRegUiCfg());
            }

            getCommonsdkParms(ob);
            url = getDataUrl(ob.toString(), "user", "login",false);
            Logger.d("login url: " + url);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 本机号码验证登陆
     *
     * @param mode        登陆的模式
     * @param loginToken  登陆token
     * @param operator    运营商编码
     */
    public String phoneLoginAuth(String mode, String loginToken,
                                 String operator) {
        // Token-based login on the same user/login endpoint as password login. mode is sent as the
        // caller's string, and the init UI settings are not added.
        String url = "";
        try {
            JSONObject ob = new JSONObject();
            ob.put("mode", mode);
            ob.put("login_token", loginToken);
            ob.put("operator", operator);

            getCommonsdkParms(ob);
            url = getDataUrl(ob.toString(), "user", "login", false);
            Logger.d("phoneLoginAuth url: " + url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 请求发送验证码的接口
     */
    public String sendCode(int pos, String phone)
    {
        // pos is sent as given. The endpoint is ct "send_code" with no ac, and the full request
        // parameters are logged before encryption.
        String url = "";
        try
        {
            JSONObject ob = new JSONObject();
            ob.put("phone", phone);
            ob.put("pos", pos);
            getCommonsdkParms(ob);
            Logger.d("send code params: " + ob.toString());
            url = getDataUrl(ob.toString(), "send_code", "", false);
            Logger.d("send code url: " + url);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 绑定手机
     */
    public String bindPhone(String phone, String code, String code_sign, String code_timeout)
    {
        // Reads the user id from the current session. With no session, the resulting exception is
        // caught by the broad catch, and "" is returned.
        String url = "";
        JSONObject paramJson = new JSONObject();
        try
        {
            paramJson.put("user_id", CallbackResultService.mSession.sessionId);
            paramJson.put("phone", phone);
            paramJson.put("code", code);
            paramJson.put("code_sign", code_sign);
            paramJson.put("code_timeout", code_timeout);

            getCommonsdkParms(paramJson);
            url = getDataUrl(paramJson.toString(), "user", "bind_phone", false);
            Logger.d("bind_phone url = " + url);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 提交实名信息
     *
     * @param type 提交场景，作为 pos 上传
     */
    public String addRealName(int type, String uid, String realName, String idNumber, String is_cp)
    {
        // is_cp is passed through unchanged as a string, and the real name and id number are
        // encrypted with the rest of the payload.
        String url = "";
        try
        {
            JSONObject ob = new JSONObject();
            ob.put("user_id", uid);
            ob.put("real_name", realName);
            ob.put("id_number", idNumber);
            ob.put("pos", type);
            ob.put("is_cp", is_cp);
            getCommonsdkParms(ob);
            Logger.d("add real name params: " + ob.toString());
            url = getDataUrl(ob.toString(), "user", "real_name", false);
            Logger.d("add real name url: " + url);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 上传账号在线时长
     */
    public String uploadAccountTimes(String user_id, String game_id, long online_time)
    {
        // online_time is sent as a JSON number, unlike the string ids around it.
        String url = "";
        try
        {
            JSONObject ob = new JSONObject();
            ob.put("user_id", user_id);
            ob.put("game_id", game_id);
            ob.put("online_time", online_time);
            getCommonsdkParms(ob);
            url = getDataUrl(ob.toString(), "user", "user_online_time", false);
            Logger.d("uploadAccountTimes url: " + url);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 上传菜单日志
     */
    public void sendMenuLog()
    {
        // user_id falls back to 0 when there is no session. Nothing is sent when LogUtil has no
        // menu log. Otherwise the upload goes to the log server as type 3, and the stored menu log
        // is cleared only when the server answers code "0", so after a failed upload the entries
        // remain for the next attempt.
        try
        {
            JSONObject ob = new JSONObject();
            ob.put("user_id", CallbackResultService.mSession != null ? CallbackResultService.mSession.sessionId : 0);
            Logger.d("send menu log request", "sendLog");
            String log = LogUtil.getMenuLog(mContext);
            ob.put("statistics", log);
            if (TextUtils.isEmpty(log))
            {
                return;
            }
            getCommonsdkParms(ob);
            String url = getDataUrl(ob.toString(), "log", "menu_log", true);
            Logger.d("send menu log url: " + url, "sendLog");
            getHttpRequest(3, url);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 发送浮标日志
     */
    public void sendFloatViewLog()
    {
        try
        {
            JSONObject ob = new JSONObject();
            ob.put("user_id", CallbackResultService.mSession != null ? CallbackResultService.mSession.sessionId : 0);
            Logger.d("send float view log request", "sendLog");
            // The log is built before any request, and an empty log ends the call without sending
            // anything.
            String log = LogUtil.generateFloatViewLog(firstSend, mContext);
            if (TextUtils.isEmpty(log))
            {
                return;
            }
            ob.put("statistics", log);
            getCommonsdkParms(ob);
            Logger.d("send float view log params: " + ob.toString(), "sendLog");
            String url = getDataUrl(ob.toString(), "log", "buoy_log", true);
            Logger.d("send float view log url: " + url, "sendLog");
            // Type 1: a code "0" reply clears the stored float-view log and sets firstSend to
            // false.
            getHttpRequest(1, url);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 标记用户注册登录
     */
    public void userRegLog(String userId, int regType)
    {
        try
        {
            // Sent as type 0, which the handler has no case for, so the reply only reaches the
            // log.
            JSONObject ob = new JSONObject();
            ob.put("user_id", userId);
            ob.put("type", regType);
            getCommonsdkParms(ob);
            String url = getDataUrl(ob.toString(), "log", "sdk_user_reg_log", true);
            Logger.d("send float view log url: " + url, "demo_sdk");
            getHttpRequest(0, url);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 发送登陆注册日志
     */
    public void sendLoginRegisterLog()
    {
        try
        {
            JSONObject ob = new JSONObject();
            Logger.d("send login register log request", "demo_sdk");
            // user_id is fixed at 0 because this log is not read from the session. The init UI
            // settings ride along when available, and a code "0" reply to type 2 clears the stored
            // login/register log.
            ob.put("user_id", 0);
            String log = LogUtil.generateLoginRegisterLog(mContext);
            if (TextUtils.isEmpty(log))
            {
                return;
            }
            ob.put("statistics", log);
            if (CallbackResultService.initResult != null)
            {
                ob.put("phone_login_cfg", CallbackResultService.initResult.getPhoneLoginCfg());
                ob.put("reg_auto_passwd_cfg", CallbackResultService.initResult.getRegAutoPwdCfg());
                ob.put("reg_ui_cfg", CallbackResultService.initResult.getRegUiCfg());
            }
            getCommonsdkParms(ob);
            Logger.d("send login register log params: " + ob.toString(), "sendLog");
            String url = getDataUrl(ob.toString(), "log", "reg_step_log", true);
            Logger.d("send login register log url: " + url, "sendLog");
            getHttpRequest(2, url);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 发送公告日志
     */
    public void sendNoticeLog(int type, String noticeId, String userId)
    {
        try
        {
            JSONObject ob = new JSONObject();
            Logger.d("send notice log request", "sendLog");
            // Sent whenever called, with no content check, and as type 0, so the reply only
            // reaches the log.
            ob.put("user_id", userId);
            ob.put("notice_id", noticeId);
            ob.put("type", type);

            getCommonsdkParms(ob);
            Logger.d("send notice log params: " + ob.toString(), "sendLog");
            String url = getDataUrl(ob.toString(), "log", "notice_log", true);
            Logger.d("send notice log url: " + url, "sendLog");
            getHttpRequest(0, url);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 获取用户的信息
     */
    public String getUserInfo(String userId)
    {
        // The broad catch means any failure while building yields "".
        String url = "";
        try
        {
            JSONObject ob = new JSONObject();
            ob.put("user_id", userId);
            getCommonsdkParms(ob);
            url = getDataUrl(ob.toString(), "user", "user_info", false);
            Logger.d("getUserInfo url: " + url);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return url;
    }

    /***
     * 检测充值金额
     */
    public String chargeCheck(int amount, String user_id)
    {
        String url = "";
        try
        {
            // amount is sent unchanged as charge_money; no conversion of units happens here.
            JSONObject ob = new JSONObject();
            ob.put("user_id", user_id);
            ob.put("charge_money", amount);
            getCommonsdkParms(ob);
            url = getDataUrl(ob.toString(), "user", "charge_check", false);
            Logger.d("charge_check url: " + url);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return url;
    }

    // 解析json保存会话数据并同步到本地
    public void saveData(int loginType, String json)
    {

        // A null json does nothing. Otherwise the parsed User fields are copied into a new
        // Session, stamped with the static gameId, installed as the global session, and then
        // persisted in the background. Only loginType 6 sets autoLogin to 1; other types leave its
        // default.
        if (json != null)
        {
            User user = User.parseJson(json);
            Session session = new Session();
            session.mobile = user.getPhone();
            session.email = user.getEmail();
            session.sessionId = user.getUid();
            session.sign = user.getSign();
            session.timestamp = user.getTimestamp();
            session.oldId = user.getOld_uid();
            session.userName = user.getName();
            session.password = user.getPassword();
            session.chargeLimit = user.getChargeLimit();
            session.realNameStatus = user.getRealNameStatus();
            session.loginRealNameCfg = user.getLoginRealNameCfg();
            session.riskTipsCfg = user.getRiskTipsCfg();
            session.chargeLimitViewCfg = user.getChargeLimitViewCfg();
            session.gmUrl = user.getGmUrl();
            session.age = user.getAge();
            session.gameId = gameId;
            session.isVisitor = user.getIsVisitor();

            if (loginType == 6)
            {
                session.autoLogin = 1;
            }
            // Installed before syncSession, so readers see the new session at once even though the
            // disk writes complete later on a pool thread.
            CallbackResultService.mSession = session;
            syncSession(session);
        }
    }

    public void syncSession(final Session session)
    {

        // Runs on the ThreadManager pool: the user file is written first, then the database is
        // updated. The session object is shared, not copied here, so changes made before the task
        // runs are what gets stored.
        ThreadManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                UserDataBase user = UserDataBase.getInstance(mContext);
                saveUserDataSdkcard(session);
                user.update(session);
            }
        });
    }

    private void saveUserDataSdkcard(Session session)
    {
        // The file write depends on external storage being mounted. When it is not, only the
        // database update in syncSession takes place.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return;
        }
        UserInfo userInfo = new UserInfo(session.userName, session.password);
        userInfo.setPhone(session.mobile);
        // Name, password and phone go to USER.DAT in the app's files directory through
        // UserFileUtil.
        String fileName = mContext.getFilesDir() + "/" + "USER.DAT";
        UserFileUtil.getInstance(fileName).saveUser(userInfo, mContext);
    }

    /**
     * Loads one image into imageView off the calling thread. The Handler is created without a
     * looper argument, so it binds to the caller's looper; this must be called from a thread that
     * has one, normally the main thread. The worker posts what 2 for a cached URL and what 1 after
     * a download, with the bitmap in the bundle and the view in msg.obj.
     */
    public void getNetBitmap(final String url, final ImageView imageView)
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        final Handler bitHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 1)
                {
                    msg.getData().getString("url");
                    Bitmap bitmap = msg.getData().getParcelable("bitmap");
                    ImageView imageView = (ImageView) msg.obj;
                    imageView.setImageBitmap(bitmap);
                } else if (msg.what == 2)
                {
                    String url = msg.getData().getString("url");
                    ImageView imageView = (ImageView) msg.obj;
                    if (mapBitmaps.containsKey(url))
                    {
                        imageView.setImageBitmap(mapBitmaps.get(url));
                    }
                }
            }
        };
        ThreadManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Pool threads may have no Looper. Preparing one makes Looper.myLooper() non-null
                // for the quit call below.
                if (Looper.myLooper() == null)
                {
                    Looper.prepare();
                }
                Bitmap bitmap = null;
                Message message = new Message();
                Bundle data = new Bundle();
                data.putString("url", url);
                // 从本地获取图片
                if (mapBitmaps != null && mapBitmaps.containsKey(url))
                {
                    // what 2 tells the handler to read the bitmap from the cache by URL instead of
                    // from the bundle.
                    bitmap = mapBitmaps.get(url);
                    message.what = 2;
                }

                if (bitmap == null)
                {
                    // A miss downloads through getNetBitmap(String), which falls back to a bundled
                    // drawable after two failed attempts. The result is cached under the URL, so
                    // later calls take the what 2 path, even when the cached image is the
                    // fallback.
                    bitmap = getNetBitmap(url);
                    message.what = 1;
                    data.putParcelable("bitmap", bitmap);
                    mapBitmaps.put(url, bitmap);
                }

                if (bitmap != null)
                {
                    message.setData(data);
                    message.obj = imageView;
                    bitHandler.sendMessage(message);
                }
                // 先退出 Looper，loop() 随即返回，线程交还线程池
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
    }

    /**
     * Builds a pressed/normal drawable from two images. Two workers fetch the default and click
     * bitmaps independently; the handler's two fields keep whichever arrives first. Odd what
     * values mean downloaded and even values mean cached. Each call creates its own handler, so
     * its fields never mix with another call's images.
     */
    public void getNetBitmap(final String defaultUrl, final String clickUrl, final ImageView imageView)
    {
        if (TextUtils.isEmpty(defaultUrl) || TextUtils.isEmpty(clickUrl))
        {
            return;
        }
        final Handler bitHandler = new Handler()
        {
            Bitmap defaultBitmap;
            Bitmap clickBitmap;

            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 1)
                {
                    defaultBitmap = msg.getData().getParcelable("defaultBitmap");
                } else if (msg.what == 2)
                {
                    String url = msg.getData().getString("defaultUrl");
                    if (mapBitmaps.containsKey(url))
                    {
                        defaultBitmap = mapBitmaps.get(url);
                    }
                } else if (msg.what == 3)
                {
                    clickBitmap = msg.getData().getParcelable("clickBitmap");
                } else if (msg.what == 4)
                {
                    String url = msg.getData().getString("clickUrl");
                    if (mapBitmaps.containsKey(url))
                    {
                        clickBitmap = mapBitmaps.get(url);
                    }
                }

                // Arrival order does not matter: whichever bitmap arrives second triggers the
                // drawable, built from both by Utils.getStateListDrawable.
                if (defaultBitmap != null && clickBitmap != null)
                {
                    ImageView imageView = (ImageView) msg.obj;
                    imageView.setImageDrawable(Utils.getStateListDrawable(mContext, defaultBitmap, clickBitmap));
                }
            }
        };

        ThreadManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (Looper.myLooper() == null)
                {
                    Looper.prepare();
                }
                Bitmap bitmap = null;
                Message message = new Message();
                Bundle data = new Bundle();
                data.putString("defaultUrl", defaultUrl);
                // 从本地获取图片
                if (mapBitmaps != null && mapBitmaps.containsKey(defaultUrl))
                {
                    bitmap = mapBitmaps.get(defaultUrl);
                    message.what = 2;
                }

                if (bitmap == null)
                {
                    bitmap = getNetBitmap(defaultUrl);
                    message.what = 1;
                    data.putParcelable("defaultBitmap", bitmap);
                    mapBitmaps.put(defaultUrl, bitmap);
                }

                if (bitmap != null)
                {
                    message.setData(data);
                    message.obj = imageView;
                    bitHandler.sendMessage(message);
                }
                // 先退出 Looper，loop() 随即返回，线程交还线程池
                Looper.myLooper().quit();
                Looper.loop();
            }
        });

        ThreadManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (Looper.myLooper() == null)
                {
                    Looper.prepare();
                }
                Bitmap bitmap = null;
                Message message = new Message();
                Bundle data = new Bundle();
                data.putString("clickUrl", clickUrl);
                // 从本地获取图片
                if (mapBitmaps != null && mapBitmaps.containsKey(clickUrl))
                {
                    bitmap = mapBitmaps.get(clickUrl);
                    message.what = 4;
                }

                if (bitmap == null)
                {
                    bitmap = getNetBitmap(clickUrl);
                    message.what = 3;
                    data.putParcelable("clickBitmap", bitmap);
                    mapBitmaps.put(clickUrl, bitmap);
                }

                if (bitmap != null)
                {
                    message.setData(data);
                    message.obj = imageView;
                    bitHandler.sendMessage(message);
                }
                // 先退出 Looper，loop() 随即返回，线程交还线程池
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
    }

    /**
     * Makes up to two download attempts with a 5000 ms read timeout. It returns as soon as one
     * attempt opens the stream and decodes a bitmap; that return happens in finally, after the
     * stream is closed. If both attempts fail, the drawable resource named "pb_cat" is looked up
     * by name in the app's package and used instead. Example: the first attempt times out and the
     * second decodes, so the second bitmap is returned.
     */
    public Bitmap getNetBitmap(String url)
    {
        int reconnectCount = 0;
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream in = null;
        while (reconnectCount < 2)
        {
            try
            {
                URL urls = new URL(url);
                connection = (HttpURLConnection) urls.openConnection();
                connection.setReadTimeout(5000);
                in = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (connection != null)
                {
                    connection.disconnect();
                }
                if (in != null)
                {
                    try
                    {
                        in.close();
                        if (bitmap != null)
                        {
                            return bitmap;
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // Also reached after a decode that produced null, so a stream that is not an image
            // uses up an attempt as well.
            reconnectCount++;
        }
        if (bitmap == null)
        {
            bitmap = drawableToBitamp(mContext.getResources().getDrawable(mContext.getResources().getIdentifier("pb_cat", "drawable", mContext.getPackageName())));
        }
        return bitmap;
    }

    /**
     * Expects a BitmapDrawable; any other drawable type would throw ClassCastException at the
     * cast.
     */
    private Bitmap drawableToBitamp(Drawable drawable)
    {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

    /**
     * Reads the whole stream as one string with the line breaks dropped: "{" then "\"a\":1" then
     * "}" across three lines becomes "{\"a\":1}". A null stream or a read error gives "". Both the
     * reader and the stream are closed either way.
     */
    protected String readJsonData(InputStream in)
    {
        if (in == null)
        {
            return "";
        }
        String tmp = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(in));
        try
        {
            while ((tmp = reader.readLine()) != null)
            {
                sb.append(tmp);
            }
            return sb.toString();
        } catch (Exception e)
        {
            return "";
        } finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends params to the chosen base URL as a query string; the first pair starts with "?" and
     * the rest with "&". Example: {ct=user, ac=login, p=X, ts=98} gives base +
     * "?ct=user&ac=login&p=X&ts=98". The pairs come in HashMap iteration order, which is not the
     * insertion order.
     */
    protected String getUrl(HashMap<String, String> params, boolean isRequestLog)
    {
        String url = "";
        if (isRequestLog)
        {
            url = Constants.LOG_SEND_URL;
        } else
        {
            url = Constants.BASIC_GAMECENTER_URL;
        }
        if (params != null)
        {
            Iterator<String> it = params.keySet().iterator();
            String key;
            String value;
            StringBuffer sb = null;
            while (it.hasNext())
            {
                key = it.next();
                value = params.get(key);
                // Null or empty values are written as "key=", so the key is still sent.
                if (TextUtils.isEmpty(value))
                {
                    value = "";
                }
                if (sb == null)
                {
                    sb = new StringBuffer();
                    sb.append("?");
                } else
                {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            url = url + sb.toString();
        }
        return url;
    }

    /**
     * A network that is still connecting counts as connected.
     */
    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Compares the active network's extra info with three WAP access point names, ignoring case;
     * null extra info gives false.
     */
    private static boolean isCmwapType(Context ctx)
    {
        ConnectivityManager mgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = mgr.getActiveNetworkInfo();
        String extraInfo = activeNetworkInfo.getExtraInfo();
        if (extraInfo == null)
        {
            return false;
        }
        return "cmwap".equalsIgnoreCase(extraInfo)
                || "3gwap".equalsIgnoreCase(extraInfo)
                || "uniwap".equalsIgnoreCase(extraInfo);
    }

    /**
     * 获取网络链接类型
     */
    public static String getNetworkTypeName(Context ctx)
    {
        // Returns null with no active network. Non-empty extra info is preferred; otherwise the
        // type name such as "WIFI" or "MOBILE" is returned.
        ConnectivityManager mgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = mgr.getActiveNetworkInfo();
        if (activeNetworkInfo == null)
        {
            return null;
        }
        String extraInfo = activeNetworkInfo.getExtraInfo();
        if (extraInfo != null && extraInfo.length() > 0)
        {
            return extraInfo;
        }
        return activeNetworkInfo.getTypeName();
    }

    /**
     * get请求
     *
     * @param type 1 浮标日志 2 登录注册日志 3 菜单日志 4 红点信息，其他值不处理结果
     */
    private void getHttpRequest(final int type, String url)
    {
        // Sends a GET through HttpRequestManager. Non-empty successful bodies and errors are both
        // posted to handler with what set to type; an empty successful body posts nothing, so no
        // handler branch runs for it.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.GET, url, new ResponseListener<String>()
        {
            @Override
            public void onResponse(String result)
            {
                if (TextUtils.isEmpty(result))
                {
                    return;
                }

                Message message = new Message();
                message.obj = result;
                message.what = type;

                handler.sendMessage(message);
            }
        }, new ResponseErrorListener()
        {
            @Override
            public void onErrorResponse(Exception error)
            {
                // An empty string is how handler tells a network error apart from a reply.
                handler.obtainMessage(type, "").sendToTarget();
            }
        });
    }

    /**
     * Expects {"data":{"d":..., "ts":...}} and derives the key from the response's ts the same way
     * getDataUrl does from its own. Any missing object or field throws JSONException to the
     * caller.
     */
    public String decryptResponseResult(String result) throws JSONException
    {
        JSONObject object = new JSONObject(result);
        JSONObject data = object.getJSONObject("data");
        String p = data.getString("d");
        String ts = data.getString("ts");
        String tsMD5 = EncoderUtil.encodeByMD5(ts);
        String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
        String decryptResult = Encryption.decrypt(p, key);
        Logger.d("decrypt result: " + decryptResult);

        return decryptResult;
    }


    /**
     * Only code "0" clears a log. org.json's getString also returns "0" for a numeric 0, so both
     * forms count as success. Any other code keeps the stored log, which is then sent again with
     * the next upload; a missing code throws and is caught, with the same result.
     */
    private void dealLogSendResult(int type, String result)
    {
        if (TextUtils.isEmpty(result))
        {
            return;
        }
        try
        {
            Logger.d(result, "sendLog");
            JSONObject obj = new JSONObject(result);
            String code = obj.getString("code");
            if ("0".equals(code))//成功
            {
                if (type == 1)//删除浮标日志
                {
                    LogUtil.resetFloatViewLog(mContext);
                    firstSend = false;
                } else if (type == 2)//删除注册日志
                {
                    LogUtil.resetLoginRegisterLog(mContext);
                } else if (type == 3)//删除菜单日志
                {
                    LogUtil.resetMenulog(mContext);
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts the same way as decryptResponseResult, but returns null instead of throwing when
     * the reply has no "data" object or cannot be parsed.
     */
    public String parseJsonData(String json)
    {
        String result = null;
        try
        {
            JSONObject resultJson = new JSONObject(json);
            if (resultJson.has("data"))
            {
                // The key comes from the ts sent back with this reply, not from a ts of an earlier
                // request.
                String result_d = resultJson.getJSONObject("data").getString("d");
                String result_ts = resultJson.getJSONObject("data").getString("ts");

                String tsMD5 = EncoderUtil.encodeByMD5(result_ts);

                String decryptkey = StrUtil.getEvenStr(tsMD5 + tsMD5);
                result = Encryption.decrypt(result_d, decryptkey);
                Logger.d("parseJsonData = " + result + "");
            }
        } catch (JSONException e)
        {
            Logger.d("parseJsonData exception ");
            e.printStackTrace();
        } finally
        {
            return result;
        }
    }

}
