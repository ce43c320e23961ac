/*
 * Login result callback carrying a result code, account ids, password, token, age, real-name
 * status and a popUp flag.
 */
package cn.mj.sdk.apiAndCallback;

public interface LoginCallback {

	public void callback(int resultCode, String oldId, String user_id, String password,String token,int age,int realNameStatus,int popUp);
}
