/*
 * Phone number plus SMS code registration screen, with links to phone login, help and account
 * registration. onClick asks the presenter for a code with type 2 or registers with type 3, and
 * the other clicks record a log entry and navigate or open HelpDialog. onAttach creates and starts
 * a LoginPresenter, and setPresenter stores it. The presenter replies through the View methods.
 * showRealNamePop forwards isRegister to RealNameFragment, and showLoginSuccess and
 * completeRealName both report the result and finish the activity. onBackPressed chooses its
 * target from how many fragments the activity's support fragment manager holds.
 */
package cn.mj.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.HelpDialog;
import cn.mj.sdk.ui.realname.RealNameFragment;
import cn.mj.sdk.ui.weight.CountDownTimerButton;
import cn.mj.sdk.util.DialogHelper;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.ResourceUtil;
import cn.mj.sdk.util.ToastUitl;

/**
 * 手机注册 界面
 */

public class PhoneRegisterFragment extends BaseFragment implements LoginContract.View {

    private EditText phoneNumber;
    private EditText code;
    private TextView getCode;
    private TextView phoneLogin;
    private TextView help;
    private Button phoneRegisterBtn;
    private LoginContract.Presenter mPresenter;
    private Dialog dialog;
    private TextView agreement;
    private TextView accountRegisterBtn;
    /**
     * Time in ms of the last register tap. 0 lets the first tap pass.
     */
    private long currClickTime = 0;
    private long currClickTime2 = 0;

    public static PhoneRegisterFragment newInstance() {
        return new PhoneRegisterFragment();
    }

    @Override
    protected void findViewById() {
        phoneNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_number"));
        code = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_code"));
        phoneLogin = (TextView) findViewById(ResourceUtil.getId(mActivity, "tv_pb_register_jump_login_phone"));
        help = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_help"));
        getCode = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_get_code"));
        phoneRegisterBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_register"));
        // accountRegisterBtn is bound to the view named "pb_register_phone_agreement"; its clicks
        // open AccountRegisterFragment.
        accountRegisterBtn = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_agreement"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("pb_register_phone");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(this).start();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // All five views bound above get this fragment as their click listener, so each must be
        // found in the "pb_register_phone" layout.
        phoneLogin.setOnClickListener(this);
        help.setOnClickListener(this);
        getCode.setOnClickListener(this);
        phoneRegisterBtn.setOnClickListener(this);
        accountRegisterBtn.setOnClickListener(this);

    }


    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View v) {
        // Each branch checks for the exact view instance, and a click on any other view does
        // nothing.
        if (phoneLogin == v) {
            LoginActivity.recordLog(mActivity, 3);
            jump(PhoneLoginFragment.class, null);
        } else if (help == v) {
            LoginActivity.recordLog(mActivity, 6);
            new HelpDialog(mActivity).show();
        } else if (getCode == v) {
            // Code type 2 with the trimmed phone number.
            mPresenter.getCode(2, phoneNumber.getText().toString().trim());
        } else if (phoneRegisterBtn == v) {
            long nowTime = System.currentTimeMillis();
            // Each tap resets the 1000 ms window even when dropped. Taps at 0 and 400 pass and
            // drop, 1300 drops (900 after 400), and 2400 passes.
            if (nowTime - currClickTime < 1000) {
                currClickTime = nowTime;
                return;
            } else {
                currClickTime = nowTime;
            }
            // Registers with type 3, the trimmed phone number and the trimmed code.
            mPresenter.phoneRegister(3, phoneNumber.getText().toString().trim(), code.getText().toString().trim(), true);
        } else if (accountRegisterBtn == v) {
                // Records log 2 before opening account registration.
                LoginActivity.recordLog(mActivity, 2);
                jump(AccountRegisterFragment.class, null);
        }
    }

    @Override
    public void showLoginSwitch(int loginMethod) {

    }

    @Override
    public void showCodeCountdown() {
        // Starts a fresh countdown on the get-code view each time.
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
        // One dialog is reused until dismissLoading clears it; the msg of the first call in that
        // span is the one shown.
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
        // isRegister true sends from_type 1 and false sends 0. The login screens always send 0.
        bundle.putInt("from_type",isRegister?1:0);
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
            // Nulled in finally even if dismiss threw, so the next showLoading creates a new
            // dialog.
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
        // Reports first, then finishes the host activity when still attached.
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
            // With an activity and a fragment list present, a count above 1 defers to BaseFragment
            // and returns its answer. A count of 1 or 0 jumps to LoginFragment. For example, 2
            // fragments defer and 1 fragment jumps.
            if (mActivity != null && mActivity.getSupportFragmentManager().getFragments() != null) {
                int size = mActivity.getSupportFragmentManager().getFragments().size();
                Logger.d("size==" + size);
                if (size > 1) {
                    return super.onBackPressed();
                } else {
                    jump(LoginFragment.class, null);
                    return true;
                }
            }
        // Reached only when mActivity or its fragment list is null. The fragment closes itself and
        // the press counts as handled.
        finishFragment();
        return true;
    }

}
