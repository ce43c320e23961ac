/*
 * Real-name form: the user enters a name and an ID number and submits them through the login
 * presenter. The verification type comes from the from_type argument. Whether the close icon is
 * offered depends on the session's real-name setting, and back presses are swallowed, so the
 * screen is left only through the close icon or a completed submission. On completion the login
 * result is reported only when no from_page argument was given, and then the host activity is
 * finished.
 */
package cn.mj.sdk.ui.realname;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.fragment.LoginContract;
import cn.mj.sdk.ui.fragment.LoginPresenter;
import cn.mj.sdk.util.DialogHelper;
import cn.mj.sdk.util.ResourceUtil;
import cn.mj.sdk.util.ToastUitl;

public class RealNameFragment extends BaseFragment implements LoginContract.View {

    private EditText realName;
    private EditText idNumber;

    private Button addRealName;

    private ImageView mCloseIv;

    private LoginContract.Presenter mPresenter;

    private Dialog dialog;

    /**
     * Taken from the from_type argument (0 when absent) and passed unchanged to submitRealName.
     */
    public int realNameType;
    /**
     * Time of the last submit tap, used to drop taps that come less than one second apart.
     */
    private long currClickTime = 0;
    /**
     * Set from the from_page argument; when null or empty, completing the form also reports the
     * login result.
     */
    private String pageFrom;

    @Override
    protected void findViewById() {

        realName = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_real_name_add_name"));
        idNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_real_name_add_id_number"));
        addRealName = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_real_name_add_commit"));
        mCloseIv = (ImageView) findViewById(ResourceUtil.getId(mActivity, "pb_real_name_close"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("pb_real_name_add");
    }

    @Override
    protected void processLogic() {
        // With no session, visibility is left as the layout defines it; a session value of 1 hides
        // the close icon so the form cannot be skipped, and any other value shows it.
        if (CallbackResultService.mSession != null) {
            int realNameState = CallbackResultService.mSession.loginRealNameCfg;
            if (realNameState == 1) {//开启
                mCloseIv.setVisibility(View.GONE);
            } else {
                mCloseIv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(RealNameFragment.this).start();
    }

    @Override
    protected void setListener() {
        addRealName.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        if (getArguments() != null) {
            realNameType = getArguments().getInt("from_type");
            pageFrom = getArguments().getString("from_page");
        }
    }

    @Override
    public void onClick(View v) {
        if (addRealName == v) {
            long current = System.currentTimeMillis();
            // Ignored taps also refresh the timestamp, so steady rapid tapping keeps blocking:
            // taps at 0, 600 and 1400 ms submit only at 0, because each later gap is under 1000
            // ms.
            if ((current - currClickTime) < 1000) {
                currClickTime = current;
                return;
            }
            currClickTime = current;
            // The raw, untrimmed field text is sent; checking it is left to the presenter.
            mPresenter.submitRealName(realNameType, realName.getText().toString(), idNumber.getText().toString());
        } else if (mCloseIv == v) {
            // Closing goes through the same completion path as a finished verification.
            completeRealName();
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

    }

    @Override
    public void showLoading(String msg) {
        // Skips the dialog when the fragment has no activity to build it on.
        if (mActivity == null) {
            return;
        }
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public void showRealNamePop(boolean isRegister) {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void dismissLoading() {
        // Errors are only logged, and the dialog is always cleared so the next showLoading creates
        // a new one.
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
        // Back is consumed with no other action, keeping the user on this form.
        return true;
    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {
        // Only when opened without from_page is the login result reported here; either way the
        // host activity is finished if still attached.
        if (TextUtils.isEmpty(pageFrom)) {
            mPresenter.callBackLoginResult();
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
