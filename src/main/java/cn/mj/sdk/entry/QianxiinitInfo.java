/*
 * Mutable bean for a channel's init parameters: source, game and plan ids, game name, the landS
 * flag and an x/y position. Each field keeps its Java default (null, false or 0) until its setter
 * is called.
 */
package cn.mj.sdk.entry;

/**
 * 渠道初始化参数
 */
public class QianxiinitInfo {
	private String fromId;
	private String gameId;
	private String gameName;
	private String planId;
	private boolean landS;
	/**
	 * Written through setxLocation and setyLocation; the lowercase x and y follow the bean naming
	 * for these field names.
	 */
	private int xLocation;
	private int yLocation;

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public boolean isLandS() {
		return landS;
	}

	public void setLandS(boolean landS) {
		this.landS = landS;
	}

	public void setxLocation(int xLocation) {
		this.xLocation = xLocation;
	}

	public void setyLocation(int yLocation) {
		this.yLocation = yLocation;
	}
}
