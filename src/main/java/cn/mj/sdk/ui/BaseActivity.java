/*
 * Base FragmentActivity for SDK screens that adds a short toast helper.
 */
package cn.mj.sdk.ui;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * SDK 页面的基类
 */
public abstract class BaseActivity extends FragmentActivity {

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
