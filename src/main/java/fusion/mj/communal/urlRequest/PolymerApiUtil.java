/*
 * Builds, encrypts and sends POST requests and turns the encrypted replies into typed response
 * objects. getHeadInfo gathers channel, game and device fields, and callers' own parameters are
 * merged over them. encodeNafParams serialises the whole map to JSON and encrypts it into a
 * two-field body of "p" (ciphertext) and "ts" (salt). postNafApi decodes the reply into
 * BaseResultInfo, and processResultInfo decrypts its "d" payload with the reply's own "ts" through
 * decodeResult. Both directions derive the AES key the same way: getEncKey keeps the first 16
 * characters of MD5(ts) repeated twice, appends a millisecond timestamp, and the caller then cuts
 * the last 13 characters off again.
 */
package fusion.mj.communal.urlRequest;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import fusion.mj.communal.bean.BaseResultInfo;
import fusion.mj.communal.bean.IResponse;
import fusion.mj.communal.bean.ServerResult;
import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.communal.utils.EmulatorCheck;
import fusion.mj.communal.utils.encode.Encryption;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.communal.utils.various.DevicesUtils;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.GsonUtil;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.PhoneInfo;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.util.HashMap;
import java.util.Map;

public class PolymerApiUtil {
    /**
     * Only a server code equal to this value lets processResultInfo try to decrypt the payload;
     * any other code is passed back untouched.
     */
    public static final int SUCESS_CODE = 0;//请求成功code

