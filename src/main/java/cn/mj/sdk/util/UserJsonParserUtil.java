/*
 * Turns saved account-list JSON back into a UserInfoList with Gson, and maps any parse failure to
 * null instead of an exception.
 */
package cn.mj.sdk.util;

import com.google.gson.Gson;

import cn.mj.sdk.entry.UserInfoList;

/**
 * 解析本地保存的账号列表（UserInfoList.toJson 的内容）
 */
public class UserJsonParserUtil {

    /**
     * @return 内容为空或不是账号列表时返回null
     */
    public static UserInfoList parserJsonForUserInfoList(String json) {
        try {
            return new Gson().fromJson(json, UserInfoList.class);
        } catch (Exception e) {
            return null;
        }
    }
}
