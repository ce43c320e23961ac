package fusion.mj.communal;

/**
 * 此类存放的是所有的开关
 */
public class ReleaseSwitch {
    /**
     * 是否打印相关日志，默认：否
     */
    public static boolean SHOW_LOG = false;
    /**
     * 是否外网
     */
    public static boolean ON_LINE= true;

}
