/*
 * Captures uncaught exceptions into files and reports them later. init(Context) installs this
 * singleton as the default handler and remembers the previous one, and init(channelName,
 * channelVersion) supplies the header values. uncaughtException writes one log under
 * files/fusion_crash and then passes the exception on. tryReportLog later posts each saved log and
 * deletes the logs the server accepts. init(Context) must run first, because both paths read
 * mContext.
 */
package fusion.mj.communal.utils;

import android.content.Context;

import fusion.mj.communal.bean.LogStatus;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.various.AppInfo;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.PhoneInfo;
import fusion.mj.communal.utils.various.ThreadManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 崩溃捕获：未捕获的异常连同渠道名、渠道版本保存到文件，下次初始化时上报服务器，上报成功后删除
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "fusion_sdk";
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    /**
     * Empty until the second init runs, so a crash before then is logged with blank channel
     * fields.
     */
    private String channelName = "";
    private String channelVersion = "";

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        // 已安装时不再包装自己
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // The surrounding check stops a repeated init from storing this handler as its own
            // predecessor, which would recurse forever on a crash.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void init(String channelName, String channelVersion) {
        this.channelName = channelName;
        this.channelVersion = channelVersion;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            writer.write("channel_name:" + channelName + "\nchannel_version:" + channelVersion
                    + "\napp_version:" + AppInfo.getInstance().getVersionName() + "\nmodel:" + PhoneInfo.model
                    + "\nos_version:" + PhoneInfo.androidVersion + "\ntime:" + System.currentTimeMillis()
                    + "\nthread:" + thread.getName() + "\n");
            ex.printStackTrace(new PrintWriter(writer));
            File dir = getCrashDir();
            dir.mkdirs();
            // The millisecond timestamp in the name keeps each crash in its own file.
            FileOutputStream out = new FileOutputStream(new File(dir, "crash_" + System.currentTimeMillis() + ".log"));
            out.write(writer.toString().getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            // A failure to write the log must not stop the handoff below.
            FLogger.Ex(TAG, e);
        }
        if (mDefaultHandler != null) {
            // Passing on keeps whatever handler was installed before init; when there is none,
            // only the stack trace is printed.
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }

    /**
     * 在子线程上报之前保存的崩溃日志，上报成功后删除
     */
    public void tryReportLog(final String channelName, final String channelVersion) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File[] files = getCrashDir().listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    try {
                        // Each file is read whole into memory and sent as the content field.
                        byte[] content = new byte[(int) file.length()];
                        DataInputStream in = new DataInputStream(new FileInputStream(file));
                        in.readFully(content);
                        in.close();
                        Map<String, String> params = new HashMap<>();
                        params.put("content", new String(content, "UTF-8"));
                        String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "log", "crash");
                        // Uses the channel values passed to this method, which shadow the fields
                        // of the same names.
                        LogStatus result = PolymerApiUtil.postNafCommonApi(channelName, channelVersion, url, params, LogStatus.class);
                        // A file is deleted only when the server answers with SUCESS_CODE;
                        // otherwise it stays for the next call.
                        if (result != null && result.getCode() == PolymerApiUtil.SUCESS_CODE) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        // A failure on one file is logged, and the loop continues with the next
                        // file.
                        FLogger.Ex(TAG, e);
                    }
                }
            }
        });
    }

    private File getCrashDir() {
        return new File(mContext.getFilesDir(), "fusion_crash");
    }
}
