/*
 * Shows a side drawer holding a web page and a four-button navigation bar for the personal-center,
 * gift, strategy and hot pages. On start, a worker thread fetches a JSON config and fills in the
 * page URLs, then posts HANDLER_INIT_VIEW to the main-thread handler. That handler builds the
 * drawer, icons, buttons and WebView, then opens the drawer. Pages loaded in the WebView call back
 * into QxsdkJs through the "GAMESDK" JavaScript object. Those calls read and update the shared
 * session in CallbackResultService, or post logout and phone-call messages to the same handler,
 * which shows confirmation dialogs. Closing the drawer ends the activity.
 */
package cn.mj.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.SdkCenterManger;
import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.db.UserDataBase;
import cn.mj.sdk.download.ThreadManager;
import cn.mj.sdk.entry.Session;
import cn.mj.sdk.ui.floatView.FlyingBall;
import cn.mj.sdk.util.HttpUtil;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.PhoneInfoUtil;
import cn.mj.sdk.util.ScreenInfoUtils;
import cn.mj.sdk.util.ScreenOrientationUtil;
import cn.mj.sdk.util.SpUtils;
import cn.mj.sdk.util.WebSettingsUtils;

import fusion.mj.communal.urlRequest.PolymerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 侧边栏Activity
 */
public class ActicitySide extends BaseActivity implements View.OnClickListener {
    /**
     * Chooses the first page to show. Only the value 0 appears in this class, so the init handler
     * always opens the personal-center URL.
     */
    private int flag = 0;// 0：表示当前跳转的是个人中心的h5页面

    /**
     * Message codes for the main-thread handler. They are also sent from QxsdkJs, which shares
     * these constants.
     */
    private final static int HANDLER_INIT_VIEW = 1;
    private final static int HANDLER_GO_LOGOUT = 2;

    private final static int HANDLER_GO_CONTACT = 3;

    DrawerLayout drawerLayout;
    View menuViewLeft; 
    private Button btnHot;
    private Button btnLibao;
    private Button btnGonglue;
    private Button btnAccount;

    private Drawable icon1On;
    private Drawable icon1Off;
    private Drawable icon2On;
    private Drawable icon2Off;
    private Drawable icon3On;
    private Drawable icon3Off;
    private Drawable icon4On;
    private Drawable icon4Off;
    /**
     * Highlight text color for the selected nav button, loaded from the "pb_gonelue_nav" color
     * resource during init. It stays 0 until then.
     */
    private int navColor = 0;

    /**
     * Static, so it is shared by every instance of this activity. Each tab click overwrites it
     * before the WebView is set up again.
     */
    public static String webViewUrl;// 全局的加载的webView地址
    private WebView webView;

