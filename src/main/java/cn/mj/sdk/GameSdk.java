/*
 * Adapts one channel's login, payment, exit and real-name services to the PolymerChannelSdk
 * lifecycle, forwarding Application and Activity callbacks to SdkCenterManger and MonitorManage.
 * initChannel must run first: it stores mActivity, initialises SdkCenterManger and registers the
 * user-change receiver, and later methods such as getPayUrl and onDestroy read mActivity.
 * loginChannel records the loginStateListener and userId that logout, the receiver and payChannel
 * then rely on. hasEnterGame, set only by submitChannelData, gates the floating view in onResume
 * and is cleared on every logout. payChannel builds a signed and encrypted payment URL through
 * getPayUrl before showing the charge view.
 */
package cn.mj.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.apiAndCallback.ChargeCallback;
import cn.mj.sdk.apiAndCallback.CommonQxCallBack;
import cn.mj.sdk.apiAndCallback.ExitCallback;
import cn.mj.sdk.apiAndCallback.InitCallback;
import cn.mj.sdk.apiAndCallback.LoginCallback;
import cn.mj.sdk.apiAndCallback.SdkCallBack;
import cn.mj.sdk.entry.QianxiPayInfo;
import cn.mj.sdk.entry.QianxiinitInfo;
import cn.mj.sdk.util.EncoderUtil;
import cn.mj.sdk.util.Encryption;
import cn.mj.sdk.util.Logger;

import com.collect.monitor.sdk.MonitorManage;
import com.google.gson.Gson;

