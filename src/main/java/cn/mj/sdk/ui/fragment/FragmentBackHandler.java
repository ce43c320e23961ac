package cn.mj.sdk.ui.fragment;

/**
 * Fragment 物理键的点击接口
 */

public interface FragmentBackHandler {
    /**
     * 点击物理返回键
     *
     * @return 是否已处理该事件
     */
    public boolean onBackPressed();
}
