/*
 * Base for login screens: it makes the window full-screen with no title and uses a transparent
 * RelativeLayout as the real content root. onCreate then runs a fixed template: getExtraParams,
 * loadViewLayout, findViewById, setListener, processLogic. So a subclass's loadViewLayout must set
 * the content before its findViewById runs. The View overloads of setContentView place the
 * subclass view inside that root and stop clicks from passing through it. The int and String
 * overloads replace the window content directly instead.
 */
package cn.mj.sdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.mj.sdk.ui.fragment.BackHandlerHelper;
import cn.mj.sdk.util.ResourceUtil;

/**
 * 描述:专门给loginActivity的
 */
public abstract class BaseForLoginActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "---BaseForLoginActivity---";
    protected Activity mContext;
    private RelativeLayout mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before any content is set, as Android requires. The root
        // layout is attached right after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                       WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContentView = new RelativeLayout(this);
        mContentView.setBackgroundColor(Color.TRANSPARENT);
        // Uses super so the wrapper's own View overload does not try to add mContentView inside
        // itself.
        super.setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                       ViewGroup.LayoutParams.MATCH_PARENT));
        mContext = this;
        initView();
    }

    private void initView() {
        getExtraParams();
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    @Override
    public void setContentView(View view) {
        // A view set without params is wrapped and centered, for example a dialog-style login card
        // over the transparent root.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                       RelativeLayout.LayoutParams.WRAP_CONTENT,
                       RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setContentView(view, layoutParams);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Only one subclass view is kept at a time. Setting new content removes the previous one.
        mContentView.removeAllViews();
        mContentView.addView(view, params);
        setStubClickListenerForView(view);
    }

    /**
     * 给没有点击监听的内容视图设置空监听，使点击不穿透到下层
     *
     * @param view view
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void setStubClickListenerForView(View view) {
        // Leaves an existing listener in place. hasOnClickListeners needs API 15, hence the
        // TargetApi annotation.
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public View getParentView() {
        return mContentView;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void setContentView(int layoutId) {
        // Both the int and String overloads go straight to Activity, so they replace the
        // transparent root instead of adding to it.
        super.setContentView(layoutId);
    }

    public void setContentView(String layoutId) {
        super.setContentView(ResourceUtil.getLayoutId(mContext, layoutId));
    }

    @Override
    public View findViewById(int viewId) {
        return super.findViewById(viewId);
    }

    public View findViewById(String viewId) {
        return super.findViewById(ResourceUtil.getId(mContext, viewId));
    }

    /**
     * findViewById动作
     */
    protected abstract void findViewById();

    /**
     * 加载布局动作
     */
    protected abstract void loadViewLayout();

    /**
     * 处理逻辑动作
     */
    protected abstract void processLogic();

    /**
     * 监听事件动作
     */
    protected abstract void setListener();

    /**
     * 获取上一个页面中的参数
     */
    protected abstract void getExtraParams();

    @Override
    public void onBackPressed() {
        // The default back action runs only when BackHandlerHelper reports that nothing in this
        // activity handled the press.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
