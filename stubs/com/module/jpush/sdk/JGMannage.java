// Stand-in for the JPush one-click phone login module com.module.jpush.sdk.JGMannage, which can't be had here.
// One-click login is not available unless a test calls setAvailablePhone(number): then init reports 2000 and
// login hands back code 6000 with the token "jg:" + number, which the stand-in server accepts as that number.
// Results are posted to the main thread, like the real SDK's.
package com.module.jpush.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JGMannage {
    private static final JGMannage instance = new JGMannage();
    private static String availablePhone;

    public static JGMannage getInstance() {
        return instance;
    }

    /** Test hook: one-click login becomes available for this phone number (null: not available). */
    public static void setAvailablePhone(String phone) {
        availablePhone = phone;
    }

    public void initApplication(Application application) {
    }

    public void addTagsAndAlias(Activity activity, String gameId, String planId) {
    }

    public void init(Context context, final JGVerifyListener listener) {
        final boolean available = availablePhone != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(available ? 2000 : -1, available ? "ok" : "unavailable", available ? "CM" : "");
            }
        });
    }

    public void login(Activity activity, String agreementUrl, String policyUrl, final JGVerifyListener listener) {
        final String phone = availablePhone;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (phone != null) {
                    listener.onResult(6000, "jg:" + phone, "CM");
                } else {
                    listener.onResult(-1, "unavailable", "");
                }
            }
        });
    }
}
