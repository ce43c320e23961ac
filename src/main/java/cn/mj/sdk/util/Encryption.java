/*
 * Static pass-through to fusion's Encryption. Content and key go through unchanged, and AesUtil
 * calls it with its fixed key.
 */
package cn.mj.sdk.util;

/**
 * 加解密（与 fusion 同一算法，由 fusion 的 Encryption 实现）
 */
public class Encryption {

    public static String encrypt(String content, String key) {
        return fusion.mj.communal.utils.encode.Encryption.encrypt(content, key);
    }

    /**
     * @return 明文，失败返回""
     */
    public static String decrypt(String content, String key) {
        return fusion.mj.communal.utils.encode.Encryption.decrypt(content, key);
    }
}
