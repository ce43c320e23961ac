/*
 * Fixed id, url and final path, plus byte counts for one download. The worker thread updates the
 * counts while main-thread listeners read this same object.
 */
package fusion.mj.communal.update.dbcontrol.bean;

/**
 * 一个下载任务的进度信息
 */
public class SQLDownLoadInfo {
    private final String taskID;
    private final String url;
    private final String filePath;
    private long downloadSize;
    private long fileSize;

    public SQLDownLoadInfo(String taskID, String url, String filePath) {
        this.taskID = taskID;
        this.url = url;
        this.filePath = filePath;
    }

    public String getTaskID() {
        return taskID;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 下载完成后的文件路径
     */
    public String getFilePath() {
        // The partial file lives at this path plus ".tmp" until the download finishes and the file
        // is renamed.
        return filePath;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
