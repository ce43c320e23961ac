/*
 * Account API client that stores the given Context in mContext after the ApiClient constructor
 * runs.
 */
package cn.mj.sdk.apiAndCallback;

import android.content.Context;

public class ApiClientAccount extends ApiClient {
    private static String uid;

    static ApiClientAccount apiClientAccount;

    public ApiClientAccount(Context context) {
        super(context);
        mContext = context;
    }


}
