/*
 * Drives SDK initialisation through the game activity's init button and checks what the game is
 * told: a notice screen before initSuc, or initFailed when the server refuses the game, sends a
 * badly typed config, or the settings cannot be fetched. It also checks the HTTP helpers and the
 * image loader that init relies on. The test server (App.SERVER) outlives each test, so every test
 * changes it first and puts the default back in a finally block. Callbacks are read from the text
 * GameActivity shows, so assertions compare whole lines ending in a newline.
 */
package fusion.mj.communal.primary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.mj.demo.App;
import cn.mj.sdk.MjGameSdk;
import cn.mj.demo.AppRunner;
import cn.mj.demo.GameActivity;
import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.http.HttpRequestManager;
import cn.mj.sdk.http.NetWorkUtils;
import fusion.mj.communal.element.NoticeActivity;
import fusion.mj.communal.utils.various.ThreadManager;
import fusion.mj.means.callback.FusionsdkListener;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(AppRunner.class)
public class InitJobTest {

    /** Init with a notice: the notice screen shows the stand-in's notice, closing it ends in one initSuc, no update dialog. */
    @Test
    public void noticeThenInitSucOnce() throws Exception {
        // The notice must be set before launch so that init finds it; the finally block clears it
        // with nulls so later inits see no notice.
        App.SERVER.notice("维护公告", "今晚十点维护", "0");
        try {
            GameActivity game = App.launch();
            App.press(game, "init");
            // Pressing init must not call back at once: the first thing it starts is the notice
            // screen, caught here as the next started intent.
            Intent intent = App.waitForNextStarted(game);
            assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
            // Robolectric does not run a started activity by itself, so the test builds
            // NoticeActivity from the very intent the SDK sent, keeping its extras.
            Activity notice = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
            WebView page = App.view(notice, "fusion_anno_webView");
            assertEquals(App.SERVER.url() + "/notice/y", shadowOf(page).getLastLoadedUrl());
            // The page gets its data through the JavaScript bridge registered as ANNOSDK; calling
            // getAnnoData directly checks that the notice text reached it.
            NoticeActivity.JavaScriptImp bridge = (NoticeActivity.JavaScriptImp) shadowOf(page).getJavascriptInterface("ANNOSDK");
            assertTrue(bridge.getAnnoData().contains("今晚十点维护"));
            // An empty callback text shows that init has not reported yet while the notice is
            // open.
            assertEquals("", game.getShownCallbacks());

            // Closing the notice is what lets init go on to initSuc.
            App.view(notice, "fusion_anno_close").performClick();
            App.waitForCallback(game, "initSuc");
            assertTrue(notice.isFinishing());
            Thread.sleep(300); // time for a second initSuc, were there one
            // Idling the main looper runs any callback posted during the sleep, since GameActivity
            // appends callbacks through runOnUiThread.
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one initSuc line must be shown, and no dialog such as an update prompt.
            assertEquals("initSuc \n", game.getShownCallbacks());
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            App.SERVER.notice(null, null, null);
        }
    }

    /** The stand-in refuses the game id: the game gets initFailed with the code's message. */
    @Test
    public void refusedGameGetsInitFailed() {
        // Only the listed id is accepted, so listing another one makes the server refuse the
        // demo's game; the finally block restores "1001" for the other tests.
        App.SERVER.knownGames("no-such-game");
        try {
            GameActivity game = App.launch();
            App.press(game, "init");
            App.waitForCallback(game, "initFailed");
            // The whole callback text must be just this one line, with the message passed through
            // unchanged and no initSuc after it.
            assertEquals("initFailed 解析数据异常\n", game.getShownCallbacks());
        } finally {
            App.SERVER.knownGames("1001");
        }
    }

