package fusion.mj.means.callback;

/**
 * 回调结果商定
 */
public class ResultCode {
	
	/** sdk init 操作 */
	public static final int CATEGORY_INIT = 0;
	/** sdk login 操作 */
    public static final int CATEGORY_LOGIN = 1;
    /** sdk logout 操作 */
    public static final int CATEGORY_LOGOUT = 2;
    /** sdk pay 操作 */
    public static final int CATEGORY_PAY = 3;
    /** sdk exit 操作 */
    public static final int CATEGORY_EXIT = 4;
    /** sdk adult_status 操作 */
    public static final int CATEGORY_ADULT_STATUS = 5;
    /** sdk online_status 操作 */
    public static final int CATEGORY_ONLINE_STATUS = 6;
	
    /**sdk初始化错误信息*/
    public static final int ERR_SDK_INIT_FAILED = 101;
    /**SDK登录回调错误信息*/
    public static final int ERR_SDK_LOGIN_FAILD = 102;
    /**付费回调错误信息*/
    public static final int ERR_PAY_FAILED      = 103;
    /**付费回调中用户自己主动取消的情况*/
    public static final int ERR_PAY_USER_CANCELED      = 104;
    /**SDK防沉迷错误回调信息*/
    public static final int ERR_SDK_ADULT_FAILED = 105;
    /**SDK联网错误回调信息*/
    public static final int ERR_SDK_ONLINE_FAILED = 106;
    
    /**退出操作时,游戏退出*/
    public static final int ERR_EXIT_GAME_SELF = 201;
    /**退出操作时，SDK退出*/
    public static final int ERR_EXIT_SDK_FINISH =202;

    /**其它错误，一般不能出现,亦不应该出现*/
    public static final int ERR_UNKNOWN = 999;
}
