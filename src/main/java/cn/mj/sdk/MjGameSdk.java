/*
 * Channel implementation on top of GameSdk. It builds the payment notify address from PolymerUrls
 * for this channel's name. It forwards real-name submissions to SdkCenterManger with the current
 * user id and relays the result code and data to globalListener. onTerminate does nothing.
 */
package cn.mj.sdk;

import android.app.Activity;
import android.app.Application;

import cn.mj.sdk.apiAndCallback.SdkCallBack;

import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.communal.urlRequest.PolymerUrls;

/**
 * 渠道模块，由 meta-data fusion_userimp 指定
 */
public class MjGameSdk extends GameSdk {

    /**
     * 支付回调地址，与 PolymerChannelSdk.get_url 相同
     */
    @Override
    public String getNotifyUrl() {
        return PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "notify", getChannelName());
    }

    @Override
    public void onTerminate(Application application) {

    }

    @Override
    public void checkRealNameInfo(Activity activity, CheckRealNameInfo info) {
        //实名认证信息提交
        SdkCenterManger.getInstance().checkRealNameInfo(activity, getUser_id(), info.getName(), info.getIdCard(), new SdkCallBack() {
            @Override
            public void callback(int code, String data) {
                // With no listener set, the result is dropped.
                if (globalListener != null) {
                    globalListener.onResult(code, data);
                }
            }
        });
    }
}
