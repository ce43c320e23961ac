/*
 * Pairs a view that shows a web page, loading state and toast messages with a presenter that
 * fetches the page URL for a given type.
 */
package cn.mj.sdk.ui.fragment;

import android.content.Context;

import cn.mj.sdk.ui.fragment.view.BaseView;

public interface FloatContract {
    interface View extends BaseView<Presenter> {
        void showWebView(String url);

        void showLoading(String msg);

        void dismissLoading();

        void showToast(String message);

        Context getContext();

    }

    interface Presenter extends BasePresenter {
        void getWebviewURL(String type);
    }
}
