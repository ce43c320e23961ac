/*
 * Checks the update path of init. When the server offers an update for another version, init shows
 * UpdateUIDialog and starts DownLoadService; pressing download writes the APK into the app's
 * Downloads folder and starts the installer. It also checks the dialog's constructors on their
 * own, and checks the cn downloader and its file naming against a local HTTP server that sends no
 * length. Server state is cleared in finally, and the channel module's isUpdateApk flag is reset
 * by reflection because the module is kept for the whole JVM.
 */
package fusion.mj.communal.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.mj.demo.App;
import cn.mj.demo.AppRunner;
import cn.mj.demo.GameActivity;
import cn.mj.sdk.download.SmallFileDownLoader;
import cn.mj.sdk.entry.Game;
import cn.mj.sdk.util.FileUtil;
import fusion.mj.communal.primary.PolymerChannelSdk;
import fusion.mj.communal.ui.UpdateUIDialog;
import fusion.mj.means.module.ModuleFactory;

@RunWith(AppRunner.class)
public class UpdateJobTest {

    /**
     * An update for the game's own version (the manifest's 1.0) ends in initSuc with no dialog; one for another version
     * shows the dialog with its text; download gives the same bytes, 100 %, and the install intent.
     */
    @Test
    public void updateDownloadsWholeFileAndAsksToInstall() throws Exception {
        // Seeded random bytes give a payload whose every byte is compared after the download; seed
        // 17 keeps it the same on every run.
        byte[] apk = new byte[700 * 1024];
        new Random(17).nextBytes(apk);
        App.SERVER.update("1.0", "0", "修复了若干问题", apk);
        try {
            App.launchAndInit();
            // launchAndInit returns after init, so if the latest dialog is not an UpdateUIDialog,
            // no update was asked for.
            assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateUIDialog);
            App.SERVER.update("9.9", null, null, null); // a reply whose spread is no object
            // Init with such a reply must still finish instead of showing the dialog.
            App.launchAndInit();
            assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateUIDialog);

            App.SERVER.update("9.9", "0", "修复了若干问题", apk);
            GameActivity game = App.launch();
            App.press(game, "init");
            // The dialog is shown asynchronously after init is pressed, so the test polls for it.
            App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateUIDialog, "the update dialog");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("修复了若干问题", App.<TextView>view(dialog, "fusion_dialog_download_message_tv").getText().toString());
            // Showing the dialog must have started DownLoadService; all started services are
            // searched, since others may have started first.
            assertTrue(shadowOf(game).getAllStartedServices().stream()
                    .anyMatch(i -> DownLoadService.class.getName().equals(i.getComponent().getClassName())));

            App.view(dialog, "fusion_dialog_download_btn").performClick();
            // The install intent is the next activity started, so waiting for it also waits for
            // the download to end.
            Intent install = App.waitForNextStarted(game);
            assertEquals(100, App.<ProgressBar>view(dialog, "fusion_download_progress_bar").getProgress());
            // The file reaches the installer through the demo's FileProvider authority, named with
            // the version followed by gameupdate.apk.
            assertEquals("content://cn.mj.demo.fileprovider/download/9.9gameupdate.apk", install.getData().toString());
            File file = new File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "9.9gameupdate.apk");
            // The saved file must match the served bytes exactly, with nothing cut off or added.
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        } finally {
            App.SERVER.update(null, null, null, null);
            // the channel module lives as long as the JVM: a new process would start without this init's forced update
            ReflectionHelpers.setField(PolymerChannelSdk.class,
                    ModuleFactory.getInstance().getChannelModule(RuntimeEnvironment.getApplication()), "isUpdateApk", false);
        }
    }

    /** The dialog built with the context alone starts the download service; given no update, it opens without a crash. */
    @Test
    public void dialogWithoutUpdateOpens() {
        GameActivity game = App.launch();
        // The one-argument constructor starts the service, so the next started service must be
        // DownLoadService.
        new UpdateUIDialog(game).show();
        assertEquals(DownLoadService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
        // A null update must still show without throwing.
        new UpdateUIDialog(game, null).show();
    }

    /**
     * cn downloads: a file sent with no length (chunked) is reported complete and replaces a longer old file; an
     * APK URL whose last part has no dot gets a file name.
     */
    @Test
    public void cnDownloadOfUnknownLength() throws Exception {
        App.launch();
        // Port 0 lets the system choose a free port, which is read back later through getAddress.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", ex -> {
            // A length of 0 makes HttpServer send the body chunked with no Content-Length, which
            // the downloader must handle.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("new".getBytes());
            ex.close();
        });
        chunked.start();
        try {
            File file = File.createTempFile("logo", ".png");
            // The old file is longer than "new", so a download that overwrote it without
            // truncating would leave trailing bytes and fail the content check.
            Files.write(file.toPath(), "older and longer".getBytes());
            boolean[] complete = new boolean[1];
            // Calling run() on the test thread makes the download synchronous, so complete[0] can
            // be checked right after.
            new SmallFileDownLoader("http://127.0.0.1:" + chunked.getAddress().getPort() + "/logo.png", file.getPath(),
                    new SmallFileDownLoader.DownLoadListener() {
                        public void progress(int progress) {
                        }

                        public void onComplete() {
                            complete[0] = true;
                        }

                        public void onFailure() {
                        }
                    }).run();
            assertTrue(complete[0]);
            assertEquals("new", new String(Files.readAllBytes(file.toPath())));
        } finally {
            chunked.stop(0);
        }
        Game game = new Game();
        game.id = "7";
        game.name = "game";
        // The URL's last part, "update", has no dot; the expected name is built from the game's id
        // 7 and name "game".
        assertEquals("update_7_game__.apk", FileUtil.getSavedApkFile(game, "http://127.0.0.1/dl/update").getName());
    }
}
