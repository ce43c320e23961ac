/*
 * Holds one payment request (user, server, role, product, amount and callback data) and carries it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must keep
 * the same field order, because a Parcel holds no field names and any shift makes every later
 * value land in the wrong field. The signature is not stored; getSin computes it from the current
 * field values.
 */
package cn.mj.sdk.entry;

import android.os.Parcel;
import android.os.Parcelable;

import cn.mj.sdk.util.EncoderUtil;

public class QianxiPayInfo implements Parcelable {
	private String uid;
	private String serverId, serverName, roleId;
	private String roleName, producId;
	private String payUrl;
	private String payOrderQuery;
	private String producName;
	private int roleLevel;
	private String timesTamp;
	/**
	 * sin has no setter. It only gets a value when read back from a Parcel, and getSin ignores it.
	 */
	private String sin, callbackURL;

	private String callbackInfo;
	private String clientSecret;
	private int amount;
	private int rate;
	/**
	 * Starts as "" rather than null until setUserName or a Parcel replaces it.
	 */
	private String userName = "";
	private String order_id;
	private String version;
	private Boolean isOnlyPay;

	public QianxiPayInfo() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so adding a field means
	 * inserting it at the same position in both.
	 */
	protected QianxiPayInfo(Parcel in) {
		uid = in.readString();
		serverId = in.readString();
		serverName = in.readString();
		roleId = in.readString();
		roleName = in.readString();
		producId = in.readString();
		payUrl = in.readString();
		payOrderQuery = in.readString();
		producName = in.readString();
		roleLevel = in.readInt();
		timesTamp = in.readString();
		sin = in.readString();
		callbackURL = in.readString();
		callbackInfo = in.readString();
		clientSecret = in.readString();
		amount = in.readInt();
		rate = in.readInt();
		userName = in.readString();
		order_id = in.readString();
		version = in.readString();
		byte tmpIsOnlyPay = in.readByte();
		// Decodes the three-state byte: 0 is null, 1 is true, and any other value (2 as written)
		// is false.
		isOnlyPay = tmpIsOnlyPay == 0 ? null : tmpIsOnlyPay == 1;
	}

	/**
	 * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<QianxiPayInfo> CREATOR = new Creator<QianxiPayInfo>() {
		@Override
		public QianxiPayInfo createFromParcel(Parcel in) {
			return new QianxiPayInfo(in);
		}

		@Override
		public QianxiPayInfo[] newArray(int size) {
			return new QianxiPayInfo[size];
		}
	};

	public String getProducName() {
		return producName;
	}

	public void setProducName(String producName) {
		this.producName = producName;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getCallbackURL() {
		return callbackURL;
	}

	public void setCallbackURL(String callbackURL) {
		this.callbackURL = callbackURL;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getTimesTamp() {
		return timesTamp;
	}

	public void setTimesTamp(String timesTamp) {
		this.timesTamp = timesTamp;
	}

	/**
	 * Returns a freshly computed digest on each call, so it changes whenever any input field
	 * changes.
	 */
	public String getSin() {
		return getRealSign();
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	public String getUserName() {
		return userName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getPayOrderQuery() {
		return payOrderQuery;
	}

	public void setPayOrderQuery(String payOrderQuery) {
		this.payOrderQuery = payOrderQuery;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * MD5 of uid, serverId, serverName, roleId, callbackInfo, callbackURL, timesTamp and
	 * clientSecret joined in that order with no separator; a null field adds the text "null".
	 * roleName, producId and amount are not part of it, and reordering the terms changes the
	 * digest.
	 */
	private String getRealSign() {
		return EncoderUtil
				.encodeByMD5(uid + serverId + serverName + roleId + callbackInfo + callbackURL + timesTamp + clientSecret);
	}

	public String getProducId() {
		return producId;
	}

	public void setProducId(String producId) {
		this.producId = producId;
	}

	public Boolean getIsOnlyPay() {
		return isOnlyPay;
	}

	public void setIsOnlyPay(Boolean isOnlyPay) {
		this.isOnlyPay = isOnlyPay;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(serverId);
		dest.writeString(serverName);
		dest.writeString(roleId);
		dest.writeString(roleName);
		dest.writeString(producId);
		dest.writeString(payUrl);
		dest.writeString(payOrderQuery);
		dest.writeString(producName);
		dest.writeInt(roleLevel);
		dest.writeString(timesTamp);
		// Writes the stored sin field, not the value getSin computes.
		dest.writeString(sin);
		dest.writeString(callbackURL);
		dest.writeString(callbackInfo);
		dest.writeString(clientSecret);
		dest.writeInt(amount);
		dest.writeInt(rate);
		dest.writeString(userName);
		dest.writeString(order_id);
		dest.writeString(version);
		// The Boolean is encoded as null → 0, true → 1, false → 2, so null survives the round
		// trip.
		dest.writeByte((byte) (isOnlyPay == null ? 0 : isOnlyPay ? 1 : 2));
	}
}
