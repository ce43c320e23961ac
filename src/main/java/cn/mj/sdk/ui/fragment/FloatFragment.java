/*
 * Hosts a WebView tool center with four tab buttons, each loading one of four URLs parsed from a
 * JSON config. The config comes from the saved preference "float_config_url", or, when that is
 * empty, from the presenter's network request, whose response returns through showWebView. Both
 * paths end in getData, which stores the URLs and loads the personal page. Page scripts reach the
 * QxsdkJs bridge under the name QXSDK to read the shared CallbackResultService session as JSON,
 * update its fields, and ask for an account switch or a support call. Those two requests are
 * posted to the Handler so their confirmation dialogs are built on its thread, and onDestroy
 * clears and nulls that Handler so later bridge calls are dropped.
 */
package cn.mj.sdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.db.UserDataBase;
import cn.mj.sdk.entry.Session;
import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.BaseHintDialog;
import cn.mj.sdk.ui.HelpDialog;
import cn.mj.sdk.ui.floatView.FlyingBall;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.PhoneInfoUtil;
import cn.mj.sdk.util.SpUtils;
import cn.mj.sdk.util.WebSettingsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：悬浮窗Fragment fragment
 */
public class FloatFragment extends BaseFragment implements FloatContract.View {
    /**
     * Set by FloatPresenter's constructor through setPresenter; processLogic needs it when no
     * saved config exists.
     */
    private FloatContract.Presenter mPresenter;
    private RadioButton mHotRBtn, mGiftRBtn, mAccountRBtn, mStrategyRBtn;
    private WebView mWebview;
    // 个人中心
    private String account_personal_url;
    // 游戏攻略
    private String account_strategy_url;
    // 领取礼包
    private String account_gift_url;
    // 热门活动
    private String account_hot_url;
    // 默认显示个人中心
    private String webViewUrl;
    /**
     * Message codes for the Handler: HANDLER_GO_LOGOUT opens the account-switch dialog and
     * HANDLER_GO_CONTACT the call-support dialog; any other code is ignored.
     */
    private static final int HANDLER_GO_LOGOUT = 2;
    //联系客服电话
    private static final int HANDLER_GO_CONTACT = 3;

    public static FloatFragment newInstance() {
        return new FloatFragment();
    }

    @Override
    protected void findViewById() {
        mHotRBtn = findViewById("pb_btn_hot");
        mGiftRBtn = findViewById("pb_btn_libao");
        mStrategyRBtn = findViewById("pb_btn_gonglue");
        mAccountRBtn = findViewById("pb_btn_account");
        mWebview = findViewById("pb_account_webview");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("pb_account_web");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Constructing the presenter wires both sides: its constructor passes itself to
        // setPresenter, so mPresenter is non-null from attach onward.
        new FloatPresenter(this).start();
    }

