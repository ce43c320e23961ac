/*
 * Exercises FusionCommonSdk, the facade the game calls, outside of login: its getters and the
 * optcApi call-by-name hook, the forwarding of onPause with its step log file, the floating debug
 * log view reading a log command's output, and the saving and reporting of crashes. Private fields
 * with no accessor are reached through ReflectionHelpers. Tests poll with App.waitFor or idle the
 * main looper, because the work under test runs on other threads and posts back to the UI.
 */
package fusion.mj.means.proxy;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import cn.mj.demo.App;
import cn.mj.demo.AppRunner;
import cn.mj.demo.GameActivity;
import cn.mj.sdk.MjGameSdk;
import cn.mj.sdk.ui.floatView.FloatLogView;
import cn.mj.sdk.ui.floatView.FlyingBall;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.SdkFileUtil;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;

@RunWith(AppRunner.class)
public class FacadeTest {

    /** Each test starts, and leaves the next one, as a new process would. */
    /** The channel's id, name, version, package id and utma; getUtma refuses a non-Activity; optcApi calls by name. */
    @Test
    public void gettersAndOptcApi() {
        GameActivity game = App.launch();
        App.press(game, "channel info");
        // utma must be the MD5 of the device's Android id, written as 32 lowercase hex digits.
        String utma = MD5Provider.md5string(App.ANDROID_ID);
        assertTrue(utma.matches("[0-9a-f]{32}"));
        // GameActivity's channel info button builds this line from the getters, passing the
        // activity to getUtma.
        assertEquals("channel 0 daqian 2.1 package 2001 utma " + utma + "\n", game.getShownCallbacks());
        FusionCommonSdk sdk = FusionCommonSdk.getInstance();
        try {
            // getUtma must throw when given an Application; the message is checked below.
            sdk.getUtma(game.getApplication());
            fail("getUtma took an Application");
        } catch (Exception e) {
            assertEquals("FusionCommonSdk -> getUtma,context 不是一个Activity对象", e.getMessage());
        }

        // The channel module is fetched first so its module name can be read after each optcApi
        // call.
        CommonInterface module = ModuleFactory.getInstance().getChannelModule(game);
        // optcApi calls the module method named by its first argument, passing it the second.
        sdk.optcApi("setModuleName", "cn.mj.sdk.GameSdk");
        assertEquals("cn.mj.sdk.GameSdk", module.getModuleName());
        sdk.optcApi("setModuleName", MjGameSdk.class.getName());
        assertEquals(MjGameSdk.class.getName(), module.getModuleName());
        // Logging is switched on so that the failure of an unknown api name shows under the
        // fusion_sdk tag.
        FLogger.init(true);
        // An unknown name must not throw out of optcApi; it is logged instead.
        sdk.optcApi("noSuchApi", "x");
        assertTrue(ShadowLog.getLogsForTag("fusion_sdk").stream().anyMatch(l -> l.msg.equals("执行渠道特殊api异常")));
    }