    /**
     * 指定任何模板，推荐自定义时
     * post请求
     *
     * @param commonInterface
     * @param url
     * @param oriPrams
     * @return
     */
    public static String postNafDataApi(CommonInterface commonInterface, String url, Map<String, String> oriPrams) {
        try {
            // Header fields go in first, so a key that also appears in oriPrams is overwritten by
            // the caller's value.
            Map<String, String> param = getHeadInfo(commonInterface);
            if (oriPrams != null) {
                param.putAll(oriPrams);
            }
            // Returns the raw response text without decrypting it; any exception, including one
            // from getHeadInfo, is logged and turns into the empty string below.
            return HttpRequest.post(url, encodeNafParams(param));
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
        return "";
    }

    /**
     * 通过直接传递模式类型确定返回模式。
     *
     * @param url
     * @param params
     * @param result 解析的数据模式类型。
     * @param <T>
     * @return
     */
    @Deprecated
    public static <T extends IResponse> T postNafApi(String url, Map<String, String> params,
                                                     ServerResult<T> result) {
        // Delegates to the Class-based overload and stores the parsed object back into result, so
        // the returned value and result.getValue() are the same object.
        Class<? extends IResponse> type = result.getResponseClassType();
        T t = postNafApi(url, params, type);
        result.setValue(t);
        return result.getValue();
    }


    /**
     * 指定模板类型，自动匹配解析
     *
     * @param url
     * @param params
     * @param clazz  指定模板
     * @param <T>
     * @return
     */
    public static <T extends IResponse> T postNafApi(String url, Map<String, String> params, Class<? extends IResponse> clazz) {
        T res = null;
        try {
            // A null or empty parameter map, or a missing class, yields null without any network
            // call.
            if (params == null || params.isEmpty())
                return null;
            if (clazz == null)
                return null;
            // The request body holds only the encrypted "p" and "ts" entries produced by
            // encodeNafParams.
            BaseResultInfo oriResultInfo = HttpRequest.post(url, encodeNafParams(params), BaseResultInfo.class);
            BaseResultInfo processedResultInfo = processResultInfo(oriResultInfo);
            if (processedResultInfo == null) {
                // A null reply, for example when the request failed, becomes an empty
                // BaseResultInfo, so the caller still gets an instance of clazz carrying that
                // object's default code and message.
                processedResultInfo = new BaseResultInfo();
            }
            FLogger.v("fusion_sdk", "解密序列化:" + processedResultInfo);
            IResponse response = null;
            // With no payload, or a null "d", an empty response is built that carries only the
            // server's code and message.
            if (processedResultInfo.getData() == null || processedResultInfo.getData().getD() == null) {
                // newInstance needs a public no-argument constructor; if it fails, the exception
                // is caught below and the method returns null.
                response = clazz.newInstance();
                response.setCode(processedResultInfo.getCode());
                response.setMsg(processedResultInfo.getMsg());
                res = (T) response;
            } else {
                // By now "d" holds the decrypted JSON text when the reply had both "d" and "ts";
                // otherwise it is whatever the server sent.
                String plainText = processedResultInfo.getData().getD() + "";
                response = GsonUtil.GsonToBean(plainText.trim(), clazz);
                // If the JSON does not parse into clazz, a blank instance is used, so code and
                // message still reach the caller.
                if (response == null) {
                    response = clazz.newInstance();
                }
                response.setCode(processedResultInfo.getCode());
                response.setMsg(processedResultInfo.getMsg());
                // The whole data object, including the decrypted "d", is kept next to the parsed
                // fields.
                response.setData(processedResultInfo.getData());
                res = (T) response;
            }
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
        return res;
    }


    /**
     * 通用模式的post网络请求
     *
     * @param commonInterface
     * @param url
     * @param params
     * @param clazz          服务器定义的通信类型
     * @param <T>
     * @return
     */
    public static <T extends IResponse> T postNafCommonApi(CommonInterface commonInterface,
                                                           String url,
                                                           Map<String, String> params,
                                                           Class<? extends IResponse> clazz) {
        // Same merge order as postNafDataApi: caller parameters override header fields that share
        // a key.
        Map<String, String> param = getHeadInfo(commonInterface);
        if (params != null) {
            param.putAll(params);
        }
        return postNafApi(url, param, clazz);
    }

    /**
     * 通用模式的post网络请求
     *
     * @param channelName
     * @param channelVersion
     * @param url
     * @param params
     * @param clazz          服务器定义的通信类型
     * @param <T>
     * @return
     */
    public static <T extends IResponse> T postNafCommonApi(String channelName,
                                                           String channelVersion,
                                                           String url,
                                                           Map<String, String> params,
                                                           Class<? extends IResponse> clazz) {
        // Takes the channel name and version directly, for callers that hold no CommonInterface.
        Map<String, String> param = getHeadInfo(channelName, channelVersion);
        if (params != null) {
            param.putAll(params);
        }
        return postNafApi(url, param, clazz);
    }

    /**
     * 处理返回的数据，解密数据。
     *
     * @param oriResultInfo
     * @return
     */
    private static BaseResultInfo processResultInfo(BaseResultInfo oriResultInfo) {
        // 异常返回null
        if (oriResultInfo == null)
            return null;
        // 访问接口返回失败
        if (oriResultInfo.getCode() != SUCESS_CODE) {
            // Failed replies are returned unchanged, so their "d", if any, stays encrypted.
            return oriResultInfo;
        }

        // 访问成功，但返回的内容中没有数据
        if (oriResultInfo.getData() == null) {
            // A success code with no data object is returned as is; postNafApi then builds an
            // empty response from it.
            return oriResultInfo;
        }
        // 带有密文和盐时才解密
        if (!TextUtils.isEmpty(oriResultInfo.getData().getD())
                && !TextUtils.isEmpty(oriResultInfo.getData().getTs())
        ) {
            // Decryption needs both values; if either is empty the object goes back with "d" left
            // as received.
            String result = decodeResult(oriResultInfo.getData().getD(), oriResultInfo.getData().getTs());
            FLogger.i("fusion_sdk", "解密密文:" + result);
            oriResultInfo.getData().setD(result);
            return oriResultInfo;
        }
        return oriResultInfo;
    }

    /**
     * 无权限模式的header头准备
     *
     * @param context
     * @param commonInterface
     * @return
     */
    public static Map<String, String> getHeadInfoWithoutPermission(Context context,
                                                                   CommonInterface commonInterface) {
        // Builds a reduced header that takes device data only from Build and ANDROID_ID, with no
        // calls into PhoneInfo.
        Map<String, String> map = new HashMap<>();
        map.put("channel", commonInterface.getChannelName());
        map.put("channel_id", commonInterface.getChannelName());
        map.put("platform_version", commonInterface.getChannelVersion());
        map.put("game_id", PolymerParams.getInstance().getFusionGameId());
        map.put("game_name", PolymerParams.getInstance().getFusionGameName());
        map.put("package_id", PolymerParams.getInstance().getFusionPackageId());
        map.put("from_id", PolymerParams.getInstance().getFusionPackageId());
        map.put("pf_game_id", PolymerParams.getInstance().getFusionPfGameId());

        map.put("tf_planid", PolymerParams.getInstance().getTf_planId());
        map.put("tf_pfname", PolymerParams.getInstance().getTf_pfname());

        map.put("version", PolymerParams.SDK_VERSION);
        map.put("version_int", PolymerParams.SDK_VERSION_INT + "");
        // The game version is fixed at "1.0" here, whereas getHeadInfo reads it from the manifest.
        map.put("game_version", "1.0");

        //获取设备信息
        map.put("model", Build.MODEL);
        map.put("brand", Build.BRAND);
        map.put("os", "1");

        map.put("phone", "");
        map.put("is_bind_phone", "0");
        map.put("is_realname", "0");

        // In this header "utma" is the MD5 of the Android ID, unlike getHeadInfo, which takes
        // PhoneInfo.utma.
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        map.put("android_id", android_id);
        String md5string = MD5Provider.md5string(android_id);
        map.put("utma", md5string);

        map.put("os_version", Build.VERSION.RELEASE);
        return map;
    }

    /**
     * 获取header头
     *
     * @return
     */
    public static Map<String, String> getHeadInfo(CommonInterface commonInterface) {
        return getHeadInfo(commonInterface.getChannelName(), commonInterface.getChannelVersion());
    }

    public static Map<String, String> getHeadInfo(String channelName, String channelVersion) {
        // The context comes from the FusionCommonSdk singleton, so that SDK must already hold a
        // context before any header is built.
        Context context = FusionCommonSdk.getInstance().getContext();
        Map<String, String> map = new HashMap<>();
        map.put("channel", channelName);
        map.put("channel_id", channelName);
        map.put("platform_version", channelVersion);
        map.put("game_id", PolymerParams.getInstance().getFusionGameId());
        map.put("game_name", PolymerParams.getInstance().getFusionGameName());
        map.put("package_id", PolymerParams.getInstance().getFusionPackageId());
        map.put("from_id", PolymerParams.getInstance().getFusionPackageId());
        map.put("pf_game_id", PolymerParams.getInstance().getFusionPfGameId());
        map.put("tf_planid", PolymerParams.getInstance().getTf_planId());
        Log.e("tf_planid", PolymerParams.getInstance().getTf_planId());
        map.put("tf_pfname", PolymerParams.getInstance().getTf_pfname());

        map.put("version", PolymerParams.SDK_VERSION);
        map.put("version_int", PolymerParams.SDK_VERSION_INT + "");
        // Keys from here on describe the device; every value is sent as a string, and boolean
        // checks are written as "1" or "0".
        map.put("game_version", ManifestUtil.getVersionName(context));
        //获取设备信息
        map.put("imei", PhoneInfo.getInstance(context).getImei());
        map.put("oaid", PhoneInfo.getOAID());
        map.put("mac", PhoneInfo.getInstance(context).mac);
        map.put("deviceId", PhoneInfo.getInstance(context).deviceInfo);
        map.put("utma", PhoneInfo.getInstance(context).utma);
        map.put("screen", PhoneInfo.getInstance(context).resolution);
        map.put("model", PhoneInfo.model);
        map.put("brand", PhoneInfo.brand);
        map.put("os", "1");
        map.put("os_api", PhoneInfo.getInstance(context).androidLevel + "");
        map.put("os_version", PhoneInfo.androidVersion);
        map.put("simulator", PhoneInfo.getInstance(context).isEmulator);
        map.put("isroot", PhoneInfo.getInstance(context).isRoot);
        map.put("serial", PhoneInfo.serial);
        map.put("serial_number", PhoneInfo.getInstance(context).serialNumber);
        map.put("imsi", PhoneInfo.getInstance(context).IMSI);
        map.put("android_id", PhoneInfo.android_Id);
        map.put("net", PhoneInfo.getInstance(context).getNetWorkType());
        map.put("operators", PhoneInfo.getInstance(context).operatCodeStr);
        map.put("location", PhoneInfo.getInstance(context).getLocation());
        map.put("local_uuid", PhoneInfo.getInstance(context).uuidstr);
        map.put("package_name", ManifestUtil.getPackageName(context));
        // Emulator and environment checks are reported as flags; they do not affect how the
        // request is built.
        map.put("is_qemu", EmulatorCheck.pingQemu() + "");
        map.put("cpuinfo", DevicesUtils.getSimpleCpuInfo());


        map.put("has_x86", EmulatorCheck.checkX86() ? "1" : "0");


        map.put("has_lightsensor", DevicesUtils.hasLightSensorManager(context) ? "1" : "0");
        map.put("has_bin", EmulatorCheck.checkStaticBin() ? "1" : "0");

        map.put("abis", PhoneInfo.getInstance(context).abi);

        FLogger.i("fusion_sdk", "imei === :" + PhoneInfo.getInstance(context).IMEI);

        FLogger.i("fusion_sdk", "oaid === :" + PhoneInfo.getInstance(context).OAID);
        FLogger.i("fusion_sdk", "utma === :" + PhoneInfo.getInstance(context).utma);


        //加了上次唯一标示的类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //如果OAID存在
            if (PhoneInfo.getInstance(context).OAID == null || "".equals(PhoneInfo.getInstance(context).OAID)) {
                // On Android 10 (API level 29, VERSION_CODES.Q) and above the label is "OAID" when
                // an OAID was read, otherwise "UUID"; below that level it is "IMEI" when an IMEI
                // was read, otherwise "UUID". For example, an Android 9 device with an empty IMEI
                // is sent "UUID".
                map.put("unique_label", "UUID");
            } else {
                map.put("unique_label", "OAID");
            }
        } else {
            //如果IMEI存在
            if (PhoneInfo.getInstance(context).IMEI == null || "".equals(PhoneInfo.getInstance(context).IMEI)) {
                map.put("unique_label", "UUID");
            } else {
                map.put("unique_label", "IMEI");
            }
        }

        // Phone and verification fields are always sent as fixed defaults from this method.
        map.put("phone", "");
        map.put("is_bind_phone", "0");
        map.put("is_realname", "0");

        return map;
    }

    /**
     * 加密请求参数
     *
     * @param params
     * @return
     */
    public static Map<String, String> encodeNafParams(Map<String, String> params) {
        // The whole map becomes one JSON string, so field order and names are those of the map.
        String json = GsonUtil.GsonToString(params);
        FLogger.v("fusion_sdk", "加密前的参数:" + json);
        // A new random salt is drawn for every request and sent in clear as "ts", so the server
        // can derive the same key from it.
        String ts = getRandomMd5string();
        String tsMD5 = MD5Provider.md5string(ts);
        String time = System.currentTimeMillis() + "";

        // getEncKey keeps the first 16 characters of tsMD5 + tsMD5 and appends the timestamp.
        String aestempkey = getEncKey(tsMD5 + tsMD5, time);

        // Removing the last 13 characters removes the appended timestamp when that timestamp is 13
        // digits long, leaving the 16-character prefix as the AES key. For example, 16 characters
        // plus a 13-digit time give 29 characters, and 29 - 13 = 16.
        String aesKey = aestempkey.substring(0, aestempkey.length() - 13);
        String ciphertext = Encryption.encrypt(json, aesKey);

        HashMap<String, String> hashMap = new HashMap<>();
        // Only these two fields go on the wire; every plain parameter travels inside the
        // ciphertext.
        hashMap.put("p", ciphertext);
        hashMap.put("ts", ts);
        return hashMap;
    }

    /**
     * 获取一个密钥
     * 规定的
     *
     * @return
     */
    private static String getRandomMd5string() {
        String curtime = System.currentTimeMillis() + "";
        // Mixes the hash code of MD5(current time), the time itself and ten random digits, then
        // hashes the whole string once more, so two calls in the same millisecond still differ
        // through the random digits.
        String tmp = MD5Provider.md5string(curtime).hashCode() + curtime + ranNumber();
        return MD5Provider.md5string(tmp);
    }

    private static String ranNumber() {
        String digits = "";
        // Produces exactly ten characters, each a digit from 0 to 9 taken from Math.random;
        // leading zeros are kept.
        for (int i = 0; i < 10; i++) {
            int digit = (int) (Math.random() * 10);
            digits += digit;
        }
        return digits;
    }

    /**
     * 数据解密
     *
     * @param data 加密数据
     * @param ts   盐
     * @return
     */
    private static String decodeResult(String data, String ts) {
        // Empty ciphertext or salt gives an empty string, which processResultInfo then stores back
        // as "d".
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(ts)) {
            return "";
        }

        // The time only pads the key before the last 13 characters are cut off again, so the
        // result does not depend on when decryption runs as long as the timestamp is 13 digits
        // long.
        long time = System.currentTimeMillis();
        String dataKeyMD5 = MD5Provider.md5string(ts);
        String dataKey = dataKeyMD5 + dataKeyMD5;
        dataKey = getEncKey(dataKey, time + "");
        // Yields the first 16 characters of MD5(ts) + MD5(ts), the same derivation the request
        // side uses.
        dataKey = dataKey.substring(0, dataKey.length() - 13);
        return Encryption.decrypt(data, dataKey);
    }

    /**
     * 获取加密Key
     *
     * @param key    密钥
     * @param offset 密码盐
     * @return 实际密码
     */
    public static String getEncKey(String key, String offset) {
        try {
            String newStr = new String();
            // Copies characters from the front of key until 16 are taken; a key shorter than 16 is
            // copied whole.
            int temp = key.length();
            for (int i = 0; i <= temp - 1; i++) {
                if (newStr.length() >= 16) {
                    break;
                }
                newStr += key.charAt(i);
            }
            // The offset is appended after the truncated key, so callers that want only the key
            // must strip offset.length() characters again.
            return newStr + offset;
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
        return "";
    }

}
