/*
 * Drives the account registration screen that also asks for a real name and an ID number. When the
 * view is built it suggests a random user name, adds a random password only when the init config
 * asks for it, and shows the phone registration entry only when phone login is configured on. A
 * debounced register tap sends all four fields to the LoginContract presenter as registration type
 * 4. On success the result is reported through the presenter and the activity finishes. Other taps
 * switch to the account login or phone real-name registration screens, and back either falls to
 * the base class or returns to the login choice screen.
 */
package cn.mj.sdk.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.PermissionFragment;
import cn.mj.sdk.util.AllCapTransformationMethod;
import cn.mj.sdk.util.DialogHelper;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.ResourceUtil;
import cn.mj.sdk.util.ScreenShotUtils;
import cn.mj.sdk.util.ToastUitl;
import cn.mj.sdk.util.Utils;

public class AccountRealNameRegisterFragment extends BaseFragment implements LoginContract.View {

    /**
     * Filled only by setPresenter after the presenter built in onAttach starts; the register tap
     * and showLoginSuccess dereference it.
     */
    private LoginContract.Presenter mPresenter;
    private Dialog dialog;

    private EditText userName;
    private EditText password;
    private EditText realName;
    private EditText idNumber;

    private CheckBox acceptAgreement;
    private TextView phoneRealNameRegister;
    private TextView help;
    private TextView agreement;
    private Button registerBtn;
    private Button loginBtn;

    public static AccountRealNameRegisterFragment getInstance() {
        return new AccountRealNameRegisterFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(this).start();
    }

    @Override
    protected void findViewById() {

        // Every view id is resolved by name at runtime through ResourceUtil against mActivity
        // before the lookup.
        userName = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_account_name_username"));
        password = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_account_password"));
        realName = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name"));
        idNumber = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_id_number"));

        registerBtn = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_account_register"));
        loginBtn = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_account_login"));
        phoneRealNameRegister = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_account_phone_register"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("pb_register_real_name_account");
    }

    @Override
    protected void processLogic() {
        //用户名输入大写
        userName.setTransformationMethod(new AllCapTransformationMethod());

        // 显示随机生成的用户名
        String autoUserName = Utils.getRandomUserNameOrPassword();
        // A user name is always generated and shown, replacing anything typed before the view was
        // built.
        userName.setText(autoUserName);
        //如果开启自动生成密码功能
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegAutoPwdCfg() == 1) {
            String autoPassword = Utils.getRandomUserNameOrPassword();

            password.setText(autoPassword);
        }
        // Without this config the phone registration entry keeps the visibility set in the layout.
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getPhoneLoginCfg() == 1)
            phoneRealNameRegister.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        phoneRealNameRegister.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * Last accepted register tap in epoch milliseconds; 0 lets the first tap through.
     */
    private long currClickTime = 0;
    private long currClickTime2 = 0;

    @Override
    public void onClick(View view) {

        if (registerBtn == view) {
            long nowTime = System.currentTimeMillis();
            // Taps less than 1000 ms after the previous tap, even a dropped one, are ignored and
            // push the window forward, so a steady stream of quick taps registers only once.
            if (nowTime - currClickTime < 1000) {
                currClickTime = nowTime;
                return;
            }
            currClickTime = nowTime;
            // Granted and denied run the same call, so the permission answer never stops
            // registration.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, new PermissionFragment.PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // User name and password are sent as typed, while the real name and ID number
                    // are trimmed of outer spaces first.
                    mPresenter.accountRealNameRegister(4, userName.getText().toString(), password.getText().toString(), realName.getText().toString().trim(), idNumber.getText().toString().trim(), true);

                }

                @Override
                public void onPermissionDenied() {
                    mPresenter.accountRealNameRegister(4, userName.getText().toString(), password.getText().toString(), realName.getText().toString().trim(), idNumber.getText().toString().trim(), true);

                }
            });

        } else if (loginBtn == view) {
            // Records log event 1 before switching to the account login screen; the phone
            // registration branch below records event 4 in the same way.
            LoginActivity.recordLog(mActivity, 1);


            jump(AccountLoginFragment.class, null);
        } else if (phoneRealNameRegister == view) {
            LoginActivity.recordLog(mActivity, 4);


            jump(PhoneRealNameRegisterFragment.class, null);
        }
    }


    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showRealNamePop(boolean isRegister) {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showTitle(String s) {

    }

    @Override
    public void showLoginSuccess() {
        //登录成功返回
        mPresenter.callBackLoginResult();
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void showLoginNotice() {

    }


    @Override
    public void showToast(String msg) {
        ToastUitl.ToastMessage(mActivity, msg);
    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showLoading(String msg) {
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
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
            dialog = null;
        }

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public boolean onBackPressed() {
        /*
         * 有多个fragment时交给父类处理，否则返回登录选择界面
         * */
        int size = 0;
        // If the activity or its fragment list is missing, this fragment is closed directly and
        // back is treated as handled.
        if (mActivity != null && mActivity.getSupportFragmentManager().getFragments() != null) {

            size = mActivity.getSupportFragmentManager().getFragments().size();
            Logger.d("size==" + size);
            // With more than one fragment in the support fragment manager the base class handles
            // back; with one, back jumps to the login choice screen instead of leaving the
            // activity.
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

    @Override
    public void showLoginSwitch(int id) {

    }

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void selectRegisterMethod(int registerMethod) {
    }

    @Override
    public void showHistoryAccount(String s, String s1) {

    }


    @Override
    public void showPopLoading() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showScreenShotSucc() {
        try {
            // The file name is the current time in whole seconds, so 12345678 ms gives "12345",
            // and two captures in the same second share a name.
            long time = System.currentTimeMillis() / 1000;
            Bitmap screenBitmap = ScreenShotUtils.captureScreenWindow(mActivity);
            ScreenShotUtils.saveBitmapForSdCard(mActivity, time + "", screenBitmap);
        } catch (Exception e) {
            // Any capture or save failure is only printed, so the caller never sees an error.
            e.printStackTrace();
        }
    }

    @Override
    public void showLastAccount(String name, String pwd) {

    }

    @Override
    public void setLoginEnabled(boolean enable) {

    }

    @Override
    public void setLoginSwitchLimit(boolean isTransfer) {

    }
}
