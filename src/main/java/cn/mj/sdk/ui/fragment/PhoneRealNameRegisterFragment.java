/*
 * Phone registration screen that also collects a real name and an ID number. onClick sends code
 * requests with type 2 and registration with type 5 to the presenter, or jumps to
 * PhoneLoginFragment. onAttach creates and starts a LoginPresenter, and setPresenter stores it.
 * The presenter replies through the View methods: countdown on the get-code view, one progress
 * dialog, toasts, and showLoginSuccess reports and finishes the activity. showScreenShotSucc
 * captures the window and saves it.
 */
package cn.mj.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.weight.CountDownTimerButton;
import cn.mj.sdk.util.DialogHelper;
import cn.mj.sdk.util.ResourceUtil;
import cn.mj.sdk.util.ScreenShotUtils;
import cn.mj.sdk.util.ToastUitl;

/**
 * 手机注册 界面
 */

public class PhoneRealNameRegisterFragment extends BaseFragment implements LoginContract.View {

    private EditText phoneNumber;
    private EditText code;
    private EditText realName;
    private EditText idNumber;
    private TextView getCode;
    private TextView phoneLogin;
    private Button phoneRegisterBtn;
    private LoginContract.Presenter mPresenter;
    private Dialog dialog;
    /**
     * Time in ms of the last register tap. 0 lets the first tap through.
     */
    private long currClickTime = 0;
    private long currClickTime2 = 0;

    public static PhoneRealNameRegisterFragment getInstance() {
        return new PhoneRealNameRegisterFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(this).start();
    }

    @Override
    protected void findViewById() {
        // The three views wired in setListener must resolve here. The four EditTexts are read on
        // each register tap.
        phoneNumber = findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_phone_number"));
        code = findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_phone_code"));
        realName = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name"));
        idNumber = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_id_number"));
        getCode = findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_phone_get_code"));
        phoneRegisterBtn = findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_phone_register"));
        phoneLogin = findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_phone_login"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("pb_register_real_name_phone");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        getCode.setOnClickListener(this);
        phoneRegisterBtn.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View v) {
        if (getCode == v) {
            // Code type 2 with the trimmed phone number, the same type PhoneRegisterFragment uses.
            mPresenter.getCode(2, phoneNumber.getText().toString().trim());
        } else if (phoneRegisterBtn == v) {
            long nowTime = System.currentTimeMillis();
            // Each tap restarts the 1000 ms window, accepted or not. Taps at 0, 600 and 1500 pass,
            // drop and drop (900 after 600), and a tap at 2600 passes.
            if (nowTime - currClickTime < 1000) {
                currClickTime = nowTime;
                return;
            } else {
                currClickTime = nowTime;
            }
            // Registers with type 5. The four field values go to the presenter exactly as typed,
            // without trimming.
            mPresenter.phoneRealNameRegister(5, phoneNumber.getText().toString(), code.getText().toString()
                    , realName.getText().toString(), idNumber.getText().toString(), true);
        } else if (phoneLogin == v) {
            // Records log 3 before switching to phone login, as PhoneRegisterFragment does.
            LoginActivity.recordLog(mActivity, 3);
            jump(PhoneLoginFragment.class, null);
        }
    }

    @Override
    public void showLoginSwitch(int loginMethod) {

    }

    @Override
    public void showCodeCountdown() {
        // A new countdown starts on the get-code view for each call.
        new CountDownTimerButton(getCode).start();
    }

    @Override
    public void showLoginSuccess() {
        // Reports the result, then finishes the activity only if the fragment is still attached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String msg) {
        // Reuses one dialog until dismissLoading drops the reference.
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
            // Cleared in finally, so a failed dismiss still makes the next showLoading build a new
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
        try {
            // 截屏
            long currentTimeMillis = System.currentTimeMillis();
            // The file name is the current time in whole seconds. For example, 12345678 ms becomes
            // 12345 and the name "12345", so two saves in the same second get the same name.
            long time = currentTimeMillis / 1000;
            Bitmap bitmap = ScreenShotUtils.captureScreenWindow(mActivity);
            ScreenShotUtils.saveBitmapForSdCard(mActivity, time + "", bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        // Back always goes to LoginFragment and returns true.
        jump(LoginFragment.class, null);
        return true;
    }
}
