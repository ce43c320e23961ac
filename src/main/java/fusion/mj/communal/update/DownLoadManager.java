/*
 * Manages file downloads into the app's external Downloads directory, keyed by task id. addTask
 * registers a TaskInfo and an SQLDownLoadInfo, startTask runs a DownLoader on the ThreadManager
 * pool, and stopTask or deleteTask flags that worker to quit between reads. The worker writes into
 * the path plus ".tmp", renames that file to the final path on completion, and posts START,
 * PROGRESS, STOP, SUCCESS or ERROR to the main-thread handler. Listeners are looked up when each
 * event runs, so a listener set after startTask still receives events.
 */
package fusion.mj.communal.update;

import android.content.Context;
import android.os.Environment;

import fusion.mj.communal.update.dbcontrol.bean.SQLDownLoadInfo;
import fusion.mj.communal.utils.MessageManager;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文件下载：支持暂停、断点续传（未完成的文件以 .tmp 结尾，完成后改名）。
 * 回调在主线程异步发出，startTask 之后再设置监听也不会漏掉事件。
 */
public class DownLoadManager {
    private static final String TAG = "fusion_sdk";
    private static final int START = 0;
    private static final int PROGRESS = 1;
    private static final int STOP = 2;
    private static final int SUCCESS = 3;
    private static final int ERROR = 4;

    private final File downloadDir;
    private final ArrayList<TaskInfo> taskList = new ArrayList<>();
    /**
     * Keyed by the same task id as taskList. A task id appears in downLoaders only from startTask
     * until stopTask.
     */
    private final HashMap<String, SQLDownLoadInfo> downLoadInfos = new HashMap<>();
    private final HashMap<String, DownLoader> downLoaders = new HashMap<>();
    private final HashMap<String, DownLoadListener> listeners = new HashMap<>();
    /**
     * When false, every start deletes the .tmp file and downloads from byte 0.
     */
    private boolean isSupportBreakpoint = false;