    /** The cn init config has a value of the wrong type: the game gets initFailed, not a half-read config. */
    @Test
    public void wrongConfigGetsInitFailed() {
        // phone_auth is normally the number 1 (restored in finally); a string in its place must
        // fail the whole init.
        App.SERVER.set("phone_auth", "x");
        try {
            GameActivity game = App.launch();
            App.press(game, "init");
            // Only the callback's name is checked here, not its message.
            App.waitForCallback(game, "initFailed");
        } finally {
            App.SERVER.set("phone_auth", 1);
        }
    }

    /** Requests: form values and a caller's body reach the server as given; a server that never answers ends in -1. */
    @Test
    public void requestBodiesAndStalledServer() throws Exception {
        // Launching sets up the app so that HttpRequestManager and the server address can be used;
        // the activity itself is not needed.
        App.launch();
        String url = App.SERVER.url() + "/fusion/";
        // The form value holds a space, & and =, which must be encoded so the server reads back
        // one ct field instead of splitting it.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, url,
                Collections.<String, Object>singletonMap("ct", "公告 a&b=c"), r -> { }, e -> { });
        // This overload sends the given bytes as the body verbatim, and the server parses ct=body
        // from them.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, "ct=body".getBytes(),
                url, r -> { }, e -> { });
        // Both posts are asynchronous, so the test polls the server log until both ct values
        // appear; the message prints the log on timeout.
        App.waitFor(() -> App.SERVER.logs.stream().filter(m -> "body".equals(m.get("ct"))
                || "公告 a&b=c".equals(m.get("ct"))).count() == 2, "both posts as sent in:\n" + App.SERVER.logs);
        // A bound ServerSocket that never reads takes the connection but never replies, so the 500
        // ms timeout must give -1; the 10 s limit on get fails the test if the call hangs instead.
        try (ServerSocket stalled = new ServerSocket(0)) {
            assertEquals(-1, (int) CompletableFuture.supplyAsync(() -> NetWorkUtils.httpGetRequest(
                    "http://127.0.0.1:" + stalled.getLocalPort() + "/", null, 500)).get(10, TimeUnit.SECONDS));
        }
    }

    /** A notice image loaded into a view: the view gets an image and the pool's worker is handed back. */
    @Test
    public void noticeImageWorkerEnds() {
        GameActivity game = App.launch();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadManager.getInstance().getThreadPool();
        // The pool must be idle before the load, so that the final active-count check counts only
        // this load's worker.
        App.waitFor(() -> pool.getActiveCount() == 0, "an idle pool");
        ImageView image = new ImageView(game);
        // Nothing is expected to listen on port 1, yet the test still expects a drawable to be
        // set.
        ApiClient.getInstance(game).getNetBitmap("http://127.0.0.1:1/notice.png", image);
        App.waitFor(() -> image.getDrawable() != null, "the image");
        // The worker must finish and go back to the pool after setting the image; an active count
        // that stays above zero fails here.
        App.waitFor(() -> pool.getActiveCount() == 0, "the worker handed back");
    }

    /** The settings can't be had (a new process's module asks a dead address): the game gets initFailed 读取配置失败. */
    @Test
    public void unreachableSettingsGetInitFailed() {
        GameActivity game = App.launch();
        // The current value is saved so the finally block can put back the address the other tests
        // use.
        String settingUrl = System.getProperty("fusion.setting_url");
        System.setProperty("fusion.setting_url", "http://127.0.0.1:1/fusion/setting");
        try {
            String[] failed = new String[1];
            // A dynamic proxy records any callback as its method name plus its first argument, so
            // only this module's result is seen, not GameActivity's listener.
            FusionsdkListener listener = (FusionsdkListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{FusionsdkListener.class},
                    (proxy, method, args) -> failed[0] = method.getName() + " " + args[0]);
            // A new MjGameSdk is built directly, as a new process's module would be, so it reads
            // the changed property.
            new MjGameSdk().initModule(game, listener);
            App.waitFor(() -> failed[0] != null, "an init callback");
            assertEquals("initFailed 读取配置失败", failed[0]);
        } finally {
            System.setProperty("fusion.setting_url", settingUrl);
        }
    }
}