    /**
     * These four URLs are written on the worker thread in initView. They are read on the main
     * thread only after HANDLER_INIT_VIEW arrives, and they stay null if the config fetch or parse
     * fails.
     */
    private String account_personal_url;// 个人中心
    private String account_gift_url;// 礼包
    private String account_hot_url;// 活动
    private String account_strategy_url;// 攻略

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by name at runtime, so a resource called "pb_side" must exist in the
        // host package.
        setContentView(getResources().getIdentifier("pb_side", "layout",
                        getPackageName()));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the icon references and pending messages. Nulling handler makes the worker thread
        // in initView skip its final send, so no init runs on a destroyed activity.
        icon1On = null;
        icon1Off = null;
        icon2On = null;
        icon2Off = null;
        icon3On = null;
        icon3Off = null;
        icon4On = null;
        icon4Off = null;
        if (handler != null) {
            handler.removeMessages(HANDLER_INIT_VIEW);
            handler.removeMessages(HANDLER_GO_LOGOUT);
            handler.removeMessages(HANDLER_GO_CONTACT);
            handler = null;
        }
    }

    /**
     * 返回键只关闭抽屉
     */
    @Override
    public void onBackPressed() {
        // Does not call super, so the back key never finishes the activity directly. It only
        // closes the drawer, and the slide listener in showDrawer then calls finish.
        DrawerLayout layout = (DrawerLayout) findViewById(getResources()
                .getIdentifier("drawer_layout", "id", getPackageName()));
        if (layout != null) {
            layout.closeDrawers();
        }
    }

    /**
     * The config download runs off the main thread because HttpUtil.executeHttpGet blocks. All
     * view work waits for the HANDLER_INIT_VIEW message.
     */
    public void initView() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The config URL can be overridden with the "mj.sdk_conf_url" system property.
                // Otherwise the built-in default is used.
                String noticeUrl = System.getProperty("mj.sdk_conf_url", "https://config.example/sdk/sdk_conf.json");
                String noticeJsonResult = HttpUtil.executeHttpGet(noticeUrl);
                if (noticeJsonResult != null) {
                    try {
                        JSONObject noticeJsonObject = new JSONObject(
                                noticeJsonResult);
                        // The "account" value is itself a JSON string, so it is parsed a second
                        // time to reach the strategy, gift and hot URLs.
                        String notice = noticeJsonObject.getString("account");// 获取活动帐号中心的页面
                        JSONObject noticeJsonAccount = new JSONObject(notice);
                        if (CallbackResultService.initResult != null) {
                            // The personal page comes from PolymerUrls: key 2 when initResult
                            // reports hongbao == 1, and key 1 otherwise, including when initResult
                            // is null.
                            if (CallbackResultService.initResult.getHongbao() == 1) {// 代表的是接入红包信息
                                account_personal_url = PolymerUrls.getInstance().getUrl(2, "");// 获取的是个人中心拆红包的页面
                            } else {
                                account_personal_url = PolymerUrls.getInstance().getUrl(1, "");// 获取的是普通的个人信心界面
                            }
                        } else {
                            account_personal_url = PolymerUrls.getInstance().getUrl(1, "");// 获取的是普通的个人信心界面
                        }
                        account_strategy_url = noticeJsonAccount.getString("strategy");// 获取攻略网址
                        account_gift_url = noticeJsonAccount.getString("gift");// 获取礼品网址
                        account_hot_url = noticeJsonAccount.getString("hot");// 获取活动网址
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sent even when the download returned null. The handler ignores message.obj and
                // builds the view with whatever URLs were set.
                Message message = Message.obtain();
                message.obj = noticeJsonResult;
                message.what = HANDLER_INIT_VIEW;
                // 页面可能已销毁，handler 已被置空
                Handler currentHandler = handler;
                if (currentHandler != null) {
                    currentHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Needs the layout to be inflated first. This must run before showDrawer and findViews, which
     * both use the drawerLayout field it sets.
     */
    private void leftSide() {
        drawerLayout = (DrawerLayout) findViewById(getResources()
                .getIdentifier("drawer_layout", "id", getPackageName()));
        // Because edge swipes are locked out, the drawer is opened only by code (showDrawer) and
        // closed by code or by the back key.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // 禁止用户拖拽

        menuViewLeft = findViewById(getResources().getIdentifier(
                "menu_frame", "id", getPackageName()));
        DrawerLayout.LayoutParams linearParams = (DrawerLayout.LayoutParams) menuViewLeft
                .getLayoutParams();
        if (!(ScreenOrientationUtil.isVertialScreen(this))) { // 横屏状态
            // Integer division happens before the multiply. For example, a 1920 px wide landscape
            // window gives 1920 / 5 = 384, times 3 = 1152 px.
            linearParams.width = (ScreenInfoUtils.getWindowWidth(this) / 5 * 3);
            Logger.d("info", "landscape");
        } else { // 竖屏状态
            // In portrait, a 1080 px window gives 1080 / 9 = 120, times 8 = 960 px, leaving a
            // narrow strip of the game visible.
            linearParams.width = (ScreenInfoUtils.getWindowWidth(this) / 9 * 8);
            Logger.d("info", "portrait");
        }
        menuViewLeft.setLayoutParams(linearParams);
    }

    /**
     * Called at init and again on every tab click. Each call looks up the same WebView, applies
     * WebSettingsUtils with the new URL and registers the bridge again under "GAMESDK".
     */
    private void webView(View view, String webViewUrl) {
        webView = (WebView) view.findViewById(getResources().getIdentifier(
                "pb_account_webview", "id", getPackageName()));
        WebSettingsUtils.webSettings(this, webView, webViewUrl);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        // The bridge gets the value of handler at this moment. It posts logout and call requests
        // through that reference.
        webView.addJavascriptInterface(new QxsdkJs(this, webView, handler), "GAMESDK");
    }

    public static class QxsdkJs {
        Activity activity;
        WebView webView;
        Handler handler;

        public QxsdkJs(Activity activity, WebView webView, Handler handler) {
            this.activity = activity;
            this.webView = webView;
            this.handler = handler;
        }

        public void copy() {
        }

        @JavascriptInterface
        public String getUserInfo() {
            // Returns "" if building the JSON throws. Otherwise it returns an object with
            // user_info, fuse_channel_info, ext_footer and init_info.
            String userInfo = "";
            try {
                ApiClient api = ApiClient.getInstance(activity);
                JSONObject obj = new JSONObject();
                JSONObject user_info = new JSONObject();
                JSONObject fuse_channel_info = new JSONObject();
                JSONObject ext = new JSONObject();
                JSONObject initInfo = new JSONObject();
                // With no session, user_info stays empty. ext and fuse_channel_info then hold only
                // what the ApiClient calls add.
                if (CallbackResultService.mSession != null) {
                    user_info.put("user_id", CallbackResultService.mSession.sessionId);
                    user_info.put("name", CallbackResultService.mSession.userName);
                    user_info.put("phone", CallbackResultService.mSession.mobile);
                    user_info.put("email", CallbackResultService.mSession.email);
                    user_info.put("charge_limit", CallbackResultService.mSession.chargeLimit);
                    user_info.put("real_name_status", CallbackResultService.mSession.realNameStatus);
                    user_info.put("login_real_name_cfg", CallbackResultService.mSession.loginRealNameCfg);
                    user_info.put("charge_limit_view_cfg", CallbackResultService.mSession.chargeLimitViewCfg);
                    user_info.put("age", CallbackResultService.mSession.age);

                    ext.put("game_version", PhoneInfoUtil.getPhoneSystem());
                    ext.put("platform_version", "2.6");

                    fuse_channel_info.put("game_id", CallbackResultService.mSession.gameId);
                }
                api.getWebviewCommonsdkParms(fuse_channel_info);
                api.getCommonsdkParms(ext);
                if (CallbackResultService.initResult != null) {
                    initInfo.put("hongbao", CallbackResultService.initResult.getHongbao());
                }
                obj.put("user_info", user_info);
                obj.put("fuse_channel_info", fuse_channel_info);
                obj.put("ext_footer", ext);
                obj.put("init_info", initInfo);
                userInfo = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.d("android to js func userInfo ===" + userInfo);
            return userInfo;
        }

        @JavascriptInterface
        public String getRoleInfo() {
            try {
                // Role data comes from SdkCenterManger's roleData. A JSONException is logged and
                // the page gets "{}".
                String s = SdkCenterManger.getInstance().roleData.buildJsonStr();
                Logger.d("android to js func role ===" + s);
                return s;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "{}";
        }

        @JavascriptInterface
        public void showloginView() {
            // Only posts a message. The switch-account dialog is shown by the handler on the main
            // thread.
            if (handler != null) {
                handler.sendEmptyMessage(HANDLER_GO_LOGOUT);
            }
        }

        @JavascriptInterface
        public void UpdatePassword(String new_password) {
            // The temporary Session carries only the new password. It is passed to
            // UserDataBase.update, while the in-memory session gets both password and newPassword.
            Session session = new Session();
            session.password = new_password;
            CallbackResultService.mSession.password = new_password;
            CallbackResultService.mSession.newPassword = new_password;
            // 存临时密码数据
            UserDataBase user = UserDataBase.getInstance(activity);
            user.update(session);
        }

        @JavascriptInterface
        public void UpdateMobile(String mobile) {
            Session session = new Session();
            session.mobile = mobile;
            // The page sends the string "false" to mean no mobile number. The in-memory session
            // then gets "", while the Session passed to the database keeps the raw argument.
            if ("false".equals(mobile)) {
                CallbackResultService.mSession.mobile = "";
            } else {
                CallbackResultService.mSession.mobile = mobile;
            }
            // 存临时手机号数据
            UserDataBase user = UserDataBase.getInstance(activity);
            user.update(session);
        }

        @JavascriptInterface
        public void updaterealNameStatus(int realNameStatus) {// 更改是否实名信息
            Logger.d("updaterealNameStatus:===================realNameStatus==" + realNameStatus);
            Session session = new Session();
            session.realNameStatus = realNameStatus;
            if (CallbackResultService.mSession != null) {
                CallbackResultService.mSession.realNameStatus = realNameStatus;
            }
        }

        @JavascriptInterface
        public void updaterealName(String data) {// 防沉迷认证信息
            Logger.d("updaterealNameStatus:=================data====" + data);
            // Expects JSON with integer "real_name_status" and "age". A missing key throws, is
            // logged, and skips the commonCallBack notification.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (CallbackResultService.mSession != null) {
                    CallbackResultService.mSession.realNameStatus = jsonObject.getInt("real_name_status");
                    CallbackResultService.mSession.age = jsonObject.getInt("age");
                }
                if (CallbackResultService.commonCallBack != null) {
                    // Passes the raw JSON string to the host game's callback, after the session
                    // has been updated.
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
            // 关注有奖信息
            CallbackResultService.mSession.attentionHavePrizeStatus = attentionHavePrizeStatus;
        }

        @JavascriptInterface
        public void updateNotice(boolean isOn) {
            if (isOn) {
                // Stores the page's notice toggle through PhoneInfoUtil, keyed to this activity.
                PhoneInfoUtil.setNoticeState(activity, true);
            } else {
                PhoneInfoUtil.setNoticeState(activity, false);
            }
        }

        @JavascriptInterface
        public void Services() {
            Logger.d("naf_sdk", "Services");
            // Without init data there is no help URL, so a toast is shown instead.
            if (CallbackResultService.initResult == null) {
                Toast.makeText(activity, "获取客服信息失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            String help = CallbackResultService.initResult.getHelpUrl();
            // The help dialog opens only when the help URL contains at least one "_". A value with
            // no underscore does nothing.
            String[] split = help.split("_");
            try {
                if (split.length>1) {
                    new HelpDialog(activity).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "异常", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void PhoneCallTask(String mobilePhone) {
            // The number is carried in message.obj to the handler, which asks for confirmation
            // before opening the dialer.
            Message message = Message.obtain();
            message.obj = mobilePhone;
            message.what = HANDLER_GO_CONTACT;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }

        @JavascriptInterface
        public void openThird(String packageName, String action) {
            // The launch intent is used only to find the target app's main component. A new intent
            // with the given action is then sent to that component as a new task.
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            // 目标应用未安装
            if (launchIntent == null) {
                return;
            }
            Intent intent = new Intent(action);
            // NEW_TASK is added because the target belongs to another app. Start failures are
            // caught and only printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(launchIntent.getComponent());
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Buttons are looked up inside the drawer view by resource name. They must exist there, or the
     * following setOnClickListener calls throw.
     */
    private void findViews(View view) {
        btnHot = (Button) view.findViewById(getResources().getIdentifier(
                "pb_btn_hot", "id", getPackageName()));
        btnLibao = (Button) view.findViewById(getResources().getIdentifier(
                "pb_btn_libao", "id", getPackageName()));
        btnGonglue = (Button) view.findViewById(getResources().getIdentifier(
                "pb_btn_gonglue", "id", getPackageName()));
        btnAccount = (Button) view.findViewById(getResources().getIdentifier(
                "pb_btn_account", "id", getPackageName()));

        btnAccount.setOnClickListener(this);
        btnLibao.setOnClickListener(this);
        btnGonglue.setOnClickListener(this);
        btnHot.setOnClickListener(this);

    }

    /**
     * 监听抽屉的关闭
     *
     * @return 始终为true
     */
    public boolean showDrawer() {
        // Adds a new listener each time it is called. Only the init handler calls it, so it is
        // registered once per activity.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            /**
             * 当抽屉滑动状态改变时被调用
             * 状态值是STATE_IDLE（闲置-0），STATE_DRAGGING（拖拽的-1），STATE_SETTING（固定-2）中之一。
             * @param newState 当前的抽屉新的状态
             */
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            /**
             * 当抽屉被滑动的时候调用此方法
             * @param drawerView
             * @param slideOffset
             */
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Hides the floating ball while the drawer is not yet counted as open. Once open,
                // the full ball is shown.
                if (!drawerLayout.isDrawerOpen(menuViewLeft)) {
                    FlyingBall.getInstance().disappear();
                } else {
                    FlyingBall.getInstance().displayFull(ActicitySide.this);
                    // An open drawer whose slide offset is back to 0 has just finished closing, so
                    // the activity ends. This is how closing the drawer, for example from
                    // onBackPressed, ends the page.
                    if (slideOffset == 0) {
                        finish();
                    }
                }
            }

            /**
             * 当一个抽屉被完全打开的时候被调用
             */
            @Override
            public void onDrawerOpened(View drawerView) {
            }

            /**
             * 当一个抽屉完全关闭的时候调用此方法
             */
            @Override
            public void onDrawerClosed(View drawerView) {
            }

        });
        // Opens the second child of the drawer layout, so the "pb_side" layout must place the menu
        // frame at index 1.
        drawerLayout.openDrawer(drawerLayout.getChildAt(1));
        return true;
    }

    /**
     * Runs on the main thread, which created it. Every UI change from the worker thread or the
     * JavaScript bridge passes through these three message types.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_INIT_VIEW) {
                // Order matters. leftSide sets drawerLayout, initDrawables and findViews must run
                // before changeNavColor uses icons and buttons, and the WebView is set up last.
                leftSide();
                showDrawer();
                initDrawables(ActicitySide.this);
                navColor = getResources().getColor(getResources().getIdentifier(
                        "pb_gonelue_nav", "color", getPackageName()));
                findViews(drawerLayout);
                if (flag == 0) {
                    webViewUrl = account_personal_url;
                    // Page 3 is the account button, so it starts highlighted to match the
                    // personal-center page.
                    changeNavColor(3);
                }
                webView(drawerLayout, webViewUrl);
            } else if (msg.what == HANDLER_GO_LOGOUT) {
                final BaseHintDialog baseHintDialog = new BaseHintDialog(ActicitySide.this);
                baseHintDialog.setTitle("切换账号提示");
                baseHintDialog.setContent("请确认是否退出当前角色" + "\n" + "使用其他账号登录游戏");
                baseHintDialog.showBottomAction();
                baseHintDialog.setBottomActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseHintDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming logout clears the login flag and hides the ball before the
                        // change-user broadcast. The host then sees a logged-out state when it
                        // gets the broadcast.
                        CallbackResultService.isLogin = false;
                        FlyingBall.getInstance().disappear();
                        baseHintDialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }
                        boolean isPhoneLoginAuth = SpUtils.getBooleanValue(ActicitySide.this, "isPhoneLoginAuth");
                        // The "phoneLoginAuth" preference is set to true only when
                        // "isPhoneLoginAuth" is already true. Otherwise it is left alone.
                        if (isPhoneLoginAuth) {
                            SpUtils.setBooleanValue(ActicitySide.this, "phoneLoginAuth", true);
                        }
                        Intent intent = new Intent();
                        intent.setAction("cn.qianxi.change.user");
                        sendBroadcast(intent);
                        finish();
                    }
                });
                baseHintDialog.show();
            } else if (msg.what == HANDLER_GO_CONTACT) {
                // 消息处理完即被回收，号码需先取出
                final Object mobilePhone = msg.obj;
                final BaseHintDialog baseHintDialog = new BaseHintDialog(ActicitySide.this);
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
                    public void onClick(View view) {
                        baseHintDialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }
                        // ACTION_DIAL only fills in the dialer with the number, so the user still
                        // presses call. The activity then finishes.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobilePhone));
                        startActivity(intent);
                        finish();
                    }
                });
                baseHintDialog.show();
            }
            // Every message counts as handled, including unknown codes, which are ignored.
            return true;
        }
    });

    @Override
    public void onClick(View view) {
        // Each button sets the shared URL and highlights its own index: hot 0, gift 1, strategy 2,
        // account 3. The bridge-enabled WebView is then set up again for the new URL.
        if (view == btnAccount) {
            webViewUrl = account_personal_url;
            changeNavColor(3);
        } else if (view == btnGonglue) {
            webViewUrl = account_strategy_url;
            changeNavColor(2);
        } else if (view == btnLibao) {
            webViewUrl = account_gift_url;
            changeNavColor(1);
        } else if (view == btnHot) {
            webViewUrl = account_hot_url;
            changeNavColor(0);
        }

        webView(drawerLayout, webViewUrl);
    }

    /**
     * Resets all four buttons to black text and off icons, then highlights only the button at
     * page. Any value outside 0 to 3 leaves nothing highlighted.
     */
    private void changeNavColor(int page) {
        btnHot.setTextColor(Color.BLACK);
        // setCompoundDrawables draws nothing unless the drawable has bounds, which is why
        // initDrawables sets them first.
        btnHot.setCompoundDrawables(null, icon1Off, null, null);
        btnLibao.setTextColor(Color.BLACK);
        btnLibao.setCompoundDrawables(null, icon2Off, null, null);
        btnGonglue.setTextColor(Color.BLACK);
        btnGonglue.setCompoundDrawables(null, icon3Off, null, null);
        btnAccount.setTextColor(Color.BLACK);
        btnAccount.setCompoundDrawables(null, icon4Off, null, null);

        switch (page) {
            case 0:
                btnHot.setTextColor(navColor);
                btnHot.setCompoundDrawables(null, icon1On, null, null);
                break;
            case 1:
                btnLibao.setTextColor(navColor);
                btnLibao.setCompoundDrawables(null, icon2On, null, null);
                break;
            case 2:
                btnGonglue.setTextColor(navColor);
                btnGonglue.setCompoundDrawables(null, icon3On, null, null);
                break;
            case 3:
                btnAccount.setTextColor(navColor);
                btnAccount.setCompoundDrawables(null, icon4On, null, null);
                break;

            default:
                break;
        }
    }


    /**
     * Loads the on and off icons by name from the host package. It must run before changeNavColor,
     * which reads these fields.
     */
    private void initDrawables(Activity mContext) {
        icon1On = mContext.getResources().getDrawable(
                mContext.getResources().getIdentifier("pb_home_hots_on", "drawable",
                        mContext.getPackageName()));
        icon2On = mContext.getResources().getDrawable(
                mContext.getResources().getIdentifier("pb_home_gifts_on", "drawable",
                        mContext.getPackageName()));
        icon3On = mContext.getResources().getDrawable(
                mContext.getResources().getIdentifier("pb_home_gonglue_on", "drawable",
                        mContext.getPackageName()));
        icon4On = mContext.getResources().getDrawable(
                mContext.getResources().getIdentifier("pb_home_account_on", "drawable",
                        mContext.getPackageName()));

        icon1Off = mContext.getResources().getDrawable(
                mContext.getResources().getIdentifier("pb_home_hots_off", "drawable",
                        mContext.getPackageName()));
        icon2Off = mContext.getResources().getDrawable(
                mContext.getResources().getIdentifier("pb_home_gifts_off", "drawable",
                        mContext.getPackageName()));
        icon3Off = mContext.getResources().getDrawable(
                mContext.getResources().getIdentifier("pb_home_gonglue_off", "drawable",
                        mContext.getPackageName()));
        icon4Off = mContext.getResources().getDrawable(
                mContext.getResources().getIdentifier("pb_home_account_off", "drawable",
                        mContext.getPackageName()));

        setDrawableBounds(icon1On);
        setDrawableBounds(icon2On);
        setDrawableBounds(icon3On);
        setDrawableBounds(icon4On);
        setDrawableBounds(icon1Off);
        setDrawableBounds(icon2Off);
        setDrawableBounds(icon3Off);
        setDrawableBounds(icon4Off);
    }

    private void setDrawableBounds(Drawable drawable) {
        // Sizes each drawable to its own minimum width and height, as setCompoundDrawables needs.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
    }
}
