/*
 * Plain holder for a downloaded game's id and name, both public fields.
 */
package cn.mj.sdk.entry;

/**
 * 下载的游戏
 */
public class Game {
	public String id;
	public String name;
}
