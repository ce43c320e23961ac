/*
 * Fragment screen for binding a phone number. It is the view half of a login presenter contract
 * and implements only the bind-related callbacks; the other contract methods are empty. Clicks
 * send the phone number and SMS code to the presenter, start a code request, or close the screen.
 * Completion reports the login result and finishes the host activity. processLogic hides the close
 * button when the session's risk configuration forces binding.
 */
package cn.mj.sdk.ui.bindphone;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.fragment.LoginContract;
import cn.mj.sdk.ui.fragment.LoginPresenter;
import cn.mj.sdk.ui.weight.CountDownTimerButton;
import cn.mj.sdk.util.DialogHelper;
import cn.mj.sdk.util.ResourceUtil;
import cn.mj.sdk.util.ToastUitl;

import org.json.JSONException;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener, LoginContract.View {

    private EditText etPhoneNumber, etCode;
    private TextView getCode;
    private Button addBindPhoneBtn;

    private LoginContract.Presenter mPresenter;
    private Dialog dialog;
    private ImageView mCloseIv;



    @Override
    public void showLoginSwitch(int loginType) {

    }

    @Override
    public  void  onAttach(Context context){
        super.onAttach(context);
        new LoginPresenter(this).start();
    }

    @Override
    public void showCodeCountdown() {


        // Each call wraps the same get-code view in a fresh countdown.
        new CountDownTimerButton(getCode).start();

    }

    @Override
    public void showLoginSuccess() {

    }

    @Override
    public void showLoading(String msg) {

        // An existing dialog is reused, so a different msg in a later call is not shown until
        // dismissLoading clears it.
        if(dialog == null) {
            this.dialog = DialogHelper.showProgress(getContext(),msg,false);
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
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Cleared even if dismiss throws, so the next showLoading always builds a new dialog.
            dialog = null;
        }
    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showFastRegisterAccount(String[] accountList) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showToast(String msg) {

        ToastUitl.ToastMessage(getContext(),msg);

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
    public void showTitle(String nameId) {

    }

    @Override
    public void selectRegisterMethod(int registerMethodMap) {

    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void setLoginSwitchLimit(boolean isTransfer) {

    }

    @Override
    public void completeBindPhone() {

        // mPresenter is only set through setPresenter, so this and onClick require it to be set
        // before any click.
        mPresenter.callBackLoginResult();
        if(getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in findViewById.
        if(addBindPhoneBtn == v){

            // The phone number is passed untrimmed here, while the get-code path trims it.
            mPresenter.bindPhone(etPhoneNumber.getText().toString(),etCode.getText().toString());

        }else if(getCode == v){
            
            mPresenter.getCode(2,etPhoneNumber.getText().toString().trim());

        }else if(mCloseIv == v){
            // Closing skips binding but goes through the same completion path: it reports the
            // result and finishes the activity.
            completeBindPhone();
        }
    }

    @Override
    protected void findViewById() {

        etPhoneNumber = (EditText) findViewById(ResourceUtil.getId(getContext(),"pb_bind_phone_add_name"));
        etCode = (EditText) findViewById(ResourceUtil.getId(getContext(),"pb_bind_phone_add_code"));
        getCode = (TextView) findViewById(ResourceUtil.getId(getContext(),"pb_bind_phone_get_code"));
        addBindPhoneBtn = (Button) findViewById(ResourceUtil.getId(getContext(),"pb_bind_phone_add_commit"));
        mCloseIv = (ImageView) findViewById(ResourceUtil.getId(mActivity, "pb_bind_phone_close"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("pb_bind_phone_add");
    }

    @Override
    protected void processLogic() {

        try {
            // With a session risk config of mode 2 the close button is hidden, so the user must
            // bind. Any other mode shows it. A missing "mode" key throws JSONException, and the
            // layout's default visibility is left in place.
            if (CallbackResultService.mSession != null && CallbackResultService.mSession.riskTipsCfg != null) {

                int risk_tips_mode = CallbackResultService.mSession.riskTipsCfg.getInt("mode");
                if(risk_tips_mode==2){
                    mCloseIv.setVisibility(View.GONE);
                }else{
                    mCloseIv.setVisibility(View.VISIBLE);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {

        getCode.setOnClickListener(this);
        addBindPhoneBtn.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {

        mPresenter = presenter;
    }

    @Override
    public boolean onBackPressed() {

        // Always returns true, whatever the bind state.
        return true;
    }
}