    @Override
    protected void processLogic() {
        //优先使用本地保存的配置，没有时从网络获取
        String config_url = SpUtils.getStringValue(mActivity, "float_config_url");
        // A saved config is parsed at once; an empty or missing value falls through to the network
        // request.
        if (!TextUtils.isEmpty(config_url)) {
            getData(config_url);
        } else {
            // runOnUiThread runs the request immediately when already on the UI thread and
            // otherwise posts it; the reply arrives later through showWebView.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.getWebviewURL("");
                }
            });
        }
        Logger.d("webViewUrl===" + webViewUrl);
        // On the saved-config path getData has already set webViewUrl; on the network path
        // showWebView fills it later, so the value passed here is whatever was set by this point.
        WebSettingsUtils.webSettings(mActivity, mWebview, webViewUrl);
        // Exposes QxsdkJs to page scripts as the global QXSDK; only its @JavascriptInterface
        // methods are callable from the page.
        mWebview.addJavascriptInterface(new QxsdkJs(mActivity), "QXSDK");
    }

    @Override
    protected void setListener() {
        mHotRBtn.setOnClickListener(this);
        mGiftRBtn.setOnClickListener(this);
        mAccountRBtn.setOnClickListener(this);
        mStrategyRBtn.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops a queued dialog from opening after destroy, and nulling
        // the field makes showloginView and PhoneCallTask drop later requests through their null
        // checks.
        if (handler != null) {
            handler.removeMessages(HANDLER_GO_LOGOUT);
            handler.removeMessages(HANDLER_GO_CONTACT);
            handler = null;
        }

    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity; each tab loads the URL last stored by getData, so a
        // click before any config has been parsed loads whatever that field holds then.
        if (mStrategyRBtn == view) {
            mWebview.loadUrl(account_strategy_url);
        } else if (mAccountRBtn == view) {
            mWebview.loadUrl(account_personal_url);
        } else if (mGiftRBtn == view) {
            mWebview.loadUrl(account_gift_url);
        } else if (mHotRBtn == view) {
            mWebview.loadUrl(account_hot_url);
        }
    }

    @Override
    public void showWebView(String result) {
        // Called by FloatPresenter with the raw response body of the config request.
        Logger.d("showWebView：" + result);
        getData(result);
    }

    private void getData(String result) {
        try {
            // Expects an outer key "account" whose value holds keys account, strategy, gift and
            // hot; e.g. {"account":{"account":"p","strategy":"s","gift":"g","hot":"h"}} sets the
            // four fields to p, s, g and h and loads p.
            JSONObject noticeJsonObject = new JSONObject(result);
            String notice = noticeJsonObject.getString("account");
            // getString returns the text form of the value, so the inner config parses whether it
            // is sent as a nested object or as a JSON-encoded string.
            JSONObject noticeJsonAccount = new JSONObject(notice);
            account_personal_url = noticeJsonAccount.getString("account");
            account_strategy_url = noticeJsonAccount.getString("strategy");
            account_gift_url = noticeJsonAccount.getString("gift");
            account_hot_url = noticeJsonAccount.getString("hot");
            webViewUrl = account_personal_url;
            mWebview.loadUrl(account_personal_url);

        } catch (Exception e) {
            // Any parse failure, including a missing key, ends here: fields assigned before the
            // failing key keep their new values, later ones are unchanged, and no page is loaded.
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void setPresenter(FloatContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Built with no Looper argument, so it handles messages on the Looper of the thread that
     * constructs the fragment; bridge calls arrive on a WebView background thread and are handed
     * over through it.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_GO_LOGOUT) { //切换账号
                final BaseHintDialog baseHintDialog = new BaseHintDialog(mActivity);
                baseHintDialog.setTitle("切换账号提示");
                baseHintDialog.setContent("请确认是否退出当前角色\n使用其他账号登录游戏");
                baseHintDialog.showBottomAction();
                // The first listener is the dismiss-only choice; the second confirms the switch.
                baseHintDialog.setBottomActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseHintDialog.dismiss();

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming clears the shared login flag and hides the floating ball,
                        // then steps the WebView back, announces the change through a broadcast
                        // with the action below, and closes this fragment.
                        CallbackResultService.isLogin = false;
                        FlyingBall.getInstance().disappear();
                        baseHintDialog.dismiss();
                        //WebView返回上一页
                        if (mWebview != null)
                            mWebview.goBack();
                        Intent intent = new Intent();
                        intent.setAction("cn.qianxi.change.user");
                        mActivity.sendBroadcast(intent);
                        finishFragment();
                    }
                });
                baseHintDialog.show();
            } else if (msg.what == HANDLER_GO_CONTACT) { //联系客服
                // 消息处理完即被回收，号码需先取出
                final Object mobilePhone = msg.obj;
                final BaseHintDialog baseHintDialog = new BaseHintDialog(mActivity);
                baseHintDialog.setTitle("确认拨打电话提示");
                baseHintDialog.setContent("请确认是否立即联系客服");
                baseHintDialog.showBottomAction();
                baseHintDialog.setBottomActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseHintDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseHintDialog.dismiss();
                        if (mWebview != null) {
                            mWebview.goBack();
                        }
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobilePhone));
                        startActivity(intent);
                        //关闭工具中心
                        finishFragment();
                    }
                });
                baseHintDialog.show();
            }
            // Returning true marks every message as handled, including unknown codes, which do
            // nothing.
            return true;
        }
    });


    /**
     * Bridge for page scripts; its methods read and write the shared CallbackResultService state
     * and use the fragment's mActivity for context.
     */
    public class QxsdkJs {
        public QxsdkJs(Activity context) {
        }

        @JavascriptInterface
        public String getUserInfo() {
            // Stays empty when a JSONException is thrown, so the page then receives an empty
            // string rather than partial JSON.
            String userInfo = "";
            try {
                ApiClient api = ApiClient.getInstance(mActivity);
                JSONObject obj = new JSONObject();
                JSONObject user_info = new JSONObject();
                JSONObject fuse_channel_info = new JSONObject();
                JSONObject ext = new JSONObject();
                // 获取用户信息必要参数
                if (CallbackResultService.mSession != null) {
                    // user_info, game_id and the ext fields are filled only while a session
                    // exists; without one these objects carry nothing from the session.
                    user_info.put("user_id", CallbackResultService.mSession.sessionId);
                    user_info.put("name", CallbackResultService.mSession.userName);
                    user_info.put("phone", CallbackResultService.mSession.mobile);
                    user_info.put("email", CallbackResultService.mSession.email);
                    user_info.put("charge_limit", CallbackResultService.mSession.chargeLimit);
                    user_info.put("real_name_status", CallbackResultService.mSession.realNameStatus);
                    user_info.put("login_real_name_cfg", CallbackResultService.mSession.loginRealNameCfg);
                    user_info.put("charge_limit_view_cfg", CallbackResultService.mSession.chargeLimitViewCfg);
                    user_info.put("age", CallbackResultService.mSession.age);

                    //设置返回的参数   因为参数都是一样的  所以用的同一个参数
                    ext.put("game_version", PhoneInfoUtil.getPhoneSystem());
                    ext.put("platform_version", "2.6");
                    fuse_channel_info.put("game_id", CallbackResultService.mSession.gameId);

                }
                //设置返回的参数   因为参数都是一样的  所以用的同一个参数
                api.getWebviewCommonsdkParms(fuse_channel_info);
                api.getCommonsdkParms(ext);

                // The result has the shape
                // {"user_info":{...},"fuse_channel_info":{...},"ext_footer":{...}}; the two
                // ApiClient calls above receive fuse_channel_info and ext before they are
                // attached, so anything they put in them is included.
                obj.put("user_info", user_info);
                obj.put("fuse_channel_info", fuse_channel_info);
                obj.put("ext_footer", ext);
                userInfo = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.d("android to js func userInfo length ===" + userInfo.length());
            return userInfo;
        }

        public void copy() {

        }

        @JavascriptInterface
        public void showloginView() {
            // Posts rather than showing the dialog here because this runs on a WebView background
            // thread; the request is dropped once onDestroy has nulled the handler.
            if (handler != null) {
                handler.sendEmptyMessage(HANDLER_GO_LOGOUT);
            }
        }

        @JavascriptInterface
        public void UpdatePassword(String new_password) {
            // The database update receives a fresh Session carrying only the new password, while
            // the in-memory session, when present, gets it as both password and newPassword.
            Session session = new Session();
            session.password = new_password;
            if (CallbackResultService.mSession != null) {
                CallbackResultService.mSession.password = new_password;
                CallbackResultService.mSession.newPassword = new_password;
            }
            UserDataBase user = UserDataBase.getInstance(mActivity);
            user.update(session);
        }

        @JavascriptInterface
        public void UpdateMobile(String mobile) {

            Session session = new Session();
            session.mobile = mobile;
            // The literal string "false" clears the in-memory mobile to an empty string; any other
            // value is copied in as given.
            if (mobile.equals("false")) {
                CallbackResultService.mSession.mobile = "";
            } else {
                CallbackResultService.mSession.mobile = mobile;
            }
            UserDataBase user = UserDataBase.getInstance(mActivity);
            user.update(session);
        }

        @JavascriptInterface
        public void updaterealNameStatus(int realNameStatus) {
            Session session = new Session();
            session.realNameStatus = realNameStatus;
            // Updates the in-memory session only when one exists.
            if (CallbackResultService.mSession != null) {
                CallbackResultService.mSession.realNameStatus = realNameStatus;
            }
        }

        @JavascriptInterface
        public void updaterealName(String data) {
            Log.d("naf_sdk", "updaterealNameStatus:=================data====" + data);
            // Null or empty data returns before parsing, so the callback is not invoked.
            if (TextUtils.isEmpty(data)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(data);
                if (CallbackResultService.mSession != null) {
                    // Expects integer keys, e.g. {"real_name_status":1,"age":20}; a missing or
                    // non-integer age throws after realNameStatus is already set, and the catch
                    // below then skips the callback.
                    CallbackResultService.mSession.realNameStatus = jsonObject.getInt("real_name_status");
                    CallbackResultService.mSession.age = jsonObject.getInt("age");
                }
                // The game's callback receives the raw JSON string, not the parsed values.
                if (CallbackResultService.commonCallBack != null) {
                    CallbackResultService.commonCallBack.realNameOnFinish(data);
                }
            } catch (Exception e) {
                Log.e("naf_sdk", "updaterealName err" + e.getMessage());
            }


        }

        @JavascriptInterface
        public void updateAttentionHavePrizeStatus(int attentionHavePrizeStatus) {
            Session session = new Session();
            session.attentionHavePrizeStatus = attentionHavePrizeStatus;
            // As with the real-name status, only the in-memory session changes, and only when one
            // exists.
            if (CallbackResultService.mSession != null) {
                CallbackResultService.mSession.attentionHavePrizeStatus = attentionHavePrizeStatus;
            }
        }

        @JavascriptInterface
        public void updateNotice(boolean isOn) {
            if (isOn) {
                PhoneInfoUtil.setNoticeState(mActivity, true);
            } else {
                PhoneInfoUtil.setNoticeState(mActivity, false);
            }

        }

        //联系客服的回调
        @JavascriptInterface
        public void Services() {
            Logger.d("naf_sdk", "Services");
            String help = CallbackResultService.initResult.getHelpUrl();
            // The dialog opens only when the help URL splits on "_" into more than one piece:
            // "a_b" gives 2 and shows it, while "ab" and "ab_" give 1, since split drops trailing
            // empty strings.
            String[] split = help.split("_");
            try {
                if (split.length > 1) {
                    new HelpDialog(mActivity)
                            .show();
                }
            } catch (Exception e) {
                // A failure while building or showing the dialog is caught here and reported with
                // a short toast.
                e.printStackTrace();
                Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void PhoneCallTask(String mobilePhone) {
            // Message.obtain takes a message from the shared pool; the number travels in obj and
            // is read by the HANDLER_GO_CONTACT branch.
            Message message = Message.obtain();
            message.obj = mobilePhone;
            message.what = HANDLER_GO_CONTACT;
            // Dropped silently once onDestroy has nulled the handler.
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }
}
