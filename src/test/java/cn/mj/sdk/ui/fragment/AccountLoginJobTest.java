/*
 * Drives the SDK's account login end to end through the demo game. Each test launches the game
 * with App, taps the login screens by resource name and reads the results from the game's shown
 * callback text; lastLogin parses the newest onLoginSuc JSON out of that text. Accounts live on
 * App.SERVER, whose records give the expected userId. Work that finishes off the main thread is
 * awaited with App.waitFor or waitForCallback, while main-looper timers such as the auto login's
 * countdown are advanced with idleFor. Tests that change shared state, such as PolymerUrls'
 * address or package metadata, set it before the launch that reads it.
 */
package cn.mj.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.mj.demo.App;
import cn.mj.demo.AppRunner;
import cn.mj.demo.GameActivity;
import cn.mj.sdk.CommonWebviewActivity;
import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.db.UserDataBase;
import cn.mj.sdk.ui.ProgressWebView;
import fusion.mj.communal.ui.ProtocolDialog;
import fusion.mj.communal.urlRequest.PolymerUrls;

@RunWith(AppRunner.class)
public class AccountLoginJobTest {

    /** Each test starts, and leaves the next one, as a new process would. */
    /**
     * A new player registers on the account register screen and is logged in; a second login is refused while logged in.
     * After a logout the saved account is offered in the drop-down and logs in with its password only, its name typed
     * in capitals as the name fields show it.
     */
    @Test
    public void registerThenLoginWithItsPassword() throws Exception {
        // A name unlikely to repeat across runs: "reg" plus the clock's nanoseconds modulo
        // 100000000, at most eight digits, for example "reg12345678".
        String name = "reg" + System.nanoTime() % 100000000;
        GameActivity game = App.launchAndInit();
        Activity login = App.openLogin(game);
        // The agreement is ticked first; the two taps below then bring up the register fields
        // filled in next.
        App.<CheckBox>view(login, "pb_login_acceptAgreement").setChecked(true);
        App.view(login, "pb_login_account_register").performClick();
        App.view(login, "pb_login_account_forget_password").performClick();
        App.<EditText>view(login, "pb_register_account_username").setText(name);
        App.<EditText>view(login, "pb_register_account_password").setText("pass1234");
        App.view(login, "pb_register_account_register").performClick();
        // Registering asks for a permission; granting it lets the account be saved, which the
        // drop-down later in this test depends on.
        App.grantRequestedPermissions(login);
        App.waitForCallback(game, "onLoginSuc");
        JSONObject suc = lastLogin(game);
        String userId = App.SERVER.account(name).id;
        // The userId reported to the game must be the server's id for the new name.
        assertEquals(userId, suc.getString("userId"));
        // The five reported fields are joined with spaces, so one comparison checks them all.
        assertEquals("daqian 2.1 2001 0 0", suc.getString("channelName") + " " + suc.getString("channelVersion") + " "
                + suc.getString("packageId") + " " + suc.getString("realNameStatus") + " " + suc.getString("isVisitors"));

        // Drains the intents started so far, so the assertNull below sees only what the second
        // login press starts.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the screens started so far
        }
        // A login press while already logged in shows a toast and opens no screen.
        App.press(game, "login");
        App.waitFor(() -> "已处于登录状态,请先登出...".equals(ShadowToast.getTextOfLatestToast()), "logged-in toast");
        assertNull(shadowOf(game).getNextStartedActivity());
        App.press(game, "logout");
        App.waitForCallback(game, "onLogout false");

