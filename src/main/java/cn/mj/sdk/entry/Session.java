/*
 * Mutable holder for the current login session. Every field is public and is read or written
 * directly, with no validation or synchronization.
 */
package cn.mj.sdk.entry;

import org.json.JSONObject;

/**
 * 当前登录会话，字段由登录结果、本地数据库和用户中心页面直接读写
 */
public class Session {
	public String sessionId;
	public String userName;
	public String password;
	/** 用户中心改过的密码，null 表示未改 */
	public String newPassword;
	public String oldId;
	public String mobile;
	/**
	 * This and the other int fields stay 0 until assigned.
	 */
	public int money;
	public String email;
	public int autoLogin;
	public long lastLoginTime;
	public String sign;
	public String timestamp;
	public int chargeLimit;
	/** 1 为已实名 */
	public int realNameStatus;
	public int loginRealNameCfg;
	/**
	 * Stays null until assigned.
	 */
	public JSONObject riskTipsCfg;
	public int chargeLimitViewCfg;
	public String gmUrl;
	public int age;
	public String gameId;
	public int isVisitor;
	public int attentionHavePrizeStatus;
}
