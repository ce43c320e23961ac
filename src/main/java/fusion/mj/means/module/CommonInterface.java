/*
 * Declares what a channel module must provide so the facade can drive it: init, login, logout,
 * role data, payment and exit, plus getters for channel identity and real-name calls.
 * ModuleFactory loads an implementation under MODULE_TYPE, and FusionCommonSdk forwards each
 * public call to the matching method here.
 */
package fusion.mj.means.module;

import android.app.Activity;

import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

/**
 * 渠道通用接口
 */
public interface CommonInterface extends IModule {
	/**
	 * Key under which ModuleFactory stores, and later loads, the class name of the implementing
	 * module.
	 */
	int MODULE_TYPE = 1;
    //初始化sdk
    void initModule(Activity activity, FusionsdkListener initListener);
    //登录sdk
    void login(Activity activity);
    //登出sdk
    void logout(Activity activity, boolean isRelogin);
    //登录后向sdk提交登录信息。比如创角登
    void submitData(Activity activity, FusionUserExtraData fusionUserExtraData);
    //支付sdk
    void pay(Activity activity, FusionPayParams fusionPayParams);
    //退出
    void exit(Activity activity);
    //获取渠道id
    int getChannelId();
    //获取渠道名
    String getChannelName();
    //获取渠道版本
    String getChannelVersion();
    //获取打包编号
    String getGamePackageId();

    void checkRealNameInfo(Activity activity, CheckRealNameInfo checkRealNameInfo);
    void uploadAccountTimes(Activity activity, long duration);
    void onGetRealNameInfo(Activity activity, RealNameCallback callback);
}
