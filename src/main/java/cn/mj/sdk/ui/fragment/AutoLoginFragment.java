/*
 * Signs in automatically with the stored session held in CallbackResultService.mSession. If that
 * session lacks a user name or password, it jumps straight to LoginFragment. Otherwise it shows
 * the name and, three seconds later, asks the presenter to log in with the stored credentials.
 * Tapping change account cancels that timer, clears the shared login flag and session, reloads
 * saved users and opens account login. onDestroy also cancels the timer so no login fires after
 * the screen closes. Success reports the result and finishes the activity.
 */
package cn.mj.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.bindphone.BindPhoneFragment;
import cn.mj.sdk.ui.realname.RealNameFragment;
import cn.mj.sdk.util.DialogHelper;
import cn.mj.sdk.util.ResourceUtil;
import cn.mj.sdk.util.ToastUitl;

/**
 * 自动登录
 */
public class AutoLoginFragment extends BaseFragment implements LoginContract.View {
    private TextView username, changeAccount;
    private LoginContract.Presenter mPresenter;
    private Dialog dialog;
    private CountDownTimer countDownTimer;
    private boolean isSwitched;

    @Override
    protected void findViewById() {
        username = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_login_auto_username"));
        changeAccount = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_login_auto_change_account"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(this).start();
    }

    @Override
    protected void loadViewLayout() {
        setContentView("pb_login_auto");
    }

    @Override
    protected void processLogic() {
        // Both the name and the password must be non-empty to auto-login; either missing falls
        // back to the general login screen.
        if (CallbackResultService.mSession == null
                || TextUtils.isEmpty(CallbackResultService.mSession.userName)
                || TextUtils.isEmpty(CallbackResultService.mSession.password)) {
            jump(LoginFragment.class, null);
        } else {
            username.setText(CallbackResultService.mSession.userName);
            // The timer runs 3000 ms with 1000 ms ticks, but onTick does nothing, so only onFinish
            // has an effect, once, after three seconds.
            countDownTimer = new CountDownTimer(3000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    //触发自动登录方法
                    mPresenter.login(6, CallbackResultService.mSession.userName, CallbackResultService.mSession.password);
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    protected void setListener() {
        changeAccount.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 页面关闭（如按返回键）时取消自动登录定时器
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View v) {
        if (changeAccount == v) {
            //取消自动登录定时器
            countDownTimer.cancel();
            CallbackResultService.isLogin = false;
            CallbackResultService.mSession = null;
            // Shared state is reset before the jump so the account login screen starts without the
            // previous session.
            CallbackResultService.autoLoadUser(mActivity);
            jump(AccountLoginFragment.class, null);
            LoginActivity.recordLog(mActivity, 1);
        }
    }

    @Override
    public void showLoginSwitch(int type) {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoginSuccess() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String msg) {
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public void showRealNamePop(boolean isRegister) {
        Bundle bundle = new Bundle();
        // Always sends from_type 0, whatever isRegister says, since this screen only logs in.
        int type = 0;
        bundle.putInt("from_type", type);
        jump(RealNameFragment.class, bundle);
    }

    @Override
    public void showBindPhonePop() {
        jump(BindPhoneFragment.class, null);
    }

    @Override
    public void dismissLoading() {
        // The dialog is nulled in finally even if dismiss fails, forcing a new one on the next
        // showLoading.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dialog = null;
        }
    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showFastRegisterAccount(String[] strings) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showToast(String message) {
        ToastUitl.ToastMessage(mActivity, message);
    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showHistoryAccount(String username, String password) {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showLastAccount(String username, String logo) {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showTitle(String str) {

    }

    @Override
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    /**
     * The bind-phone and real-name completion callbacks do nothing on this screen, so the activity
     * is not finished from here.
     */
    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {

    }
}
