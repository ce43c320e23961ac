/*
 * Adapts one distribution channel's login, payment, reporting and exit flows to the common SDK
 * interface, with subclasses supplying the channel-specific abstract steps. Construction starts a
 * background settings request, and initModule waits for it before calling initChannel. The
 * channel's success callback then runs the platform init request, an optional notice page and an
 * update check before the caller's initSuc. Login goes channel login, server verification, then a
 * heartbeat and a package check. Payment creates a server order and then opens either a web pay
 * page or the channel's own payment. Callbacks to the caller's FusionsdkListener are posted to the
 * UI thread, and hasInit, hasLogin, hasLimit, user_id and initResult gate each entry point.
 */
package fusion.mj.communal.primary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import fusion.mj.communal.ReleaseSwitch;
import fusion.mj.communal.bean.BaseOrderId;
import fusion.mj.communal.bean.BaseResultInfo;
import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.communal.bean.IOrder;
import fusion.mj.communal.bean.InitResult;
import fusion.mj.communal.bean.LogStatus;
import fusion.mj.communal.bean.ServerLoginResult;
import fusion.mj.communal.bean.UrlResult;
import fusion.mj.communal.element.FusionChaActivity;
import fusion.mj.communal.element.NoticeActivity;
import fusion.mj.communal.primary.listenercallbacks.BaseListener;
import fusion.mj.communal.primary.listenercallbacks.IverifyListener;
import fusion.mj.communal.primary.listenercallbacks.PageFinishListener;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.primary.listenercallbacks.initListener;
import fusion.mj.communal.primary.listenercallbacks.loginStateListener;
import fusion.mj.communal.primary.listenercallbacks.payListener;
import fusion.mj.communal.ui.NoticeDialog;
import fusion.mj.communal.ui.ProtocolDialog;
import fusion.mj.communal.ui.UpdateUIDialog;
import fusion.mj.communal.update.DownLoadService;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.CrashHandler;
import fusion.mj.communal.utils.MessageManager;
import fusion.mj.communal.utils.encode.Encryption;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.communal.utils.various.AppPermissionUtil;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.GsonUtil;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.NetWorkUtils;
import fusion.mj.communal.utils.various.PhoneInfo;
import fusion.mj.communal.utils.various.ThreadManager;
import fusion.mj.communal.utils.various.UIUtil;
import fusion.mj.means.callback.ActivityCallback;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 所有渠道sdk实现此接口
 */

public abstract class PolymerChannelSdk implements CommonInterface, ActivityCallback {
    /**
     * Set by initModule and reused by background tasks as the target for UI-thread posts, toasts
     * and dialogs, so most flows need initModule to have run first.
     */
    private Activity activity;
    protected static String TAG = "fusion_sdk";
    protected FusionsdkListener globalListener;
    /**
     * Stays null until the first init response arrives; login uses null to mean init is still
     * running, and it keeps the last response even when every retry failed.
     */
    private InitResult initResult;
    /**
     * Becomes true only when updateApkManage fully decodes a "spread" entry; notifyInitSuc then
     * shows the update dialog instead of reporting init success.
     */
    private boolean isUpdateApk = false;
    private UpdateUIDialog updateUIDialog;
    /**
     * Heartbeat period in milliseconds: 60 * 1000 = 60000, so account status is checked once a
     * minute while logged in.
     */
    private static long HEARTBEATINTERVAL = 60 * 1000;
    /**
     * Filled from "xieyi_url" in the init response; when it stays empty, login skips the protocol
     * dialog even if privacy asking is switched on.
     */
    private String mProtocolUrl = "";

    /**
     * Removes any pending heartbeat before posting a new one, so repeated logins leave a single
     * 60-second chain rather than several parallel ones.
     */
    public void reportHeart() {
        if (heartRunnable != null) {
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
            MessageManager.getInstance().getHandler().postDelayed(heartRunnable, HEARTBEATINTERVAL);
        }
    }

    public void removeHeart() {
        if (heartRunnable != null) {
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
        }
    }

