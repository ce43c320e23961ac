/*
 * Instance wrapper that encrypts and decrypts strings through Encryption, under the single fixed
 * key held in KEY.
 */
package cn.mj.sdk.util;

/**
 * 本地文件（USER.DAT、INIT.DAT、UTMA.DAT）内容的加解密，固定密钥
 */
public class AesUtil {
    /**
     * Data encrypted under one value of this key cannot be read back under another.
     */
    private static final String KEY = "qianxi#user@data";

    public String getEncString(String content) {
        return Encryption.encrypt(content, KEY);
    }

    /**
     * @return 明文，解不开时返回""
     */
    public String getDesString(String content) {
        return Encryption.decrypt(content, KEY);
    }
}
