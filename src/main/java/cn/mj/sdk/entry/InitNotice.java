/*
 * Read-only holder for an initialization notice: id, portrait and landscape images, link, title,
 * content and link type. Only getters are defined; nothing in this class sets the fields.
 */
package cn.mj.sdk.entry;

/**
 * 初始化公告
 */
public class InitNotice {
	private String id;
	private String image;
	/**
	 * Landscape counterpart of image.
	 */
	private String landImage;
	private String url;
	private String title;
	private String content;
	/** "1" 用系统浏览器打开 url */
	private String urlType;

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getLandImage() {
		return landImage;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrlType() {
		return urlType;
	}
}
