/*
 * One saved account. The name is fixed at construction, while the password, phone and login time
 * can be changed afterwards through setters.
 */
package cn.mj.sdk.entry;

/**
 * USER.DAT 中保存的一个帐号
 */
public class UserInfo {
	private String userName;
	private String userPassword;
	private String phone;
	/**
	 * Stays 0 until setLoginTimes is called.
	 */
	private long loginTimes;

	public UserInfo(String userName, String userPassword) {
		this.userName = userName;
		this.userPassword = userPassword;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getLoginTimes() {
		return loginTimes;
	}

	public void setLoginTimes(long loginTimes) {
		this.loginTimes = loginTimes;
	}
}
