/*
 * Drives the account-and-password login screen of the login flow: it binds the views, fills in the
 * last session's credentials and builds a drop-down of accounts saved in the app's files
 * directory. Clicks on the view call the LoginContract presenter or jump to the register,
 * phone-login or help screens. The presenter calls back through the LoginContract.View methods to
 * show loading, real-name or bind-phone steps, notices and success. Success, bind-phone and
 * real-name completion all report the result through the presenter and then finish the hosting
 * activity. State shared across callbacks is kept in fields: the presenter, the loading dialog,
 * the popup and a click timestamp.
 */
package cn.mj.sdk.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.SdkCenterManger;
import cn.mj.sdk.adapter.SelectItemAdapter;
import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.entry.LoginNotice;
import cn.mj.sdk.entry.UserInfo;
import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.HelpDialog;
import cn.mj.sdk.ui.PermissionFragment;
import cn.mj.sdk.ui.TipsDialog;
import cn.mj.sdk.ui.bindphone.BindPhoneFragment;
import cn.mj.sdk.ui.floatView.FloatLogView;
import cn.mj.sdk.ui.realname.RealNameFragment;
import cn.mj.sdk.util.AllCapTransformationMethod;
import cn.mj.sdk.util.DialogHelper;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.ResourceUtil;
import cn.mj.sdk.util.ToastUitl;
import cn.mj.sdk.util.UserFileUtil;
import cn.mj.sdk.util.ViewClickTimes;

import java.util.ArrayList;

public class AccountLoginFragment extends BaseFragment implements LoginContract.View {

    public static AccountLoginFragment newInstance() {
        return new AccountLoginFragment();
    }

    /**
     * Assigned only in setPresenter; the login button and the completion callbacks dereference it,
     * so it must be set before the user can tap login.
     */
    private LoginContract.Presenter mPresenter;
    private TextView phoneLogin;
    private TextView forgetPassword;
    private Button loginBtn;
    private TextView registerBtn;
    private ImageView pullImage;
    private EditText userName;
    private EditText password;
    private ImageView pass_eye;

    @Override
    protected void findViewById() {
        userName =  findViewById("pb_login_account_username");
        // 输入账号的时候全部转成大写
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password =  findViewById("pb_login_account_password");
        userNameLayout = findViewById("pb_login_account_username_layout");
        phoneLogin =  findViewById("tv_pb_login__phone_login");
        forgetPassword =  findViewById("pb_login_account_help");
        loginBtn =  findViewById("pb_login_account_login");
        registerBtn =  findViewById("pb_login_account_forget_password");
        pass_eye =  findViewById("pb_pass_eye");

        // The arrow that opens and closes the saved-account drop-down; its image is switched
        // between up and down in selectAccount and in the popup's dismiss listener.
        pullImage =  findViewById("pb_login_account_select");
        mLogoConfigTv = findViewById("pb_log_config_tv");
    }

    /**
     * True while the password is shown as plain text; starts false to match the masked input, and
     * is flipped only by the eye button.
     */
    boolean isOpen = false;

    private RelativeLayout userNameLayout;
    /**
     * Built lazily on the first arrow tap in selectAccount and reused afterwards; selectView holds
     * the list content made in initPopuWindow.
     */
    private PopupWindow selectPopupWindow;
    private View selectView;

