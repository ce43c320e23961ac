/*
 * Presents the SDK's login, registration, phone-binding and real-name screens: each public action
 * validates the input, shows a message on the view when validation fails, then posts a request
 * through HttpRequestManager and passes the reply to a handler. Most replies arrive as JSON
 * holding an integer code, where 0 means success, plus a msg string or a data object;
 * decryptResponseResult turns that data object into the plain payload. start() must run before any
 * request, because mContext, which ApiClient.getInstance receives, is set only there. getCode
 * stores sign and timeout, which the later phone-code requests then send. Login and register
 * replies all pass through dealLoginOrRegisterResult, which updates the shared
 * CallbackResultService state and chooses the next popup or success screen.
 */
package cn.mj.sdk.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.SdkCenterManger;
import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.http.HttpRequestManager;
import cn.mj.sdk.http.ResponseErrorListener;
import cn.mj.sdk.http.ResponseListener;
import cn.mj.sdk.util.EncoderUtil;
import cn.mj.sdk.util.Encryption;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.SpUtils;
import cn.mj.sdk.util.StrUtil;
import cn.mj.sdk.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to user actions from the UI, retrieves the data and updates
 * the UI as required.
 */
public class LoginPresenter implements LoginContract.Presenter {

    /**
     * Receives every message, loading state and popup; set once in the constructor. Callbacks
     * check it for null in some places and not in others.
     */
    private LoginContract.View loginView;

    /**
     * The code_sign value from the last successful send-code reply. It stays null until getCode
     * succeeds, and phone login, phone register and bind-phone send it.
     */
    protected String sign;
    /**
     * The timeout value from the same send-code reply as sign, sent alongside it.
     */
    protected String timeout;

    /**
     * Application context taken in start(); until then it is null.
     */
    private Context mContext;

    /**
     * 把自己作为参数传给View，完成它们之间的关联
     */
    public LoginPresenter(LoginContract.View view) {
        loginView = view;
        loginView.setPresenter(this);
    }

    /**
     * Checks emptiness before format, so a blank number gets the "cannot be empty" message rather
     * than "wrong format". Returns false after showing the first failing message.
     */
    private boolean phoneValidation(String phone) {
        if (TextUtils.isEmpty(phone)) {
            loginView.showToast("手机号不能为空");
            return false;
        }
        if (!Utils.phoneValidation(phone)) {
            loginView.showToast("手机号格式错误");
            return false;
        }
        return true;
    }

    /**
     * The order of checks fixes which single message the user sees: an empty phone first, then an
     * empty code, then a badly formed phone. A wrong phone format is reported only after both
     * fields are filled in.
     */
    private boolean phoneAndCodeValidation(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            loginView.showToast("手机号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            loginView.showToast("验证码不能为空");
            return false;
        }
        if (!Utils.phoneValidation(phone)) {
            loginView.showToast("手机号格式错误");
            return false;
        }
        return true;
    }

