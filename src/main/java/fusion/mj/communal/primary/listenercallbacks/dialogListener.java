/*
 * Three dialog callbacks: confirm, cancel and dismissal.
 */
package fusion.mj.communal.primary.listenercallbacks;

/**
 * 对话框按钮回调
 */
public interface dialogListener {
    void clickConfirm();

    void clickCancel();

    void onDismiss();
}
