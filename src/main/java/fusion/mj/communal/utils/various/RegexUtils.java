/*
 * Checks that a string is an http or https URL with a host.
 */
package fusion.mj.communal.utils.various;

/**
 * 正则校验
 */
public class RegexUtils {

    /**
     * @return 是否为带主机名的 http/https 地址
     */
    public static boolean isURL(String url) {
        return url != null && url.matches("https?://[\\w.-]+(:\\d+)?([/?#]\\S*)?");
    }
}
