/*
 * Creates one main-looper Handler at class load, so a post from any thread runs on the main
 * thread.
 */
package fusion.mj.communal.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler，始终是同一个，removeCallbacks才能取消postDelayed的任务
 */
public class MessageManager {
    private static final MessageManager instance = new MessageManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MessageManager getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
