/*
 * Phone number plus SMS code login screen. findViewById binds views by resource name through
 * ResourceUtil, and setListener sends their clicks to onClick. onClick either navigates (phone
 * registration, account login), opens HelpDialog, or asks the presenter for a code or a login.
 * onAttach creates and starts a LoginPresenter, and mPresenter is set only by setPresenter. The
 * presenter replies through the View methods: showCodeCountdown starts a countdown on the get-code
 * view, showLoading and dismissLoading share one progress dialog, showToast shows text, and
 * showLoginSuccess or completeRealName report the result and finish the activity.
 */
package cn.mj.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.HelpDialog;
import cn.mj.sdk.ui.realname.RealNameFragment;
import cn.mj.sdk.ui.weight.CountDownTimerButton;
import cn.mj.sdk.util.DialogHelper;
import cn.mj.sdk.util.ResourceUtil;
import cn.mj.sdk.util.ToastUitl;

/**
 * 手机登录 界面
 */

public class PhoneLoginFragment extends BaseFragment implements LoginContract.View {

    private EditText phoneNumber;
    private EditText code;
    private TextView getCode;
    private TextView forgetPassword;
    private TextView phoneRegister;
    private Button phoneFastRegister;
    private Button phoneLoginBtn;
    private TextView accountLoginBtn;
    private LoginContract.Presenter mPresenter;
    private Dialog dialog;
    private TextView help;
    /**
     * Time in ms of the last login tap. Starting at 0 makes the first tap always pass the 1000 ms
     * check.
     */
    private long currClickTime = 0;

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    @Override
    protected void findViewById() {
        // setListener calls setOnClickListener on each of these seven views, so each name must
        // resolve to a view in the "pb_login_phone" layout.
        phoneNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_number"));
        code = (EditText) findViewById(ResourceUtil.getId(mActivity,"pb_login_phone_code"));
        phoneRegister = (TextView) findViewById(ResourceUtil.getId(mActivity,"tv_pb_login_phone_register"));
        help = findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_help"));
        getCode = (TextView) findViewById(ResourceUtil.getId(mActivity,"pb_login_phone_get_code"));
        phoneLoginBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_game_login"));
        accountLoginBtn = findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_account_login"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("pb_login_phone");
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        phoneRegister.setOnClickListener(this);
        help.setOnClickListener(this);
        getCode.setOnClickListener(this);
        phoneLoginBtn.setOnClickListener(this);
        accountLoginBtn.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View v) {
        if (phoneRegister == v) {
            // A registration UI config of 1 selects the real-name registration screen. Any other
            // value, or a null initResult, goes to PhoneRegisterFragment. Both branches record log
            // 4 first.
            if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg() == 1) {
                LoginActivity.recordLog(mActivity, 4);
                jump(PhoneRealNameRegisterFragment.class, null);
            } else {
                LoginActivity.recordLog(mActivity, 4);
                jump(PhoneRegisterFragment.class, null);
            }

        } else if (help == v) {
            LoginActivity.recordLog(mActivity, 6);
            new HelpDialog(mActivity).show();
        } else if (getCode == v) {
            // Requests a code with type 1 and the trimmed phone number; the registration screens
            // pass 2.
            mPresenter.getCode(1, phoneNumber.getText().toString().trim());
        } else if (phoneLoginBtn == v) {
            // Each tap, accepted or not, restarts the 1000 ms window, so steady fast tapping keeps
            // being dropped. Example: a tap at 0 passes, 500 is dropped, 1200 is dropped (700
            // after 500), and 2300 passes.
            long nowTime = System.currentTimeMillis();
            if (nowTime - currClickTime < 1000) {
                currClickTime = nowTime;
                return;
            } else {
                currClickTime = nowTime;
            }
            // Logs in with type 2, the trimmed phone number and the trimmed code.
            mPresenter.phoneLogin(2, phoneNumber.getText().toString().trim(), code.getText().toString().trim());
        } else if(accountLoginBtn == v){
            LoginActivity.recordLog(mActivity, 1);
            jump(AccountLoginFragment.class,null);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(this).start();
    }

    @Override
    public void showLoginSwitch(int loginMethod) {

    }

    @Override
    public void showCodeCountdown() {
        // Each call starts a new CountDownTimerButton on the same get-code view.
        new CountDownTimerButton(getCode).start();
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
        // The cached dialog keeps its first message until dismissLoading clears the reference.
        // After that, the next call builds a new dialog with the new msg.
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
        // from_type is 0 here whatever isRegister is.
        bundle.putInt("from_type",0);
        jump(RealNameFragment.class, bundle);
    }

    @Override
    public void dismissLoading() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when dismiss throws, so the next showLoading never reuses a failed dialog.
            dialog = null;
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
        ToastUitl.ToastMessage(mActivity, msg);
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
    public void showTitle(String accountLogin) {

    }

    @Override
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void setLoginEnabled(boolean enable) {

    }

    @Override
    public void setLoginSwitchLimit(boolean canTransfer) {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {
        // Same steps as showLoginSuccess: report the result first, then finish the host activity
        // if still attached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        // Back returns to LoginFragment and consumes the press.
        jump(LoginFragment.class, null);
        return true;
    }
}
