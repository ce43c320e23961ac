// Stand-in for the game's activity (the game is the SDK's host program; meta-data fusion_entryactivity names it):
// one button per FusionCommonSdk call, every callback shown on screen and in the log, the lifecycle forwarded.
package cn.mj.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

public class GameActivity extends Activity {
    private static final String TAG = "demo_game";
    private final FusionCommonSdk sdk = FusionCommonSdk.getInstance();
    private TextView callbackView;

    private final FusionsdkListener listener = new FusionsdkListener() {
        @Override
        public void initSuc(String result) {
            show("initSuc " + result);
        }

        @Override
        public void initFailed(String reason) {
            show("initFailed " + reason);
        }

        @Override
        public void onLoginSuc(String json) {
            show("onLoginSuc " + json);
        }

        @Override
        public void onLoginFailed(String reason) {
            show("onLoginFailed " + reason);
        }

        @Override
        public void onLogout(boolean isSwitchAccount) {
            show("onLogout " + isSwitchAccount);
        }

        @Override
        public void onPaySuc(String json) {
            show("onPaySuc " + json);
        }

        @Override
        public void onPayFail(String json) {
            show("onPayFail " + json);
        }

        @Override
        public void onExit() {
            show("onExit");
            finish();
        }

        @Override
        public void onResult(int category, String data) {
            show("onResult " + category + " " + data);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, "init", () -> sdk.FusionInit(this, listener));
        addButton(layout, "login", () -> sdk.FusionLogin(this));
        addButton(layout, "enter game", () -> sdk.FusionSubmitData(this, roleData()));
        addButton(layout, "pay", () -> sdk.FusionPay(this, payParams()));
        addButton(layout, "logout", () -> sdk.FusionLogout(this, false));
        addButton(layout, "exit", () -> sdk.FusionExit(this));
        addButton(layout, "check real name", () -> sdk.checkRealNameInfo(this, realNameInfo()));
        addButton(layout, "get real name", () -> sdk.onGetRealNameInfo(this,
                (isRealName, age) -> show("onGetRealNameResult " + isRealName + " " + age)));
        addButton(layout, "upload account times", () -> sdk.uploadAccountTimes(this, 60));
        addButton(layout, "channel info", () -> {
            String utma;
            try {
                utma = sdk.getUtma(this);
            } catch (Exception e) {
                utma = e.getMessage();
            }
            show("channel " + sdk.getChannelId() + " " + sdk.getChannelName() + " " + sdk.getChannelVersion()
                    + " package " + sdk.getPackageId() + " utma " + utma);
        });
        callbackView = new TextView(this);
        layout.addView(callbackView);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);
    }

    /** The callbacks shown so far, one a line. */
    public String getShownCallbacks() {
        return callbackView.getText().toString();
    }

    private void addButton(LinearLayout layout, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        layout.addView(button);
    }

    private void show(String line) {
        Log.d(TAG, line);
        runOnUiThread(() -> callbackView.append(line + "\n"));
    }

    private FusionUserExtraData roleData() {
        FusionUserExtraData data = new FusionUserExtraData();
        data.setDataType(FusionUserExtraData.TYPE_ENTER_GAME);
        data.setServerId("1");
        data.setServerName("server1");
        data.setRoleId("1001");
        data.setRoleName("role1001");
        data.setRoleLevel(1);
        return data;
    }

    private FusionPayParams payParams() {
        FusionPayParams params = new FusionPayParams();
        params.setOrderId("cp" + System.currentTimeMillis());
        params.setCallBackUrl("https://game.example/pay/notify");
        params.setProductId("gold60");
        params.setProductName("元宝");
        params.setProductDesc("60元宝");
        params.setBuyNum(1);
        params.setPer_price(600);
        params.setTotalPrice(600);
        params.setServerId("1");
        params.setServerName("server1");
        params.setRoleId("1001");
        params.setRoleName("role1001");
        params.setRoleLevel(1);
        return params;
    }

    private CheckRealNameInfo realNameInfo() {
        CheckRealNameInfo info = new CheckRealNameInfo();
        info.setName("张三");
        info.setIdCard("110101199001011234");
        return info;
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdk.onWindowFocusChanged(this, hasFocus);
    }

    /** Back asks the SDK's exit dialog; onExit finishes. */
    @Override
    public void onBackPressed() {
        sdk.onBackPressed(this);
        sdk.FusionExit(this);
    }
}
