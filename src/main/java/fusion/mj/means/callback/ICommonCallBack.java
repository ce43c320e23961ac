package fusion.mj.means.callback;

/**
 * 回调接口
 */
public interface ICommonCallBack {
	
	/** sdk操作成功 */
    public void onSuccess(int category, String msg);
    /** sdk操作失败 */
    public void onFailed(int category, String msg);

}
