/*
 * Delegates MD5 hashing of a string to fusion's MD5Provider and returns its result unchanged.
 */
package cn.mj.sdk.util;

import fusion.mj.communal.utils.encode.MD5Provider;

/**
 * MD5（由 fusion 的 MD5Provider 计算，两边签名一致）
 */
public class EncoderUtil {

    /**
     * @return 32位小写十六进制
     */
    public static String encodeByMD5(String s) {
        return MD5Provider.md5string(s);
    }
}
