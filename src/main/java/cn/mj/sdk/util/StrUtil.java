/*
 * String helpers: a null-or-empty test, a key builder that samples every other character, and a
 * deterministic, reversible UTF-8 Base64 wrapper for stored fields.
 */
package cn.mj.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 字符串工具
 */
public class StrUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 取偶数位（0,2,4...）的字符，组成16位密钥
     */
    public static String getEvenStr(String s) {
        StringBuilder sb = new StringBuilder();
        // Reads indices 0, 2, 4 and so on, stopping at 16 characters, so "abcdef" gives "ace" and
        // a 40-character input gives 16 characters; a null input throws.
        for (int i = 0; i < s.length() && sb.length() < 16; i += 2) {
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 数据库字段编码，同一输入结果相同（可按编码后的值查询）
     */
    public static String encode(String s) {
        return s == null ? null : Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String s) {
        return s == null ? null : new String(Base64.decode(s, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
