/*
 * Floating ball added as an application-type window over a game activity's window, starting at the
 * left edge halfway down the screen. displayFull detaches it from any previous window and attaches
 * it to the given activity at full opacity with the light logo. displaySmall dims it and switches
 * to the dark logo while it stays attached. Tapping it hides the red dot and opens ActicitySide
 * from the activity it was last shown on. Logos come from FlyingBall's downloaded files when they
 * exist.
 */
package cn.mj.sdk.ui.floatView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.mj.sdk.ui.ActicitySide;
import cn.mj.sdk.util.ResourceUtil;

import java.io.File;

/**
 * 悬浮球：加在游戏 Activity 的窗口上（左侧屏幕中部），点击打开用户中心 ActicitySide
 */
public class FlyingBallView {
    /**
     * Set by displayFull and used by the click handler, so the ball must be shown before a click
     * can start ActicitySide.
     */
    private Activity mActivity;
    /**
     * Window manager of the activity the ball was last attached to; disappear removes the ball
     * through it.
     */
    private WindowManager wm;
    private WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
    private View ballView;
    private ImageView logoView;
    private View redDotView;

    public FlyingBallView(Activity context) {
        ballView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "pb_flying_ball"), null);
        logoView = ballView.findViewById(ResourceUtil.getId(context, "pb_flying_ball_logo"));
        redDotView = ballView.findViewById(ResourceUtil.getId(context, "pb_flying_ball_red_dot"));
        ballView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRedDot();
                mActivity.startActivity(new Intent(mActivity, ActicitySide.class));
            }
        });
        // TYPE_APPLICATION 挂在 Activity 的窗口上，不需要悬浮窗权限
        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wlp.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL lets touches outside the ball reach the game, and NOT_FOCUSABLE keeps
        // key input and the keyboard with the game window.
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        wlp.gravity = Gravity.LEFT | Gravity.TOP;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The top edge sits at half the screen height, measured once at construction: a 1080 px
        // tall display gives y = 540.
        wlp.y = context.getResources().getDisplayMetrics().heightPixels / 2;
    }

    /**
     * 显示在 activity 的窗口上，先从之前的窗口移除
     */
    public void displayFull(Activity activity) {
        // Returns before disappear, so the ball stays wherever it was.
        if (activity.isFinishing()) {
            return;
        }
        // Removing first avoids adding a view that already has a parent, which WindowManager
        // rejects.
        disappear();
        mActivity = activity;
        wm = activity.getWindowManager();
        ballView.setAlpha(1f);
        showLogo(FlyingBall.getInstance().getLightLogoPath());
        wm.addView(ballView, wlp);
    }

    /**
     * 闲置状态：半透明，换暗色图标
     */
    public void displaySmall() {
        ballView.setAlpha(0.5f);
        showLogo(FlyingBall.getInstance().getDarkLogoPath());
    }

    public void disappear() {
        // The parent check makes repeated calls harmless and ensures wm is only used after
        // displayFull has set it.
        if (ballView.getParent() != null) {
            wm.removeViewImmediate(ballView);
        }
    }

    public void destroy() {
        disappear();
    }

    public boolean isDisappear() {
        return ballView.getParent() == null;
    }

    /**
     * 悬浮球没有弹出菜单
     */
    public void hidePopupWindow() {
    }

    public void displayRedDot(boolean showTweetDot, boolean showPackageDot) {
        redDotView.setVisibility(showTweetDot || showPackageDot ? View.VISIBLE : View.GONE);
    }

    public void hideRedDot() {
        redDotView.setVisibility(View.GONE);
    }

    /**
     * 有下载好的在线图标时使用它，否则保留布局中的默认图标
     */
    private void showLogo(String path) {
        // All three conditions must hold. Otherwise the current image stays, which after a switch
        // between light and dark may still be the other logo.
        if (FlyingBall.getInstance().hasOnlineLogo() && path != null && new File(path).exists()) {
            logoView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