    /** The game's onPause reaches GameSdk through FusionPlatformLifecycle: the ball of an entered game hides; the step is
     *  logged, leaves no file open, and the steps not logged are the ones found missing. */
    @Test
    public void onPauseHidesTheBallAndIsLogged() throws Exception {
        GameActivity game = App.launchAndInit();
        App.quickRegisterAndLogin(game);
        App.press(game, "enter game");
        App.waitFor(() -> !FlyingBall.getInstance().isDisappear(), "the ball shown");
        // The step log is cleared so that only steps from here on are read back.
        SdkFileUtil.getInstence().clear();

        // callActivityOnPause goes through GameActivity.onPause, which forwards the call to the
        // SDK.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        assertTrue(FlyingBall.getInstance().isDisappear());
        // Each logged step is a line that starts with the step's name followed by an underscore.
        assertTrue(SdkFileUtil.read(game).stream().anyMatch(s -> s.startsWith(SdkFileUtil.SDK_ON_PAUSE + "_")));
        // /proc/self/fd lists every descriptor this JVM has open; none may resolve to the step log
        // file, so the file must be closed after writing.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().endsWith(SdkFileUtil.FILE_NAME));
        }
        // resortLostApi gives the steps not found in the log: exit never ran, so it is lost, and
        // onPause ran, so it is not.
        List<String> lost = SdkFileUtil.resortLostApi(SdkFileUtil.read(game));
        assertTrue(lost.contains(SdkFileUtil.SDK_EXIT) && !lost.contains(SdkFileUtil.SDK_ON_PAUSE));
    }

    /** The debug log view, opened by ten quick taps on the account login screen's logo text, reads the log (the device's
     *  logcat, played by tail on a file): shown again it reads each line once; closed it stops; shown again it reads on;
     *  a view for another screen ends the old one's reading. */
    @Test
    public void debugLogViewReadsEachLineOnce() throws Exception {
        // A temporary file plays the device log; the lines appended to it later are what the view
        // should show.
        File log = File.createTempFile("logcat", ".txt");
        GameActivity game = App.launchAndInit();
        FloatLogView view = FloatLogView.getInstance(game);
        // mCommand is replaced by tail following the file; -s 0.1 polls every 0.1 s, and --pid
        // makes tail end once this JVM is gone.
        ReflectionHelpers.setField(view, "mCommand", "tail -s 0.1 -f --pid=" + ProcessHandle.current().pid() + " " + log);
        Activity login = App.openLogin(game);
        App.<CheckBox>view(login, "pb_login_acceptAgreement").setChecked(true);
        App.view(login, "pb_login_account_register").performClick();
        for (int tap = 0; tap < 10; tap++) {
            App.view(login, "pb_log_config_tv").performClick();
        }
        // The permissions requested after the taps are granted before the view is shown.
        App.grantRequestedPermissions(login);
        view.show();
        TextView text = ReflectionHelpers.getField(view, "mLogTv");
        // The line must show exactly once; it would show twice if an earlier reader were still
        // running.
        assertEquals(1, timesShown(log, text, "line1"));
        // Closing must stop the reading, so line2, appended while the view is closed, is not shown
        // yet.
        ReflectionHelpers.<View>getField(view, "mCloseIv").performClick();
        assertEquals(0, timesShown(log, text, "line2"));
        view.show();
        // Shown again, the reader goes on and picks up line2.
        App.waitFor(() -> text.getText().toString().contains("line2"), "the log read again");
        // Asking for the view of another activity must end the old reader, so line3 never reaches
        // the old text view.
        FloatLogView.getInstance(login);
        assertEquals(0, timesShown(log, text, "line3"));
    }

    /** Adds the line to the log and gives how often the view shows it a second later. */
    private static int timesShown(File log, TextView text, String line) throws Exception {
        // The line is appended, not rewritten, so tail keeps following from where it was.
        Files.write(log.toPath(), (line + "\n").getBytes(UTF_8), StandardOpenOption.APPEND);
        // Twenty 50 ms sleeps, each followed by an idle, give the reader time to post lines and
        // let the UI apply them.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With limit -1 the split keeps trailing empty parts, so the number of parts minus one is
        // the count; for example, "line1\nline1\n" splits into 3 parts, giving 2.
        return text.getText().toString().split(line, -1).length - 1;
    }

    /** An uncaught exception is saved with the channel's name and version; the next start's init reports it and removes it. */
    @Test
    public void crashIsSavedThenReportedByTheNextInit() throws Exception {
        GameActivity game = App.launch();
        // nanoTime makes the marker unique, so the report found belongs to this test.
        String marker = "boom" + System.nanoTime();
        // The exception is left uncaught on a new thread, and the SDK must save it; join waits for
        // that thread to end.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(marker);
        });
        crashing.start();
        crashing.join();
        // Exactly one saved report must exist under files/fusion_crash.
        File[] saved = new File(game.getFilesDir(), "fusion_crash").listFiles();
        assertEquals(1, saved.length);
        String report = new String(Files.readAllBytes(saved[0].toPath()), UTF_8);
        // The report starts with the channel name and version lines and then holds the exception
        // text.
        assertTrue(report, report.startsWith("channel_name:daqian\nchannel_version:2.1\n") && report.contains(marker));

        // the app's next start builds its channel module anew (a new process); its init reports the saved crash
        boolean[] initDone = new boolean[1];
        FusionsdkListener listener = (FusionsdkListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FusionsdkListener.class}, (proxy, method, args) -> initDone[0] = method.getName().startsWith("init"));
        new MjGameSdk().initModule(game, listener);
        // The file's removal is awaited as well, because the report is deleted once it has been
        // sent.
        App.waitFor(() -> initDone[0] && !saved[0].exists(), "the next init and the crash file removed");
        // reduce keeps the last crash request in the server log, and its content must be the saved
        // report unchanged.
        Map<String, String> sent = App.SERVER.logs.stream().filter(l -> "crash".equals(l.get("ac"))).reduce((a, b) -> b).get();
        assertEquals(report, sent.get("content"));
        assertEquals("daqian", sent.get("channel"));
    }
}
