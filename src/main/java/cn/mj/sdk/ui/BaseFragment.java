/*
 * Base Fragment for the login screens. onCreateView drives a fixed sequence of hooks and returns
 * whatever root view the layout step inflated. Subclasses must call setContentView(String) inside
 * loadViewLayout, because the findViewById helpers and the returned view both read mRootView,
 * which is null before that. Navigation goes through the hosting LoginActivity. The back key is
 * left to the activity unless a subclass overrides onBackPressed.
 */
package cn.mj.sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.ui.fragment.FragmentBackHandler;
import cn.mj.sdk.util.ResourceUtil;

/**
 * 登录页面 Fragment 的基类，页面流程与 BaseForLoginActivity 相同：
 * getExtraParams → loadViewLayout → findViewById → setListener → processLogic
 */
public abstract class BaseFragment extends PermissionFragment implements View.OnClickListener, FragmentBackHandler {
    protected FragmentActivity mActivity;
    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured at attach, so resource lookups and jump have an activity while views are built.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        // Order matters: arguments are read first, the layout must exist before views are looked
        // up, and listeners are attached before the logic step runs.
        getExtraParams();
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
        return mRootView;
    }

    protected void setContentView(String layoutName) {
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container itself.
        mRootView = mInflater.inflate(ResourceUtil.getLayoutId(mActivity, layoutName), mContainer, false);
    }

    public <T extends View> T findViewById(String idName) {
        return findViewById(ResourceUtil.getId(mActivity, idName));
    }

    public <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * 跳转到指定页面
     */
    public void jump(Class<? extends BaseFragment> clz, Bundle args) {
        ((LoginActivity) mActivity).jump(clz, args);
    }

    /**
     * 关闭当前页面
     */
    public void finishFragment() {
        // getActivity() is null once the fragment is detached, so the call is skipped instead of
        // throwing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void toast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 默认不处理返回键，交给 Activity
     */
    @Override
    public boolean onBackPressed() {
        return false;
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
}
