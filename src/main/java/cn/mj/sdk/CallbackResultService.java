/*
 * Holds the SDK's init and login state in static fields that the rest of the SDK reads, and runs
 * the init flow. The network getInitData posts an init request; on success it stores the parsed
 * InitResult, restores a saved session through autoLoadUser, sets isInit, starts phone pre-login
 * through JGMannage, reports to the caller's InitCallback and loads the floating ball. The
 * single-argument getInitData instead rebuilds the same state from cached init data and may show
 * the init notice. Two daemon timers poll red-dot status and upload usage logs; each starts at
 * most once and both are cancelled in onDestroy.
 */
package cn.mj.sdk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.apiAndCallback.ChargeCallback;
import cn.mj.sdk.apiAndCallback.CommonQxCallBack;
import cn.mj.sdk.apiAndCallback.InitCallback;
import cn.mj.sdk.apiAndCallback.LoginCallback;
import cn.mj.sdk.apiAndCallback.RedDotUpdateCallback;
import cn.mj.sdk.db.UserDataBase;
import cn.mj.sdk.entry.InitNotice;
import cn.mj.sdk.entry.InitResult;
import cn.mj.sdk.entry.RoleData;
import cn.mj.sdk.entry.Session;
import cn.mj.sdk.entry.UserInfo;
import cn.mj.sdk.http.HttpRequestManager;
import cn.mj.sdk.http.ResponseErrorListener;
import cn.mj.sdk.http.ResponseListener;
import cn.mj.sdk.ui.TipsDialog;
import cn.mj.sdk.ui.floatView.FlyingBall;
import cn.mj.sdk.util.DialogHelper;
import cn.mj.sdk.util.FileUtil;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.ToastUitl;
import cn.mj.sdk.util.Utils;

import com.module.jpush.sdk.JGMannage;
import com.module.jpush.sdk.JGVerifyListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 初始化和登录状态保存服务
 **/
public class CallbackResultService extends Service {
	
	/**
	 * Null until a successful parse; both getInitData variants write it, and the pre-login result
	 * reads its phone-auth flag.
	 */
	public static InitResult initResult;
	
	public static boolean isInit = false;
	public static boolean isLogin = false;
	
	/**
	 * Filled only by autoLoadUser, and only while it is still null.
	 */
	public static Session mSession = null;

	public static LoginCallback loginCallBack;
	public static ChargeCallback chargeCallBack;
	public static RoleData roleData;

	/**
	 * Non-null exactly while red-dot polling is scheduled; the start and stop methods use this to
	 * avoid duplicate timers.
	 */
	private static Timer redDotTimer;
	private static Timer loggerTimer;

	public static CommonQxCallBack commonCallBack;

