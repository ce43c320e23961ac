/*
 * Static helpers for form checks (phone, ID number, username, password), random eight-character
 * credentials, installed-package lookups and pressed-state drawables. Every validator runs a regex
 * match on its argument, so a null argument throws instead of returning false.
 */
package cn.mj.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.Random;

import fusion.mj.communal.utils.various.SdkFileUtil;

/**
 * 校验、随机账号、应用信息等工具
 */
public class Utils {
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String DIGITS = "0123456789";
    private static final Random RANDOM = new Random();

    /**
     * 随机用户名或密码：8位小写字母与数字，字母开头、数字结尾
     */
    public static String getRandomUserNameOrPassword() {
        String chars = LETTERS + DIGITS;
        StringBuilder sb = new StringBuilder();
        // The first character is always a letter and the last always a digit, so a result such as
        // "k3x9ab27" always has eight characters and contains both kinds.
        sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        for (int i = 0; i < 6; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        sb.append(DIGITS.charAt(RANDOM.nextInt(DIGITS.length())));
        return sb.toString();
    }

    public static boolean phoneValidation(String phone) {
        // Requires eleven digits: a leading 1, then 3 to 9, then nine more digits, so
        // "13812345678" passes and "12812345678" fails.
        return phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 18位身份证号，校验最后一位
     */
    public static boolean idNumberValidation(String idNumber) {
        if (!idNumber.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by its weight, and the sum modulo 11
            // indexes the check string. A remainder of 2 therefore requires a final 'X', and
            // lower-case x is accepted too.
            sum += (idNumber.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idNumber.charAt(17));
    }

    /**
     * 5-20位字母、数字（或下划线）
     */
    public static boolean usernameValidationForLogin(String userName) {
        // Here \w covers ASCII letters, digits and underscore, so "user_01" passes and a
        // four-character name fails.
        return userName.matches("^\\w{5,20}$");
    }

    /**
     * 同登录，且须同时含字母与数字
     */
    public static boolean usernameValidationForRegister(String userName) {
        // Adds a letter and a digit to the login rule, so "abcde" fails and "abc12" passes.
        return usernameValidationForLogin(userName) && userName.matches(".*[A-Za-z].*") && userName.matches(".*\\d.*");
    }

    public static boolean passwordValidation(String password) {
        return password.matches("^[A-Za-z0-9]{6,20}$");
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * @return {versionName, versionCode}，未安装时返回null
     */
    public static String[] getNameCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? null : new String[]{info.versionName, String.valueOf(info.versionCode)};
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks only for basic package info. An unknown package becomes null, which
            // isPackageInstalled and getNameCode treat as not installed.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 按下时显示 pressed，其余显示 normal
     */
    public static Drawable getStateListDrawable(Context context, Bitmap normal, Bitmap pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), pressed));
        // The empty state set matches every state, so it must come after the pressed entry. The
        // drawable uses the first matching entry and would otherwise never show the pressed
        // bitmap.
        drawable.addState(new int[]{}, new BitmapDrawable(context.getResources(), normal));
        return drawable;
    }

    public static String getAppName(Context context) {
        return SdkFileUtil.getAppName(context);
    }
}
