/*
 * Hosts the login flow in one activity whose content view provides a fragment container;
 * processLogic reads the intent's type extra and shows the matching fragment there. Auto-login,
 * real-name, phone-auth or plain login fragments are chosen from the intent plus
 * CallbackResultService state and a stored phone-auth flag.
 */
package cn.mj.sdk;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.mj.sdk.ui.BaseForLoginActivity;
import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.HelpDialog;
import cn.mj.sdk.ui.fragment.AutoLoginFragment;
import cn.mj.sdk.ui.fragment.LoginFragment;
import cn.mj.sdk.ui.fragment.PhoneLoginAuthFragment;
import cn.mj.sdk.ui.fragment.view.AbstractView;
import cn.mj.sdk.ui.fragment.view.FragmentBaseView;
import cn.mj.sdk.ui.realname.RealNameFragment;
import cn.mj.sdk.util.SpUtils;

public class LoginActivity extends BaseForLoginActivity {
    private AbstractView mContentView;

    @Override
    protected void findViewById() {

    }

    @Override
    protected void loadViewLayout() {
        // getContentId returns 0 until this view is set, so fragments can be placed only after
        // this step.
        mContentView = getBaseView();
        if(mContentView!=null){
            setContentView(mContentView,mContentView.layoutParams());
        }
    }
    private void help(){
        try {
            // Any failure while creating or showing the dialog is printed and a short toast is
            // shown instead.
            HelpDialog helpDialog = new HelpDialog(this);
            helpDialog.show();
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,"异常",Toast.LENGTH_SHORT).show();
        }
    }
    public int getContentId(){
        return mContentView!=null?mContentView.getFragmentContainerId():0;
    }

    private AbstractView getBaseView() {
        return new FragmentBaseView(this,false,false);
    }


    /**
     * Increments a per-page counter stored under log2_ plus the page type, for example pageType 1
     * reads and rewrites log2_1.
     */
    public static void recordLog(Context mContext,int pageType){
        int times = SpUtils.getIntValue(mContext,"log2_"+pageType);
        SpUtils.setIntValue(mContext,"log2_"+pageType,++times);
    }

    private void replaceFragment(Class<? extends BaseFragment>clz,Bundle bundle){
        // Replaces without adding to the back stack, so the previous fragment is not restored on
        // back.
        getSupportFragmentManager().beginTransaction().replace(getContentId(),createFragment(clz,bundle)).commit();
    }

    /**
     * 跳转指定Fragment
     * @param toClz
     * @param bundle
     */
    public void jump(Class<? extends BaseFragment>toClz,Bundle bundle){
        // Same transaction as replaceFragment, exposed publicly so fragments can switch screens.
        getSupportFragmentManager().beginTransaction().replace(getContentId(),createFragment(toClz,bundle)).commit();

    }


    private Fragment createFragment(Class<? extends BaseFragment>clz,Bundle bundle){
        Fragment fragment = null;
        try {
            // Needs a public no-argument constructor; on reflection failure the error is printed
            // and null is returned.
            fragment = clz.newInstance();
            if(bundle==null){
                // A missing bundle becomes an empty one so the fragment always receives arguments.
                bundle = new Bundle();
            }
            fragment.setArguments(bundle);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    protected void processLogic() {
        // A null intent maps to 3 and a missing extra to 0, and both fall into the default branch.
        int types = getIntent()==null?3:getIntent().getIntExtra("type",0);
        switch (types){

            case 1:
                replaceFragment(AutoLoginFragment.class,null);
                break;
            case 2:
                String data = TextUtils.isEmpty(getIntent().getStringExtra("from_page"))?"":getIntent().getStringExtra("from_page");
                Bundle bundle = new Bundle();
                bundle.putString("from_page",data);
                bundle.putInt("from_type",0);
                replaceFragment(RealNameFragment.class,bundle);
                break;
            default:
                boolean isPhoneLoginAuth = SpUtils.getBooleanValue(this,"phoneLoginAuth");
                // A saved session leads to auto-login unless the phoneLoginAuth flag is set;
                // otherwise phone auth is shown when enabled, else the plain login page, counted
                // as page 1.
                if (CallbackResultService.mSession!=null && types!=1 && !isPhoneLoginAuth) {
                    replaceFragment(AutoLoginFragment.class,null);
                }else {
                    if(CallbackResultService.isAutoPhoneLogin) {
                        replaceFragment(PhoneLoginAuthFragment.class, null);
                    }else {
                        recordLog(this,1);
                        replaceFragment(LoginFragment.class, null);
                    }
                }
                break;

        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View v) {
    }
}