	/**
	 * Becomes true only when pre-login returns code 2000 and init data has phoneAuth equal to 1;
	 * nothing here sets it back to false.
	 */
	public static boolean isAutoPhoneLogin = false;
	public static boolean isOpenPush = false;
	public static String channelName;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	// 查询是否存在登录信息
	public static void autoLoadUser(Context ctx) {
		UserDataBase userDataBase = UserDataBase.getInstance(ctx);
		// An existing session is never replaced; the first stored session wins, otherwise saved
		// user info from file is used.
		if (mSession == null) {
			Session[] sessions = userDataBase.getAllSessions();
			if (sessions != null && sessions.length > 0) {
				mSession = sessions[0];
			} else {
				UserInfo userInfo = FileUtil.getUserInfo(ctx);
				if (userInfo != null) {
					mSession = new Session();
					mSession.userName = userInfo.getUserName();
					mSession.password = userInfo.getUserPassword();
					// Writing the fallback into the database lets a later call find it through
					// getAllSessions.
					userDataBase.update(mSession);
				}
			}

		} else {
			Logger.d("init no user");
		}
	}

	
	/**
	 * The result arrives asynchronously in the listeners below; the caller's callback gets 0 for
	 * success and 1 for failure.
	 */
	protected static void getInitData(final boolean deBug, final Activity context, final String fromId, final String gameId, final InitCallback initCallBack){


		HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST
				,ApiClient.getInstance(context).init(fromId,gameId),null
				, new ResponseListener<String>() {
					@Override
					public void onResponse(String response) {
						initResult = InitResult.parseJson(response);
						// Only code 0 counts as success; an unparseable response or any other code
						// resets isInit to false.
						if (initResult != null && initResult.getCode() == 0) {
							FileUtil.getUserInfo(context);
							autoLoadUser(context);

							// Set before pre-login and before the caller's callback, so both
							// already see the SDK as initialised.
							isInit = true;
							getAutoPhoneLoginToken(context);
							initCallBack.callback(0,"初始化成功,外部");
							// 有数据根据浮窗控制决定是否加载悬浮球
							FlyingBall.getInstance().load(context, initResult);
						} else {
							isInit = false;
							// A null result here means the response could not be parsed, so it is
							// shown as a network failure.
							ToastUitl.ToastMessage(context,initResult == null ? "网络异常, 初始化失败":"初始化失败, "+initResult.getMessage());
							initCallBack.callback(1,"初始化失败");
						}

						Logger.d("getInitData initResult:" + initResult);
					}
				}
				, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(Exception error) {
						if(initCallBack != null){
							initCallBack.callback(1,"初始化失败"+error.getMessage());
						}
					}
		});

	}


	protected static void getAutoPhoneLoginToken(Context context){

		// 预登录
		JGMannage.getInstance().init(context,new JGVerifyListener() {
			@Override
			public void onEvent(int cmd, String msg) {
			}

			@Override
			public void onClicked(boolean isClicked) {
			}

			@Override
			public void onResult(int code, String content, String operator) {
				// A null initResult or phoneAuth other than 1 leaves the flag unchanged; every
				// result is still logged.
				if (code == 2000 && initResult != null && initResult.getPhoneAuth() == 1) {
					isAutoPhoneLogin = true;
					Log.d("pb_sdk","isAutoPhoneLogin:"+isAutoPhoneLogin);
				}
				Logger.d("getToken code=" + code + ", message=" + content + ", operator=" + operator);
			}
		});

	}
