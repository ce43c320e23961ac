/*
 * Saves a user's name in plain text and the password encrypted, both through SpUtils.
 */
package cn.mj.sdk.util;

import android.content.Context;

import cn.mj.sdk.entry.User;

/**
 * 保存最近登录的用户（密码加密）
 */
public class SharedPre {

    public static void setUser(Context context, User user) {
        SpUtils.setStringValue(context, "user_name", user.getName());
        SpUtils.setSecureStringValue(context, "user_password", user.getPassword());
    }
}
