/*
 * Common accessors for a server reply: a numeric code, a message and a BaseResultInfo.Ciphertext
 * payload.
 */
package fusion.mj.communal.bean;

public interface IResponse {

	void setCode(int code);

	int getCode();

	void setMsg(String msg);

	String getMsg();

	void setData(BaseResultInfo.Ciphertext ciphertext);

	BaseResultInfo.Ciphertext getData();
}
