/*
 * Runs the account-registration screen: it pre-fills a random user name (and a random password
 * when the init config's auto-password flag is 1), then passes the entered values to the presenter
 * built in onAttach. mPresenter is assigned only in setPresenter, so the presenter must be
 * delivered before the register button is tapped. The presenter then calls back into the View
 * methods here. showLoading and dismissLoading share one cached progress dialog. The success,
 * bind-phone and real-name completion callbacks report the result and close the activity, while
 * showRealNamePop and showBindPhonePop move to follow-up screens. Callbacks this screen has no UI
 * for are left empty.
 */
package cn.mj.sdk.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.HelpDialog;
import cn.mj.sdk.ui.PermissionFragment;
import cn.mj.sdk.ui.bindphone.BindPhoneFragment;
import cn.mj.sdk.ui.realname.RealNameFragment;
import cn.mj.sdk.util.AllCapTransformationMethod;
import cn.mj.sdk.util.DialogHelper;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.ResourceUtil;
import cn.mj.sdk.util.ScreenShotUtils;
import cn.mj.sdk.util.ToastUitl;
import cn.mj.sdk.util.Utils;

/**
 * 账号注册
 */
public class AccountRegisterFragment extends BaseFragment implements LoginContract.View {
    private EditText userName, password;
    private TextView help, loginBtn;
    private Button registerBtn;
    private ImageView clear;//清除用户名
    private LoginContract.Presenter mPresenter;
    private TextView phoneRegister;
    private Dialog dialog;
    /**
     * Time of the last accepted or rejected register tap in milliseconds; starting at 0 lets the
     * first tap pass, since now minus 0 is far above 1000.
     */
    private long currClickTime = 0L;

    public static AccountRegisterFragment newInstance() {
        return new AccountRegisterFragment();
    }

    @Override
    protected void findViewById() {
        userName = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_username"));
        //设置输入的用户名 为全大写
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_password"));
        phoneRegister = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_account_login"));//手机号码登录
        help = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_login_account_help"));//帮助
        registerBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_register"));//注册
        loginBtn = (TextView) findViewById(ResourceUtil.getId(mActivity, "tv_pb_jump_login_phone"));//登录
        clear = (ImageView) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_clear"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("pb_register_account");
    }

    @Override
    protected void processLogic() {
        //注册带上账号密码自动注册
        String autoUserName = Utils.getRandomUserNameOrPassword();
        userName.setText(autoUserName);
        // With no init result, neither the password is filled nor the phone entry made visible,
        // leaving both as the layout defines them.
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegAutoPwdCfg() == 1) {
            String autoPassword = Utils.getRandomUserNameOrPassword();
            password.setText(autoPassword);
        }
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getPhoneLoginCfg() == 1) {
            phoneRegister.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is created on attach, before the views exist, and start() is called right
        // away.
        new LoginPresenter(this).start();
    }

    @Override
    protected void setListener() {
        phoneRegister.setOnClickListener(this);
        help.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        clear.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View v) {
        if (phoneRegister == v) {
            // Logs the tap, then isAutoPhoneLogin chooses the one-tap phone auth screen over the
            // phone registration screen.
            LoginActivity.recordLog(mActivity, 4);
            if (CallbackResultService.isAutoPhoneLogin) {
                jump(PhoneLoginAuthFragment.class, null);
            } else {
                jump(PhoneRegisterFragment.class, null);
            }
        } else if (help == v) {
            LoginActivity.recordLog(mActivity, 6);
            new HelpDialog(mActivity).show();
        } else if (registerBtn == v) {
            long nowTime = System.currentTimeMillis();
            // Taps less than one second apart are dropped and still move the timestamp. For
            // example, taps at 5000 and 5600 ms: 600 < 1000, so the second is ignored and a new
            // burst must wait a full second after 5600.
            if (nowTime - currClickTime < 1000L) {
                currClickTime = nowTime;
                return;
            }
            currClickTime = nowTime;
            // Both permission outcomes run the same register call, so the storage prompt never
            // blocks registration. User name and password are trimmed first.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, new PermissionFragment.PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    mPresenter.accoutRegister(1, 0, userName.getText().toString().trim(), password.getText().toString().trim(), true);
                }

                @Override
                public void onPermissionDenied() {
                    mPresenter.accoutRegister(1, 0, userName.getText().toString().trim(), password.getText().toString().trim(), true);
                }
            });
        } else if (loginBtn == v) {
            LoginActivity.recordLog(mActivity, 1);
            jump(AccountLoginFragment.class, null);
        } else if (clear == v) {
            // Only the user name is cleared; the password field keeps its text.
            userName.setText("");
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
        // The result is reported before finishing; if the fragment is already detached,
        // getActivity is null and only the report happens.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String msg) {
        // The dialog is reused until dismissLoading nulls it, so showLoading("A") followed by
        // showLoading("B") keeps showing A's message.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public void showRealNamePop(boolean isRegister) {
        Bundle bundle = new Bundle();
        // from_type tells the real-name screen whether it was reached from registration (1) or not
        // (0).
        int type = isRegister ? 1 : 0;
        bundle.putInt("from_type", type);
        jump(RealNameFragment.class, bundle);
    }

    @Override
    public void showBindPhonePop() {
        jump(BindPhoneFragment.class, null);
    }

    @Override
    public void dismissLoading() {
        // The finally block clears the field even when dismiss throws, so the next showLoading
        // always builds a fresh dialog.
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
        // Reports false to the presenter's screenshot check on this screen.
        return false;
    }

    @Override
    public void showScreenShotSucc() {
        try {
            // The file name is the current time in whole seconds, so two captures within the same
            // second share one name.
            long fileName = System.currentTimeMillis() / 1000;
            Bitmap bitmap = ScreenShotUtils.captureScreenWindow(mActivity);
            ScreenShotUtils.saveBitmapForSdCard(mActivity, fileName + "", bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    @Override
    public void completeBindPhone() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void completeRealName() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // When more than one fragment is on the stack, the default back handling applies. With
        // only this one, it returns to LoginFragment and consumes the event. With no activity or
        // fragment list, the fragment is finished.
        if (mActivity != null && mActivity.getSupportFragmentManager().getFragments() != null) {
            int size = mActivity.getSupportFragmentManager().getFragments().size();
            Logger.d("size==" + size);
            if (size > 1) {
                return super.onBackPressed();
            } else {
                jump(LoginFragment.class, null);
                return true;
            }
        } else {
            finishFragment();
            return true;
        }
    }
}
