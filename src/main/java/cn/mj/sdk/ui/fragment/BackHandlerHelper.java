/*
 * Lets the visible fragments consume the back key before the activity handles it.
 */
package cn.mj.sdk.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

/**
 * 把物理返回键交给当前显示的 Fragment（FragmentBackHandler）处理
 */
public final class BackHandlerHelper {

    /**
     * @return 是否已有 Fragment 处理了该事件
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Walks backwards from the last added fragment, so the topmost visible handler gets the
        // first chance. The first handler that returns true ends the search.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.isVisible() && fragment instanceof FragmentBackHandler
                    && ((FragmentBackHandler) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
