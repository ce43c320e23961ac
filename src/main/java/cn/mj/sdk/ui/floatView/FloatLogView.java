/*
 * An in-app floating panel that streams filtered logcat output into a scrollable text view. It can
 * be dragged and snaps to either screen edge, searches the lines it has collected and saves the
 * shown text to a file. getInstance keeps one panel for the current Activity, and the constructor
 * sets the window parameters and, unless the Activity is finishing, inflates the layout and adds
 * it to the window. show attaches the view and posts WHAT_SHOW_LOG to mTimerHandler, which starts
 * a background thread that runs logcat and posts each line back as WHAT_NEXT_LOG; the handler
 * filters each line, stores it and appends it. closeTask stops the thread.
 */
package cn.mj.sdk.ui.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mj.sdk.util.FileIOUtils;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FloatLogView implements View.OnTouchListener, View.OnClickListener {
    /**
     * The single shared panel, replaced by getInstance whenever the Activity changes.
     */
    private static FloatLogView instance = null;
    private Activity mContext;
    private WindowManager wm;
    private android.view.WindowManager.LayoutParams wlp;
    private int screenWidth, screenHeight;
    private View floatView;
    /**
     * True once the finger has moved past the touch slop since the last down event.
     */
    private boolean isMoved = false;
    /**
     * Message codes for mTimerHandler: start the reader thread, or deliver one log line.
     */
    private final int WHAT_SHOW_LOG = 100;

    private final int WHAT_NEXT_LOG = 101;

    private TextView mLogTv;

    /**
     * Drag state: xInView/yInView is the touch point inside the panel, rawX/rawY the latest screen
     * position and xDownRaw/yDownRaw the down position, both y values with the status bar height
     * subtracted.
     */
    private int mTouchSlop;
    private float xInView;
    private float yInView;
    private float rawX;
    private float rawY;
    private float xDownRaw;
    private float yDownRaw;
    private ImageView mCloseIv;
    private ImageView mEnterIv;
    private EditText mSearchEt;
    private TextView mSaveTv;
    /**
     * Time in milliseconds of the last tap on save, used to throttle saving.
     */
    private long currClickTime=0;


    /**
     * Only one panel is kept. A call with a different Activity stops the old panel's reading and
     * removes it from its window first, then builds a new one for the new Activity.
     */
    public static FloatLogView getInstance(Activity mActivity) {
        if (instance == null) {
            instance = new FloatLogView(mActivity);
        }
        if (instance.mContext != mActivity) {
            instance.closeTask();
            instance.hide();
            instance = new FloatLogView(mActivity);
        }

        return instance;
    }

    @SuppressLint("NewApi")
    public FloatLogView(Activity context) {
        mContext = context;
        createWM();
    }

    /**
     * Reads the screen size and touch slop, then builds an application-level window anchored
     * top-left and sized to its content. FLAG_NOT_TOUCH_MODAL lets touches outside the panel reach
     * the Activity underneath. For a finishing Activity initView is skipped, so floatView stays
     * null and show and hide do nothing.
     */
    private void createWM() {
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        wlp = new android.view.WindowManager.LayoutParams();
        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wlp.format = PixelFormat.RGBA_8888;
        wlp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        wlp.gravity = Gravity.LEFT | Gravity.TOP;
        wlp.x = 0;
        // Starts at the left edge, halfway down: on a 1920-pixel-tall screen, y = 960.
        wlp.y = screenHeight / 2;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (
                mContext == null || (mContext != null && mContext.isFinishing())) {
            return;
        }

        initView();
    }

    /**
     * Loop condition of the reader thread; WHAT_SHOW_LOG sets it and closeTask clears it.
     */
    private boolean isRuning = true;
    // 当前的读取线程与 logcat 进程
    private Thread mLogThread;
    /**
     * Volatile so that closeTask on the main thread sees the process the reader thread has just
     * started and can destroy it.
     */
    private volatile Process mLogcatProcess;

    /**
     * Looks up the layout and view ids by name through ResourceUtil, wires the click and touch
     * listeners and makes the log text scrollable. The panel appears as soon as it is built. If
     * adding fails, the error is only printed and the view stays detached, so a later show adds it
     * again.
     */
    void initView() {
        floatView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "pb_float_view"), null);
        mLogTv = (TextView) floatView.findViewById(ResourceUtil.getId(mContext, "pb_float_log_tv"));
        mCloseIv = (ImageView) floatView.findViewById(ResourceUtil.getId(mContext, "pb_flaot_log_close_iv"));
        mSaveTv = (TextView) floatView.findViewById(ResourceUtil.getId(mContext, "pb_float_log_save_tv"));
        mEnterIv = (ImageView) floatView.findViewById(ResourceUtil.getId(mContext, "pb_search_enter_iv"));
        mSearchEt = (EditText) floatView.findViewById(ResourceUtil.getId(mContext, "pb_search_content_et"));
        mCloseIv.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mEnterIv.setOnClickListener(this);
        mLogTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        floatView.setOnTouchListener(this);
        mContentList = new ArrayList<String>();
        try {
            wm.addView(floatView, wlp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the layout when the view is already attached and adds it otherwise, so repeated
     * calls never add it twice. It then asks the handler to start or resume reading.
     */
    public void show() {
        try {
            if (floatView != null) {
                if (floatView.getParent() != null) {
                    wm.updateViewLayout(floatView, wlp);
                } else {
                    wm.addView(floatView, wlp);
                }
                mTimerHandler.sendEmptyMessage(WHAT_SHOW_LOG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the view at once. The parent check skips a view that is not attached. Reading goes
     * on unless closeTask is also called.
     */
    public void hide() {
        if (floatView != null && floatView.getParent() != null &&  wm != null) {
            wm.removeViewImmediate(floatView);
        }
    }

    /**
     * Stops reading and clears the handler reference. It does not detach the view; hide does that.
     */
    public void destroy() {
        closeTask();
        if (mTimerHandler != null) {
            mTimerHandler = null;
        }
    }

    /**
     * Command the reader thread runs: logcat limited to the listed tags, with *:S silencing every
     * other tag.
     */
    private String mCommand = "logcat qinaxi_sdk naf_sdk TeaLog DAQIAN_plugin naf_http bqi_sdk pb_sdk fusion_sdk motitor_sdk *:S";

    /**
     * Bound to the looper of the thread that constructs the panel, so handleMessage runs there and
     * may change the views. The reader thread only posts messages to it.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_SHOW_LOG:
                    // 关闭后再次显示时恢复读取；已有读取线程在运行时不再另起一个
                    isRuning = true;
                    if (mLogThread != null && mLogThread.isAlive()) {
                        break;
                    }
                    mLogThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Process logcatProcess = null;
                            BufferedReader bufferedReader = null;

                            try {
                                // When logcat's output ends while isRuning is still true, a new
                                // logcat process starts, so the stream restarts until closeTask
                                // clears the flag. Destroying the process ends readLine, which
                                // lets the loop see the cleared flag.
                                while (isRuning) {
                                    logcatProcess = Runtime.getRuntime().exec(mCommand);
                                    mLogcatProcess = logcatProcess;
                                    bufferedReader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));
                                    String line = "";
                                    while ((line = bufferedReader.readLine()) != null) {
                                        // Each line goes back through the handler because views
                                        // may only be changed on the thread that created them.
                                        Message message = mTimerHandler.obtainMessage();
                                        message.what = WHAT_NEXT_LOG;
                                        message.obj = line;
                                        mTimerHandler.sendMessage(message);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    mLogThread.start();
                    break;
                case WHAT_NEXT_LOG:
                    // A line is kept only if it contains mSearchTag (when that is set) and
                    // searchContent (when that is set); an empty filter passes everything. For
                    // example, with an empty tag and searchContent "pay", only lines containing
                    // "pay" are stored and shown.
                    String line = (String) msg.obj;
                    if (!TextUtils.isEmpty(mSearchTag)) {
                        if (line.contains(mSearchTag)) {
                            if (!TextUtils.isEmpty(searchContent)) {
                                if (line.contains(searchContent)) {
                                    mContentList.add(line);
                                    append(line);
                                }
                            } else {
                                mContentList.add(line);
                                append(line);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(searchContent)) {
                            if (line.contains(searchContent)) {
                                mContentList.add(line);
                                append(line);
                            }
                        } else {
                            mContentList.add(line);
                            append(line);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Lines containing " E " are shown in red and lines containing " W " in the warning color
     * through showLine; all other lines are appended plain. Each line follows a blank line.
     */
    private void append(String line) {
        if (line.contains(" E ")) {
            mLogTv.append("\n\n");
            showError(line);
        } else if (line.contains(" W ")) {
            mLogTv.append("\n\n");
            showWarning(line);
        } else {
            mLogTv.append("\n\n" + line);
        }
    }

    @SuppressLint("NewApi")
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xInView = event.getX();
                yInView = event.getY();

                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();

                xDownRaw = event.getRawX();
                yDownRaw = event.getRawY() - getStatusBarHeight();
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMoved) {
                    isMoved = !isClick(xDownRaw - event.getRawX(),
                            yDownRaw
                                    - (event.getRawY() - getStatusBarHeight()));
                }
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();

                // 更新浮动窗口位置参数
                int y = (int) (rawY - yInView);
                wlp.x = (int) (rawX - xInView);
                wlp.y = y;
                wm.updateViewLayout(floatView, wlp); // 刷新显示
                break;
            case MotionEvent.ACTION_UP:
                // On release the panel snaps to the nearer side: x at or past half the screen
                // width becomes screenWidth, otherwise 0. With a width of 1080, x = 600 snaps to
                // 1080 and x = 400 snaps to 0.
                if (wlp.x >= screenWidth / 2) {
                    wlp.x = screenWidth;
                } else if (wlp.x < screenWidth / 2) {
                    wlp.x = 0;
                }

                wm.updateViewLayout(floatView, wlp);
                break;
        }
        return false;
    }

    /**
     * True while both offsets stay within the system touch slop, so the movement is small enough
     * to count as a tap.
     */
    private boolean isClick(float x, float y) {
        if (Math.abs(x) > mTouchSlop || Math.abs(y) > mTouchSlop) {
            return false;
        }
        return true;
    }

    /**
     * Takes the top of the visible display frame as the status bar height. It reads floatView, so
     * it may only run after initView.
     */
    private int getStatusBarHeight() {
        View rootView = floatView.getRootView();
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        return r.top;
    }

    /**
     * Converts dp to pixels, rounded to the nearest: 10 dp at density 2.75 gives 27.5 + 0.5, which
     * is 28.
     */
    private int dip2Px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    private void showWarning(String line) {
        showLine(line, "#ba8a27");
    }

    private void showError(String line) {
        showLine(line, "red");

    }

    private void showLine(String line, String color) {
        if(line.contains("http://")||line.contains("https://")){
            String url = line.substring(line.indexOf("http"));
            mLogTv.append(
                    Html.fromHtml("<font color='" + color + "'>" + line.substring(0, line.indexOf("http")) + "</font>")
            );
            mLogTv.append(Html.fromHtml("<a href='" + url + "'>" + url + "</a>"));
        }else{

            mLogTv.append(Html.fromHtml("<font color='" + color + "'>" + line + "</font>" ));
        }
    }

    /**
     * Replaces the shown text with a header and every stored line that contains content. That text
     * then also becomes the filter for new lines in the handler. An empty string matches every
     * line, so it shows everything collected and clears the filter.
     */
    private void searchContent(String content) {
        searchContent = content;
        mLogTv.setText("--------------search info------------\n");
        for (String string : mContentList) {
            if (string.contains(content)) {
                append(string);
            }
        }
    }

    /**
     * Every line that passed the filters when it arrived, in arrival order; searches read from it.
     */
    private List<String> mContentList;

    /**
     * Stops the reader: the flag ends the loop, and destroying the logcat process ends the current
     * stream.
     */
    public void closeTask(){
        isRuning = false;
        if (mLogcatProcess != null) {
            mLogcatProcess.destroy();
        }
    }

    // Scrolls the log text so that the last line is visible
    void refreshLogView() {
        // Estimates the content height as line count times line height and scrolls only when that
        // exceeds the view: 50 lines of 40 px in a 1000 px view scroll to 1000.
        int offset = mLogTv.getLineCount() * mLogTv.getLineHeight();
        if (offset > mLogTv.getHeight()) {
            mLogTv.scrollTo(0, offset - mLogTv.getHeight());
        }
    }

    @Override
    public void onClick(View v) {
        // Close stops reading and detaches the panel; a later show brings it back and restarts
        // reading.
        if (mCloseIv == v) {
            closeTask();
            hide();
        } else if (mSaveTv == v) {
            // Saving is throttled. A tap within 10 seconds of the previous tap is ignored, yet it
            // still resets the timer, so taps a few seconds apart never save. The first tap always
            // saves because the stored time starts at 0.
            long nowTime=System.currentTimeMillis();
            if((nowTime-currClickTime)<10000){
                currClickTime=nowTime;
                return;
            }
            currClickTime=nowTime;
            try {
                // Writes the visible text, not mContentList, to a file named by the current time
                // under the app's files/log directory on external storage. A toast appears only on
                // success, and any exception is logged.
                String baseFilePath = Environment.getExternalStorageDirectory()+ File.separator+"Android"+ File.separator+"data"+ File.separator + mContext.getPackageName() + File.separator + "files"+ File.separator + "log/";
                baseFilePath+=System.currentTimeMillis()+"_log.txt";
                boolean isSaveSuccess = FileIOUtils.writeFileFromString(baseFilePath,mLogTv.getText().toString());
                if(isSaveSuccess){
                    Toast.makeText(mContext,"保存日志成功",Toast.LENGTH_LONG).show();

                }
                Logger.d("save log is:" + isSaveSuccess);
            } catch (Exception e) {
                Logger.d("save log err:" + e.getMessage());
            }
        } else if (mEnterIv == v) {
            searchContent(mSearchEt.getText().toString().trim());
        }
    }
    /**
     * When non-empty, only lines containing this string are kept. Callers can set it directly; it
     * does not change lines already shown.
     */
    public String mSearchTag = "";
    /**
     * Content filter set by the last search; empty means no filter.
     */
    private String searchContent = "";
}
