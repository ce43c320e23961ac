/*
 * Channel payment outcome, with a message string in each case.
 */
package fusion.mj.communal.primary.listenercallbacks;

/**
 * 渠道支付回调
 */
public interface payListener {
    void onPaySuc(String msg);

    void onPayFail(String msg);
}
