/*
 * Shows a non-cancelable update prompt built from a JSON string and downloads the new APK through
 * the shared DownLoadManager. onCreate parses the link, type, content and game_version fields and
 * fills the title and message. The download button asks for storage permissions, then either opens
 * the link in a browser or adds and starts a task whose id is the game id. DownloadManagerListener
 * callbacks post messages to a Handler, which switches the layout, draws progress and triggers
 * installation. The pause button's label text serves as the download state, so onClick picks its
 * branch by comparing that text.
 */
package fusion.mj.communal.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.communal.update.DownLoadListener;
import fusion.mj.communal.update.DownLoadManager;
import fusion.mj.communal.update.DownLoadService;
import fusion.mj.communal.update.TaskInfo;
import fusion.mj.communal.update.dbcontrol.bean.SQLDownLoadInfo;
import fusion.mj.communal.utils.various.AppPermissionUtil;
import fusion.mj.communal.utils.various.CommonUtil;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ResUtils;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUIDialog extends AlertDialog implements View.OnClickListener {

    private TextView mTitleTv, mMessageTv, mDownloadTipTv, mSpeedTv, mPercentTv;
    private ImageView mCloseBtn;
    private ProgressBar mProgressBar;

    private Context mContext;
    private RelativeLayout mProgressRl;
    private LinearLayout mPauseRl;
    private TextView mPauseBtn, mAgainBtn, mDownloadBtn;

    /**
     * Message codes that DownloadManagerListener sends to handler, one per download event.
     */
    private final int START_DOWNLOAD = 1000;
    private final int PROGRESS = 1001;
    private final int DOWNLOAD_ERR = 1002;
    private final int COMPLETE = 1003;

    private String spread;

    private String url, type, content, version;
    /**
     * Base name only; onCreate prefixes the game version, so "1.2" gives "1.2gameupdate.apk".
     */
    private String apkFileName = "gameupdate.apk";
    private boolean isLoading;

    private DownLoadManager downLoadManager;
    private String taskId;
    /**
     * Total size in bytes, written by onProgress before each PROGRESS message so that handler can
     * compute the percentage.
     */
    private long fileLength;
    private DownloadManagerListener downloadManagerListener;
    /**
     * Set only by onSuccess; the install branch in onClick does nothing while it is null.
     */
    private SQLDownLoadInfo downLoadInfo;

    /**
     * Leaves spread null, so onCreate dismisses the dialog as soon as its views are built.
     */
    public UpdateUIDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public UpdateUIDialog(Context mContext, String spread) {
        // The style is resolved by name at runtime through ResUtils.
        super(mContext, ResUtils.getInstance().getStyleResIDByName("updata_dialog"));
        this.spread = spread;
        this.mContext = mContext;
    }

    protected UpdateUIDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getInstance().getLayoutResByName("fusion_dialog_update"));
        // Starts DownLoadService so that DownLoadService.getDownLoadManager() can supply a manager
        // when the download button is pressed.
        mContext.startService(new Intent(mContext, DownLoadService.class));
        // The back key cannot close the prompt; the close button exits the game instead.
        setCancelable(false);
        initView();
        if (TextUtils.isEmpty(spread)) {
            dismiss();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(spread);
            // getString throws on a missing key, so link, type and game_version are required;
            // after a failure the fields already read keep their values and the rest stay null.
            url = jsonObject.getString("link");
            type = jsonObject.getString("type");
            content = jsonObject.has("content") ? jsonObject.getString("content") : "";
            version = jsonObject.getString("game_version");
            // Runs once per onCreate, so the version prefix is not applied twice.
            apkFileName = version + apkFileName;
            mTitleTv.setText("发现新版本" + version);
            if (!TextUtils.isEmpty(content)) {
                mMessageTv.setText(content);
                mMessageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The task id is the game id, so each game has a single download record and a reopened
        // dialog reuses it.
        taskId = PolymerParams.getInstance().getFusionGameId();
    }

    /**
     * Must run after setContentView, because findViewById searches the layout set there.
     */
    public void initView() {
        mTitleTv = (TextView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_title_tv"));
        mMessageTv = (TextView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_message_tv"));
        mDownloadTipTv = (TextView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_tip_tv"));
        mSpeedTv = (TextView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_speed_tv"));
        mPercentTv = (TextView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_percent_tv"));
        mCloseBtn = (ImageView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_close_btn"));
        mProgressBar = (ProgressBar) findViewById(ResUtils.getInstance().getIdResByName("fusion_download_progress_bar"));

        mProgressRl = (RelativeLayout) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_progress"));
        mPauseRl = (LinearLayout) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_pause"));

        mPauseBtn = (TextView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_pause_btn"));
        mAgainBtn = (TextView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_again_btn"));

        mDownloadBtn = (TextView) findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_btn"));

        mPauseBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mAgainBtn.setOnClickListener(this);
        mDownloadBtn.setOnClickListener(this);
    }

    /**
     * The no-argument Handler is bound to the Looper of the constructing thread, so listener
     * callbacks from download threads update views on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 开始
            if (msg.what == START_DOWNLOAD) {
                // Replaces the message and download button with the progress bar and the pause
                // row; this is the only place the pause row is shown.
                mProgressRl.setVisibility(View.VISIBLE);
                mMessageTv.setVisibility(View.GONE);
                mDownloadBtn.setVisibility(View.GONE);
                mPauseRl.setVisibility(View.VISIBLE);
            } else if (msg.what == PROGRESS) { // 进度
                String sum = msg.obj.toString();
                // 已下载文件大小转换，单位:M
                float loaded = (float) ((float) Math.round((Long.valueOf(sum) / 1024d) / 1024d * 100) / 100.0);
                // 文件总大小，单位:m
                float allSize = (float) ((float) Math.round((fileLength / 1024d) / 1024d * 100) / 100.0);
                // 百分比
                float percent = loaded / allSize;

                FLogger.d("fusion_sdk", "loaded==" + loaded + ",allSize==" + allSize + ",percent==" + percent);
                // 保留一位小数
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                // With 5.0 of 20.0 MB, percent is 0.25 and the label reads "25.0%".
                String p = decimalFormat.format(percent * 100);

                mPercentTv.setText(p + "%");
                mSpeedTv.setText(loaded + "M/" + allSize + "M");

                // The cast truncates, so 25.97 percent sets the bar to 25.
                int prog = (int) (percent * 100);
                mProgressBar.setProgress(prog);
            } else if (msg.what == DOWNLOAD_ERR) { // 下载错误
                isLoading = false;
                // After this label change, a press on the pause button falls into the else branch
                // of onClick, which recreates the task.
                mPauseBtn.setText("重新下载");
            } else if (msg.what == COMPLETE) { // 下载结束
                mPauseBtn.setText("安装游戏");
                String path = msg.obj.toString();
                // Installation starts from the path that onSuccess sent; the label change lets the
                // user run it again from onClick.
                CommonUtil.installNormal(mContext, path);
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view == mPauseBtn) {// 下载提示
            // Each branch is chosen by comparing the button's current label, so the label strings
            // must match the texts set elsewhere exactly.
            if (mPauseBtn.getText().toString().equals("暂停下载")) {
                isLoading = false;
                mPauseBtn.setText("继续下载");
                // downLoadManager is non-null here because the pause row only appears after a task
                // that the download button started.
                downLoadManager.stopTask(taskId);
            } else if (mPauseBtn.getText().toString().equals("继续下载")) {
                isLoading = true;
                mPauseBtn.setText("暂停下载");
                downLoadManager.startTask(taskId);
            } else if (mPauseBtn.getText().toString().equals("安装游戏")) {
                if (downLoadInfo != null) {
                    // 版本8.0 安装，拿到权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!CommonUtil.isHasInstallPermissionWithO(mContext)) {
                            CommonUtil.startInstallPermissionSettingActivity(mContext);
                            return;
                        }
                    }
                    FLogger.d("fusion_sdk", "path ==" + downLoadInfo.getFilePath());
                    CommonUtil.installNormal(mContext, downLoadInfo.getFilePath());
                }
            } else {
                // Reached for the error label and any other text: the old task is deleted and
                // re-added under the same id, started, and the listener is registered again.
                downLoadManager.deleteTask(taskId);
                downLoadManager.addTask(taskId, url, apkFileName);

                isLoading = true;
                mPauseBtn.setText("暂停下载");
                downLoadManager.startTask(taskId);
                downLoadManager.setSingleTaskListener(taskId, downloadManagerListener);
            }
        } else if (view == mCloseBtn) { // X
            // Requires mContext to be an Activity; the cast throws otherwise.
            FusionCommonSdk.getInstance().FusionExit((Activity) mContext);
        } else if (view == mDownloadBtn) {//开始下载
            // Each press fetches the manager again and creates a fresh listener, which the later
            // setSingleTaskListener calls register.
            downLoadManager = DownLoadService.getDownLoadManager();
            downLoadManager.setSupportBreakpoint(true);
            downloadManagerListener = new DownloadManagerListener();
            FLogger.d("fusion_sdk", "mDownloadBtn ==");

            AppPermissionUtil.requestPermissions(mContext,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    new AppPermissionUtil.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // A type of "1" sends the user to a browser download instead of the
                            // in-app download.
                            if (!"1".equals(type)) {
                                isLoading = true;
                                // A non-empty result is used as an existing file path and goes
                                // straight to installation; an empty one means a new task must be
                                // added.
                                String filePath = downLoadManager.downloadFile(taskId,apkFileName);
                                if (TextUtils.isEmpty(filePath)){
                                    int status = downLoadManager.addTask(taskId, url, apkFileName);
                                    FLogger.d("fusion_sdk", "status ==" + status);
                                    // A status of 1 from addTask skips the explicit startTask
                                    // call.
                                    if (status != 1) {
                                        downLoadManager.startTask(taskId);
                                    }
                                }else {
                                    mDownloadBtn.setText("安装游戏");
                                    // 版本8.0 安装，拿到权限
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        if (!CommonUtil.isHasInstallPermissionWithO(mContext)) {
                                            CommonUtil.startInstallPermissionSettingActivity(mContext);
                                            return;
                                        }
                                    }
                                    FLogger.d("fusion_sdk", "installNormal ==");
                                    CommonUtil.installNormal(mContext,filePath);
                                }
                                // Registered for both the download and the already-downloaded
                                // case, so progress and completion for this task reach handler.
                                downLoadManager.setSingleTaskListener(taskId, downloadManagerListener);
                            } else {//跳转浏览器下载
                                CommonUtil.useBrowserDownApk(mContext, url);
                            }
                        }

                        @Override
                        public void onPermissionDenied() {
                            // Without storage permission, the download falls back to the browser
                            // as well.
                            CommonUtil.useBrowserDownApk(mContext, url);
                        }
                    });
        }
    }

    /**
     * Runs on the manager's callback threads, so it only updates task records and shared fields
     * and leaves every view change to handler.
     */
    private class DownloadManagerListener implements DownLoadListener {

        @Override
        public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
            FLogger.d("fusion_sdk", "onStart===");
            Message mes = handler.obtainMessage();
            mes.what = START_DOWNLOAD;
            mes.obj = "onStartDownload";
            handler.sendMessage(mes);
        }

        @Override
        public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isUpdate) {
            FLogger.d("fusion_sdk", "onProgress===");
            // Matches the callback's task id against the manager's list so that only this task's
            // progress is posted.
            for (TaskInfo taskInfo : downLoadManager.getAllTask()) {
                if (!taskInfo.getTaskID().equals(sqlDownLoadInfo.getTaskID())) continue;
                taskInfo.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
                taskInfo.setFileSize(sqlDownLoadInfo.getFileSize());

                // Written before the message is sent, so handler reads the size for this same
                // update.
                fileLength = sqlDownLoadInfo.getFileSize();

                Message mes = handler.obtainMessage();
                mes.what = PROGRESS;
                mes.obj = sqlDownLoadInfo.getDownloadSize();
                handler.sendMessage(mes);
                break;
            }
        }

        @Override
        public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isDeleteFile) {
            FLogger.d("fusion_sdk", "onStop===");
        }

        @Override
        public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
            FLogger.d("fusion_sdk", "onSuccess===");
            // Stored before the task lookup, so the install branch has the file path even when no
            // task in the list matches.
            downLoadInfo = sqlDownLoadInfo;
            for (TaskInfo taskInfo : downLoadManager.getAllTask()) {
                if (!taskInfo.getTaskID().equals(sqlDownLoadInfo.getTaskID())) continue;
                Message mes = handler.obtainMessage();
                mes.what = COMPLETE;
                mes.obj = sqlDownLoadInfo.getFilePath();
                handler.sendMessage(mes);
                break;
            }
        }

        @Override
        public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
            FLogger.d("fusion_sdk", "onError===");
            for (TaskInfo taskInfo : downLoadManager.getAllTask()) {
                if (!taskInfo.getTaskID().equals(sqlDownLoadInfo.getTaskID())) continue;
                // Marks the task as no longer downloading before the UI switches to the
                // re-download label.
                taskInfo.setOnDownloading(false);
                Message mes = handler.obtainMessage();
                mes.what = DOWNLOAD_ERR;
                mes.obj = "onDownloadErr";
                handler.sendMessage(mes);
                break;
            }
        }
    }
}
