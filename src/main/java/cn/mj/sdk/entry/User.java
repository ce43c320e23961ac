/*
 * Holds a logged-in account: identity, contact details, token and sign, plus the real-name, age
 * and charge-limit settings from the login JSON. parseJson is the only place the account fields
 * are filled in bulk. Many device and profile fields are never read from the JSON and change only
 * through setters. Getters return stored values directly, so the riskTipsCfg object is shared with
 * everyone who holds the User.
 */
package cn.mj.sdk.entry;

import cn.mj.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	private String activateFlag;
	private String statusCode;
	private String phonetype;
	private String operators;
	private String net;
	private String sysversion;
	private String ishasSD;
	private String screen;
	private String newpassword;
	/**
	 * These ints stay 0 on a User made with new. parseJson requires realNameStatus, chargeLimit,
	 * loginRealNameCfg and chargeLimitViewCfg, so a parsed User always has them from the JSON.
	 */
	private int realNameStatus;
	private int chargeLimit;
	private int loginRealNameCfg;
	/**
	 * Kept as the raw JSONObject from the response. getRiskTipsCfg hands out that same object, so
	 * any change a caller makes is seen by every holder.
	 */
	private JSONObject riskTipsCfg;
	private int chargeLimitViewCfg;
	private String gmUrl;
	private int age;
	public int getRealNameStatus() {
		return realNameStatus;
	}
	public void setRealNameStatus(int realNameStatus) {
		this.realNameStatus = realNameStatus;
	}
	public JSONObject getRiskTipsCfg() {
		return riskTipsCfg;
	}
	public void setRiskTipsCfg(JSONObject riskTipsCfg) {
		this.riskTipsCfg = riskTipsCfg;
	}
	public int getChargeLimit() {
		return chargeLimit;
	}
	public void setChargeLimit(int chargeLimit) {
		this.chargeLimit = chargeLimit;
	}
	public int getLoginRealNameCfg() {
		return loginRealNameCfg;
	}
	public void setLoginRealNameCfg(int loginRealNameCfg) {
		this.loginRealNameCfg = loginRealNameCfg;
	}
	public String getActivateFlag() {
		return activateFlag;
	}
	public void setActivateFlag(String activateFlag) {
		this.activateFlag = activateFlag;
	}
	
	
	public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public String getPhonetype() {
		return phonetype;
	}
	public void setPhonetype(String phonetype) {
		this.phonetype = phonetype;
	}
	public String getOperators() {
		return operators;
	}
	public void setOperators(String operators) {
		this.operators = operators;
	}
	public String getNet() {
		return net;
	}
	public void setNet(String net) {
		this.net = net;
	}
	public String getSysversion() {
		return sysversion;
	}
	public void setSysversion(String sysversion) {
		this.sysversion = sysversion;
	}
	public String getIshasSD() {
		return ishasSD;
	}
	public void setIshasSD(String ishasSD) {
		this.ishasSD = ishasSD;
	}
	public String getScreen() {
		return screen;
	}
	public void setScreen(String screen) {
		this.screen = screen;
	}
	public String getNewpassword() {
		return newpassword;
	}
	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getInitFromid() {
		return initFromid;
	}
	public void setInitFromid(String initFromid) {
		this.initFromid = initFromid;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getIsview() {
		return isview;
	}
	public void setIsview(String isview) {
		this.isview = isview;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getWeiboId() {
		return weiboId;
	}
	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getIsauto() {
		return isauto;
	}
	public void setIsauto(String isauto) {
		this.isauto = isauto;
	}
	/**
	 * Declared after their accessors, which Java allows. Of these, parseJson fills only password
	 * and email; the "isauto" key goes to isVisitor, not to the String isauto.
	 */
	private String id;
	private String password;
	private String initFromid;
	private String dateline;
	private String email;
	private String score;
	private String isview;
	private String type;
	private String weiboId;
	private String token;
	private String secret;
	private String status;
	private String mobile;
	private String isauto;
	/**
	 * Public and null by default; parseJson leaves them untouched.
	 */
	public String gender = null;
	public String job = null;
	public String birthday = null;
	public String province = null;
	public String city = null;
	
	

	private String uid;
	private String old_uid;
	private String name;
	private String phone;
	/**
	 * timestamp and sign are kept as received; nothing in this class checks the sign against the
	 * other fields.
	 */
	private String timestamp, sign;
	
	
	public String getUid() {
		// Logs the uid at debug level on every call.
		Logger.d("getUid ===" + uid);
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getOld_uid() {
		return old_uid;
	}
	public void setOld_uid(String old_uid) {
		this.old_uid = old_uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}

	
	/**
	 * Every key except "age" is read with getString, getInt or getJSONObject, so one missing or
	 * mistyped key throws JSONException. That exception is printed and the method returns null.
	 * Only JSONException is caught, so callers must check for null.
	 */
	public static User parseJson(String json){
		// Built before parsing so the try block can fill it in place; on failure it is dropped and
		// null is returned.
		User user  = new User();
		try{
			JSONObject object=new JSONObject(json);
			// "user_id" fills uid and "old_id" fills old_uid; the field names differ from the JSON
			// keys.
			user.uid=object.getString("user_id");
			user.old_uid=object.getString("old_id");
			user.timestamp = object.getString("timestamp");
			user.sign = object.getString("sign");
			user.name = object.getString("name");
			user.password = object.getString("password");
			user.phone = object.getString("phone");
			user.email = object.getString("email");
			user.realNameStatus = object.getInt("real_name_status");
			user.chargeLimit = object.getInt("charge_limit");
			user.loginRealNameCfg= object.getInt("login_real_name_cfg");
			user.riskTipsCfg= object.getJSONObject("risk_tips_cfg");
			user.chargeLimitViewCfg= object.getInt("charge_limit_view_cfg");
			user.gmUrl = object.getString("gm_url");
			// age is optional: without the key it stays 0, which callers cannot tell apart from a
			// real 0.
			if(object.has("age"))user.age = object.getInt("age");
			// The int "isauto" key lands in isVisitor, not in the String isauto field.
			user.isVisitor = object.getInt("isauto");
			return user;
		}catch(JSONException e){
			e.printStackTrace();
		}
		return null;
	}
	public int getChargeLimitViewCfg() {
		return chargeLimitViewCfg;
	}
	public void setChargeLimitViewCfg(int chargeLimitViewCfg) {
		this.chargeLimitViewCfg = chargeLimitViewCfg;
	}
	public String getGmUrl() {
		return gmUrl;
	}
	public void setGmUrl(String gmUrl) {
		this.gmUrl = gmUrl;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public int getIsVisitor() {
		return isVisitor;
	}
	public void setIsVisitor(int isVisitor) {
		this.isVisitor = isVisitor;
	}
	/**
	 * Set only by parseJson from "isauto" or by setIsVisitor; it is 0 when neither has run.
	 */
	private int isVisitor;
	
	
}