import fusion.mj.communal.ReleaseSwitch;
import fusion.mj.communal.bean.ServerLoginResult;
import fusion.mj.communal.primary.PolymerChannelSdk;
import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.communal.primary.listenercallbacks.IverifyListener;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.primary.listenercallbacks.initListener;
import fusion.mj.communal.primary.listenercallbacks.loginStateListener;
import fusion.mj.communal.primary.listenercallbacks.payListener;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.means.callback.ActivityCallback;
import fusion.mj.means.callback.Appication;
import fusion.mj.means.callback.ResultCode;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GameSdk extends PolymerChannelSdk implements Appication,ActivityCallback{

    /**
     * Assigned only in initChannel; null until then, so getPayUrl, getLandscape, logoutChannel and
     * onDestroy all require initialization to have happened.
     */
    private Activity mActivity;

    @Override
    public void onCreate(Application application) {
        SdkCenterManger.getInstance().onAppCreate(application);
        Logger.d(TAG,"application  onCreate");

        // The monitor is tagged with the values getChannelName and getChannelVersion return, so
        // changing them changes what every monitor report carries.
        MonitorManage.getInstance().collectInit(application,this.getChannelName(),this.getChannelVersion());

        // Every monitor log batch is forwarded unchanged to uploadMonitorLog.
        MonitorManage.getInstance().addMonitorListener(new MonitorManage.uploadMonitorLogListener() {
            @Override
            public void uploadData(Map<String,String> bodyPatams) {
                uploadMonitorLog(bodyPatams);
            }
        });
    }

    @Override
    public void onAttachBaseContext(Application application,Context base) {

    }

    @Override
    protected void initChannel(final Activity activity, final initListener initListener) {
        mActivity = activity;
        // Full width and half the height are passed on as the initial x and y location, for
        // example a 1080x2340 display gives x 1080 and y 1170; with no display both stay 0.
        Display screenDisplay = activity.getWindowManager().getDefaultDisplay();
        Point sizePoint = new Point();
        if (screenDisplay != null) {
            screenDisplay.getSize(sizePoint);
        } else {
            sizePoint.x = 0;
            sizePoint.y = 0;
        }
        QianxiinitInfo iniInfo = new QianxiinitInfo();
        iniInfo.setFromId(PolymerParams.getInstance().getFusionPackageId());
        iniInfo.setGameId(PolymerParams.getInstance().getFusionPfGameId());
        iniInfo.setGameName(PolymerParams.getInstance().getFusionGameName());
        iniInfo.setPlanId(PolymerParams.getInstance().getTf_planId());
        // getLandscape reads mActivity, which must already be assigned above.
        iniInfo.setLandS(getLandscape(activity));
        iniInfo.setxLocation(sizePoint.x);
        iniInfo.setyLocation(sizePoint.y/2);

        SdkCenterManger sdkCenterManger = SdkCenterManger.getInstance();
        sdkCenterManger.setDebuggable(ReleaseSwitch.SHOW_LOG);
        sdkCenterManger.init(activity, iniInfo, new InitCallback() {
            @Override
            public void callback(int code, String msg) {
                Logger.d(TAG, "code:" + code + " msg:" + msg);
                // Only code 0 counts as success; any other code passes the message text to
                // initFailed.
                if (code == 0) {
                    initListener.initSuc(null);
                }else{
                    initListener.initFailed(""+msg);
                }
            }
        });
        // 渠道名称
        SdkCenterManger.getInstance().setChannelName(getChannelName());

        // The filter lists two actions, but ChangeUserRevice acts only on the user-change one, so
        // pay broadcasts are received and ignored.
        changeUserRevice = new ChangeUserRevice();
        IntentFilter intentFilter = new IntentFilter("cn.qianxi.change.user");
        intentFilter.addAction("cn.qianxi.sdk.pay.action");
        activity.registerReceiver(changeUserRevice, intentFilter);

        SdkCenterManger.getInstance().setCommonQxSdkCallBack(new CommonQxCallBack() {
            @Override
            public void realNameOnFinish(String data){
                // The real-name result string reaches the global listener under
                // CATEGORY_ADULT_STATUS.
                globalListener.onResult(ResultCode.CATEGORY_ADULT_STATUS,data);
            }
        });

        MonitorManage.getInstance().onLaunchApp(activity);
    }
    private ChangeUserRevice changeUserRevice;
    /**
     * True only between a TYPE_ENTER_GAME submission and the next logout or user-change broadcast.
     */
    private boolean hasEnterGame ;
    @Override
    public void onConfigurationChanged(Application application,Configuration config) {

    }

    @Override
    public void onConfigurationChanged(Activity activity,Configuration newConfiguration) {

    }

    @Override
    public void uploadAccountTimes(Activity activity,long times) {
        //在线累计时长
        SdkCenterManger.getInstance().uploadAccountTimes(activity, getUser_id(), PolymerParams.getInstance().getFusionPfGameId(), times, new SdkCallBack() {
            @Override
            public void callback(int code, String data) {
                // The result code and data are passed through unchanged, and dropped when no
                // global listener is set.
                if (globalListener != null) {
                    globalListener.onResult(code, data);
                }
            }
        });
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        MonitorManage.getInstance().onPause(activity);
        Logger.d(TAG,"onPause");
        try{
            // The floating view is hidden whenever the activity pauses; any exception is only
            // logged.
            SdkCenterManger.getInstance().controlFlowView(activity,false);
        }catch (Exception e){
            Logger.Ex(TAG,e);
        }
    }

    @Override
    public void onResume(Activity activity) {
        MonitorManage.getInstance().onResume(activity);
        Logger.d(TAG,"onResume");

        try{
            // Logged in and entered game shows the view; logged in but not entered leaves it
            // unchanged; not logged in hides it.
            if(CallbackResultService.isLogin){

                if(hasEnterGame) {
                    SdkCenterManger.getInstance().controlFlowView(activity, true);
                }
            }else{
                SdkCenterManger.getInstance().controlFlowView(activity, false);
            }
        }catch (Exception e){
            Logger.Ex(TAG,e);
        }

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity,Intent newIntent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.d(TAG,"onDestroy");
        try{
            // Steps run in order inside one try, so an exception here (for example when
            // initChannel never registered the receiver) is logged and the release and uid reset
            // below are skipped.
            activity.unregisterReceiver(changeUserRevice);
            SdkCenterManger.getInstance().DoRelease(activity);
            // Uses mActivity rather than the activity argument and overwrites qianxi_uid with an
            // empty string.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
            SharedPreferences.Editor editor = sharedPreferences.edit(); //获取编辑器
            editor.putString("qianxi_uid", "");
            editor.commit();
        }catch (Exception e){
            Logger.Ex(TAG,e);
        }

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity,boolean hasFocus) {

    }

    /**
     * Set by loginChannel and used by logoutChannel and ChangeUserRevice; while null, neither can
     * report a logout.
     */
    private loginStateListener listener;


    /**
     * 登录
     *
     * @param activity
     * @param listener
     */
    @Override
    protected void loginChannel(final Activity activity, final loginStateListener listener) {
        this.listener = listener;
        ApiClient.getInstance(activity).userRegLog("",1);
        SdkCenterManger.getInstance().showloginView(activity, new LoginCallback() {
            @Override
            public void callback(int code, String userid, String timer, String sign, String message, int age, int realNameStatus,int isVisitors) {
                Logger.d(TAG, "code:" + code + " userid:" + userid + " timer:" + timer + " sign:" + sign);
                if (code == 0) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    // Stored before anything else so the monitor and later payChannel calls use
                    // this uid.
                    userId = userid;
                    MonitorManage.getInstance().collectLogin("zhanghao",userId);
                    hashMap.put("realNameStatus", String.valueOf(realNameStatus));
                    hashMap.put("age", String.valueOf(age));
                    hashMap.put("uid", userid);
                    hashMap.put("time", timer);
                    hashMap.put("sign", sign);
                    hashMap.put("channel",getChannelName());
                    hashMap.put("game_id",PolymerParams.getInstance().getFusionGameId());
                    hashMap.put("isVisitors", isVisitors+"");
                    listener.onLoginSuc(hashMap, new IverifyListener() {
                        @Override
                        public Map<String, String> onVerifySuccess(ServerLoginResult loginResult) {
                            Map ext1 = loginResult.getExt();
                            if (!ext1.isEmpty()) {
                                Logger.d(TAG, "具有特殊参数 :" + ext1);
                                String type = (String) ext1.get("type");
                                // A verify result whose ext carries type registerAndLogin is also
                                // reported as a registration, in addition to the login above.
                                if ("registerAndLogin".equals(type)) {
                                    Logger.d(TAG, "register");
                                    MonitorManage.getInstance().collectRegister("zhanghao",userId);
                                }
                            }

                            return null;
                        }
                    });
                } else {
                    listener.onLoginFailed("code:" + code+" message:"+message);
                }
            }
        });
    }


    /**
     * 注销
     *
     * @param activity
     * @param isRelogin
     */
    @Override
    protected void logoutChannel(final Activity activity, final boolean isRelogin) {
        // Hiding the view and clearing hasEnterGame means onResume will not show it again until
        // another TYPE_ENTER_GAME submission.
        SdkCenterManger.getInstance().controlFlowView(mActivity,false);
        hasEnterGame = false;
        if (listener != null) {
            listener.onLogout(isRelogin);
        }
    }
    /**
     * 提交角色信息
     *
     * @param activity
     * @param params
     */
    @Override
    protected void submitChannelData(final Activity activity, final FusionUserExtraData params) {
        // Every submission is forwarded; only TYPE_ENTER_GAME additionally sets hasEnterGame and
        // shows the floating view.
        SdkCenterManger.getInstance().submitRoleData(activity, params);
        if(params != null && params.getDataType() == FusionUserExtraData.TYPE_ENTER_GAME) {
            hasEnterGame = true;
            SdkCenterManger.getInstance().controlFlowView(activity, true);
        }
    }

    private PolymerChannelSdk iCommonInterface = this;

    @Override
    protected void payChannel(final Activity activity, final FusionPayParams params, final payListener listener) {
        QianxiPayInfo payInfo = new QianxiPayInfo();
        // userId comes from the last successful login and is null if none has happened.
        payInfo.setUid(userId);
        payInfo.setAmount(params.getTotalPrice());// 金额
        // The game's order id is stored as callback info while the fusion order id goes to
        // order_id; getPayUrl sends them as cpOrderId and callback_info respectively.
        payInfo.setCallbackInfo(params.getOrderId());// 订单号
        payInfo.setServerId(params.getServerId()+"");
        payInfo.setServerName(params.getServerName());
        payInfo.setRoleId(params.getRoleId());
        payInfo.setRoleName(params.getRoleName());
        // 时间戳 毫秒
        payInfo.setTimesTamp( System.currentTimeMillis()+"" );
        payInfo.setOrder_id(params.getFusionOrder().getOrder_id());
        String payUrl = getPayUrl(payInfo);
        Logger.d(TAG,"url:"+payUrl);
        payInfo.setPayUrl(payUrl);

        String orderCheckUrl = PolymerUrls.getInstance().getUrl(3,"order","check_h5");
        payInfo.setPayOrderQuery(orderCheckUrl);

        MonitorManage.getInstance().collectOrderId(activity,params.getFusionOrder().getOrder_id(),"","CNY",params.getTotalPrice());
        SdkCenterManger.getInstance().showChargeView(mActivity, payInfo, new ChargeCallback() {
            @Override
            public void callback(int code, String msg) {
                // These defaults survive if msg is not valid JSON or lacks a field: empty order
                // id, empty channel, zero money and an equal_date that skips the second report.
                String orderId = "";
                String channel ="";
                float price = 0.0f;
                float money=0.0f;
                String equal_date="";
                Log.e("naf_sdk",msg);
                Logger.d(TAG, "code:" + code + " msg:" + msg);
                if(listener == null){
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    equal_date = jsonObject.getString("equal_date");
                    orderId = jsonObject.getString("orderId");
                    // type 0 maps to weixinpay and 12 to alipay; any other value leaves the
                    // channel empty.
                    int pay_type = Integer.parseInt(String.valueOf(jsonObject.get("type")));
                    if(pay_type == 0){
                        channel = "weixinpay";
                    }else if(pay_type == 12){
                        channel = "alipay";
                    }
                    price = Float.parseFloat(String.valueOf( jsonObject.get("amount")));
                    money = Float.parseFloat(String.valueOf( jsonObject.get("money")));
                    Logger.e("Fusion_sdk",orderId+"---"+channel+"---"+price);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Success reports the purchase once with the flag false, and a second time with
                // the flag true when equal_date is exactly "1".
                if (code == 0) {
                    listener.onPaySuc("支付成功");
                    MonitorManage.getInstance().collectPay(activity,params.getProductDesc(),params.getProductName(),params.getProductId(),params.getBuyNum(),orderId,channel,"CNY",money,false);
                    Logger.e(TAG,equal_date);

                    if (equal_date.equals("1")){
                        Logger.d("TTN：版本号："+ Build.VERSION.SDK_INT);
                        MonitorManage.getInstance().collectPay(activity,params.getProductDesc(),params.getProductName(),params.getProductId(),params.getBuyNum(),orderId,channel,"CNY",money,true);
                    }

                } else{
                    listener.onPayFail("支付失败");
                }
            }
        });
    }

    /**
     * Builds the payment page URL: collects order, role and app fields, signs them, serialises
     * them to JSON, encrypts that with a key derived from the current second, and appends the
     * ciphertext and the second as p and ts.
     */
    public String getPayUrl(QianxiPayInfo qianxiPayInfo) {
        // 设置支付需要的公共接口
        PaymentActivity.setICommonInterface(this);
        Map<String, String> bodyPatams = PolymerApiUtil.getHeadInfo(this);
        bodyPatams.put("uid", qianxiPayInfo.getUid());
        bodyPatams.put("server_id", qianxiPayInfo.getServerId() + "");
        bodyPatams.put("server_name", qianxiPayInfo.getServerName());
        bodyPatams.put("role_id", qianxiPayInfo.getRoleId());
        bodyPatams.put("user_name", qianxiPayInfo.getRoleName());
        bodyPatams.put("fee", qianxiPayInfo.getAmount() + "");
        bodyPatams.put("callback_info", qianxiPayInfo.getOrder_id());
        bodyPatams.put("cpOrderId", qianxiPayInfo.getCallbackInfo());
        bodyPatams.put("timestamp", qianxiPayInfo.getTimesTamp());
        bodyPatams.put("sdk","android");
        // device repeats the deviceId value that getHeadInfo placed in the map.
        bodyPatams.put("device",bodyPatams.get("deviceId"));

        String packageName = mActivity.getPackageName();

        bodyPatams.put("app_name",packageName);
        String notify_url = getNotifyUrl();
        bodyPatams.put("notify_url",notify_url);
        bodyPatams.put("game_id", PolymerParams.getInstance().getFusionPfGameId());
        bodyPatams.put("app_key", PolymerParams.getInstance().getFusionAppKey());


        // The signature is MD5 over uid, server_id, server_name, role_id, callback_info,
        // notify_url, timestamp and app_key concatenated in this order with no separators;
        // changing the order or adding a field changes the result.
        String sign = EncoderUtil.encodeByMD5(bodyPatams.get("uid")+ bodyPatams.get("server_id") +
                bodyPatams.get("server_name")+ bodyPatams.get("role_id")+bodyPatams.get("callback_info")+bodyPatams.get("notify_url")+bodyPatams.get("timestamp")+bodyPatams.get("app_key"));
        bodyPatams.put("sign", sign);
        Gson gson = new Gson();
        String json = gson.toJson(bodyPatams);
        // Seconds, not the milliseconds used for the timestamp field; the same value is sent as
        // ts.
        String time = System.currentTimeMillis() / 1000 + "";
        String time_md5 = EncoderUtil.encodeByMD5(time);
        String tempstr = time_md5 + time_md5;
        // The digest is repeated eight times; for a 32-character digest that gives 256 characters,
        // and the loop takes indices 0, 5, 10 … 75 to reach 16 characters. A source shorter than
        // 76 characters yields a shorter key.
        tempstr = tempstr + tempstr + tempstr + tempstr;
        // 每隔5个字符取一个，组成16位密钥
        String newStr = new String();
        int temp = tempstr.length();
        for (int i = 0; i <= temp - 1; i += 5) {
            char ch = tempstr.charAt(i);
            newStr= newStr+ch;
            if(newStr.length()==16){
                break;
            }
        }


        String p = Encryption.encrypt(json, newStr);

        StringBuffer stringBuffer = new StringBuffer();
        String h5_pay = "";
        h5_pay = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_ZF,"?");
        // Falls back to PARPY_URL plus /v1/pay? only when no payment URL is configured and
        // PARPY_URL is set, giving a result of the form base?&p=…&ts=<seconds>.
        if (TextUtils.isEmpty(h5_pay) && !TextUtils.isEmpty(PolymerUrls.PARPY_URL)) {
            h5_pay = PolymerUrls.PARPY_URL + "/v1/pay?";
        }
        stringBuffer.append(h5_pay).append("&p=" + p).append("&ts=" + time);

        return stringBuffer.toString();
    }
    /**
     * Supplied by each subclass; the value is both sent as notify_url and included in the
     * signature.
     */
    public abstract String getNotifyUrl();
    /**
     * 调用退出弹窗
     *
     * @param activity
     * @param listener
     * @return
     */
    @Override
    protected boolean exitChannel(final Activity activity, final dialogListener listener) {

        // Always returns true; the dialog result arrives later, with code 0 reporting exit to the
        // monitor before confirming and any other code cancelling.
        SdkCenterManger.getInstance().showExitView(activity, new ExitCallback() {
            @Override
            public void onFinish(String response, int code) {
                Logger.d(TAG, "code:" + code + " msg:" + response);
                if (code == 0) {
                    MonitorManage.getInstance().onExit(activity);
                    listener.clickConfirm();
                } else {
                    listener.clickCancel();
                }
            }
        });
        return true;
    }

    @Override
    public int getChannelId() {
        return 0;
    }

    @Override
    public String getChannelName() {

        // Also sent as the channel field of the login result and passed to SdkCenterManger and
        // MonitorManage during initialization.
        return "daqian";
    }

    @Override
    public String getChannelVersion() {
        return "2.1";
    }


    @Override
    public void onGetRealNameInfo(Activity activity,RealNameCallback callback){
        // After the superclass handling, the callback receives the real-name flag and age that
        // SdkCenterManger currently holds.
        super.onGetRealNameInfo(activity,callback);

        if(callback != null){
            callback.onGetRealNameResult(SdkCenterManger.getInstance().isRealName(),SdkCenterManger.getInstance().getUserAge());
        }
    }

    /**
     * 当前渠道是否横屏
     * @return
     */
    protected boolean getLandscape(Context context){
        if (context == null) {
            return false;
        }
        // The null check covers only the argument; the orientation is read from mActivity.
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private class ChangeUserRevice extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the user-change action is handled, and only after a login has set listener: it
            // clears hasEnterGame, reports a relogin logout and hides the floating view.
            if ((intent.getAction()).equals("cn.qianxi.change.user")) {
                Logger.d(GameSdk.TAG,"ChangeUserRevice onReceive");
                if (listener != null) {
                    hasEnterGame = false;
                    listener.onLogout(true);
                    SdkCenterManger.getInstance().controlFlowView(mActivity,false);
                }
            }
        }
    }
    /**
     * Set on each successful login and read by payChannel and the monitor login and register
     * reports.
     */
    private String userId;

}
