/*
 * Hashes a string's UTF-8 bytes with the JDK's MD5 and renders the 16-byte digest as 32 lowercase
 * hex characters; any exception, including the one a null input raises, yields null.
 */
package fusion.mj.communal.utils.encode;

import java.security.MessageDigest;

/**
 * MD5，32位小写十六进制（只用java的类，服务端替身也可调用）
 */
public class MD5Provider {

    /**
     * @return 32位小写十六进制，输入为null或失败时返回null
     */
    public static String md5string(String s) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte gives two hex digits, high nibble first; the 0xf mask drops the sign bits,
            // so byte -1 (0xff) becomes "ff" and byte 10 becomes "0a".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
