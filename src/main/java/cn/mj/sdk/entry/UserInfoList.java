/*
 * Wrapper that Gson turns into JSON. The field name userInfos becomes the JSON key, so renaming it
 * changes the stored format.
 */
package cn.mj.sdk.entry;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * USER.DAT 的内容：{"userInfos":[{"userName","userPassword","phone","loginTimes"},...]}
 */
public class UserInfoList {
	/**
	 * Starts empty rather than null, but setUserInfos can replace it with null.
	 */
	private ArrayList<UserInfo> userInfos = new ArrayList<>();

	public ArrayList<UserInfo> getUserInfos() {
		return userInfos;
	}

	public void setUserInfos(ArrayList<UserInfo> userInfos) {
		this.userInfos = userInfos;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