        login = App.openLogin(game);
        // Leaves the saved account's view for the typed login fields.
        App.view(login, "pb_login_auto_change_account").performClick();
        // Emptied so that the name checked below can only have come from the drop-down pick.
        App.<EditText>view(login, "pb_login_account_username").setText("");
        App.view(login, "pb_login_account_select").performClick();
        PopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = dropDown.getContentView().findViewById(App.id(login, "pb_login_select_list_view"));
        // One saved account: the one registered in this test.
        assertEquals(1, list.getCount());
        // the saved accounts are the app's own, not on shared storage
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Android/data/qianxi/USER.DAT").exists());
        shadowOf(list).performItemClick(0);
        assertEquals(name, App.<EditText>view(login, "pb_login_account_username").getText().toString());
        // typed as the name fields show it, in capitals
        App.<EditText>view(login, "pb_login_account_username").setText(name.toUpperCase());
        String before = game.getShownCallbacks();
        // Each row is the password typed and the toast it must raise, or null for the row that
        // logs in. The refused rows must leave the game's callbacks unchanged, and the last row
        // gets no wait here; it is awaited after the loop.
        for (String[] typed : new String[][]{{"", "用户名密码不能为空"}, {"wrong123", "账号或密码错误"}, {"pass1234", null}}) {
            App.<EditText>view(login, "pb_login_account_password").setText(typed[0]);
            App.view(login, "pb_login_account_login").performClick();
            App.grantRequestedPermissions(login);
            if (typed[1] != null) {
                App.waitFor(() -> typed[1].equals(ShadowToast.getTextOfLatestToast()), typed[1]);
                assertEquals(before, game.getShownCallbacks());
                Thread.sleep(1100); // the login button ignores a tap within a second of the last
            }
        }
        // Success shows up as callback text added after the snapshot taken before the loop.
        App.waitFor(() -> game.getShownCallbacks().length() > before.length(), "login with the password");
        assertEquals(userId, lastLogin(game).getString("userId"));
    }

    /** After the game exits and is started again, the saved account comes from storage and logs in by itself, once; it is found and removed by its name. */
    @Test
    public void savedAccountLogsInAfterRestart() throws Exception {
        GameActivity game = App.launchAndInit();
        // Quick register makes up a name and password and then logs in with them.
        App.quickRegisterAndLogin(game);
        String userId = lastLogin(game).getString("userId");
        String name = App.SERVER.accounts.get(userId).name;
        // the made-up account and password, kept as a screenshot in the pictures
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(game.getContentResolver()).getInsertStatements().get(0).getUri());
        // Exiting releases the SDK, so the next launch starts with only what storage kept.
        exit(game);

        game = App.launchAndInit();
        // closed during the auto login's countdown: no login
        App.press(game, "login");
        // Robolectric only records started intents, so the login screen is built from the intent
        // here. It is backed out and destroyed at once, before its countdown can end.
        ActivityController<LoginActivity> closed = Robolectric.buildActivity(LoginActivity.class, App.waitForNextStarted(game)).setup();
        closed.get().onBackPressed();
        closed.pause().stop().destroy();
        // Three seconds of main-looper time, longer than the countdown, so a timer left by the
        // closed screen would fire now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Real time as well: a login started by such a timer would run its request off the main
        // thread and post back. Forty rounds of 50 ms, idling each time, give it two seconds.
        for (int i = 0; i < 40; i++) { // two seconds for a login the countdown would start
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(game.getShownCallbacks().contains("onLoginSuc"));
        Activity login = App.openLogin(game);
        // With a saved account, the login screen opens on its auto-login view, which names that
        // account.
        assertEquals(name, App.<TextView>view(login, "pb_login_auto_username").getText().toString());
        // Runs the countdown, which logs in with no tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        App.waitForCallback(game, "onLoginSuc");
        assertEquals(userId, lastLogin(game).getString("userId"));
        UserDataBase db = UserDataBase.getInstance(game);
        // The session is written after the login reply, so it is waited for rather than read at
        // once; its autoLogin flag must be 1.
        App.waitFor(() -> Arrays.stream(db.getAllSessions()).anyMatch(s -> name.equals(s.userName) && s.autoLogin == 1), "saved auto login");
        // Logging in again updates the saved record and doesn't add a second one.
        assertEquals(1, Arrays.stream(db.getAllSessions()).filter(s -> name.equals(s.userName)).count());
        assertTrue(db.isHasAccount(name));
        assertEquals(userId, db.getSessionByUserName(name).sessionId);
        assertTrue(db.removeSessionByAccountId(name));
        // With its only session removed, the database answers null rather than an empty array.
        assertNull(db.getAllSessions());
    }

    /** A login reply with the success code whose data can't be read reaches the game as a failed login. */
    @Test
    public void unreadableLoginReplyFails() {
        GameActivity game = App.launchAndInit();
        FragmentActivity login = (FragmentActivity) App.openLogin(game);
        App.<CheckBox>view(login, "pb_login_acceptAgreement").setChecked(true);
        App.view(login, "pb_login_account_register").performClick();
        // Runs the pending fragment transaction, so that the fragment list holds the account-login
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's presenter is taken by reflection so that a reply can be fed to it
        // directly.
        LoginPresenter presenter = ReflectionHelpers.getField(login.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AccountLoginFragment).findFirst().get(), "mPresenter");
        // Code 0 with an empty data object: the method returns false, and the game is told of a
        // failed login rather than a success.
        assertFalse(presenter.dealLoginOrRegisterResult(0, login, "{\"code\":0,\"msg\":\"\",\"data\":{}}"));
        App.waitForCallback(game, "onLoginFailed");
        assertTrue(game.getShownCallbacks().contains("账号登录失败"));
        assertFalse(game.getShownCallbacks().contains("onLoginSuc"));
    }

    /** The agreement page: a link followed from a later page is loaded once, by the page view, not again by the WebView. */
    @Test
    public void agreementPageLoadsALinkOnce() {
        GameActivity game = App.launchAndInit();
        Activity login = App.openLogin(game);
        App.view(login, "pb_login_agreement").performClick();
        // The web-view screen is built from the intent the tap started, since Robolectric records
        // that intent without creating the activity.
        Activity screen = Robolectric.buildActivity(CommonWebviewActivity.class, App.waitForNextStarted(login)).setup().get();
        ProgressWebView page = App.view(screen, "pb_common_webview_web");
        String next = App.SERVER.url() + "/page/xieyi";
        // the WebView's history: the agreement, then a page a first link led to; a link on it is tapped
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory(App.SERVER.url() + "/page/zhengce");
        // The hit test marks the tap as a link to next, the case overrideUrlLoading handles
        // itself.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, next));
        // True tells the WebView not to load next itself. The last loaded URL shows that the page
        // view loaded it instead, so it is loaded once.
        assertTrue(page.overrideUrlLoading(page, next));
        assertEquals(next, shadowOf(page).getLastLoadedUrl());
    }

    /** With fusion_ask_privacy, the protocol dialog comes before the login screen; agreeing opens it and is kept. */
    @Test
    public void privacyDialogBeforeLogin() {
        Context app = RuntimeEnvironment.getApplication();
        // Written into the installed package's metadata before launch, so that init reads the flag
        // as set.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("fusion_ask_privacy", true);
        GameActivity game = App.launchAndInit();
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the screens started so far
        }
        App.press(game, "login");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        // Until the dialog is answered, no screen is started.
        assertNull(shadowOf(game).getNextStartedActivity());
        App.view(dialog, "unisdk_protocol_agreed_btn").performClick();
        assertEquals(LoginActivity.class.getName(), App.waitForNextStarted(game).getComponent().getClassName());
        // Agreeing is kept beyond the dialog, in the game's private preferences.
        assertTrue(game.getSharedPreferences("fusion_config", Context.MODE_PRIVATE).getBoolean("agreen_protocol", false));
    }

    /** The fusion login check gets no answer: the game gets onLoginFailed. */
    @Test
    public void unansweredLoginCheckGetsLoginFailed() {
        GameActivity game = App.launchAndInit();
        PolymerUrls urls = PolymerUrls.getInstance();
        // The old address is saved so that the finally can put it back; PolymerUrls.getInstance
        // hands every test the same object.
        String rha = ReflectionHelpers.getField(urls, "rha");
        // Nothing listens on port 1 of the loopback address, so the login check fails to connect
        // and gets no answer.
        ReflectionHelpers.setField(urls, "rha", "http://127.0.0.1:1/fusion/api");
        try {
            App.quickRegister(game);
            App.waitForCallback(game, "onLoginFailed 验证失败");
        } finally {
            ReflectionHelpers.setField(urls, "rha", rha);
        }
    }

    /** The JSON of the game's last onLoginSuc. */
    private static JSONObject lastLogin(GameActivity game) throws JSONException {
        // Splits the callback text at each "onLoginSuc " and parses the first line of the last
        // piece. For "initSuc\nonLoginSuc {A}\nonLogout false\nonLoginSuc {B}\n" it returns {B}.
        // With no login, the first line of the whole text is parsed and a JSONException is thrown.
        String[] logins = game.getShownCallbacks().split("onLoginSuc ");
        return new JSONObject(logins[logins.length - 1].split("\n")[0]);
    }

    /** The game's exit, confirmed: the SDK is released and the game gets onExit. */
    private static void exit(GameActivity game) {
        App.press(game, "exit");
        // The exit dialog's confirm button; until it is tapped, the game isn't told onExit.
        App.view(ShadowDialog.getLatestDialog(), "pb_dialog_action").performClick();
        App.waitForCallback(game, "onExit");
    }
}
