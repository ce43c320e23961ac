/*
 * Runs a one-tap phone login through JGMannage and falls back to LoginFragment whenever that flow
 * is not completed. onAttach creates and starts a LoginPresenter, and mPresenter is filled only
 * through setPresenter. processLogic shows a progress dialog, reads the agreement and policy URLs
 * from CallbackResultService.initResult, and starts JGMannage.login with a listener. A result code
 * of 6000 stores the "isPhoneLoginAuth" flag and passes msg and operator to
 * mPresenter.phoneLoginAuth. The presenter answers through the View methods: showLoginSuccess
 * reports and finishes the activity, and showRealNamePop opens RealNameFragment. Most other View
 * methods are empty.
 */
package cn.mj.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.realname.RealNameFragment;
import cn.mj.sdk.util.DialogHelper;
import cn.mj.sdk.util.SpUtils;
import cn.mj.sdk.util.ToastUitl;

import com.module.jpush.sdk.JGMannage;
import com.module.jpush.sdk.JGVerifyListener;

// 如果是一键登录 跳转到登录页面的就是这个界面
public class PhoneLoginAuthFragment extends BaseFragment implements LoginContract.View {

    /**
     * Assigned only by setPresenter; the 6000 result path and showLoginSuccess call it without a
     * null check, so it must be set before processLogic's listener fires.
     */
    private LoginContract.Presenter mPresenter;
    private Dialog dialog;
    /**
     * Shared between listener events: set once an event with code 8 arrives, and never reset in
     * this class. After that, an event with code 1 no longer jumps to LoginFragment.
     */
    private boolean isClickLoginBtn;
    /**
     * Both URLs stay as empty strings when initResult is null, and are passed to login that way.
     */
    private String agreementUrl = "";
    private String policyUrl = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(this).start();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView("pb_login_auth_view_content");
    }

    @Override
    protected void processLogic() {
        showLoading("正在加载");
        if (CallbackResultService.initResult != null) {
            agreementUrl = CallbackResultService.initResult.getAgreementUrl();
            policyUrl = CallbackResultService.initResult.getPolicyUrl();
        }
        JGMannage.getInstance().login(mActivity, agreementUrl, policyUrl, new JGVerifyListener() {
            @Override
            public void onResult(int code, String msg, String operator) {
                // On 6000 the progress dialog is left showing while the presenter does the
                // phone-login call; every other code dismisses it first.
                if (code == 6000) {
                    SpUtils.setBooleanValue(mActivity, "isPhoneLoginAuth", true);
                    mPresenter.phoneLoginAuth(msg, operator);
                } else {
                    dismissLoading();
                    // Only codes below 6000 clear isAutoPhoneLogin. For example, 5999 clears it
                    // and jumps, while 6001 jumps and shows a toast but leaves the flag as it was.
                    if (code < 6000) {
                        CallbackResultService.isAutoPhoneLogin = false;
                    }
                    // The jump happens for every non-6000 code; only 6001 and 6004 add a toast
                    // after it.
                    jump(LoginFragment.class, null);
                    if (code == 6001) {
                        ToastUitl.ToastMessage(mActivity, "获取loginToken失败");
                    } else if (code == 6004) {
                        ToastUitl.ToastMessage(mActivity, "正在登录中，稍后再试");
                    }
                }
            }

            @Override
            public void onEvent(int code, String msg) {
                // Each event dismisses the dialog, whatever its code.
                dismissLoading();
                if (code == 1) {
                    if (!isClickLoginBtn) {
                        jump(LoginFragment.class, null);
                    }
                }
                if (code == 8) {
                    isClickLoginBtn = true;
                }
            }

            @Override
            public void onClicked(boolean isLogin) {
                // Any click callback goes to LoginFragment; isLogin is not checked.
                jump(LoginFragment.class, null);
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void showLoginSwitch(int loginMethod) {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showLoginSuccess() {
        // Reports the result before finishing; getActivity() is null once the fragment is
        // detached, and then finish is skipped.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String msg) {
        // The dialog is built once with the first message and the reference is kept.
        // dismissLoading here does not clear it, so later calls re-show the same dialog and a
        // different msg is not applied.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showRealNamePop(boolean isRegister) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", 0);
        jump(RealNameFragment.class, bundle);
    }

    @Override
    public void dismissLoading() {
        // Any exception from dismissing is printed and swallowed so the caller continues.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showFastRegisterAccount(String[] noRegister) {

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
    public void showHistoryAccount(String account, String password) {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showLastAccount(String account, String password) {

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
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void setLoginEnabled(boolean enable) {

    }

    @Override
    public void setLoginSwitchLimit(boolean isLimitTransfer) {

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
        // Back always goes to LoginFragment and reports the press as handled.
        jump(LoginFragment.class, null);
        return true;
    }

}
