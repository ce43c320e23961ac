/*
 * Public-field holder for an available update: the need flag, code, download link, text, version
 * name and file name.
 */
package cn.mj.sdk.entry;

/**
 * 初始化结果中的更新信息（pay_cfg.pay_mod）
 */
public class UpdateInfo {
	public boolean needUpdate;
	public int code;
	public String updateUrl;
	public String updateContent;
	public String updateVersionName;
	public String fileName;
}
