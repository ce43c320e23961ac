/*
 * Quick registration screen: it fills in a generated, uppercase-displayed, read-only username, and
 * a generated password when the init config asks for one. The register button asks for storage
 * permission and then registers through the login presenter either way. The presenter later calls
 * back into the LoginContract.View methods that this class fills in. Success, phone binding and
 * real-name completion all report the login result and close the host activity, and real-name and
 * phone binding are shown by jumping to their own fragments.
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
import android.widget.TextView;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.PermissionFragment;
import cn.mj.sdk.ui.bindphone.BindPhoneFragment;
import cn.mj.sdk.ui.realname.RealNameFragment;
import cn.mj.sdk.util.AllCapTransformationMethod;
import cn.mj.sdk.util.DialogHelper;
import cn.mj.sdk.util.ResourceUtil;
import cn.mj.sdk.util.ScreenShotUtils;
import cn.mj.sdk.util.ToastUitl;
import cn.mj.sdk.util.Utils;

/**
 * @Description 闪电注册
 */
public class QuickRegisterFragment extends BaseFragment implements LoginContract.View {

    private TextView loginBtn;  // 返回登录
    private EditText userName;  // 用户名
    private EditText password;  // 密码
    private Button registerBtn; // 注册

    /**
     * Only assigned in setPresenter, so the presenter built in onAttach must hand itself back
     * before any click or callback, or these calls hit null.
     */
    private LoginContract.Presenter mPresenter;
    /**
     * Progress dialog shared by showLoading and dismissLoading; null means none is currently
     * created.
     */
    private Dialog dialog;

    public QuickRegisterFragment() {
    }

    public static QuickRegisterFragment getInstance() {
        return new QuickRegisterFragment();
    }

    @Override
    protected void findViewById() {
        userName = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_username"));
        password = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_password"));
        registerBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_register"));
        loginBtn = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_login"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("pb_fast_register_account");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is created from this view on each attach; the fragment keeps no other
        // reference to it beyond what setPresenter stores.
        new LoginPresenter(QuickRegisterFragment.this).start();
    }

    @Override
    protected void processLogic() {
        // 自动生成用户名
        userName.setTransformationMethod(new AllCapTransformationMethod());//大写
        // Non-focusable so the generated name cannot be edited; the transformation only changes
        // how it is displayed, not the text sent on register.
        userName.setFocusable(false);//不可编辑
        String autoUserName = Utils.getRandomUserNameOrPassword();
        userName.setText(autoUserName);

        // 自动生成密码
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegAutoPwdCfg() == 1) {
            String autoPassword = Utils.getRandomUserNameOrPassword();
            password.setText(autoPassword);
            password.setFocusable(false); //不可编辑
        }
    }

    @Override
    protected void setListener() {
        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View v) {
        if (loginBtn == v) { // 返回登录
            // The value 1 is passed as-is before leaving for the account login screen.
            LoginActivity.recordLog(mActivity, 1);
            jump(AccountLoginFragment.class, null);
        } else if (registerBtn == v) { // 立即注册
            // The permission outcome does not change the flow: granted and denied both call the
            // same register request with the trimmed field values.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, new PermissionFragment.PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    mPresenter.accoutRegister(1, 1, userName.getText().toString().trim(), password.getText().toString().trim(), true);
                }

                @Override
                public void onPermissionDenied() {
                    mPresenter.accoutRegister(1, 1, userName.getText().toString().trim(), password.getText().toString().trim(), true);
                }
            });
        }
    }

    @Override
    public void showLoginSwitch(int loginType) {

    }

    @Override
    public void showFastRegisterAccount(String[] userResult) {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showLoginSuccess() {
        // Reports the result before finishing; finish is skipped when the fragment is no longer
        // attached and getActivity returns null.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String msg) {
        // The dialog is built once with the first message; a later call while it exists reuses it
        // and ignores the new msg until dismissLoading clears it.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }


    @Override
    public void showRealNamePop(boolean isRegister) {
        Bundle args = new Bundle();
        // RealNameFragment reads this as from_type into realNameType and forwards it to
        // submitRealName, e.g. a registration flow sends 1, any other sends 0.
        int type = isRegister ? 1 : 0;
        args.putInt("from_type", type);
        jump(RealNameFragment.class, args);
    }

    @Override
    public void showBindPhonePop() {
        jump(BindPhoneFragment.class, null);
    }

    @Override
    public void dismissLoading() {
        // Dismiss errors are only logged, and the finally block always drops the dialog so the
        // next showLoading builds a fresh one with its own message.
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
    public void showHistoryAccount(String name, String password) {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showScreenShotSucc() {
        try {
            // Epoch seconds become the file name, so two captures within the same second share a
            // name; any capture or save failure is printed and swallowed.
            long time = System.currentTimeMillis() / 1000;
            Bitmap mScreenBitmap = ScreenShotUtils.captureScreenWindow(mActivity);
            ScreenShotUtils.saveBitmapForSdCard(mActivity, time + "", mScreenBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLastAccount(String accName, String pwd) {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void selectRegisterMethod(int loginType) {

    }

    @Override
    public void setLoginSwitchLimit(boolean isFastReg) {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }


    @Override
    public void setLoginEnabled(boolean enable) {

    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed here and leads to the general login fragment, unlike the login
        // link, which opens the account login fragment.
        jump(LoginFragment.class, null);
        return true;
    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void completeBindPhone() {
        // Same ending as a successful login: report the result, then close the activity if still
        // attached.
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
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }


}
