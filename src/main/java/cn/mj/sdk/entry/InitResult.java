/*
 * Turns the server's init response into a settings object for login, registration, links and an
 * optional update. parseJson checks the outer code first. On 0 it decrypts the "d" payload with a
 * key built from "ts" and reads fields from the decrypted JSON; on any other code it keeps only an
 * error message. The result is null when the input is empty or any required key is missing or
 * malformed, so callers must check for null before using the getters.
 */
package cn.mj.sdk.entry;

import android.text.TextUtils;

import cn.mj.sdk.util.EncoderUtil;
import cn.mj.sdk.util.Encryption;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.StrUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InitResult {
	 /**
	  * parseJson never fills these four; they stay null unless a caller uses the setters.
	  */
	 private InitNotice initNotice;
	 private LoginNotice  loginNotice;
	 private List<FloatMenu> floatMenus;
	 private FloatAd floatAd;

	 private int phoneLoginCfg;
	 private int regAutoPwdCfg;
	 private int regUiCfg;
	 private String policyUrl;
	 private String agreementUrl, helpUrl, forgetUrl;
	 private String wxAppName, wxCode;
	 private int code;
	 private String message;
	 private int phoneAuth;
	 private int data_push;
	 private int quick_register;
	 /**
	  * Set only when the decrypted data carries a non-empty "pay_cfg"; otherwise updateInfo and
	  * prompt stay null and userSft stays 0.
	  */
	 public UpdateInfo  updateInfo;
	 public String prompt;
	 public String channelMessages;
	 public int userSft;
	 /**
	  * Has a getter but no setter, so only parseJson assigns it; a missing "hongbao" key gives 0.
	  */
	 private int hongbao;//红包开关

	public InitNotice getInitNotice() {
		return initNotice;
	}

	public void setInitNotice(InitNotice initNotice) {
		this.initNotice = initNotice;
	}

	public LoginNotice getLoginNotice() {
		return loginNotice;
	}

	public void setLoginNotice(LoginNotice loginNotice) {
		this.loginNotice = loginNotice;
	}

	public List<FloatMenu> getFloatMenus() {
		return floatMenus;
	}

	public void setFloatMenus(List<FloatMenu> floatMenus) {
		this.floatMenus = floatMenus;
	}

	public int getPhoneLoginCfg() {
		return phoneLoginCfg;
	}

	public void setPhoneLoginCfg(int phoneLoginCfg) {
		this.phoneLoginCfg = phoneLoginCfg;
	}

	public int getRegAutoPwdCfg() {
		return regAutoPwdCfg;
	}

	public void setRegAutoPwdCfg(int regAutoPwdCfg) {
		this.regAutoPwdCfg = regAutoPwdCfg;
	}

	public int getRegUiCfg() {
		return regUiCfg;
	}

	public void setRegUiCfg(int regUiCfg) {
		this.regUiCfg = regUiCfg;
	}
	public String getAgreementUrl() {
		return agreementUrl;
	}

	public void setAgreementUrl(String agreementUrl) {
		this.agreementUrl = agreementUrl;
	}
	public String getPolicyUrl() {
		return policyUrl;
	}

	public void setPolicyUrl(String policyUrl) {
		this.policyUrl = policyUrl;
	}

	public String getWxAppName() {
		return wxAppName;
	}

	public void setWxAppName(String wxAppName) {
		this.wxAppName = wxAppName;
	}

	public String getWxCode() {
		return wxCode;
	}

	public void setWxCode(String wxCode) {
		this.wxCode = wxCode;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	public FloatAd getFloatAd() {
		return floatAd;
	}

	public void setFloatAd(FloatAd floatAd) {
		this.floatAd = floatAd;
	}

	public int getPhoneAuth() {
		return phoneAuth;
	}

	public void setPhoneAuth(int phoneAuth) {
		this.phoneAuth = phoneAuth;
	}

	public int getData_push() {
		return data_push;
	}

	public void setData_push(int data_push) {
		this.data_push = data_push;
	}

	public int getQuick_register() {
		return quick_register;
	}

	public void setQuick_register(int quick_register) {
		this.quick_register = quick_register;
	}

	public int getHongbao() {
		return hongbao;
	}


	public static  InitResult parseJson(String json){
		InitResult result = null;
		if(TextUtils.isEmpty(json)){
			return null;
		}
		try{
			JSONObject object=new JSONObject(json);
			result=new InitResult();
			// "code" is required: if it is absent, the JSONException path returns null rather than
			// a result with code 0.
			result.code = object.getInt("code");
			if(result.code==0){
			
			JSONObject data = object.getJSONObject("data");
			String  p = data.getString("d");
			String ts = data.getString("ts");
			String tsMD5 = EncoderUtil.encodeByMD5(ts);
			// The MD5 of ts is doubled and passed through StrUtil.getEvenStr, and that string is
			// the key for Encryption.decrypt, so the same ts always yields the same key.
			String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
			String decryptResult = Encryption.decrypt(p,key);//解密
			Logger.d("init decrypt result:" + decryptResult);
			// A decrypt result that is not valid JSON throws here, and the whole call returns
			// null.
			JSONObject dataObject = new JSONObject(decryptResult);
			// These keys are read with getInt/getString, so each one is required; a single missing
			// key discards the whole result.
			result.phoneLoginCfg=dataObject.getInt("phone_login_cfg");
			result.regAutoPwdCfg=dataObject.getInt("reg_auto_passwd_cfg");
			result.regUiCfg=dataObject.getInt("reg_ui_cfg");	
			result.policyUrl=dataObject.getString("zhengce_url");	
			result.agreementUrl=dataObject.getString("xieyi_url");	
			result.helpUrl=dataObject.getString("help_url");	
			result.forgetUrl=dataObject.getString("forget_url");	
			result.wxAppName = dataObject.getString("wx_app_name");
			result.wxCode = dataObject.getString("wx_code");
			result.hongbao = dataObject.optInt("hongbao", 0);
			
			// has() alone is not enough, because an empty string value also skips the block. For
			// an object value, getString returns its JSON text, which is non-empty.
			if(dataObject.has("pay_cfg") && !TextUtils.isEmpty(dataObject.getString("pay_cfg"))){
				result.updateInfo = new UpdateInfo();
				result.updateInfo.needUpdate = dataObject.getJSONObject("pay_cfg").getJSONObject("pay_mod").getBoolean("state");
				Logger.d("pay_cfg:" + dataObject.getJSONObject("pay_cfg").toString());
				Logger.d("result.updateInfo.needUpdate:" + result.updateInfo.needUpdate);
				// version, update_url, content, version_name and file_name are read only when
				// state is true, so a false state leaves those UpdateInfo fields at their
				// defaults.
				if(result.updateInfo.needUpdate){
					result.updateInfo.code = dataObject.getJSONObject("pay_cfg").getJSONObject("pay_mod").getInt("version");
					result.updateInfo.updateUrl = dataObject.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("update_url");
					result.updateInfo.updateContent = dataObject.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("content");
					result.updateInfo.updateVersionName = dataObject.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("version_name");
					result.updateInfo.fileName = dataObject.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("file_name");
				}
				// prompt and list are required inside pay_cfg, while use_sft falls back to 0.
				result.prompt = dataObject.getJSONObject("pay_cfg").getString("prompt");
				result.userSft = dataObject.getJSONObject("pay_cfg").optInt("use_sft");
				result.channelMessages = dataObject.getJSONObject("pay_cfg").getJSONArray("list").toString();
				}
			
			result.phoneAuth = dataObject.getInt("phone_auth");
			result.data_push=dataObject.getInt("data_push");
			result.quick_register = dataObject.getInt("quick_register");
			// These four are optional with defaults: isdisplay falls back to "0" and the logo URLs
			// to "".
			result.isdisplay = dataObject.optString("isdisplay", "0");//判断登录界面 是否 显示 logo
			result.light_logo = dataObject.optString("light_logo", "");//浅色 登录界面logo图片
			result.dark_logo = dataObject.optString("dark_logo", "");//深色 登录界面 logo图标
			result.login_logo = dataObject.optString("login_logo", "");
		}else{
			// Re-parses the raw text to read data.message. Any failure here, including a missing
			// data object, is caught, so a non-zero code always yields a result carrying either
			// the server message or the fixed fallback text.
			try{
				JSONObject ob = new JSONObject(json);
				result.message = ob.getJSONObject("data").getString("message");
			}catch(Exception e){
				result.message = "游戏缺少配置信息，请联系游戏运营配置！~";
			}
        }
			
			
		}catch(JSONException e){
			// Only JSON errors are printed; the broader catch below returns null without logging.
			e.printStackTrace();
			return null;
		}catch(Exception e){
			return null;
		}		
		return result;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public String getForgetUrl() {
		return forgetUrl;
	}

	public void setForgetUrl(String forgetUrl) {
		this.forgetUrl = forgetUrl;
	}
	 
	/**
	 * Filled only in the code-0 branch of parseJson; after an error code they stay null.
	 */
	public String isdisplay;
	public String light_logo;
	public String dark_logo;
	public String login_logo;
	
	
	

	public String getIsdisplay() {
		return isdisplay;
	}

	public void setIsdisplay(String isdisplay) {
		this.isdisplay = isdisplay;
	}

	public String getLight_logo() {
		return light_logo;
	}

	public void setLight_logo(String light_logo) {
		this.light_logo = light_logo;
	}

	public String getDark_logo() {
		return dark_logo;
	}

	public void setDark_logo(String dark_logo) {
		this.dark_logo = dark_logo;
	}

	public String getLogin_logo() {
		return login_logo;
	}

	public void setLogin_logo(String login_logo) {
		this.login_logo = login_logo;
	}

	/**
	 * Lists only part of the state: policyUrl, hongbao, phoneAuth, data_push, quick_register and
	 * the logo fields are left out.
	 */
	@Override
	public String toString() {
		 
		 return "InitResult ["  + "initNotice=" + initNotice
		 + ", loginNotice=" + loginNotice + ", floatMenus=" + floatMenus
		 + ", floatAd=" + floatAd + ", phoneLoginCfg=" + phoneLoginCfg
		 + ", regAutoPwdCfg=" + regAutoPwdCfg + ", regUiCfg=" + regUiCfg
		 + ", agreementUrl=" + agreementUrl+ ", helpUrl=" + helpUrl+ ", forgetUrl=" + forgetUrl
		 + ", wxAppName=" + wxAppName + ", wxCode=" + wxCode + ", code=" + code
		 + ", message=" + message+ ", updateInfo=" + updateInfo+ ", prompt=" 
		 + prompt + ", channelMessages=" + channelMessages+ ", userSft=" + userSft +"]";
		
	}
}
