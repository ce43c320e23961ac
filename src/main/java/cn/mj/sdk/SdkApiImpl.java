/*
 * Implements the SDK's public entry points: initialization, login, payment with compliance gates,
 * floating ball control, exit, and real-name and online-time reporting. Most methods pass state to
 * static fields of CallbackResultService (callbacks, session, login flag, role data), which other
 * screens such as LoginActivity read. So init must run before login, and login must finish before
 * the ball can show. Payment runs as a chain: chargeCheck request, then doPay, then the real-name
 * gate, the limit gate, the minor gate and finally PaymentActivity. Each gate either stops with a
 * dialog or lets the flow continue, and all of these dialogs share the single baseHintDialog
 * field.
 */
package cn.mj.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.apiAndCallback.ChargeCallback;
import cn.mj.sdk.apiAndCallback.CommonQxCallBack;
import cn.mj.sdk.apiAndCallback.ExitCallback;
import cn.mj.sdk.apiAndCallback.InitCallback;
import cn.mj.sdk.apiAndCallback.LoginCallback;
import cn.mj.sdk.apiAndCallback.SdkApi;
import cn.mj.sdk.apiAndCallback.SdkCallBack;
import cn.mj.sdk.entry.QianxiPayInfo;
import cn.mj.sdk.entry.QianxiinitInfo;
import cn.mj.sdk.entry.RoleData;
import cn.mj.sdk.http.HttpRequestManager;
import cn.mj.sdk.http.ResponseErrorListener;
import cn.mj.sdk.http.ResponseListener;
import cn.mj.sdk.ui.BaseHintDialog;
import cn.mj.sdk.ui.HelpDialog;
import cn.mj.sdk.ui.TipsDialog;
import cn.mj.sdk.ui.floatView.FlyingBall;
import cn.mj.sdk.util.DialogHelper;
import cn.mj.sdk.util.EncoderUtil;
import cn.mj.sdk.util.Encryption;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.SpUtils;
import cn.mj.sdk.util.StrUtil;

import com.module.jpush.sdk.JGMannage;

