package cn.mj.sdk.ui.floatView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import cn.mj.demo.App;
import cn.mj.demo.AppRunner;
import cn.mj.demo.GameActivity;
import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.ui.ActicitySide;
import cn.mj.sdk.ui.HelpUIDialog;
import cn.mj.sdk.ui.fragment.FloatFragment;
import cn.mj.sdk.util.SpUtils;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionUserExtraData;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleBallJobTest {

    /** Enter game: the stand-in has the role, the ball is on the game's screen; tapping it opens the user centre. */
    @Test
    public void enterGameShowsBallThenUserCentre() throws Exception {
        GameActivity game = App.launchAndInit();
        App.quickRegisterAndLogin(game);
        String uid = CallbackResultService.mSession.sessionId;
        App.press(game, "enter game");
        // Enter game must produce exactly one role report for this player, with ac "login".
        Map<String, String> role = roles(uid, 1).get(0);
        assertEquals("login", role.get("ac"));
        assertEquals("1001", role.get("role_id"));
        assertEquals("role1001", role.get("role_name"));
        ball(game).performClick();

        Intent next = App.waitForNextStarted(game);
        assertEquals(ActicitySide.class.getName(), next.getComponent().getClassName());
        // Built from the recorded intent, because Robolectric only records started activities.
        Activity side = Robolectric.buildActivity(ActicitySide.class, next).setup().get();
        WebView page = App.view(side, "pb_account_webview");
        shows(page, "/user/");
        // call goes through the GAMESDK bridge; String.valueOf turns a null result into "null".
        String info = call(page, "getUserInfo");
        assertTrue(info.contains(App.SERVER.accounts.get(uid).name));
        assertFalse(info.contains("pass1234")); // the password stays out of page script
        App.savePng(side.getWindow().getDecorView(), "user-centre");
        dialsSupport(page, "GAMESDK", side);
    }

    /** The float fragment's page: user info without the password, and a support call dials the page's number. */
    @Test
    public void floatFragmentPage() throws Exception {
        GameActivity game = App.launchAndInit();
        App.quickRegisterAndLogin(game);
        // A bare FragmentActivity hosts the fragment; commitNow attaches it at once, so its
        // WebView can be found right after.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FloatFragment.newInstance()).commitNow();
        WebView page = App.view(host, "pb_account_webview");
        // This page's bridge is named QXSDK, so getUserInfo is called here directly instead of
        // through call, which always uses GAMESDK.
        Object bridge = shadowOf(page).getJavascriptInterface("QXSDK");
        String info = (String) bridge.getClass().getMethod("getUserInfo").invoke(bridge);
        assertTrue(info.contains(CallbackResultService.mSession.userName));
        assertFalse(info.contains("pass1234"));
        dialsSupport(page, "QXSDK", host);
    }

    /** Create role and level up reach the stand-in with the role's fields and show no ball; the ball follows
     *  the lifecycle once in the game, and after a logout stays away until the next enter game. */
    @Test
    public void roleReportsAndBallLifecycle() {
        GameActivity game = App.launchAndInit();
        App.quickRegisterAndLogin(game);
        String uid = CallbackResultService.mSession.sessionId;
        FusionUserExtraData data = new FusionUserExtraData();
        data.setDataType(FusionUserExtraData.TYPE_CREATE_ROLE);
        data.setServerId("7");
        data.setServerName("server7");
        data.setRoleId("2002");
        data.setRoleName("role2002");
        data.setRoleLevel(9);
        FusionCommonSdk.getInstance().FusionSubmitData(game, data);
        List<Map<String, String>> roles = roles(uid, 2);
        // Creating a role at level 9 leads to two reports. Their ac values, sorted and joined,
        // must read "add,level", and both must carry the same role fields.
        assertEquals("add,level", roles.stream().map(r -> r.get("ac")).sorted().collect(Collectors.joining(",")));
        for (Map<String, String> r : roles) {
            assertEquals("2002 role2002 9 7 server7", r.get("role_id") + " " + r.get("role_name") + " "
                    + r.get("role_level") + " " + r.get("server_id") + " " + r.get("server_name"));
        }
        // Before enter game, a role report leaves the ball hidden.
        assertTrue(FlyingBall.getInstance().isDisappear());

        App.press(game, "enter game");
        Instrumentation lifecycle = InstrumentationRegistry.getInstrumentation();
        // Pause hides the ball; resume brings it back, which ball() asserts.
        lifecycle.callActivityOnPause(game);
        assertTrue(FlyingBall.getInstance().isDisappear());
        lifecycle.callActivityOnResume(game);
        ball(game);

        App.press(game, "logout");
        // The game's own logout gives onLogout false, unlike switch account, which gives true.
        App.waitForCallback(game, "onLogout false");
        assertTrue(FlyingBall.getInstance().isDisappear());
        Activity login = App.openLogin(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the saved account's auto login
        // Splitting on onLoginSuc gives three pieces when the text holds two logins followed by
        // more text: the first login and the auto login.
        App.waitFor(() -> game.getShownCallbacks().split("onLoginSuc").length == 3, "second login");
        login.finish();
        // With the login screen gone, pausing and resuming the game must not bring the ball back
        // before enter game.
        lifecycle.callActivityOnPause(game);
        lifecycle.callActivityOnResume(game);
        assertTrue(FlyingBall.getInstance().isDisappear());
        App.press(game, "enter game");
        ball(game);
    }

    /** The user centre's tabs load the stand-in's pages and its service call opens help; switch account, once
     *  confirmed, ends in the game's onLogout(true) without the ball, and login opens the login screen again. */
    @Test
    public void userCentrePagesAndSwitchAccount() throws Exception {
        GameActivity game = App.launchAndInit();
        App.quickRegisterAndLogin(game);
        App.press(game, "enter game");
        ball(game).performClick();
        ActicitySide side = Robolectric.buildActivity(ActicitySide.class, App.waitForNextStarted(game)).setup().get();
        WebView page = App.view(side, "pb_account_webview");
        shows(page, "/user/");
        // The account tab starts as the "on" tab.
        assertTab(side, "pb_btn_account", "icon4On");
        App.view(side, "pb_btn_libao").performClick();
        shows(page, "/page/gift");
        assertTab(side, "pb_btn_libao", "icon2On");
        assertTab(side, "pb_btn_account", "icon4Off");
        App.savePng(side.getWindow().getDecorView(), "user-centre-gifts");
        App.view(side, "pb_btn_gonglue").performClick();
        shows(page, "/page/strategy");
        // Services is the page's service call; it must open the help dialog.
        call(page, "Services");
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpUIDialog);
        ShadowDialog.getLatestDialog().dismiss();

        call(page, "showloginView");
        // tv_left cancels the switch-account dialog, so no logout may reach the game; tv_right
        // below confirms it.
        tapInDialog("tv_left");
        assertFalse(game.getShownCallbacks().contains("onLogout"));
        call(page, "showloginView");
        tapInDialog("tv_right");
        App.waitForCallback(game, "onLogout true");
        assertTrue(side.isFinishing());
        assertTrue(FlyingBall.getInstance().isDisappear());
        App.press(game, "login");
        assertEquals(LoginActivity.class.getName(), App.waitForNextStarted(game).getComponent().getClassName());
    }

    /** The timers started at login: a newer notice time in the update file shows the red dot on the ball until it
     *  is tapped; the login/register counts reach the log address and are reset. */
    @Test
    public void loginTimersRedDotAndLogs() {
        GameActivity game = App.launchAndInit();
        // The current log count is recorded, so the later check skips logs sent before this test.
        int sent = App.SERVER.logs.size();
        // The notice time given is newer than the one seen at login; the notice is cleared in
        // finally.
        App.SERVER.notice("活动", "新活动", "0");
        try {
            // the timers end with the service (as with the last process), so the next login starts them anew
            Robolectric.buildService(CallbackResultService.class).create().destroy();
            App.quickRegisterAndLogin(game);
            App.press(game, "enter game");
            View dot = ball(game).findViewById(game.getResources().getIdentifier("pb_flying_ball_red_dot", "id",
                    game.getPackageName()));
            // The timer sets the red dot asynchronously, so the test polls for it.
            App.waitFor(() -> dot.getVisibility() == View.VISIBLE, "red dot");
            ball(game).performClick();
            assertEquals(View.GONE, dot.getVisibility());
        } finally {
            App.SERVER.notice(null, null, null);
        }
        // The service is destroyed again, so logging out and back in starts the timers fresh.
        Robolectric.buildService(CallbackResultService.class).create().destroy();
        App.press(game, "logout");
        // The wanted log is a reg_step_log whose statistics reads {"1":n} with n at least 1, e.g.
        // {"1":2}.
        App.press(game, "login");
        // the logger timer's first run sends the login screen's count: at this login, or at the last one when
        // the screen counted before that run read the counts
        App.waitFor(() -> App.SERVER.logs.stream().skip(sent).anyMatch(l -> "reg_step_log".equals(l.get("ac"))
                && String.valueOf(l.get("statistics")).matches("\\{\"1\":[1-9]\\d*}")), "login/register log");
        // After sending, the login screen's stored count log2_1 must be back to 0.
        App.waitFor(() -> SpUtils.getIntValue(game, "log2_1") == 0, "login/register counts reset");
    }

    /**
     * Waits until exactly count reports for uid exist, then returns them; any other count keeps
     * the wait going.
     */
    private static List<Map<String, String>> roles(String uid, int count) {
        App.waitFor(() -> App.SERVER.roles.stream().filter(r -> uid.equals(r.get("user_id"))).count() == count,
                count + " role reports of " + uid);
        return App.SERVER.roles.stream().filter(r -> uid.equals(r.get("user_id"))).collect(Collectors.toList());
    }

    private static void shows(WebView page, String path) {
        // The last loaded URL must equal the server URL plus the path exactly, so a query string
        // would not match.
        App.waitFor(() -> (App.SERVER.url() + path).equals(shadowOf(page).getLastLoadedUrl()), path + " loaded");
    }

    /** The tab's top icon is the activity's drawable of that name; an "on" tab has the nav colour. */
    private static void assertTab(Activity side, String tab, String icon) {
        TextView button = App.view(side, tab);
        // Index 1 of the compound drawables is the top one; assertSame requires the very instance
        // held in the activity's field.
        assertSame(ReflectionHelpers.getField(side, icon), button.getCompoundDrawables()[1]);
        // An "on" icon name means the orange 0xffff6600 text colour; any other means black.
        assertEquals(icon.endsWith("On") ? 0xffff6600 : Color.BLACK, button.getCurrentTextColor());
    }

    private static String call(WebView page, String method) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("GAMESDK");
        Object result = bridge.getClass().getMethod(method).invoke(bridge);
        // Idling lets dialogs or navigation posted by the bridge method take effect before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(result);
    }

    /** The page asks to call support; once the player confirms, the dialer opens with the page's number. */
    private static void dialsSupport(WebView page, String bridgeName, Activity from) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface(bridgeName);
        // The number goes to the bridge's PhoneCallTask; the confirm dialog's tv_right then leads
        // to a dialer intent with data tel:4008001234.
        bridge.getClass().getMethod("PhoneCallTask", String.class).invoke(bridge, "4008001234");
        shadowOf(Looper.getMainLooper()).idle();
        tapInDialog("tv_right");
        assertEquals("tel:4008001234", App.waitForNextStarted(from).getDataString());
    }

    private static void tapInDialog(String idName) {
        App.view(ShadowDialog.getLatestDialog(), idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ball, shown on the game's window. */
    private static View ball(GameActivity game) {
        assertFalse(FlyingBall.getInstance().isDisappear());
        // Every view the game's window manager added is searched; the ball is the one containing
        // pb_flying_ball_logo.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v.findViewById(game.getResources().getIdentifier("pb_flying_ball_logo", "id", game.getPackageName())) != null) {
                return v;
            }
        }
        // Reached when the ball is not hidden yet no window holds its logo.
        throw new AssertionError("no ball on the game's window");
    }
}