    /**
     * Each run checks account status and then reposts itself, so after reportHeart it repeats
     * every HEARTBEATINTERVAL until removeHeart or onDestroy removes it from the handler.
     */
    private Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            checkAccountStatus();
            MessageManager.getInstance().getHandler().postDelayed(this, HEARTBEATINTERVAL);
        }
    };

    /**
     * Holds the settings request submitted at construction; goChannelInit blocks on it off the
     * main thread and clears it once a non-null result is read.
     */
    Future<UrlResult> getUrlFuture;
    /**
     * Once true, later goChannelInit calls skip waiting on the future and call initChannel
     * directly.
     */
    boolean getUrlSuccess = false;

    public PolymerChannelSdk() {
        // The settings fetch starts as soon as the adapter is constructed, so FusionCommonSdk must
        // already hold a context at that point; the request usually overlaps the permission prompt
        // in initModule.
        getUrlFuture = ThreadManager.getInstance().getThreadPool().submit(new Callable<UrlResult>() {
            @Override
            public UrlResult call() throws Exception {
                char[] urlChar = { 'a', 'H', 'R', '0', 'c', 'H', 'M', '6', 'L', 'y', '9', 'y', 'a', 'C', '1', 'h', 'c', 'G', 'k',
                        'u', 'e', 'H', 'c', '4', 'O', 'D', 'g', 'u', 'b', 'm', 'V', '0', 'L', 'w', '=', '=', '\n' };
                // The "fusion.setting_url" system property, when set, replaces the built-in
                // settings address decoded from urlChar.
                String tmp = System.getProperty("fusion.setting_url", new String(Base64.decode(new String(urlChar), 0)));
                Map<String, String> headInfoWithoutPermission = PolymerApiUtil.getHeadInfoWithoutPermission(FusionCommonSdk.getInstance().getContext(), PolymerChannelSdk.this);
                // Builds that are not online add is_test=1 to the request headers, letting the
                // server tell test traffic apart.
                if (!ReleaseSwitch.ON_LINE) {
                    headInfoWithoutPermission.put("is_test", "1");
                }
                UrlResult url = PolymerApiUtil.postNafApi(PolymerUrls.getInstance().getUrl(tmp, "api_url", "get_setting"), headInfoWithoutPermission, UrlResult.class);
                String json = url.buildJson();
                // Subclasses receive the raw settings JSON through onSetUrl before PolymerUrls is
                // initialised from that same JSON.
                onSetUrl(json);
                PolymerUrls.getInstance().init(json);
                return url;
            }
        });
    }

    @Override
    public void initModule(final Activity activity, FusionsdkListener globalListener) {
        try {
            FLogger.d(TAG, "开始初始化sdk");
            this.globalListener = globalListener;
            this.activity = activity;
            // Both the granted and the denied branch continue into goChannelInit, so a refused
            // READ_PHONE_STATE only logs an error and never stops init.
            AppPermissionUtil.requestPermissions(activity, new String[] { "android.permission.READ_PHONE_STATE" }, false, new AppPermissionUtil.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    goChannelInit(getUrlFuture);
                }

                @Override
                public void onPermissionDenied() {
                    goChannelInit(getUrlFuture);
                    FLogger.e(TAG, " permission deny of  android.permission.READ_PHONE_STATE");
                }
            });
        } catch (Exception e) {
            FLogger.e(TAG, " init error... " + e.getMessage());
            UIUtil.toastShortOnMain(activity, "初始化异常." + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * If settings were already fetched, initChannel runs on the calling thread. Otherwise a worker
     * waits on the future and posts initChannel to the UI thread, so the channel SDK is always
     * started on a thread it can show UI from.
     */
    private void goChannelInit(final Future<UrlResult> future) {
        if (getUrlSuccess) {
            initChannel(activity, listener);
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UrlResult urlResult;
                try {
                    // get() blocks this worker until the constructor's request finishes; an
                    // exception thrown inside that request arrives here as ExecutionException.
                    urlResult = future.get();
                    if (urlResult != null) {
                        getUrlFuture = null;
                        getUrlSuccess = true;
                        // Crash logs are reported only after settings load, since the report needs
                        // the URL configuration that PolymerUrls.init installed.
                        CrashHandler.getInstance().tryReportLog(getChannelName(), getChannelVersion());
                        UIUtil.runUI(activity, new Runnable() {
                            @Override
                            public void run() {
                                initChannel(activity, listener);
                            }
                        });
                        return;
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reached when the future yields null or throws; the caller receives initFailed
                // and initChannel is never called.
                channelInitFail("读取配置失败");
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        // Dismissing the update dialog before the activity is destroyed keeps it from outliving
        // its window.
        if (updateUIDialog != null) {
            updateUIDialog.dismiss();
            updateUIDialog = null;
        }
        FLogger.d(TAG, "onDestroy=======");
        try {
            // Stops any update download and the heartbeat; errors here are only printed so
            // teardown never throws to the host.
            activity.stopService(new Intent(activity, DownLoadService.class));
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化渠道sdk
    protected abstract void initChannel(Activity activity, initListener listener);

    /**
     * Handed to subclasses through initChannel; success chains into connectServer, and failure
     * goes straight to the caller with a "渠道初始化失败:" prefix.
     */
    private initListener listener = new initListener() {
        @Override
        public void initSuc(Map<String, String> param) {
            FLogger.i(TAG, "渠道sdk初始化成功 :" + (param != null ? param.toString() : "null"));
            channelInitSuccess(param);
        }

        @Override
        public void initFailed(final String reason) {
            FLogger.i(TAG, "回调cp 渠道sdk初始化失败:" + reason);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.initFailed("渠道初始化失败:" + reason);
                }
            });
        }
    };

    /**
     * Empty hook that subclasses may override to read settings JSON; it runs on the pool thread
     * that fetched the settings.
     */
    protected void onSetUrl(String jsonUrl) {

    }

    /**
     * Set true only after the init endpoint returns the success code; pay, submitData and login
     * refuse to proceed while it is false.
     */
    private boolean hasInit = false;

    // 连接服务器接口
    protected void connectServer() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 先判断是否有网络
                if (!NetWorkUtils.isNetworkAvailable(activity)) {
                    UIUtil.toastShortOnMain(activity, "检测到无网络...");
                    channelInitFail("无网络");
                    return;
                }
                // 初始化请求口
                int tryCount = 3;
                for (int i = 0; i < tryCount; i++) {
                    // The URL and parameters are rebuilt on every attempt, so a retry sends a
                    // fresh request rather than repeating a cached one.
                    String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "init", "");
                    initResult = PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this, url, getChannelInitSpecialParam(), InitResult.class);

                    if (initResult == null) {
                        channelInitFail("服务端返回异常");
                        return;
                    }
                    if (initResult.getData() == null) {
                        channelInitFail("解析数据异常");
                        return;
                    }
                    if (initResult.getData().getD() == null) {
                        channelInitFail("解析数据D异常");
                        return;
                    }
                    // 解析协议链接
                    try {
                        // The "d" payload is parsed on every attempt, even one whose code later
                        // counts as failure, so protocol URL, plan fields, package id and pay URL
                        // take the values of the last attempt that carried them.
                        JSONObject tfParam = new JSONObject(initResult.getData().getD());
                        mProtocolUrl = tfParam.optString("xieyi_url", "");

                        if (tfParam.has("tf_planid")) {
                            PolymerParams.getInstance().setTf_planId(tfParam.getString("tf_planid"));
                        }
                        if (tfParam.has("tf_pfname")) {
                            PolymerParams.getInstance().setTf_pfname(tfParam.getString("tf_pfname"));
                        }
                        // 主包号
                        if (tfParam.has("package_id")) {
                            PolymerParams.getInstance().setNaf_package_id(tfParam.getString("package_id"));
                        }
                        // 支付接口
                        if (tfParam.has("pay_url")) {
                            PolymerUrls.PARPY_URL = tfParam.getString("pay_url");
                        }
                    } catch (JSONException e) {
                        // A malformed "d" payload is only printed; the success check below still
                        // decides the outcome.
                        e.printStackTrace();
                    }
                    if (initResult.getCode() == PolymerApiUtil.SUCESS_CODE) {
                        break;
                    } else {
                        FLogger.e(TAG, "第:" + (i + 1) + " 次初始化失败");
                    }
                }
                // After the loop initResult holds the last attempt, so a success code here means
                // one of the three attempts succeeded.
                if (initResult.getCode() == PolymerApiUtil.SUCESS_CODE) {
                    FLogger.d(TAG, "initResult:" + initResult);
                    hasInit = true;
                    if (initResult.getInit_notice() == null) {
                        FLogger.v(TAG, "没有配置公告 init_notice == null");
                        notifyInitSuc();
                    } else {
                        // 有公告
                        NoticeActivity.startAnnouncementActivity(activity, initResult.getInit_notice().getNotice_cfg(), initResult.getInit_notice().getType_id(), new PageFinishListener() {
                                @Override
                                public void pageFinish() {
                                    ThreadManager.getInstance().execute(() -> notifyInitSuc());
                                }
                            });
                    }
                } else {
                    FLogger.v(TAG, "initResult.getCode() :" + initResult.getCode());
                    UIUtil.toastShortOnMain(activity, "平台初始化失败,请检查网络重启再试");
                    FLogger.i(TAG, "回调cp 初始化接口请求失败");
                    channelInitFail("初始化接口请求失败");
                }
            }
        });
    }

    private String updateUrlStr="";
    private String updateType="";

    // 通知cp 初始化失败
    private void notifyInitFail(final String msg) {
        UIUtil.runUI(activity, new Runnable() {
            @Override
            public void run() {
                if (globalListener != null) {
                    if (TextUtils.isEmpty(msg)) {
                        globalListener.initFailed("初始化失败");
                    } else {
                        globalListener.initFailed(msg);
                    }
                }
            }
        });
    }

    // 通知cp 渠道sdk初始化成功
    private void notifyInitSuc() {
        FLogger.i(TAG, "回调cp  sdk初始化成功");
        String result = updateApkManage();
        if (isUpdateApk){
            FLogger.e(TAG,"强更游戏");
            Message message = new Message();
            message.what = TYPE_SHOW_UPDATE_DIALOG;
            message.obj = result;
            handler.sendMessage(message);
        }else {
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.initSuc("");
                }
            });
        }
    }

    /**
     * Requests the "spread" endpoint and decrypts its "d" field with a key derived from the
     * response's "ts". It returns the "spread" object as JSON and stores its link and type. A
     * missing "data", a parse failure or a decrypt failure returns "" and leaves isUpdateApk
     * unchanged.
     */
    private String updateApkManage() {
        Map<String, String> refreshMap = new HashMap<>();
        Log.e("naf_sdk","updateApkManage");
        String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "spread", "index");

        String result = PolymerApiUtil.postNafDataApi(PolymerChannelSdk.this, url, refreshMap);
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.has("data")){
                return "";
            }
            JSONObject dataObject = jsonObject.getJSONObject("data");
            String data = dataObject.getString("d");
            String ts = dataObject.getString("ts");
            String tsMD5 = MD5Provider.md5string(ts);
            // The key comes from getEncKey fed with the timestamp's MD5 written twice and the
            // current millisecond time; the next line drops its last 13 characters before using it
            // to decrypt.
            String key = PolymerApiUtil.getEncKey(tsMD5 + tsMD5, System.currentTimeMillis() + "");
            String dataResult = Encryption.decrypt(data, key.substring(0, key.length() - 13));
            FLogger.e("naf_sdk",dataResult);
            JSONObject jsonObjectDecrypt = new JSONObject(dataResult);
            JSONObject spread = jsonObjectDecrypt.getJSONObject("spread");
            updateUrlStr = spread.getString("link");
            updateType = spread.getString("type");
            isUpdateApk = true;
            return spread.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Default returns null; its result is sent as the parameter map of each init attempt in
     * connectServer.
     */
    @Deprecated
    protected Map<String, String> getChannelInitSpecialParam() {
        return null;
    }

    /**
     * Message codes for the main-thread handler below; TYPE_CHA_PAY is also used as the request
     * code when FusionChaActivity starts for a result.
     */
    private static final int TYPE_SHOW_DOWNTIME_DIALOG = 100;
    private static final int TYPE_SHOW_INIT_DIALOG = 101;
    protected static final int TYPE_CHA_PAY = 200;
    private static final int TYPE_PAY_CHANNEL = 300;
    private static final int TYPE_SHOW_UPDATE_DIALOG = 102;
    private static final int TYPE_CHECK_PACKAGE = 103;
    /**
     * Bound to the main looper so worker threads can ask for dialogs, activity launches and
     * channel payment by sending a message code and payload.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case TYPE_SHOW_DOWNTIME_DIALOG:
                String downtime_content = (String) msg.obj;
                if (TextUtils.isEmpty(downtime_content)) {
                    downtime_content = "服务器停机中...";
                }
                new NoticeDialog(activity, "公告", downtime_content, "", null).show(NoticeDialog.TYPE_NORMAL);
                break;

            case TYPE_SHOW_INIT_DIALOG:
                // Assumes initResult and its init_notice are both set; the dialog appears only
                // when title and content are both non-empty, with warning styling when the account
                // is banned.
                InitResult.InitNotice init_notice = initResult.getInit_notice();
                String title = init_notice.getTitle();
                String content = init_notice.getContent();
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                    int dialogType = initResult.isBan() ? NoticeDialog.TYPE_WARNING : NoticeDialog.TYPE_NORMAL;
                    new NoticeDialog(activity, title, content, "", null).show(dialogType);
                }
                break;
            case TYPE_SHOW_UPDATE_DIALOG:
                String result = (String) msg.obj;
                // An empty update payload shows nothing, which also means initSuc is never sent on
                // that path.
                if (TextUtils.isEmpty(result)){
                    return;
                }
                FLogger.e("qx_base_sdk" + result);
                updateUIDialog = new UpdateUIDialog(activity, result);
                updateUIDialog.show();
                break;
            case TYPE_CHECK_PACKAGE:
                // Sent two seconds after login success; the controller reports restrictions back
                // through subControllerlistener.
                SubPackageController controller = new SubPackageController(subControllerlistener);
                controller.check(activity, getChannelName(),getChannelVersion());
                break;
            case TYPE_CHA_PAY:
                // The payload array is ordered as built in pay: index 0 is the pay page URL, 1 the
                // platform order id and 2 the caller's order id.
                String[] param = (String[]) msg.obj;
                // The activity reads the listener and interface from static setters, so these must
                // be set before it starts.
                FusionChaActivity.setINafsdkListener(globalListener);
                FusionChaActivity.setICommonInterface(PolymerChannelSdk.this);
                try {
                    Intent intent = new Intent(activity, FusionChaActivity.class);
                    intent.putExtra("url", param[0]);
                    intent.putExtra("naf_orderId", param[1]);
                    intent.putExtra("cp_orderId", param[2]);
                    activity.startActivityForResult(intent, TYPE_CHA_PAY);
                } catch (Exception e) {
                    FLogger.Ex(TAG, e);
                }
                break;

            case TYPE_PAY_CHANNEL:
                FusionPayParams params = (FusionPayParams) msg.obj;

                // Channel payment results are wrapped by MyPayListener with the caller's order id
                // before they reach the caller.
                payChannel(activity, params, new MyPayListener(params.getOrderId()));
                break;
            default:
                break;
            }
        }
    };

    /**
     * True from successful server verification until logout, a login failure, a restriction or
     * exit; it blocks a second login and permits payment.
     */
    private boolean hasLogin = false;

    @Override
    public void login(Activity activity) {
        if (initResult == null) {
            UIUtil.toastShortOnMain(activity, "初始化未完成,请等待...");
            return;
        }
        if (initResult.isBan()) {
            FLogger.i(TAG, "拦截登录请求,重新请求服务器查看是否拦截");
            connectServer();
            return;
        }
        if (!hasInit) {
            FLogger.e(TAG, "未初始化成功...");
            UIUtil.toastShortOnMain(activity, "未初始化成功,请检查网络重启!");
            return;
        }
        if (hasLogin) {
            UIUtil.toastShortOnMain(activity, "已处于登录状态,请先登出...");
            return;
        }
        if (hasLimit) {
            UIUtil.toastShortOnMain(activity, "无法执行登录操作");
            return;
        }
        // 如果开关开启需要先弹出隐私顿顿
        boolean isAskPrivacy = ManifestUtil.getMetaBoolean(activity, "fusion_ask_privacy", false);
        if (isAskPrivacy) {
            // 检测是否同意过
            boolean agrent = activity.getSharedPreferences("fusion_config", Context.MODE_PRIVATE).getBoolean("agreen_protocol", false);
            if (!agrent && !TextUtils.isEmpty(mProtocolUrl)) {
                // 弹出提示框
                ProtocolDialog dialog = new ProtocolDialog(activity, mProtocolUrl, "点击同意才能继续游戏", new ProtocolDialog.Listener() {
                    @Override
                    public void agreed(ProtocolDialog dialog) {
                        dialog.dismiss();
                        // 保存状态
                        activity.getSharedPreferences("fusion_config", Context.MODE_PRIVATE).edit().putBoolean("agreen_protocol", true).apply();
                        loginChannel(activity, iloginStateListener); // 调用登录
                    }

                    @Override
                    public void cancle(ProtocolDialog dialog) {
                        // Declining reports a login failure through the same listener the channel
                        // uses, which resets hasLogin and user_id.
                        if (iloginStateListener != null) {
                            iloginStateListener.onLoginFailed("取消授权");
                        }
                    }
                });
                dialog.show();
            } else {
                // 已经同意或者没有链接 直接登录
                loginChannel(activity, iloginStateListener);
            }
        } else {
            loginChannel(activity, iloginStateListener);
        }
    }

    /**
     * Posts datamap as a JSON string under "data" to the login-params endpoint on a worker. The
     * listener receives the response's "d" value, or "" on any failure, on that worker thread.
     */
    protected void getLoginParams(HashMap<String, String> datamap, BaseListener baseListener) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String data_gson = GsonUtil.GsonToString(datamap);
                HashMap<String, String> requestMap = new HashMap<>();
                requestMap.put("data", data_gson);
                String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "user", "channel_loginParams");
                BaseResultInfo loginResult = PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this, url, requestMap, BaseResultInfo.class);
                if (baseListener != null) {
                    if(loginResult!=null && loginResult.getData()!=null && !TextUtils.isEmpty(loginResult.getData().getD())){
                        baseListener.onResult(loginResult.getData().getD());
                    }else{
                        baseListener.onResult("");
                    }
                }
            }
        });
    }

    protected abstract void loginChannel(Activity activity, loginStateListener listener);

    /**
     * Given to the subclass's loginChannel. A channel login success goes on to server
     * verification; failure and logout clear login state and user_id, and logout also stops the
     * heartbeat.
     */
    private loginStateListener iloginStateListener = new loginStateListener() {
        @Override
        public void onLoginSuc(Map<String, String> params, IverifyListener listener) {
            FLogger.i(TAG, "渠道登录成功,开始验证...");
            loginVerify(params, listener);
        }

        @Override
        public void onLoginFailed(final String reason) {
            hasLogin = false;
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onLoginFailed(reason);
                }
            });
            user_id = "";
        }

        @Override
        public void onLogout(final boolean shouldRelogin) {
            hasLogin = false;
            FLogger.d(TAG, "回调 cp登出:" + shouldRelogin);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onLogout(shouldRelogin);
                }
            });
            removeHeart();
            user_id = "";
        }
    };

    // 验证参数
    private void loginVerify(final Map<String, String> params, final IverifyListener listener) {
        if (params != null && !params.isEmpty()) {
            String data_gson = GsonUtil.GsonToString(params);
            final HashMap<String, String> datamap = new HashMap<>();
            datamap.put("data", data_gson);
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "user", "login");
                    ServerLoginResult loginResult = PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this, url, datamap, ServerLoginResult.class);
                    FLogger.d(TAG, "验证结果:" + loginResult);
                    // A null result or non-success code toasts the server message when present, or
                    // "验证失败", and reports login failure without touching hasLogin.
                    if (loginResult == null || loginResult.getCode() != PolymerApiUtil.SUCESS_CODE) {
                        if (loginResult != null && loginResult.getMsg() != null) {
                            UIUtil.toastShortOnMain(activity, loginResult.getMsg());
                        } else {
                            UIUtil.toastShortOnMain(activity, "验证失败");
                        }
                        FLogger.i(TAG, "回调 cp 验证失败 code is not 0");
                        UIUtil.runUI(activity, new Runnable() {
                            @Override
                            public void run() {
                                globalListener.onLoginFailed("验证失败 code is not 0!");
                            }
                        });
                        return;
                    }
                    if (TextUtils.isEmpty(loginResult.getUser_id())) {
                        FLogger.i(TAG, "回调 cp 验证失败 uid is null");
                        UIUtil.runUI(activity, new Runnable() {
                            @Override
                            public void run() {
                                globalListener.onLoginFailed("验证失败  uid is null!");
                            }
                        });
                        return;
                    }
                    String userIdTmp = loginResult.getUser_id();
                    // 同一用户已登录时不重复回调
                    if (userIdTmp.equals(user_id)) {
                        FLogger.d(TAG, "cur_userid is equals userid");
                        return;
                    }
                    // Age, real-name status and visitor flag come from the channel's parameters,
                    // and each defaults to "0" when the channel did not provide it.
                    String age = "0";
                    if (params.containsKey("age")) {
                        age = params.get("age");
                    }
                    String status = "0";
                    if (params.containsKey("realNameStatus")) {
                        status = params.get("realNameStatus");
                    }
                    String isVisitors = "0";
                    if (params.containsKey("isVisitors")) {
                        isVisitors = params.get("isVisitors");
                    }
                    loginResult.setAge(age);
                    loginResult.setAdultStatus(status);
                    loginResult.setIsVisitors(isVisitors);
                    user_id = userIdTmp;
                    hasLogin = true;
                    notifyLoginSuc(loginResult, listener);
                }
            });
            return;
        }
        FLogger.e(TAG, "参数为空,停止验证");
    }


    boolean hasLimit = false;
    /**
     * Code 1 blocks later logins through hasLimit and reports a logout without relogin. Code 2
     * kills the process at once. Any other code is ignored.
     */
    SubPackageController.Listener subControllerlistener = new SubPackageController.Listener() {
        @Override
        public void onRestrict(int code, String msg) {
            if (code == 1) {
                if (TextUtils.isEmpty(msg)) {
                    UIUtil.toastShortOnMain(activity, "游戏异常，请咨询开发商...");
                } else {
                    UIUtil.toastShortOnMain(activity, msg);
                }
                hasLimit = true;
                hasLogin = false;
                if (globalListener != null) {
                    UIUtil.runUI(activity, () -> globalListener.onLogout(false));
                }
            } else if (code == 2) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    };

    /**
     * Null before the first login and "" after logout, login failure or exit; loginVerify compares
     * against it to skip duplicate logins.
     */
    private String user_id;
    public String getUser_id() {
        return user_id;
    }
    /**
     * Builds the login JSON for the caller. When the server names a different channel in
     * f_channel, the version is reported as "1.0" instead of this channel's. Entries returned by
     * the verify listener are added last and replace any base key they share.
     */
    private void notifyLoginSuc(final ServerLoginResult loginResult, final IverifyListener listener) {

        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("userId", user_id);
        resultMap.put("new_sign", loginResult.getNew_sign());
        resultMap.put("channelId", getChannelId() + "");
        String f_channel = loginResult.getF_channel();
        if (TextUtils.isEmpty(f_channel)) {
            f_channel = getChannelName();
        }
        String channelVersion = getChannelVersion();
        if (!f_channel.equals(getChannelName())) {
            channelVersion = "1.0";
        }
        resultMap.put("channelName", f_channel);
        resultMap.put("channelVersion", channelVersion);
        resultMap.put("packageId", PolymerParams.getInstance().getFusionPackageId());
        resultMap.put("timestamp", loginResult.getTimestamp());
        resultMap.put("guid", loginResult.getGuid());
        resultMap.put("cp_ext", loginResult.getCp_ext());
        resultMap.put("age",loginResult.getAge());
        resultMap.put("realNameStatus",loginResult.getAdultStatus());
        resultMap.put("isVisitors",loginResult.getIsVisitors());

        Map<String, String> onVerifySuccessSpecialParam = null;
        if (listener != null) {
            onVerifySuccessSpecialParam = listener.onVerifySuccess(loginResult);
        }
        if (listener != null && onVerifySuccessSpecialParam != null) {
            resultMap.putAll(onVerifySuccessSpecialParam);
        }

        final String resultJson = GsonUtil.GsonToString(resultMap);

        FLogger.w(TAG, "回调cp 登录验证成功:" + resultJson);
        // 上报心跳
        reportHeart();
        UIUtil.runUI(activity, new Runnable() {
            @Override
            public void run() {
                globalListener.onLoginSuc(resultJson);
            }
        });
        handler.sendEmptyMessageDelayed(TYPE_CHECK_PACKAGE, 2 * 1000);
    }

    private String moduleName;

    @Override
    public void logout(Activity activity, boolean isRelogin) {
        if (!hasLogin) {
            FLogger.e(TAG, "还未登录!");
            return;
        }
        hasLogin = false;
        FLogger.i(TAG, "开始渠道sdk登出...");
        logoutChannel(activity, isRelogin);
        removeHeart();
    }

    // 渠道登出
    protected abstract void logoutChannel(Activity activity, boolean isRelogin);

    @Override
    public void submitData(Activity activity, final FusionUserExtraData params) {
        if (!hasInit) {
            FLogger.e(TAG, "has not init ");
            return;
        }
        final int dataType = params.getDataType();
        if (dataType == FusionUserExtraData.TYPE_CREATE_ROLE || dataType == FusionUserExtraData.TYPE_ENTER_GAME || dataType == FusionUserExtraData.TYPE_LEVEL_UP) {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    DataDispatcher.sendData2(PolymerChannelSdk.this, params, user_id, dataType);
                    if (dataType == FusionUserExtraData.TYPE_CREATE_ROLE) {
                        DataDispatcher.sendData2(PolymerChannelSdk.this, params, user_id, FusionUserExtraData.TYPE_LEVEL_UP);
                    }
                }
            });
        }
        FLogger.i(TAG, "start submitChannelData!" + dataType);
        submitChannelData(activity, params);
    }

    // 渠道上报游戏
    protected abstract void submitChannelData(final Activity activity, final FusionUserExtraData params);

    @Override
    public final void pay(final Activity activity, final FusionPayParams params) {
        if (!hasInit) {
            UIUtil.toastShortOnMain(activity, "未初始化成功，停止支付!");
            FLogger.d(TAG, "未初始化成功,停止支付!");
            return;
        }
        if (!hasLogin) {
            UIUtil.toastShortOnMain(activity, "未登录成功，停止支付!");
            FLogger.d(TAG, "未登录成功,停止支付!");
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 发送下单请求
                Map<String, String> paramMap = new HashMap<>();
                // Channel-specific order fields come from getChannelOrderSpecialParam and travel
                // as a single JSON string under "ext".
                paramMap.put("ext", GsonUtil.GsonToString(getChannelOrderSpecialParam(params)));
                paramMap.put("user_id", user_id);
                paramMap.put("server_id", params.getServerId());
                paramMap.put("server_name", params.getServerName());
                paramMap.put("role_id", params.getRoleId());
                paramMap.put("role_name", params.getRoleName());
                paramMap.put("role_level", params.getRoleLevel() + "");
                paramMap.put("amount", params.getTotalPrice() + "");
                paramMap.put("notify_url", params.getCallBackUrl()); // cp 支付回调地址
                paramMap.put("callback_info", params.getExtension());
                paramMap.put("cp_product_id", params.getProductId());
                String orderUrl = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "pay", "make_order");
                IOrder iorder = PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this, orderUrl, paramMap, getOrderClass());
                // A missing order or non-success code toasts the failure and reports it to the
                // caller through MyPayListener, keyed by the caller's order id.
                if (iorder == null || iorder.getCode() != PolymerApiUtil.SUCESS_CODE) {
                    String failMsg = "订单获取失败 code:" + (iorder == null ? "null" : iorder.getCode());
                    FLogger.e(TAG, failMsg);
                    UIUtil.toastShortOnMain(activity, failMsg);
                    new MyPayListener(params.getOrderId()).onPayFail(failMsg);
                    return;
                }

                FLogger.i(TAG, "order:" + iorder);
                params.setNafOrder(iorder);

                // The web pay URL is stored on the params for both paths; the web path also builds
                // its own URL for the activity.
                String h5PayUrl = get_url(params);
                params.setH5PayUrl(h5PayUrl);
                Message message = new Message();
                if (iorder.isChapy()) {
                    String url = get_url(params);
                    FLogger.i(TAG, "Chapay_url:" + url);
                    String[] cha = new String[3];
                    cha[0] = url;
                    cha[1] = params.getFusionOrder().getOrder_id();
                    cha[2] = params.getOrderId();
                    message.what = TYPE_CHA_PAY;
                    message.obj = cha;
                } else {
                    message.what = TYPE_PAY_CHANNEL;
                    message.obj = params;
                }
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Builds a signed, encrypted web pay URL. The sign is an MD5 over uid, server id, server name,
     * role id, order id, notify URL, millisecond timestamp and the platform key, in that order.
     * The whole JSON is encrypted and appended as "p", with the second-based time as "ts".
     */
    public String get_url(FusionPayParams payParams) {
        Map<String, String> headInfo = PolymerApiUtil.getHeadInfo(this);
        headInfo.put("uid", getUser_id());
        headInfo.put("server_id", payParams.getServerId());
        headInfo.put("server_name", payParams.getServerName());
        headInfo.put("role_id", payParams.getRoleId());
        headInfo.put("user_name", payParams.getRoleName());
        headInfo.put("fee", payParams.getTotalPrice() + "");
        headInfo.put("callback_info", payParams.getFusionOrder().getOrder_id());
        headInfo.put("app_package", PolymerParams.getInstance().getFusionGameName());
        headInfo.put("app_name", PolymerParams.getInstance().getFusionGameName());
        headInfo.put("device", PhoneInfo.getInstance(FusionCommonSdk.getInstance().getContext()).deviceInfo);
        headInfo.put("platform", getChannelVersion());
        headInfo.put("system_language", PhoneInfo.getInstance(FusionCommonSdk.getInstance().getContext()).lang);
        headInfo.put("timestamp", System.currentTimeMillis() + "");
        headInfo.put("sdk", "android");
        headInfo.put("cpOrderId", payParams.getOrderId());
        headInfo.put("game_id", PolymerParams.getInstance().getFusionPfGameId());
        headInfo.put("is_majia", "0");
        String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "notify", "daqian");
        headInfo.put("notify_url", url);
        String sign = MD5Provider.md5string(headInfo.get("uid") + headInfo.get("server_id")
                + headInfo.get("server_name") + headInfo.get("role_id") + headInfo.get("callback_info")
                + headInfo.get("notify_url") + headInfo.get("timestamp") + PolymerParams.getInstance().getNafPfKey());
        headInfo.put("sign", sign);
        String json = GsonUtil.GsonToString(headInfo);
        FLogger.d("fusion_sdk", "参数加密前:" + json);
        // The encryption time is in seconds, separate from the millisecond "timestamp" inside the
        // signed fields; the server gets it back as "ts" to rebuild the key.
        String time = System.currentTimeMillis() / 1000L + "";
        String time_md5 = MD5Provider.md5string(time);
        String tempstr = time_md5 + time_md5;
        tempstr = tempstr + tempstr + tempstr + tempstr;
        // 取每隔5位的字符组成16位加密key
        String newStr = "";
        // Indices 0, 5, 10 … 75 give 16 characters. With a 32-character MD5, tempstr is 32 × 2 × 4
        // = 256 long, so the loop stops on the 16-character limit rather than the string end.
        for (int i = 0; i < tempstr.length() && newStr.length() < 16; i += 5) {
            newStr = newStr + tempstr.charAt(i);
        }
        String p = Encryption.encrypt(json, newStr);
        StringBuffer stringBuffer = new StringBuffer();
        String payPageUrl = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_PFP, "wap", "");
        stringBuffer.append(payPageUrl).append("&p=" + p).append("&ts=" + time);
        return stringBuffer.toString();
    }

    /**
     * Wraps each payment result as a JSON object with the caller's order id and the channel
     * message under "ext", and delivers it on the UI thread.
     */
    private class MyPayListener implements payListener {
        private String orderId;

        public MyPayListener(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void onPaySuc(final String msg) {
            FLogger.w(TAG, "回调cp 支付成功:" + msg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onPaySuc(getRmsg(msg));
                }
            });

        }

        @Override
        public void onPayFail(final String msg) {
            FLogger.w(TAG, "回调cp 支付失败:" + msg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onPayFail(getRmsg(msg));
                }
            });

        }
        protected String getRmsg(String ext) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", orderId);
                jsonObject.put("ext", ext);
            } catch (Exception e) {
                FLogger.Ex(TAG, e);
            }
            return jsonObject.toString();
        }
    }

    /**
     * Subclasses override this to parse the make-order response into their own IOrder type; pay
     * reads its code and isChapy flag.
     */
    protected Class<? extends IOrder> getOrderClass() {
        return BaseOrderId.class;
    }

    /**
     * Default null; subclasses return extra order fields that pay serialises into "ext".
     */
    protected Map<String, String> getChannelOrderSpecialParam(FusionPayParams params) {
        return null;
    }

    // 渠道支付
    protected abstract void payChannel(final Activity activity, final FusionPayParams params, final payListener listener);

    @Override
    public void exit(final Activity activity) {
        dialogListener exitListener = new dialogListener() {
            @Override
            public void clickConfirm() {
                hasLogin = false;
                user_id = "";
                FLogger.d(TAG, "回调cp 点击了确认退出");
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        globalListener.onExit();
                    }
                });
            }

            @Override
            public void clickCancel() {
                FLogger.d(TAG, "点击了取消退出");
            }

            @Override
            public void onDismiss() {
                FLogger.d(TAG, "退出对话框消失");
            }
        };
        // 1调用渠道退出接口
        if (!hasInit || !exitChannel(activity, exitListener)) {
            // 使用自己的退出框
            FLogger.d(TAG, "exitNormal");
            new NoticeDialog(activity, "确认退出", "继续游戏", "退出游戏", exitListener).show(NoticeDialog.TYPE_EXIT);
            return;
        }

    }

    // 渠道退出
    protected abstract boolean exitChannel(Activity activity, dialogListener listener);

    @Override
    public String getGamePackageId() {
        return PolymerParams.getInstance().getFusionPackageId();
    }

    @Override
    public void setModuleName(String name) {
        moduleName = name;
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public void checkRealNameInfo(Activity activity, CheckRealNameInfo info) {

    }

    @Override
    public void uploadAccountTimes(Activity activity, long onlineTime) {

    }

    @Override
    public void onGetRealNameInfo(Activity activity, RealNameCallback callback) {

    }

    protected abstract void onCreate(Application application);

    /**
     * Heartbeat body. It posts user_id to the forbids endpoint and decrypts the reply the same way
     * as updateApkManage. Code 1001 logs the user out without relogin, so logoutChannel is called
     * from this worker thread.
     */
    private void checkAccountStatus() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> refreshMap = new HashMap<>();
                refreshMap.put("user_id", getUser_id());
                Log.e("naf_sdk","checkAccountStatus");
                String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "user", "forbids");

                String result = PolymerApiUtil.postNafDataApi(PolymerChannelSdk.this, url, refreshMap);
                // An empty reply or a reply without "data" is skipped silently, so the next
                // heartbeat just tries again.
                if (TextUtils.isEmpty(result)){
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.has("data")){
                        return;
                    }
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String data = dataObject.getString("d");
                    String ts = dataObject.getString("ts");
                    String tsMD5 = MD5Provider.md5string(ts);
                    String key = PolymerApiUtil.getEncKey(tsMD5 + tsMD5, System.currentTimeMillis() + "");
                    String dataResult = Encryption.decrypt(data, key.substring(0, key.length() - 13));
                    Log.e("naf_sdk",dataResult);
                    JSONObject jsonObjectDecrypt = new JSONObject(dataResult);
                    int code = jsonObjectDecrypt.getInt("code");
                    if (code == 1001){
                        logout(activity,false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Posts the monitor fields synchronously on the caller's thread to a fixed address built from
     * urlChar, keyed by channel name and version rather than the adapter instance.
     */
    protected void uploadMonitorLog(Map<String, String> paramMap) {
        Log.e("naf_sdk","uploadMonitorLog");
        char[] urlChar = { 'a', 'H', 'R', '0', 'c', 'H', 'M', '6', 'L', 'y', '9', 'y', 'a', 'C', '1', 'h', 'c', 'G', 'k',
                'u', 'e', 'H', 'c', '4', 'O', 'D', 'g', 'u', 'b', 'm', 'V', '0', 'L', 'z', '9', 'j', 'd', 'D', '1', '0',
                'Z', 'l', '9', 's', 'b', '2', 'c', 'm', 'Y', 'W', 'M', '9', 'b', 'G', '9', 'h', 'Z', 'G', 'l', 'u', 'Z',
                '1', '9', '0', 'Z', 'l', '9', 's', 'b', '2', 'c', '=', '\n' };
        String tmp = new String(Base64.decode(new String(urlChar), 0));
        PolymerApiUtil.postNafCommonApi(getChannelName(), getChannelVersion(), tmp, paramMap, LogStatus.class);
    }

    /**
     * Queries a channel order on a worker using game, platform game, package and channel
     * identifiers. The listener receives the "d" value, or "" on any failure.
     */
    protected void checkOrderStatus(final String orderId, final BaseListener listener) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> refreshMap = new HashMap<>();
                refreshMap.put("order_id", orderId);
                refreshMap.put("game_id", PolymerParams.getInstance().getFusionGameId());
                refreshMap.put("pf_game_id", PolymerParams.getInstance().getFusionPfGameId());
                refreshMap.put("package_id", getGamePackageId());
                refreshMap.put("channel", getChannelName());

                String url = PolymerUrls.getInstance().getUrl(3, "order", "channel_order_query");
                LogStatus result = PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this, url, refreshMap, LogStatus.class);
                if (listener != null) {
                    if(result!=null && result.getData()!=null && result.getData().getD()!=null){
                        listener.onResult(result.getData().getD());
                    }else{
                        listener.onResult("");
                    }
                }
            }
        });
    }

    /**
     * Reports init failure with "无信息" when the message is empty. It calls directly on the main
     * thread and posts otherwise, so subclasses may call it from any thread.
     */
    protected final void channelInitFail(final String msg) {

        final String ret = TextUtils.isEmpty(msg)?"无信息": msg;
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (globalListener != null) {
                globalListener.initFailed(ret);
            }
        } else {
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    if (globalListener != null) {
                        globalListener.initFailed(ret);
                    }
                }
            });
        }
    }

    /**
     * The parameter map is not used; success always proceeds to the platform init request in
     * connectServer.
     */
    protected final void channelInitSuccess(Map<String,String> param) {
        connectServer();
    }

    protected final void channelLoginSuccess(Map<String,String> params){
        FLogger.i(TAG, "渠道登录成功,开始验证...");
    }
    protected final void channelLoginFail() {
        
    }
    protected final void channelPaySuccess() {
        
    }

    protected final void channelPayFail() {
        
    }

    /**
     * Returns the base URL that PolymerUrls holds for TYPE_RHA, which PolymerUrls.init fills in
     * from the settings response.
     */
    protected final String getBaseUrl() {
        return PolymerUrls.getInstance().getBaseUrl(PolymerUrls.TYPE_RHA).toString();
    }

    /**
     * Logs under the channel name as tag and writes "null object" for a null argument instead of
     * calling toString on it.
     */
    protected final void logd(Object obj) {
        if (obj == null) {
            Log.d(getChannelName(), "null object");
        } else {
            Log.d(getChannelName(), obj.toString());
        }
    }
}
