/*
 * Per-task state keyed by task id. isOnDownloading gates startTask and decides the value addTask
 * returns for an existing task.
 */
package fusion.mj.communal.update;

/**
 * 下载任务的状态
 */
public class TaskInfo {
    private final String taskID;
    private long fileSize;
    private long downFileSize;
    /**
     * Volatile because the download thread clears it on success or error while other threads read
     * it.
     */
    private volatile boolean isOnDownloading;

    public TaskInfo(String taskID) {
        this.taskID = taskID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    public boolean isOnDownloading() {
        return isOnDownloading;
    }

    public void setOnDownloading(boolean onDownloading) {
        isOnDownloading = onDownloading;
    }
}
