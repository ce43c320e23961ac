/*
 * Declares the single start() entry point shared by presenters here.
 */
package cn.mj.sdk.ui.fragment;

public interface BasePresenter {
    void start();
}