    public DownLoadManager(Context context) {
        downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    public void setSupportBreakpoint(boolean isSupportBreakpoint) {
        this.isSupportBreakpoint = isSupportBreakpoint;
    }

    /**
     * @return 已下载完成的文件路径，没有则返回""
     */
    public String downloadFile(String taskId, String fileName) {
        // Only checks whether the finished file exists. A partial download exists only as .tmp, so
        // it yields "".
        File file = new File(downloadDir, fileName);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    /**
     * 添加任务（不开始下载）
     *
     * @return 1 任务已存在且正在下载，0 已添加或已存在但未在下载
     */
    public int addTask(String taskId, String url, String fileName) {
        TaskInfo taskInfo = getTask(taskId);
        if (taskInfo != null) {
            // An existing task keeps its original url and file name, and the new arguments are
            // ignored.
            return taskInfo.isOnDownloading() ? 1 : 0;
        }
        taskList.add(new TaskInfo(taskId));
        downLoadInfos.put(taskId, new SQLDownLoadInfo(taskId, url, new File(downloadDir, fileName).getAbsolutePath()));
        return 0;
    }

    public void startTask(String taskId) {
        TaskInfo taskInfo = getTask(taskId);
        if (taskInfo == null || taskInfo.isOnDownloading()) {
            return;
        }
        // Set before the worker is queued, so a second startTask for the same id returns early
        // instead of starting a parallel download.
        taskInfo.setOnDownloading(true);
        DownLoader downLoader = new DownLoader(taskInfo, downLoadInfos.get(taskId));
        downLoaders.put(taskId, downLoader);
        ThreadManager.getInstance().execute(downLoader);
    }

    /**
     * 暂停，保留已下载的部分
     */
    public void stopTask(String taskId) {
        TaskInfo taskInfo = getTask(taskId);
        DownLoader downLoader = downLoaders.remove(taskId);
        if (taskInfo != null) {
            taskInfo.setOnDownloading(false);
        }
        if (downLoader != null) {
            // The worker checks this flag only between reads, so it stops after the current read
            // returns and keeps the .tmp file for a later resume.
            downLoader.stop = true;
        }
    }

    /**
     * 停止并删除任务及未完成的文件
     */
    public void deleteTask(String taskId) {
        stopTask(taskId);
        taskList.remove(getTask(taskId));
        SQLDownLoadInfo downLoadInfo = downLoadInfos.remove(taskId);
        if (downLoadInfo != null) {
            new File(downLoadInfo.getFilePath() + ".tmp").delete();
        }
    }

    public void setSingleTaskListener(String taskId, DownLoadListener listener) {
        listeners.put(taskId, listener);
    }

    public ArrayList<TaskInfo> getAllTask() {
        return taskList;
    }

    private TaskInfo getTask(String taskId) {
        for (TaskInfo taskInfo : taskList) {
            if (taskInfo.getTaskID().equals(taskId)) {
                return taskInfo;
            }
        }
        return null;
    }

    /**
     * Events are posted rather than delivered inline, so listener code always runs on the main
     * thread. The listener gets the live SQLDownLoadInfo, so any size it reads is the value when
     * the event runs, not when it was posted.
     */
    private void post(final SQLDownLoadInfo downLoadInfo, final int event) {
        MessageManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                DownLoadListener listener = listeners.get(downLoadInfo.getTaskID());
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case START:
                        listener.onStart(downLoadInfo);
                        break;
                    case PROGRESS:
                        listener.onProgress(downLoadInfo, true);
                        break;
                    case STOP:
                        listener.onStop(downLoadInfo, false);
                        break;
                    case SUCCESS:
                        listener.onSuccess(downLoadInfo);
                        break;
                    default:
                        listener.onError(downLoadInfo);
                        break;
                }
            }
        });
    }

    private class DownLoader implements Runnable {
        private final TaskInfo taskInfo;
        private final SQLDownLoadInfo downLoadInfo;
        /**
         * Volatile so that the write in stopTask on the caller's thread is seen by the download
         * loop.
         */
        private volatile boolean stop;

        DownLoader(TaskInfo taskInfo, SQLDownLoadInfo downLoadInfo) {
            this.taskInfo = taskInfo;
            this.downLoadInfo = downLoadInfo;
        }

        @Override
        public void run() {
            // 同一任务暂停后马上继续时，等上一次下载退出再写文件
            synchronized (downLoadInfo) {
                HttpURLConnection connection = null;
                try {
                    File tmpFile = new File(downLoadInfo.getFilePath() + ".tmp");
                    if (!isSupportBreakpoint) {
                        tmpFile.delete();
                    }
                    // With breakpoint support, the existing .tmp length is the resume offset: 500
                    // saved bytes give "Range: bytes=500-". Without support the file was just
                    // deleted, so the offset is 0.
                    long start = tmpFile.length();
                    connection = (HttpURLConnection) new URL(downLoadInfo.getUrl()).openConnection();
                    connection.setConnectTimeout(15 * 1000);
                    connection.setReadTimeout(15 * 1000);
                    connection.setRequestProperty("Range", "bytes=" + start + "-");
                    InputStream in = connection.getInputStream();
                    // 服务器不支持断点时返回整个文件
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        // Any status other than 206 means the whole file is coming, so the offset
                        // resets and the FileOutputStream below overwrites the .tmp file instead
                        // of appending.
                        start = 0;
                    }
                    downLoadInfo.setDownloadSize(start);
                    // The content length counts only the bytes still to come, so resuming at 500
                    // with 1500 remaining gives a file size of 2000. If the server sends no
                    // length, getContentLength is -1 and the total ends one below start.
                    downLoadInfo.setFileSize(start + connection.getContentLength());
                    post(downLoadInfo, START);
                    OutputStream out = new FileOutputStream(tmpFile, start > 0);
                    byte[] buffer = new byte[8192];
                    long reported = start;
                    int len;
                    while (!stop && (len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        downLoadInfo.setDownloadSize(downLoadInfo.getDownloadSize() + len);
                        // Progress events are throttled to one per 102400 new bytes, so a 1 MiB
                        // file yields about ten events during the download.
                        if (downLoadInfo.getDownloadSize() - reported >= 100 * 1024) {
                            reported = downLoadInfo.getDownloadSize();
                            post(downLoadInfo, PROGRESS);
                        }
                    }
                    out.close();
                    in.close();
                    // A stopped task skips the rename and leaves the .tmp file; stopTask has
                    // already cleared isOnDownloading.
                    if (stop) {
                        post(downLoadInfo, STOP);
                        return;
                    }
                    tmpFile.renameTo(new File(downLoadInfo.getFilePath()));
                    taskInfo.setOnDownloading(false);
                    // A final PROGRESS carries the complete size before SUCCESS, because the
                    // throttle may have skipped the last chunk.
                    post(downLoadInfo, PROGRESS);
                    post(downLoadInfo, SUCCESS);
                } catch (Exception e) {
                    FLogger.Ex(TAG, e);
                    // Any failure, including a 15-second timeout, clears the downloading flag so
                    // that startTask can run the task again.
                    taskInfo.setOnDownloading(false);
                    post(downLoadInfo, ERROR);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }
    }
}
