/*
 * AES encryption between strings and hex text. Each direction builds a fresh Cipher from the key
 * and maps every failure to "".
 */
package fusion.mj.communal.utils.encode;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，密钥为key的UTF-8字节（16位即AES-128），密文为小写十六进制（一行，可直接放进url）。
 * 只用java与javax的类，服务端替身也可调用。
 */
public class Encryption {

    /**
     * @return 十六进制密文，失败返回""
     */
    public static String encrypt(String content, String key) {
        try {
            // With ECB there is no IV, so the same content and key always give the same hex.
            return MD5Provider.toHex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return 明文，任何失败都返回""，不返回null也不抛异常
     */
    public static String decrypt(String content, String key) {
        try {
            byte[] bytes = new byte[content.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                // Two hex digits make one byte, so "0aff" gives 0x0a and 255, stored as byte -1.
                // An odd length drops the last digit, and a pair that is not hex throws and yields
                // "".
                bytes[i] = (byte) Integer.parseInt(content.substring(i * 2, i * 2 + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes must number 16, 24 or 32, or init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher;
    }
}