    @Override
    protected void loadViewLayout() {
        setContentView("pb_login_account");
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void processLogic() {
        // The saved-account list is read from the file once, here, so accounts saved later do not
        // appear until the fragment builds its views again.
        initPopuWindow(mActivity);
        // When a session from an earlier login exists, its user name and password prefill the
        // fields, overriding nothing else.
        if (CallbackResultService.mSession != null) {
            userName.setText(CallbackResultService.mSession.userName);
            password.setText(CallbackResultService.mSession.password);
        }
    }





    /**
     * logo 配置
     */
    private TextView mLogoConfigTv;
    private ImageView mLogoIv;

    @Override
    protected void setListener() {
        phoneLogin.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        pullImage.setOnClickListener(this);
        pass_eye.setOnClickListener(this);
        /*创建监听：2秒内连续点击10次打开调试日志*/
        ViewClickTimes.setClickTimes(mLogoConfigTv, 10, 2000, new ViewClickTimes.ViewClickListene() {

            @Override
            public void onClickedTimes() {
                // Ten taps on the logo text within 2000 ms turn on debug mode and logging at once;
                // the floating log view appears only if storage permission is granted, while on
                // denial only a toast is shown and debug mode stays on.
                SdkCenterManger.getInstance().setDebuggable(true);
                Logger.init(true);
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, true
                        , new PermissionFragment.PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                FloatLogView.getInstance(SdkCenterManger.getInstance().getContext()).show();
                            }

                            @Override
                            public void onPermissionDenied() {
                                toast("打开授权才能支持调用该模式...");
                            }
                        });
            }
        });
    }

    @Override
    public void setLoginEnabled(boolean enable) {

    }

    @Override
    public void setLoginSwitchLimit(boolean isTransfer) {

    }

    /**
     * Time of the last login tap, in epoch milliseconds, used to debounce the login button; 0 lets
     * the very first tap through.
     */
    private long currClickTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new presenter is created on every attach; mPresenter itself is only filled in through
        // setPresenter.
        new LoginPresenter(this).start();
    }

    @Override
    public void onClick(View view) {
        if (loginBtn == view) {

            long nowTime = System.currentTimeMillis();
            // Every tap inside one second of the previous one is dropped and still resets the
            // timestamp, so taps at 0, 600 and 1300 ms log in only once, because the 1300 ms tap
            // is only 700 ms after the dropped one.
            if (nowTime - currClickTime < 1000) {
                currClickTime = nowTime;
                return;
            }
            currClickTime = nowTime;
            // Login type 0 is sent in both branches, so the permission answer never blocks logging
            // in; the fields are read when the answer arrives, not when the button was tapped.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, new PermissionFragment.PermissionListener() {
                // 同意存储权限就保存用户名密码
                @Override
                public void onPermissionGranted() {
                    mPresenter.login(0, userName.getText().toString(), password.getText().toString());
                }

                // 不同意存储权限但是一样能登录,只是不保存用户名密码
                @Override
                public void onPermissionDenied() {
                    mPresenter.login(0, userName.getText().toString(), password.getText().toString());
                    Toast.makeText(mActivity, "拒绝权限后，无法保存账号和密码，请您开启存储权限", Toast.LENGTH_LONG).show();
                }
            });
        } else if (pullImage == view) {
            selectAccount(mActivity);

        } else if (registerBtn == view) {
            // 根据后台的注册界面配置选择注册界面
            if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg() == 1) {
                // A registration UI config of 1 picks the real-name registration screen; any other
                // value, or no init result at all, falls back to the plain account registration
                // screen, and both record log event 2.
                LoginActivity.recordLog(mActivity, 2);
                //实名输入
                jump(AccountRealNameRegisterFragment.class, null);
            } else {
                LoginActivity.recordLog(mActivity, 2);
                jump(AccountRegisterFragment.class, null);
            }

        } else if (pass_eye == view) {
            // 输入密码是否以明文的形式展示
            if (isOpen) {
                // Switching between the password and hide-returns transformation methods masks or
                // reveals the text without changing its contents.
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "pb_eye_close"));
                isOpen = false;
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "pb_eye_open"));
                isOpen = true;
            }
        } else if (forgetPassword == view) {
            LoginActivity.recordLog(mActivity, 5);
            // 显示帮助对话框
            new HelpDialog(mActivity).show();
        } else if (phoneLogin == view) {
            // The global auto-phone-login flag chooses between the one-tap auth screen and the
            // code-based phone login screen; log event 3 is recorded after the jump either way.
            if (CallbackResultService.isAutoPhoneLogin) {
                jump(PhoneLoginAuthFragment.class, null);
            } else {
                jump(PhoneLoginFragment.class, null);
            }
            LoginActivity.recordLog(mActivity, 3);
        }
    }

    private void initPopuWindow(final Activity context) {
        // Saved accounts live in USER.DAT under the app's private files directory, read through
        // the UserFileUtil instance for that path.
        String fileName = context.getFilesDir() + "/" + "USER.DAT";
        ArrayList<UserInfo> users = UserFileUtil.getInstance(fileName).getUsers();
        final SelectItemAdapter adapter;
        selectView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "pb_login_select"), null);
        ListView listView =  selectView.findViewById(ResourceUtil.getId(context, "pb_login_select_list_view"));
        adapter = new SelectItemAdapter(context, users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list handed to the adapter, so the row shown and
                // the account filled in stay in step as long as the list is not changed.
                UserInfo user = users.get(position);
                String userNameTxt = user.getUserName();
                String passwordTxt = user.getUserPassword();
                userName.setText(userNameTxt);
                password.setText(passwordTxt);
                // Picking an account closes the drop-down, which also resets the arrow through the
                // dismiss listener.
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
            }
        });
    }

    public void selectAccount(final Context context) {
        // Acts as a toggle: an existing popup is closed or shown below the user name row, and a
        // missing one is created on first use.
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {

                pullImage.setImageResource(ResourceUtil.getDrawableId(context, "pb_login_register_arrow_down"));
                selectPopupWindow.dismiss();

            } else {
                pullImage.setImageResource(ResourceUtil.getDrawableId(context, "pb_login_register_arrow_up"));
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        } else {
            // Without the content view built in initPopuWindow there is nothing to show, so the
            // tap does nothing.
            if (selectView == null) {
                return;
            }
            // The popup width is taken from the user name row at the moment of the first tap, so
            // it matches the laid-out row; it is focusable and is never recreated if the row later
            // changes size.
            selectPopupWindow = new PopupWindow(selectView, userNameLayout.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
            selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "pb_login_select_bg")));
            // Resets the arrow however the popup is closed, including by touches outside it, not
            // only by the arrow tap.
            selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    pullImage.setImageResource(ResourceUtil.getDrawableId(context, "pb_login_register_arrow_down"));
                }
            });
            pullImage.setImageResource(ResourceUtil.getDrawableId(context, "pb_login_register_arrow_up"));
            selectPopupWindow.showAsDropDown(userNameLayout);

        }
    }


    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showRealNamePop(boolean isRegister) {
        Bundle bundle = new Bundle();
        // from_type 0 is passed to the real-name screen no matter what isRegister says.
        bundle.putInt("from_type", 0);
        jump(RealNameFragment.class, bundle);
    }

    @Override
    public void showBindPhonePop() {
        jump(BindPhoneFragment.class, null);
    }

    @Override
    public void completeBindPhone() {
        // Reports the login result first, then finishes the activity only if the fragment is still
        // attached, since getActivity returns null after detach.
        mPresenter.callBackLoginResult();
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void completeRealName() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null)
            getActivity().finish();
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
        // 显示登陆公告
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getLoginNotice() != null) {
            // Logs the notice view with the notice id and the current session id, or the string
            // "0" when there is no session yet.
            ApiClient.getInstance(mActivity).sendNoticeLog(0, CallbackResultService.initResult.getLoginNotice().getId(), CallbackResultService.mSession != null ? CallbackResultService.mSession.sessionId : "0");
            String sure = "好的, 我知道了";//公告无操作按钮，统一定义确定按钮
            LoginNotice loginNotice = CallbackResultService.initResult.getLoginNotice();
            final TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(mActivity, loginNotice.getTitle(), loginNotice.getContent(), sure);
            // Both the confirm button and the close action finish the activity, so dismissing the
            // notice in any way ends the login screen.
            tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    mActivity.finish();
                }
            });

            tipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
                @Override
                public void onClose() {
                    mActivity.finish();
                }
            });
        }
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
        // The dialog is created once and reused, so a second call before dismissLoading keeps the
        // first message.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    private Dialog dialog;

    @Override
    public void dismissLoading() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing the field even when dismiss throws makes the next showLoading build a new
            // dialog with its new message.
            dialog = null;
        }

    }

    @Override
    public boolean onBackPressed() {
        // Back always goes to the login choice screen and is reported as handled, so the default
        // back handling never runs here.
        jump(LoginFragment.class, null);
        return true;
    }

    @Override
    public void hidePopwindow() {

    }


    @Override
    public void showLoginSwitch(int loginMethod) {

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

    }

    @Override
    public void showLastAccount(String name, String pwd) {

    }

    @Override
    public void selectRegisterMethod(int registerMethod) {

    }
}
