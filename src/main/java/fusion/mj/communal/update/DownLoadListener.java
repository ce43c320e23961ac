/*
 * Callback contract for a download task: an implementer receives the same SQLDownLoadInfo record
 * at start, on progress updates, on stop, on success and on error, and the two boolean flags are
 * passed through uninterpreted by this type.
 */
package fusion.mj.communal.update;

import fusion.mj.communal.update.dbcontrol.bean.SQLDownLoadInfo;

public interface DownLoadListener {
    /**
     * 开始下载
     */
    void onStart(SQLDownLoadInfo downLoadInfo);

    /**
     * 下载中的更新
     *
     * @param downLoadInfo
     * @param isUpdate
     */
    void onProgress(SQLDownLoadInfo downLoadInfo, boolean isUpdate);

    /**
     * 下载停止后的回调
     *
     * @param downLoadInfo
     * @param isDeleteFile
     */
    void onStop(SQLDownLoadInfo downLoadInfo, boolean isDeleteFile);

    /**
     * 下载成功完成后的回调
     *
     * @param downLoadInfo
     */
    void onSuccess(SQLDownLoadInfo downLoadInfo);

    /**
     * 下载遇到错误回调
     *
     * @param downLoadInfo
     */
    void onError(SQLDownLoadInfo downLoadInfo);

}
