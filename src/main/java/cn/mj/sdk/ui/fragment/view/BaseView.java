package cn.mj.sdk.ui.fragment.view;

/**
 * Views get their presenter of type T only through setPresenter.
 */
public interface BaseView<T> {
    /**
     * Set the presenter 设置presenter
     */
    void setPresenter(T presenter);
}
