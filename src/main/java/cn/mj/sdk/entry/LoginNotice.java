/*
 * Read-only holder for a login notice's id, title and content; only getters are defined.
 */
package cn.mj.sdk.entry;

/**
 * 登录公告
 */
public class LoginNotice {
	private String id;
	private String title;
	private String content;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
