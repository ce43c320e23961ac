/*
 * Covers how the SDK ends a session: a logout by the game, a server kick found by the heartbeat, a
 * restricted package, and the exit dialogs before and after init. Tests press GameActivity's
 * buttons and read its shown callbacks; module-level calls use a proxy listener that records
 * callback names. Changes to the shared test server are undone in finally. Several steps move
 * Robolectric's main-looper clock by hand, because the heartbeat and the package check are posted
 * with delays.
 */
package fusion.mj.communal.primary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.mj.demo.App;
import cn.mj.demo.AppRunner;
import cn.mj.demo.GameActivity;
import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.MjGameSdk;
import cn.mj.sdk.ui.floatView.FlyingBall;
import fusion.mj.means.callback.FusionsdkListener;

@RunWith(AppRunner.class)
public class LogoutExitJobTest {

    /** Each test starts, and leaves the next one, as a new process would. */
    /** Logout hides the ball and tells the game once; exit's other button keeps the game, confirm releases and exits. */
    @Test
    public void logoutThenExit() {
        // Logging in and entering the game are what make the floating ball show; the next
        // assertion confirms it is visible before logout.
        GameActivity game = App.launchAndInit();
        App.quickRegisterAndLogin(game);
        App.press(game, "enter game");
        assertFalse(FlyingBall.getInstance().isDisappear());
        App.press(game, "logout");
        // The false is the isSwitchAccount flag that GameActivity prints.
        App.waitForCallback(game, "onLogout false");
        assertTrue(FlyingBall.getInstance().isDisappear());
        String before = game.getShownCallbacks();
        // A second logout with nobody logged in must add no callback line, checked by comparing
        // the whole text.
        App.press(game, "logout");
        assertEquals(before, game.getShownCallbacks());

        App.press(game, "exit");
        // The exit dialog is found as the latest dialog Robolectric saw shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // pb_dialog_cancel keeps the game: the dialog closes and no callback is added.
        App.view(dialog, "pb_dialog_cancel").performClick();
        App.waitFor(() -> !dialog.isShowing(), "exit dialog closed");
        assertEquals(before, game.getShownCallbacks());
        App.press(game, "exit");
        // pb_dialog_action confirms the exit; onExit follows, and GameActivity's listener then
        // finishes the activity.
        App.view(ShadowDialog.getLatestDialog(), "pb_dialog_action").performClick();
        App.waitForCallback(game, "onExit");
        // After exit, the stored session must be released to null.
        assertNull(CallbackResultService.mSession);
    }

    /** A heartbeat a minute after login finds the account kicked by the server: the game is logged out. */
    @Test
    public void kickedAccountIsLoggedOutByHeartbeat() throws Exception {
        GameActivity game = App.launchAndInit();
        App.quickRegisterAndLogin(game);
        // The userId comes from the onLoginSuc JSON, which is the text after "onLoginSuc " up to
        // the end of that line.
        App.SERVER.kick(new JSONObject(game.getShownCallbacks().split("onLoginSuc ")[1].split("\n")[0]).getString("userId"));
        // Moving the main-looper clock 61 s forward runs the heartbeat due a minute after login,
        // and its reply reports the kick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        App.waitForCallback(game, "onLogout false");
    }

    /** A restricted package (status 1): after login the game is logged out with the server's message; login is refused. */
    @Test
    public void restrictedPackageLogsOutAndBlocksLogin() {
        // Status 1 marks the package restricted and carries the message the toast must show;
        // finally puts status 0 back.
        App.SERVER.restrictPackage(1, "本渠道包已停用");
        try {
            GameActivity game = App.launchAndInit();
            App.quickRegisterAndLogin(game);
            App.waitFor(() -> { // the check runs 2 s after the login, as sent from the login's worker thread
                // Each poll advances the clock another 2 s, because the check is posted from a
                // worker thread and may not be queued yet on the first pass.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                return game.getShownCallbacks().contains("onLogout false");
            }, "the package check's logout");
            assertEquals("本渠道包已停用", ShadowToast.getTextOfLatestToast());
            // Draining the started-activity queue makes sure the later null check sees only what
            // the refused login starts.
            while (shadowOf(game).getNextStartedActivity() != null) {
                // the screens started so far
            }
            App.press(game, "login");
            // The login press must be refused with a toast and must start no screen.
            App.waitFor(() -> "无法执行登录操作".equals(ShadowToast.getTextOfLatestToast()), "login refused");
            assertNull(shadowOf(game).getNextStartedActivity());
        } finally {
            App.SERVER.restrictPackage(0, "");
        }
    }

    /** Exit before init has succeeded: the NoticeDialog exit dialog; "继续游戏" keeps the game, "退出游戏" exits. */
    @Test
    public void exitBeforeInitUsesNoticeDialog() {
        GameActivity game = App.launch();
        // A CopyOnWriteArrayList is used because callbacks may arrive on worker threads while the
        // test thread reads the list.
        List<String> got = new CopyOnWriteArrayList<>();
        FusionsdkListener listener = (FusionsdkListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FusionsdkListener.class}, (proxy, method, args) -> {
                    got.add(method.getName());
                    return null;
                });
        MjGameSdk sdk = new MjGameSdk();
        // An unknown id makes init fail, giving the state before a successful init that this test
        // needs.
        App.SERVER.knownGames("none");
        try {
            sdk.initModule(game, listener);
            App.waitFor(() -> got.contains("initFailed"), "initFailed");
        } finally {
            App.SERVER.knownGames("1001");
        }
        sdk.exit(game);
        // Before a successful init, exit uses a plain AlertDialog whose positive button continues
        // the game.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("继续游戏", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button keeps the game and adds no callback.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> !dialog.isShowing(), "exit dialog closed");
        sdk.exit(game);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出游戏", again.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The neutral button is the one that exits.
        again.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        App.waitFor(() -> got.contains("onExit"), "onExit");
        // Exactly two callbacks arrive, in this order, so the first dialog added nothing.
        assertEquals("[initFailed, onExit]", got.toString());
    }

}
