// Stand-in for the attribution/analytics collector com.collect.monitor.sdk.MonitorManage, which can't be had
// here: every call does nothing, and the upload listener is never called.
package com.collect.monitor.sdk;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

public class MonitorManage {
    private static final MonitorManage instance = new MonitorManage();

    public static MonitorManage getInstance() {
        return instance;
    }

    public interface uploadMonitorLogListener {
        void uploadData(Map<String, String> bodyPatams);
    }

    public void collectInit(Application application, String channelName, String channelVersion) {
    }

    public void addMonitorListener(uploadMonitorLogListener listener) {
    }

    public void onLaunchApp(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void collectLogin(String type, String userId) {
    }

    public void collectRegister(String type, String userId) {
    }

    public void collectOrderId(Activity activity, String orderId, String extra, String currency, int amount) {
    }

    public void collectPay(Activity activity, String productDesc, String productName, String productId, int buyNum,
                           String orderId, String payChannel, String currency, float money, boolean flag) {
    }

    public void onExit(Activity activity) {
    }
}
