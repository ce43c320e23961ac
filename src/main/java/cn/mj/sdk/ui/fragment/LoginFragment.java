/*
 * Shows the login entry screen: quick register, phone login and account login buttons, plus links
 * to the service agreement and privacy policy. The three login buttons first require the agreement
 * checkbox, then record a log code through LoginActivity.recordLog and jump to the next fragment.
 * The choice between alternative fragments follows flags on CallbackResultService: initResult's
 * register UI setting and isAutoPhoneLogin. The two links open CommonWebviewActivity with a URL
 * taken from initResult, or show a toast when that URL is missing. processLogic hides the
 * quick-register row up front unless the init config enables it.
 */
package cn.mj.sdk.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.CommonWebviewActivity;
import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.util.ToastUitl;

public class LoginFragment extends BaseFragment implements LoginContract.View {
    private LoginContract.Presenter mPresenter;
    private ImageButton phone_loginBtn;
    private ImageButton fastRegister;
    private ImageButton loginBtn;
    private TextView agreement;
    private CheckBox acceptAgreement;
    private TextView privacyPolicy; //隐私协议
    /**
     * Container that processLogic hides when quick register is disabled.
     */
    private LinearLayout mFastRegisterLayout;


    @Override
    protected void findViewById() {
        fastRegister = findViewById("pb_login_account_fast_register");
        phone_loginBtn = findViewById("pb_login_phone_phone_register");
        loginBtn = findViewById("pb_login_account_register");
        agreement = findViewById("pb_login_agreement");
        acceptAgreement = findViewById("pb_login_acceptAgreement");
        privacyPolicy = findViewById("tv_pb_login_privacy_policy");
        mFastRegisterLayout = findViewById("pb_fast_register_ll");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("pb_login");
    }

    @Override
    protected void processLogic() {
        // Hidden only when init data is present and getQuick_register() is anything but 1, e.g. 0
        // or 2; with no init data, the row stays visible.
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getQuick_register() != 1) {
            mFastRegisterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        fastRegister.setOnClickListener(this);
        phone_loginBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View v) {
        if (fastRegister == v) {  //快速注册
            // Each login path returns early with a toast when the checkbox is unticked, so nothing
            // is logged or opened.
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) {
                return;
            }
            // getRegUiCfg() == 1 sends quick register to the real-name form and logs code 2;
            // otherwise, including when initResult is null, it goes to QuickRegisterFragment with
            // no log.
            if (null != CallbackResultService.initResult && CallbackResultService.initResult.getRegUiCfg() == 1) {
                LoginActivity.recordLog(mActivity, 2);
                jump(AccountRealNameRegisterFragment.class,null);
            } else {
                jump(QuickRegisterFragment.class,null);
            }
        } else if (phone_loginBtn == v) { //手机登录
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) {
                return;
            }
            // Code 1 is logged before the choice, so both phone paths record it.
            LoginActivity.recordLog(mActivity, 1);
            // isAutoPhoneLogin picks one-tap auth; when false, SMS code login is used.
            if (CallbackResultService.isAutoPhoneLogin) {//一键登录
                jump(PhoneLoginAuthFragment.class,null);
            } else { //短信登录
                jump(PhoneLoginFragment.class,null);
            }
        } else if (loginBtn == v) { //帐号登录
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) {
                return;
            }
            // Account login logs code 3 and always goes to the same fragment.
            LoginActivity.recordLog(mActivity, 3);
            jump(AccountLoginFragment.class,null);
        } else if (agreement == v) { //网络协议
            // Requires init data and a non-empty URL; only this link logs (code 7), while the
            // privacy link below opens the same activity without logging.
            if (null != CallbackResultService.initResult && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                LoginActivity.recordLog(mActivity, 7);
                Intent argeementIntent = new Intent(mActivity, CommonWebviewActivity.class);
                // Both links pass the page under "webview_url" together with flag 1.
                argeementIntent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
                argeementIntent.putExtra("flag", 1);
                startActivity(argeementIntent);
            } else {
                ToastUitl.ToastMessage(mActivity, "获取网络协议失败");
            }
        } else if (privacyPolicy == v) { //隐私协议
            if (null != CallbackResultService.initResult && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                Intent privacyPolicyIntent = new Intent(mActivity, CommonWebviewActivity.class);
                privacyPolicyIntent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
                privacyPolicyIntent.putExtra("flag", 1);
                startActivity(privacyPolicyIntent);
            } else {
                ToastUitl.ToastMessage(mActivity, "获取隐私协议失败");
            }
        }
    }

    /**
     * description：登录的时候对协议进行检测
     */
    private boolean acceptAgreementValidation(boolean isChecked) {
        // Returns the checkbox state unchanged; the toast is the only side effect, shown only when
        // it is false.
        if (isChecked) {
            return true;
        }
        ToastUitl.ToastMessage(mActivity, "请勾选<网络服务协议与隐私协议>");
        return false;
    }

    @Override
    public void showLoginSwitch(int flag) {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showLoginSuccess() {

    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showRealNamePop(boolean isRegister) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showFastRegisterAccount(String[] accounts) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showHistoryAccount(String userName, String psd) {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showLastAccount(String userName, String psd) {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void selectRegisterMethod(int registerMethod) {

    }

    @Override
    public void setLoginEnabled(boolean isChecked) {

    }

    @Override
    public void setLoginSwitchLimit(boolean isTransfer) {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        // finishFragment runs first, and the return value comes from the base class, so the base
        // decides whether the press counts as handled.
        finishFragment();
        return super.onBackPressed();
    }
}