// 下载悬浮按钮,暂无使用

	protected static void downloadFloatImages(final Context context){

	}

	
	/**
	 * Synchronized cache loader: returns the existing result without any work; otherwise it parses
	 * the cached string and accepts it only with code 0. Unlike the network path, it calls no
	 * InitCallback and does not load the floating ball.
	 */
	public static synchronized InitResult getInitData(Activity context) {
		if (initResult == null) {
			// 读取缓存的初始化数据
			String result = FileUtil.getInitData(context);
			initResult = InitResult.parseJson(result);
			if (initResult == null || initResult.getCode() != 0) {
				// Clearing a failed parse makes the next call read the cache again instead of
				// returning a bad result.
				initResult = null;
				return null;
			} else {
				isInit = true;
				showInitNotice(context, initResult.getInitNotice());
				autoLoadUser(context);
				return initResult;
			}
		}
		return initResult;
	}
	
	/**
	 * Logs a view (type 0) first; a non-empty image for the current orientation takes precedence
	 * over the text dialog.
	 */
	private static void showInitNotice(final Activity context, final InitNotice initNotice) {
		if(initNotice == null){
			return;
		}
		ApiClient.getInstance(context).sendNoticeLog(0,initNotice.getId(),"0");
		int orientation = context.getResources().getConfiguration().orientation;
		String imageUrl;
		// Any orientation other than portrait, including undefined, uses the landscape image.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			imageUrl = initNotice.getImage();
		} else {
			imageUrl = initNotice.getLandImage();
		}
		
		if (!TextUtils.isEmpty(imageUrl)) {
			DialogHelper.showNoticeAdDialog(context, imageUrl, initNotice.getUrl(), initNotice.getTitle());
			return;
		}
		
		String actionText = "";
		
		// Captured as final so the confirm listener can decide whether to log a click and open the
		// link.
		final boolean jumpToUrl = !TextUtils.isEmpty(initNotice.getUrl());
		if (jumpToUrl) {
			actionText = "查看详情";
		} else {
			actionText = "好的, 我知道了";
		}
		TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(context, initNotice.getTitle(), initNotice.getContent(), actionText);
		tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
			@Override
			public void onConfirm() {
				if (jumpToUrl) {
					ApiClient.getInstance(context).sendNoticeLog(1,initNotice.getId(),"0");
					// Url type "1" opens the link through ACTION_VIEW; any other value, including
					// null, opens it in CommonWebviewActivity with flag 1.
					if("1".equals(initNotice.getUrlType())){
						Uri uri = Uri.parse(initNotice.getUrl());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, CommonWebviewActivity.class);
						intent.putExtra("webview_url", initNotice.getUrl());
						intent.putExtra("flag", 1);
						context.startActivity(intent);
					}

				}
			}
		});
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.d("CallbackResultService onCreate");
	}
	
	private void startForeground() {
		try {
			// The channel id is derived from the package name; below Android O nothing is created,
			// and any exception is only printed.
			String CHANNEL_ONE_ID = getPackageName() + ".fusion";
			String CHANNEL_ONE_NAME = Utils.getAppName(this);

			NotificationChannel notificationChannel = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
				NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				assert manager != null;
				manager.createNotificationChannel(notificationChannel);
				Notification notification = new NotificationCompat.Builder(this, CHANNEL_ONE_ID).build();
				startForeground(1, notification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Timers are cancelled after this so no further polling or log upload happens once the
		// service is gone.
		stopForeground(false);
		
		Logger.d("CallbackResultService onDestroy");

		// 停止检查红点的Task
		stopRedDotTask();
		// 停止上报浮点事件的Task
		stopLoggerTask();
		super.onDestroy();
	}

	/**
	 * 开启检查红点的Task
	 * @param context
	 */
	public static void startRedDotTask(final Context context) {
		Logger.d("startRedDotTask");
		// Repeated calls create no second timer; only stopRedDotTask resets the field so polling
		// can be restarted.
		if (redDotTimer == null) {

			TimerTask redDotTimeTask = new RedDotTimerTask(context);
			// A daemon timer; delay 0 runs the check at once, then every 1000*60*10 = 600000 ms,
			// ten minutes.
			redDotTimer = new Timer(true);
			redDotTimer.schedule(redDotTimeTask, 0, 1000 * 60 * 10);
		}
	}

	/**
	 * 停止检查红点的Task
	 */
	public void stopRedDotTask() {
		// The timer is static, so cancelling here stops polling started from any context.
		if (redDotTimer != null) {
			redDotTimer.cancel();
			redDotTimer = null;
		}
	}

	/**
	 * 检查红点的Task
	 */
	private static class RedDotTimerTask extends TimerTask {

		private Context mContext;

		public RedDotTimerTask(Context context) {
			// The same context is reused on every tick for as long as the timer lives.
			this.mContext = context;
		}

		@Override
		public void run() {
			// 检查红点
			ApiClient.getInstance(mContext).redDotUpdate(mContext, new RedDotUpdateCallback() {
				@Override
				public void onFinish(final boolean isTweetUpdate, final boolean isPackageUpdate) {

					// The ball is updated only when at least one flag is true; both flags are
					// passed through unchanged.
					if(!isTweetUpdate && !isPackageUpdate){
						Logger.d("红点无需更新");
					} else {
						Logger.d("检测到红点需要更新");
						FlyingBall.getInstance().displayRedDot(isTweetUpdate,isPackageUpdate);
					}

				}
			});
		}
	}

	public static void startLoggerTask(Context context) {
		if (loggerTimer == null) {

			TimerTask loggerTimeTask = new LoggerTimerTask(context);
			loggerTimer = new Timer(true);
			// First upload runs immediately, then every 1000*60*3 = 180000 ms, three minutes.
			loggerTimer.schedule(loggerTimeTask, 0, 1000 * 60 * 3);
		}
	}

	/**
	 * 停止上报浮点统计的Task
	 */
	public void stopLoggerTask() {
		if (loggerTimer != null) {
			loggerTimer.cancel();
			loggerTimer = null;
		}
	}

	/**
	 * 上报浮点统计的Task
	 */
	private static class LoggerTimerTask extends TimerTask {

		private Context mContext;

		public LoggerTimerTask(Context context) {
			this.mContext = context;
		}
		// 浮点上报统计
		@Override
		public void run() {
			// Each tick sends float-view, login/register and menu logs in that order.
			ApiClient.getInstance(mContext).sendFloatViewLog();
			ApiClient.getInstance(mContext).sendLoginRegisterLog();
			ApiClient.getInstance(mContext).sendMenuLog();
		}
	}
}