import fusion.mj.means.callback.ResultCode;
import fusion.mj.means.module.CommonInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApiImpl implements SdkApi {
	/**
	 * Activity captured by init. The lazy re-init in showloginView and the ApiClient lookup in
	 * checkRealNameInfo use this one rather than the caller's activity.
	 */
	private Activity mContext;

	/**
	 * Copied from the init info and stay null until init runs. They feed the init-data requests
	 * and the push tags set in showloginView.
	 */
	private String fromId = null, gameId = null, gameName = null, planId = null;
	/**
	 * Only ever set to true, so a later init with landscape off does not clear it.
	 */
	private  boolean isLands = false;
	private CommonInterface commonInterface;
	/**
	 * Forwards the Application to JGMannage. It is separate from init because it needs an
	 * Application rather than an Activity.
	 */
	public void initPluginInApplication(Application app){
		JGMannage.getInstance().initApplication(app);
	}

	@Override
	public void init(Activity context, QianxiinitInfo qianxiinitInfo, final InitCallback initCallBack) {
		this.mContext = context;
		fromId = qianxiinitInfo.getFromId();
		gameId = qianxiinitInfo.getGameId();
		gameName = qianxiinitInfo.getGameName();
		planId = qianxiinitInfo.getPlanId();
		if(qianxiinitInfo.isLandS()){
			isLands = true;
		}
		Logger.d("fromid: " + fromId + "gameID: " + gameId);
		// The return value is discarded. The call only ensures the ApiClient instance is obtained
		// with this context before later requests use it.
		ApiClient.getInstance(context);
		// Each init call creates its own background thread. That thread runs a single task and
		// quits itself at the end of the task.
		final HandlerThread request = new HandlerThread("game_sdk", Process.THREAD_PRIORITY_BACKGROUND);
		request.start();
		Handler requset_handler = new Handler(request.getLooper());
		requset_handler.post(new Runnable() {
			public void run() {
				Intent intent = new Intent(mContext, CallbackResultService.class);
				try {
					// A finishing activity skips startService, and any exception from starting the
					// service is only printed. Either way the init-data fetch below still runs.
					if (!mContext.isFinishing()) {
						mContext.startService(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Passes false as the first argument, whereas the lazy re-init in showloginView
				// passes true.
				CallbackResultService.getInitData(false,mContext,fromId, gameId, initCallBack);
				request.quit();
			}
		});
		// Starts right away on this thread's call path, so the config fetch runs alongside the
		// background init rather than after it.
		getConfigUtils();
	}

	/**
	 * Requests a config body from the URL in system property mj.sdk_conf_url, or from the built-in
	 * default. It stores the raw text in shared preferences under float_config_url. An empty body
	 * or a network error leaves any earlier stored value in place. It relies on SdkCenterManger's
	 * application already being set.
	 */
	private void getConfigUtils() {
		HttpRequestManager.getInstance().submitStringHttpRequest(System.getProperty("mj.sdk_conf_url", "https://sdk-config.example/sdk/sdk_conf.json"), new ResponseListener<String>() {
			@Override
			public void onResponse(String result) {
				if( TextUtils.isEmpty(result))
					return;
				SpUtils.setStringValue(SdkCenterManger.getInstance().application, "float_config_url", result);
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(Exception exception) {
			}
		});
	}

	@Override
	public void showloginView(final Activity activity, final LoginCallback loginCallBack) {
			// When init has not completed, a non-cancelable progress dialog is shown and init data
			// is fetched again on a new background thread. Code 0 continues to login; any other
			// code reports failure through loginCallBack with code 1 and the other arguments
			// fixed.
			if (!CallbackResultService.isInit) {
				final Dialog progressDialog = DialogHelper.showProgress(activity, "正在初始化...", false);
				final HandlerThread request = new HandlerThread("game_sdk", Process.THREAD_PRIORITY_BACKGROUND);
				request.start();
				Handler requset_handler = new Handler(request.getLooper());
				requset_handler.post(new Runnable() {
					public void run() {
						CallbackResultService.getInitData(true,mContext,fromId, gameId, new InitCallback() {
							@Override
							public void callback(int code, String msg) {
								progressDialog.dismiss();
								if (code == 0) {
									loginRequest(activity, loginCallBack);
								} else {
									loginCallBack.callback(1, null, null, null, "初始化异常, 无法登陆",0,0,1);
								}
							}
						});
						request.quit();
					}
				});
			} else {
				loginRequest(activity, loginCallBack);
			}
			// Runs at once in both branches, before login completes. It uses gameId and planId
			// from init, so both are null if init was never called.
			JGMannage.getInstance().addTagsAndAlias(activity,gameId,planId);
	}


	/**
	 * Prepares the float ball and starts the red-dot and logger tasks. It then resets the login
	 * flag and stores the callback statically before LoginActivity starts, so the callback is
	 * already in place when that screen reads it.
	 */
	private void loginRequest(Activity activity, LoginCallback loginCallBack) {
		FlyingBall.getInstance().init(activity);
		CallbackResultService.startRedDotTask(activity);
		CallbackResultService.startLoggerTask(activity);
		CallbackResultService.isLogin = false;
		CallbackResultService.loginCallBack = loginCallBack;
		Intent mLoginIntent = new Intent(activity, LoginActivity.class);
		activity.startActivity(mLoginIntent);
	}

	@Override
	public void DoRelease(Context context) {
		try {
			FlyingBall.getInstance().destroy();
			CallbackResultService.isLogin = false;
			CallbackResultService.mSession = null;
			Intent serviceIntent = new Intent(context, CallbackResultService.class);
			context.stopService(serviceIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showChargeView(final Activity activity, final QianxiPayInfo payInfo, final ChargeCallback chargeCallBack) {
		// Stored statically before the check request, so code reading
		// CallbackResultService.chargeCallBack sees this payment's callback.
		CallbackResultService.chargeCallBack = chargeCallBack;
		// POSTs the amount and uid check. A response of any content goes to doPay, and a network
		// error reports code 1 with the exception message.
		HttpRequestManager.getInstance().
				submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(activity).chargeCheck(payInfo.getAmount(), payInfo.getUid()), new ResponseListener<String>() {
					@Override
					public void onResponse(String result) {
						doPay(activity,payInfo,result,chargeCallBack);
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(Exception error) {
						Logger.d("showChargeView error:" + error.getMessage());
						if (chargeCallBack != null) {
							chargeCallBack.callback(1, "支付失败"+error.getMessage());
						}
					}
				});
	}
	/**
	 * A non-zero "code" in the response forwards "msg" with code 1. Code 0 decrypts the body and
	 * branches on charge_real_name_cfg. A value of 1 shows a blocking dialog and ends the payment.
	 * A value of 2 offers "continue", which goes to chargeLimitCfg, or "fill info", which opens
	 * LoginActivity with type 2. Any other value, for example 0, goes straight to chargeLimitCfg.
	 * A missing key raises JSONException and reports code 1.
	 */
	private void doPay(final Activity activity, final QianxiPayInfo payInfo, String result,final  ChargeCallback chargeCallBack) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int status = jsonObject.getInt("code");
			if (status != 0) {
				chargeCallBack.callback(1, jsonObject.getString("msg"));
			} else {
				String decryptResult = ApiClient.getInstance(activity).decryptResponseResult(result);
				Logger.d("decryptResult:" + decryptResult);
				final JSONObject jsonObject1 = new JSONObject(decryptResult);
				int charge_real_name_cfg = jsonObject1.getInt("charge_real_name_cfg");
				if(charge_real_name_cfg == 1 ) {
					showChargeCheckRealName(activity,1, null, null);
				}else if (charge_real_name_cfg == 2){
					showChargeCheckRealName(activity,2, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the baseHintDialog field at click time, so it dismisses
							// whichever dialog is current at that moment.
							if (baseHintDialog != null) {
								baseHintDialog.dismiss();
							}
							chargeLimitCfg(activity, jsonObject1, payInfo,chargeCallBack);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (baseHintDialog != null) {
								baseHintDialog.dismiss();
							}
							Intent intent = new Intent(activity, LoginActivity.class);
							intent.putExtra("from_page", "charage");
							intent.putExtra("type", 2);
							activity.startActivity(intent);
						}
					});
				}else{
					chargeLimitCfg(activity, jsonObject1, payInfo, chargeCallBack);
				}


			}
		} catch (JSONException e) {
			e.printStackTrace();
			chargeCallBack.callback(1, "支付失败"+e.getMessage());
		}
	}
	/**
	 * Same pattern for charge_limit_cfg.mode. Mode 1 shows a blocking dialog whose button opens
	 * HelpDialog. Mode 2 lets the user continue to dealNonAgeLimit or open help. Any other mode
	 * goes straight to dealNonAgeLimit. A missing object or mode reports code 1.
	 */
	private void chargeLimitCfg(final Activity activity, final JSONObject jsonObject1, final QianxiPayInfo payInfo, final ChargeCallback chargeCallBack) {
		try {
			JSONObject limit_cfg = jsonObject1.getJSONObject("charge_limit_cfg");
			int limit_cfg_mode = limit_cfg.getInt("mode");
			if(limit_cfg_mode == 1){
				showChargeCheck(activity,1, null, null);
			}else if(limit_cfg_mode == 2){
				Logger.d("limit_cfg_mode:"+limit_cfg_mode);
				showChargeCheck(activity,2, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (baseHintDialog != null) {
							baseHintDialog.dismiss();
						}
						dealNonAgeLimit(activity,jsonObject1,payInfo,chargeCallBack);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (baseHintDialog != null) {
							baseHintDialog.dismiss();
						}
						new HelpDialog(activity).show();
					}
				});
			}else{
				dealNonAgeLimit(activity,jsonObject1,payInfo,chargeCallBack);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			chargeCallBack.callback(1, "支付失败"+e.getMessage());
		}
	}

	/**
	 * Type 1 in charge_nonage_cfg shows the minor-limit dialog and ends there without calling
	 * chargeCallBack. Any other type starts PaymentActivity, and a failure to start it is only
	 * logged. The outer catch takes any Exception, not just JSON errors.
	 */
	public void dealNonAgeLimit(Activity activity, JSONObject jsonObject1, QianxiPayInfo payInfo, ChargeCallback chargeCallBack) {
		try {
			JSONObject charge_nonage_cfg = jsonObject1.getJSONObject("charge_nonage_cfg");
			int charge_nonage_cfg_type = charge_nonage_cfg.getInt("type");

			if(charge_nonage_cfg_type==1){
				showChargeNoAgeCheck(activity);
			}else{
				try {
					PaymentActivity.startChargeActivity(activity, payInfo);
				} catch (Exception e) {
					Logger.e("fusion_sdk", e + "");
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			chargeCallBack.callback(1, "支付失败"+e.getMessage());
		}

	}

	/**
	 * Dismisses and clears any current dialog before building a new one. The other two show
	 * methods overwrite the field without dismissing.
	 */
	public void showChargeNoAgeCheck(final Activity activity) {
		if (baseHintDialog != null) {
			baseHintDialog.dismiss();
			baseHintDialog = null;
		}
		baseHintDialog = new BaseHintDialog(activity);
		baseHintDialog.setTitle("未成年限额");
		baseHintDialog.setContent("根据国家政策要求,您的充值已经超过当天最大的金额，您已被限额");
		baseHintDialog.setAction("确定");
		baseHintDialog.setActionClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (baseHintDialog != null) {
					baseHintDialog.dismiss();
				}
			}
		});
		baseHintDialog.show();
	}

	/**
	 * The one dialog shared by every charge gate. Each show replaces it, and every click listener
	 * refers back to it.
	 */
	BaseHintDialog baseHintDialog = null;
	/**
	 * Value 1 ignores both listeners and shows a single button that opens LoginActivity with type
	 * 2. Value 2 wires onclick1 to "continue" and onclick2 to "fill info". Any other value shows
	 * nothing.
	 */
	public void showChargeCheckRealName( final Activity activity,int charge_real_name_cfg, View.OnClickListener onclick1,
										 View.OnClickListener onclick2) {
		if (charge_real_name_cfg == 1) {
			Logger.d("qianxi_sdk", "showChargeCheckRealName");
			baseHintDialog = new BaseHintDialog(activity);
			baseHintDialog.setTitle("请完善您的个人信息");
			baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
			baseHintDialog.setAction("填写我的实名信息");
			baseHintDialog.setActionClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (baseHintDialog != null) {
						baseHintDialog.dismiss();
					}
					Intent intent = new Intent(activity, LoginActivity.class);
					intent.putExtra("from_page", "charage");
					intent.putExtra("type", 2);
					activity.startActivity(intent);
				}
			});

			baseHintDialog.show();

		} else if (charge_real_name_cfg == 2) {
			baseHintDialog = new BaseHintDialog(activity);
			baseHintDialog.setTitle("请完善您的个人信息");
			baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
			baseHintDialog.showBottomAction();
			baseHintDialog.setAction("继续充值", "填写信息");
			baseHintDialog.setBottomActionClick(onclick1, onclick2);
			baseHintDialog.show();
		}
	}

	/**
	 * Mode 1 ignores the listeners and shows a single button that opens HelpDialog. Mode 2 wires
	 * onclick1 to "continue" and onclick2 to the help button. Any other mode shows nothing.
	 */
	public void showChargeCheck( final Activity activity,int mode, View.OnClickListener onclick1,
								 View.OnClickListener onclick2) {
		if (mode == 1) {
			baseHintDialog = new BaseHintDialog(activity);
			baseHintDialog.setTitle("超过充值限额");
			baseHintDialog.setContent("您的充值总金额已超过设置的充值限制，建议联系客服进行限额修改");
			baseHintDialog.setAction("前往联系客服");
			baseHintDialog.setActionClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (baseHintDialog != null) {
						baseHintDialog.dismiss();
					}
					new HelpDialog(activity).show();
				}
			});

			baseHintDialog.show();

		} else if (mode == 2) {
			baseHintDialog = new BaseHintDialog(activity);
			baseHintDialog.setTitle("超过充值限额");
			baseHintDialog.setContent("您的充值总金额已超过设置的充值限制，建议联系客服进行限额修改");
			baseHintDialog.showBottomAction();
			baseHintDialog.setAction("继续充值", "前往联系客服");
			baseHintDialog.setBottomActionClick(onclick1, onclick2);
			baseHintDialog.show();
		}
	}
	@Override
	public void setDebuggable(boolean isdebuggable) {
		if (isdebuggable)
			Logger.init(true);
		else
			Logger.init(false);
	}

	@Override
	public void createFloatView(int[] Location) {
	}

	@Override
	public void controlFlowView(Activity activity, boolean isShow) {
		if (isShow)
			showFloatWindow(activity,null);
		else
			cancelFloatWindow(activity);
	}

	/**
	 * Shows the ball only when the login flag is set and a session exists; otherwise the call has
	 * no effect. Location is not read.
	 */
	public void showFloatWindow(final Activity activity,int[] Location){
		if (CallbackResultService.isLogin && CallbackResultService.mSession != null){
			FlyingBall.getInstance().displayFull(activity);
		}
	}


	public void cancelFloatWindow(Activity activity) {
		FlyingBall.getInstance().disappear();
	}

	@Override
	public void showReLogionView(Activity activity, LoginCallback callBack) {
		controlFlowView(activity, false);
		CallbackResultService.isLogin = false;
		CallbackResultService.mSession = null;
		CallbackResultService.autoLoadUser(activity);
		CallbackResultService.loginCallBack = callBack;
		Intent mLoginIntent = new Intent(activity, LoginActivity.class);
		mLoginIntent.putExtra("type", 1);
		activity.startActivity(mLoginIntent);
	}

	/**
	 * Confirming releases the SDK first and then reports code 0. Closing reports code 2 and leaves
	 * the SDK state unchanged.
	 */
	public void showExitView(final Activity context,final ExitCallback back) {
		TipsDialog tipsDialog=DialogHelper.showTipsOnlyNoClose(context, "退出游戏提示", "您确认立即退出游戏吗？", "立即退出", "暂不");
		tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
			@Override
			public void onConfirm() {
				DoRelease(context);
				back.onFinish("退出游戏",0);
			}
		});
		tipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
			@Override
			public void onClose() {
				back.onFinish("继续游戏",2);
			}
		});
	}

	/**
	 * Role login and role creation both write the same static roleData, so the latest non-null
	 * call wins and a null is ignored.
	 */
	public void submitExtendDataRoleLogin(Activity activity, RoleData data) {
		Logger.d("****角色登录统计**");
		Logger.d(String.valueOf(data));
		if (data != null) {
			CallbackResultService.roleData =data;
		}
	}

	public void sendExtendDataRoleCreate(Activity activity, RoleData data) {
		Logger.d("****角色创建统计**");
		Logger.d(String.valueOf(data));
		if (data != null) {
			CallbackResultService.roleData =data;
		}
	}

	/**
	 * A null callback keeps the previously stored one.
	 */
	public void setCommonQxSdkCallBack(CommonQxCallBack callBack) {
		if(callBack!=null){
			CallbackResultService.commonCallBack=callBack;
		}
	}

	/**
	 * Requires a logged-in session, because mSession.sessionId is read while the request is built.
	 * A successful result is a decrypted payload whose real_name_status is "1". That updates the
	 * session and returns early. Every other outcome reports ERR_SDK_ADULT_FAILED.
	 */
	public void checkRealNameInfo(final Activity activity, String userId, String realName, String idcardNoValue, final SdkCallBack callBack) {
		HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
								 ApiClient.getInstance(mContext).addRealName(1,CallbackResultService.mSession.sessionId,realName,idcardNoValue,"1"), null, new ResponseListener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							JSONObject object = new JSONObject(result);
							if (object.has("data")){
								JSONObject data = object.getJSONObject("data");
								String p = data.getString("d");
								String ts = data.getString("ts");
								String tsMD5 = EncoderUtil.encodeByMD5(ts);
								// The key is built by concatenating the MD5 of ts with itself and
								// passing the result to getEvenStr. It is then used to decrypt the
								// "d" payload.
								String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
								String decryptResult = Encryption.decrypt(p, key);
								Logger.d("decrypt result: "+decryptResult);
								JSONObject obj = new JSONObject(decryptResult);
								String realNameStatus = obj.getString("real_name_status");
								// The callback fires before the session fields below are updated,
								// so it sees the old realNameStatus and age.
								if("1".equals(realNameStatus) && callBack!=null){
									callBack.callback(ResultCode.CATEGORY_ADULT_STATUS, decryptResult);
								}
								if("1".equals(realNameStatus)){
                                    CallbackResultService.mSession.realNameStatus = 1;
									//已经实名了
									if (obj.has("age")) {
										CallbackResultService.mSession.age = obj.getInt("age");
									}
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if(callBack!=null){
								callBack.callback(ResultCode.ERR_SDK_ADULT_FAILED, "认证失败，解析异常！");
							}
							return;
						}
						// Reached when "data" is absent or the status is not "1". msg stays empty
						// if the top level has no "msg".
						String msg = "";
						try {
							JSONObject obj = new JSONObject(result);
							msg = obj.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(callBack!=null){
							callBack.callback(ResultCode.ERR_SDK_ADULT_FAILED, msg);
						}
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(Exception error) {
						if(callBack!=null){
							callBack.callback(ResultCode.ERR_SDK_ADULT_FAILED, "认证失败"+error.getMessage());
						}
					}
				});
	}

	/**
	 * POSTs the online time. An empty response returns silently with no callback. Otherwise the
	 * top-level "msg" is forwarded with CATEGORY_ONLINE_STATUS whatever the server's code. A
	 * network error reports ERR_SDK_ONLINE_FAILED with an empty message. The gameId parameter
	 * shadows the field set by init.
	 */
	public void uploadAccountTimes(Activity activity, String userId, String gameId, long time, final SdkCallBack callBack) {
		HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient
				.getInstance(activity).uploadAccountTimes(userId,gameId,time), new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				if(TextUtils.isEmpty(response)){
					return;
				}
				try {
					JSONObject obj = new JSONObject(response);
					String msg = obj.getString("msg");
					if(callBack!=null){
						callBack.callback(ResultCode.CATEGORY_ONLINE_STATUS,msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(Exception exception) {
				if(callBack!=null){
					callBack.callback(ResultCode.ERR_SDK_ONLINE_FAILED,"");
				}
			}
		});
	}

}