    /**
     * Handles a send-code reply. A nonzero code shows the server's msg; code 0 decrypts the data
     * and stores sign and timeout for the next phone request, then starts the countdown.
     */
    private void dealSendCode(String result) {
        if (TextUtils.isEmpty(result) && loginView != null) {
            loginView.showToast("网络异常, 短信发送失败");
            return;
        }
        try {
            // A reply that is not JSON, or lacks code or msg, throws here and ends in the "SMS
            // send failed" message in the catch.
            JSONObject object = new JSONObject(result);
            int status = object.getInt("code");
            if (status != 0) {
                String message = object.getString("msg");
                loginView.showToast(message);
            } else {
                // Decryption parses the whole reply again to reach data.d and data.ts, so the raw
                // result is passed in, not the data object.
                String data = decryptResponseResult(result);
                JSONObject json = new JSONObject(data);
                sign = json.getString("code_sign");
                timeout = json.getString("timeout");
                loginView.showCodeCountdown();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loginView.showToast("短信发送失败");
        }
    }


    /**
     * Blocks every registration path until the agreement box is checked; login paths do not call
     * it.
     */
    private boolean acceptAgreementValidation(boolean isAccept) {
        if (!isAccept) {
            loginView.showToast("请勾选<网络服务协议及隐私政策>");
            return false;
        }
        return true;
    }

    /**
     * Name first, then ID number emptiness, then ID format through Utils.idNumberValidation.
     * Subclasses can reuse it because it is protected.
     */
    protected boolean realNameAndIdNumberValidation(String realName, String idNumber) {
        if (TextUtils.isEmpty(realName)) {
            loginView.showToast("姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(idNumber)) {
            loginView.showToast("身份证号不能为空");
            return false;
        }
        if (!Utils.idNumberValidation(idNumber)) {
            loginView.showToast("身份证格式错误");
            return false;
        }
        return true;
    }

    /**
     * Requests an SMS code for the given type. The loading indicator is shown only when the phone
     * passes validation, and both the response and error paths dismiss it.
     */
    @Override
    public void getCode(int type, String phone) {
        if (phoneValidation(phone)) {
            loginView.showLoading("");
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mContext).sendCode(type, phone), null, new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            loginView.dismissLoading();
                            dealSendCode(response);
                        }
                    },
                    new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception error) {
                            if (loginView != null) {
                                loginView.dismissLoading();
                                loginView.showToast(error.getMessage());
                            }
                        }
                    }
            );
        }
    }

    /**
     * Account login with username and password. type selects the username rule in
     * userNameAndPasswordValidation, where 0 and 6 use the login rule, and is passed on to the
     * result handler.
     */
    @Override
    public void login(final int type, String username, String password) {
        if (userNameAndPasswordValidation(type, username, password)) {
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mContext).login(username, password), null, new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Guards against a view that was cleared while the request was in
                            // flight; the reply is then only logged and dropped.
                            if (loginView == null) {
                                Logger.d("loginView === null");
                                return;
                            }
                            loginView.dismissLoading();
                            dealLoginOrRegisterResult(type, mContext, response);
                        }
                    },
                    new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception error) {
                            if (loginView != null) {
                                loginView.showToast(error.getMessage());
                            }
                        }
                    }
            );
        }
    }

    /**
     * Phone-code login. It sends the sign and timeout stored by the last successful getCode, so
     * getCode must have succeeded first or null values go out.
     */
    @Override
    public void phoneLogin(final int type, String phone, String code) {
        if (phoneAndCodeValidation(phone, code)) {
            loginView.showLoading("账号登录中");
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mContext).login(phone, code, sign, timeout), null, new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            loginView.dismissLoading();
                            dealLoginOrRegisterResult(type, mContext, response);
                        }
                    },
                    new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception error) {
                            if (loginView != null) {
                                loginView.dismissLoading();
                                loginView.showToast(error.getMessage());
                            }
                        }
                    }
            );
        }
    }

    /**
     * Account registration runs through three gates in order: username/password rules, then the
     * agreement box. Only then does it show loading and send isQuickRegister along with the
     * credentials.
     */
    @Override
    public void accoutRegister(final int type, int isQuickRegister, String username, String password, boolean isAccept) {
        if (userNameAndPasswordValidation(type, username, password)) {
            if (acceptAgreementValidation(isAccept)) {
                loginView.showLoading("账号注册中");
                HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mContext).register(username, password, isQuickRegister), null, new ResponseListener<String>() {
                            @Override
                            public void onResponse(String response) {
                                loginView.dismissLoading();
                                dealLoginOrRegisterResult(type, mContext, response);
                            }
                        },
                        new ResponseErrorListener() {
                            @Override
                            public void onErrorResponse(Exception error) {
                                if (loginView != null) {
                                    loginView.dismissLoading();
                                    loginView.showToast(error.getMessage());
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * One-tap phone login using an access code from the carrier side. It always handles the reply
     * as type 2, phone login, and does no local validation.
     */
    @Override
    public void phoneLoginAuth(String accessCode, String operator) {
        final int type = 2;
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mContext).phoneLoginAuth("2", accessCode, operator), null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dealLoginOrRegisterResult(type, mContext, response);
                        Logger.d("autoPhoneLogin response:" + response);
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        if (loginView != null) {
                            loginView.dismissLoading();
                            loginView.showToast(error.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * Phone registration; like phoneLogin, it relies on sign and timeout from a prior getCode.
     */
    @Override
    public void phoneRegister(final int type, String phone, String code, boolean isAccept) {
        if (phoneAndCodeValidation(phone, code)) {
            if (acceptAgreementValidation(isAccept)) {
                loginView.showLoading("账号注册中");
                HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mContext).register(phone, code, sign, timeout), null, new ResponseListener<String>() {
                            @Override
                            public void onResponse(String response) {
                                loginView.dismissLoading();
                                dealLoginOrRegisterResult(type, mContext, response);
                            }
                        },
                        new ResponseErrorListener() {
                            @Override
                            public void onErrorResponse(Exception error) {
                                if (loginView != null) {
                                    loginView.dismissLoading();
                                    loginView.showToast(error.getMessage());
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Account registration with real name. The three validations run in order and each stops the
     * chain with its own message.
     */
    @Override
    public void accountRealNameRegister(final int type, String userName, String password, String realName, String idNumber, boolean isAccept) {
        if (userNameAndPasswordValidation(type, userName, password)) {
            if (realNameAndIdNumberValidation(realName, idNumber)) {
                if (acceptAgreementValidation(isAccept)) {
                    loginView.showLoading("账号注册中");
                    HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mContext).registerRealName(userName, password, realName, idNumber), null, new ResponseListener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    loginView.dismissLoading();
                                    dealLoginOrRegisterResult(type, mContext, response);
                                }
                            },
                            new ResponseErrorListener() {
                                @Override
                                public void onErrorResponse(Exception error) {
                                    if (loginView != null) {
                                        loginView.dismissLoading();
                                        loginView.showToast(error.getMessage());
                                    }
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * Phone-code registration with real name; it needs a prior getCode for sign and timeout and
     * passes all three validations.
     */
    @Override
    public void phoneRealNameRegister(final int type, String phone, String code, String realName, String idNumber, boolean isAccept) {
        if (phoneAndCodeValidation(phone, code)) {
            if (realNameAndIdNumberValidation(realName, idNumber)) {
                if (acceptAgreementValidation(isAccept)) {
                    loginView.showLoading("账号注册中");
                    HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mContext).registerRealName(phone, code, sign, timeout, realName, idNumber), null, new ResponseListener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    loginView.dismissLoading();
                                    dealLoginOrRegisterResult(type, mContext, response);
                                }
                            },
                            new ResponseErrorListener() {
                                @Override
                                public void onErrorResponse(Exception error) {
                                    if (loginView != null) {
                                        loginView.dismissLoading();
                                        loginView.showToast(error.getMessage());
                                    }
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * Binds a phone to the current session, again using sign and timeout from getCode.
     */
    @Override
    public void bindPhone(String phone, String code) {
        if (phoneAndCodeValidation(phone, code)) {
            loginView.showLoading("实名验证中");
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mContext).bindPhone(phone, code, sign, timeout), null, new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                loginView.dismissLoading();
                                JSONObject obj = new JSONObject(response);
                                int code = obj.getInt("code");
                                // Code 0 alone is not enough to report success: the decrypted
                                // payload must also contain phone, otherwise nothing further is
                                // shown after the loading is dismissed.
                                if (code == 0) {
                                    String decryptResult = decryptResponseResult(response);
                                    JSONObject objDecrypt = new JSONObject(decryptResult);
                                    if (objDecrypt.has("phone")) {
                                        // Writes the bound number into the shared session so later
                                        // SDK callers see it.
                                        CallbackResultService.mSession.mobile = objDecrypt.getString("phone");
                                        loginView.showToast("手机绑定成功");
                                        loginView.completeBindPhone();
                                    }
                                } else {
                                    // The server's msg is appended after a comma, e.g. msg
                                    // "expired" gives "手机绑定失败, expired".
                                    String msg = ", " + obj.getString("msg");
                                    loginView.showToast("手机绑定失败" + msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loginView.showToast("手机绑定失败");
                            }
                        }
                    },
                    new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception error) {
                            if (loginView != null) {
                                loginView.dismissLoading();
                                loginView.showToast(error.getMessage());
                            }
                        }
                    }
            );
        }
    }

    /**
     * Submits real-name details for the logged-in session, so CallbackResultService.mSession must
     * already hold a sessionId.
     */
    @Override
    public void submitRealName(int realNameType, String realName, String idcard) {
        if (realNameAndIdNumberValidation(realName, idcard)) {
            loginView.showLoading("实名验证中");
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                    ApiClient.getInstance(mContext).addRealName(realNameType, CallbackResultService.mSession.sessionId, realName, idcard, "0"),
                    null, new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                loginView.dismissLoading();
                                JSONObject object = new JSONObject(response);
                                int status = object.getInt("code");
                                if (status != 0) {
                                    String message = object.getString("msg");
                                    loginView.showToast("实名验证失败" + message);
                                } else {
                                    String data = decryptResponseResult(response);
                                    JSONObject obj = new JSONObject(data);
                                    String realNameStatus = obj.getString("real_name_status");
                                    Logger.d("real name status: " + realNameStatus);
                                    // Only the string "1" counts as verified; any other status
                                    // dismisses loading and shows nothing more.
                                    if ("1".equals(realNameStatus)) {
                                        CallbackResultService.mSession.realNameStatus = 1;
                                        if (obj.has("age")) {
                                            // Age is copied only when the payload includes it, so
                                            // an earlier session age is kept otherwise.
                                            CallbackResultService.mSession.age = obj.getInt("age");
                                        }
                                        loginView.showToast("实名验证成功");
                                        loginView.completeRealName();
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse failure here is only logged; the user sees no message.
                                Logger.d("real name JSONException: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    },
                    new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception error) {
                            if (loginView != null) {
                                loginView.dismissLoading();
                                loginView.showToast(error.getMessage());
                            }
                            Logger.d("real name Exception: " + error.getMessage());
                        }
                    }
            );
        }
    }

    /**
     * Reports success to the host app with code 0 and the session's fields, where oldId becomes a
     * string by concatenation. It then marks the SDK as logged in. Both steps are skipped when
     * there is no session or no callback.
     */
    @Override
    public void callBackLoginResult() {
        if (CallbackResultService.mSession != null && CallbackResultService.loginCallBack != null) {
            CallbackResultService.loginCallBack.callback(0, CallbackResultService.mSession.oldId + "",
                    CallbackResultService.mSession.timestamp, CallbackResultService.mSession.sign,
                    "登录成功", CallbackResultService.mSession.age, CallbackResultService.mSession.realNameStatus, CallbackResultService.mSession.isVisitor);
            CallbackResultService.isLogin = true;
        }
        // The login notice is shown whenever init returned one, whether or not the callback ran
        // above.
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getLoginNotice() != null) {
            loginView.showLoginNotice();
        }
    }

    /**
     * Must be called before any request method, since every ApiClient call receives mContext.
     */
    @Override
    public void start() {
        mContext = SdkCenterManger.getInstance().getApplication();
    }

    /**
     * Shared username/password check. Emptiness is tested first, so charAt(0) below never sees an
     * empty string.
     */
    protected boolean userNameAndPasswordValidation(int type, String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            loginView.showToast("用户名密码不能为空");
            return false;
        }
        if ("_".equals(String.valueOf(userName.charAt(0)))) {
            loginView.showToast("用户名不能以_开头");
            return false;
        }
        // Types 0 and 6 (account login and auto login) use the login username rule. Every other
        // type uses the stricter register rule, which per its message needs letters and digits
        // together.
        if (type == 0||type==6) {
            if (!Utils.usernameValidationForLogin(userName)) {
                loginView.showToast("用户名需为5-20位字母或数字");
                return false;
            }
        } else {
            if (!Utils.usernameValidationForRegister(userName)) {
                loginView.showToast("用户名需为5-20位字母与数字组合");
                return false;
            }
        }
        if (!Utils.passwordValidation(password)) {
            loginView.showToast("登录密码需为6-20位字母或数字");
            return false;
        }
        return true;
    }

    /**
     * Central handler for all login and register replies. type follows the messages in
     * toastSuccessResult: 0 account login, 1 account register, 2 phone login, 3 phone register, 4
     * and 5 real-name register, 6 auto login. It returns true when the reply was accepted and a
     * popup or success screen was shown, and false on empty, error or unparseable replies.
     */
    public boolean dealLoginOrRegisterResult(int type, Context context, String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(result);
            int status = object.getInt("code");
            // A server-side failure shows msg. On the one-tap auth screen it also backs out of
            // that screen, since no other input is waiting there.
            if (status != 0) {
                String message = object.getString("msg");
                if (loginView != null) {
                    loginView.showToast(message);
                    if (loginView instanceof PhoneLoginAuthFragment) {
                        ((PhoneLoginAuthFragment) loginView).onBackPressed();
                        return false;
                    }
                }
                return false;
            }
            // The decrypted payload is saved through ApiClient before the session check below, so
            // data is stored even if the flow then returns false.
            String decryptResult = decryptResponseResult(result);
            ApiClient.getInstance(context).saveData(type, decryptResult);
            if (CallbackResultService.mSession == null) return false;

            JSONObject jsonObject = new JSONObject(decryptResult);
            // user_id must be present, or get throws JSONException and the reply goes to
            // toastFailedResult.
            final String userId = (String) jsonObject.get("user_id");
            //将上次登陆的类型记录下来
            SpUtils.setBooleanValue(context, "phoneLoginAuth", false);


            // Login types report to userRegLog with 3. A nonzero loginRealNameCfg sends the user
            // to the real-name popup instead of the success screen.
            if (type == 0 || type == 2 || type == 6) {
                //上报时，根据不同的登录类型上报
                ApiClient.getInstance(context).userRegLog(userId, 3);

                //登录实名制判断
                if (CallbackResultService.mSession.loginRealNameCfg != 0) {
                    loginView.showRealNamePop(false);
                    return true;
                }
            } else if (type == 1 || type == 3) {
                // Register types 1 and 3 report with 2. Real-name register types 4 and 5 skip both
                // branches and go straight to the risk-tip step.
                loginView.showScreenShotSucc();
                ApiClient.getInstance(context).userRegLog(userId, 2);

                //注册实名制判断
                if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg() == 2) {
                    // Counts how many times the register real-name popup has been shown, stored
                    // under "log2_8". Example: a stored value of 2 becomes 3 before the popup
                    // opens.
                    int times = SpUtils.getIntValue(context, "log2_8");
                    times++;
                    SpUtils.setIntValue(context, "log2_8", times);

                    // true here marks the popup as coming from registration, unlike the login-time
                    // popup opened with false.
                    loginView.showRealNamePop(true);
                    return true;
                }
                // A register flow with regUiCfg other than 2 can still be sent to the login-time
                // real-name popup.
                if (CallbackResultService.mSession.loginRealNameCfg != 0) {
                    loginView.showRealNamePop(false);
                    return true;
                }
            }

            Logger.d("JSONject:" + CallbackResultService.mSession.riskTipsCfg, "demo_tag");
            // Both keys are read for every type that reaches this point. A riskTipsCfg missing
            // mode or showtype throws and the whole reply is reported as a failure.
            final int risk_tips_mode = CallbackResultService.mSession.riskTipsCfg.getInt("mode");
            final int risk_tips_showtype = CallbackResultService.mSession.riskTipsCfg.getInt("showtype");
            if (type == 0 || type == 6 || type == 1) {
                /*
                mode : 风险提示模式, 0不开启
                showtype : 弹窗模式, 0当天第一次登陆, 其他每次登陆
                */

                /*
                 * 绑定手机的逻辑
                 */
                if (risk_tips_mode != 0) {
                    // Only modes 1 and 2 lead to the bind-phone popup, and only for account login,
                    // auto login and account register.
                    if (risk_tips_mode == 1 || risk_tips_mode == 2) {
                        // showtype 0 limits the popup to the first login of the day, checked and
                        // recorded by hasLoggedInToday. Any other value shows it on every login.
                        if (risk_tips_showtype == 0) {
                            if (hasLoggedInToday(context)) {
                                Logger.d("当天");
                            } else {
                                Logger.d("不当天");
                                loginView.showBindPhonePop();
                                return true;
                            }
                        } else {
                            loginView.showBindPhonePop();

                            return true;
                        }
                    }
                }

            }

            // Reached when no popup took over: no real-name requirement, risk tips off, or already
            // shown today.
            toastSuccessResult(type);
            return true;
        } catch (JSONException e) {
            // Any parse failure above, including in decryption, is reported as a failure for this
            // type.
            e.printStackTrace();
            toastFailedResult(type, result);
            return false;
        }

    }

    /**
     * Builds the failure message from a per-type label plus the server msg, reports it to the host
     * callback, then shows it on the view.
     */
    private void toastFailedResult(int type, String result) {
        StringBuilder toastMessage = new StringBuilder();
        if (TextUtils.isEmpty(result)) {
            toastMessage.append("网络异常, ");
        }
        // code stays 1 and msg stays empty when the result cannot be parsed. For example, result
        // "{"code":3,"msg":"bad"}" with type 0 gives code 3 and "账号登录失败, bad".
        int code = 1;
        String msg = "";
        try {
            JSONObject obj = new JSONObject(result);
            code = obj.getInt("code");
            msg = ", " + obj.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 状态为成功但数据无法解析时，不能以成功码 0 回调
        if (code == 0) {
            code = 1;
        }
        // A type outside 0 to 6 adds no label, leaving only the msg part.
        switch (type) {
            case 0:
                toastMessage.append("账号登录失败");
                break;
            case 1:
                toastMessage.append("账号注册失败");
                break;
            case 2:
                toastMessage.append("手机登录失败");
                break;
            case 3:
                toastMessage.append("手机注册失败");
                break;
            case 4:
                toastMessage.append("账户实名注册失败");
                break;
            case 5:
                toastMessage.append("手机实名注册失败");
                break;
            case 6:
                toastMessage.append("自动登录失败");
        }
        toastMessage = toastMessage.append(msg);
        if (CallbackResultService.loginCallBack != null) {
            // Failure reports no user id, timestamp or sign, 0 for age and real-name status, and 1
            // as the last argument.
            CallbackResultService.loginCallBack.callback(code, null, null,
                    null, toastMessage.toString(), 0, 0, 1);
        }
        if (loginView != null) {
            loginView.showToast(toastMessage.toString());
        }
    }

    /**
     * The per-type message is only logged; every type ends in showLoginSuccess on the view.
     */
    private void toastSuccessResult(int type) {
        String toastMessage = "";
        switch (type) {
            case 0:
                toastMessage = "账号登录成功";
                break;
            case 1:
                toastMessage = "账号注册成功";
                break;
            case 2:
                toastMessage = "手机登录成功";
                break;
            case 3:
                toastMessage = "手机注册成功";
                break;
            case 4:
                toastMessage = "账户实名注册成功";
                break;
            case 5:
                toastMessage = "手机实名注册成功";
                break;
            case 6:
                toastMessage = "自动登录成功";
                break;
        }
        if (type == 1) {
            Logger.d("账号注册成功");
            loginView.showLoginSuccess();
        } else {
            Logger.d(toastMessage);
            loginView.showLoginSuccess();
        }
    }

    /**
     * Expects the reply shape {"data":{"d":…, "ts":…}}. The key comes from the MD5 of ts, which is
     * concatenated with itself and passed through StrUtil.getEvenStr. Encryption.decrypt then
     * decodes d with that key. A missing data, d or ts throws JSONException to the caller.
     */
    public String decryptResponseResult(String result) throws JSONException {
        JSONObject object = new JSONObject(result);
        JSONObject data = object.getJSONObject("data");
        String p = data.getString("d");
        String ts = data.getString("ts");
        String tsMD5 = EncoderUtil.encodeByMD5(ts);
        String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
        String decryptResult = Encryption.decrypt(p, key);
        return decryptResult;
    }

    /**
     * 记录登录日期，当天首次登录时返回 false，之后返回 true
     */
    private boolean hasLoggedInToday(Context context) {
        // State lives in the default SharedPreferences under "lastTime" (a yyyy-MM-dd date) and
        // "todayFirst".
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String todayTime = df.format(new Date());
        // Both defaults treat a fresh install as "today, first time", so the very first call
        // returns false and clears todayFirst.
        String lastTime = sharedPreferences.getString("lastTime", todayTime);
        boolean todayFirst = sharedPreferences.getBoolean("todayFirst", true);
        Logger.d("lastTime:" + lastTime + "," + "todayTime:" + todayTime);
        // Example: lastTime is yesterday. The first call today stores today and returns false;
        // todayFirst is already false, so the second call today returns true.
        if (lastTime.equals(todayTime)) {
            if (todayFirst) {
                editor.putBoolean("todayFirst", false);
                editor.putString("lastTime", todayTime);
                editor.apply();
                return false;
            } else
                return true;
        } else {
            editor.putString("lastTime", todayTime);
            editor.apply();
            return false;
        }

    }
}
