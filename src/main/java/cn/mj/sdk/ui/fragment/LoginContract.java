/*
 * Pairs the login screen's view with its presenter. View lists the UI actions a presenter can
 * trigger, such as switching among login forms, the code countdown, loading indicators, bind-phone
 * and real-name popups, stored account details and the agreement checkbox state. Presenter lists
 * the operations behind them: requesting a code, account and phone login, account and phone
 * registration with and without real-name fields, real-name submission, phone binding, one-tap
 * phone auth and reporting the login result to the game. View extends BaseView typed on this
 * Presenter, and Presenter extends BasePresenter.
 */
package cn.mj.sdk.ui.fragment;

import android.content.Context;

import cn.mj.sdk.ui.fragment.view.BaseView;

public interface LoginContract {

    /**
     * 主界面
     * 简单登录、手机快捷登录、账号登录
     */
    interface View extends BaseView<LoginContract.Presenter> {
        //判断应该显示哪个登录界面
        void showLoginSwitch(int flag);
        //显示验证码倒计时
        void showCodeCountdown();
        //登录成功后提示
        void showLoginSuccess();
        //显示加载动画
        void showLoading(String msg);
        //显示绑定手机弹框
        void showBindPhonePop();
        void showRealNamePop(boolean isRegister);
        //取消加载动画
        void dismissLoading();
        //登录前对官方公告的提醒
        void showLoginNotice();
        //快速注册列表
        void showFastRegisterAccount(String[] accounts);
        //电话号码未输入的提示
        void showPhoneEmpty();
        void showToast(String msg);
        //找回密码弹框
        void showForgetPop();
        void showPopLoading();
        void showHistoryAccount(String userName, String psd);

        boolean screenshot();
        void showScreenShotSucc();

        void showLastAccount(String userName, String psd);

        void hidePopwindow();

        Context getContext();

        /**
         * Lets the presenter read the agreement checkbox state through the view instead of holding
         * it itself.
         */
        boolean agreementIsChecked();
        //显示标题界面切换的文字
        void showTitle(String title);
        void selectRegisterMethod(int registerMethod);
        void setLoginEnabled(boolean isChecked);
        //设置标题栏验证切换的提示
        void setLoginSwitchLimit(boolean isTransfer);
        //完成绑定手机
        void completeBindPhone();
        //完成实名制
        void completeRealName();

    }

    interface Presenter extends BasePresenter {
        /**
         * Interface fields, so implicitly public static final and reachable as
         * LoginContract.Presenter.PHONE, ACCOUT and FAST_REGISTER.
         */
        int PHONE = 1;
        int ACCOUT = 2;
        int FAST_REGISTER = 3;
        //获取验证码
        void getCode(int loginWay, String phone);
        //登录
        void login(int logWay, String name, String password);
        //手机快速登录 手机号登录
        void phoneLogin(int logWay, String inputPhone, String code);
        //账号注册
        void accoutRegister(int logWay, int isQuickRegister, String username, String password, boolean isAccept);
        void phoneRegister(int logWay, String phone, String code, boolean isAccept);
        //实名制注册 手机注册
        void accountRealNameRegister(int logWay, String userName, String password, String realName, String idNumber, boolean isAccept);
        void phoneRealNameRegister(int logWay, String phone, String code, String realName, String idNumber, boolean isAccept);

        //通知回调给分包游戏
        void callBackLoginResult();
        //提交实名制
        void submitRealName(int realNameType, String realName, String idcard);
        //绑定手机
        void bindPhone(String phone, String code);

        void phoneLoginAuth(String accessCode, String operator);
    }

}
