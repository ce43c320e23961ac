package scratch;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import cn.mj.demo.App;
import cn.mj.demo.AppRunner;
import cn.mj.demo.GameActivity;
import fusion.mj.communal.ui.UpdateUIDialog;

@RunWith(AppRunner.class)
public class ScratchTest {
    @Test
    public void pauseResume() throws Exception {
        byte[] apk = new byte[60 * 1024 * 1024];
        new Random(17).nextBytes(apk);
        App.SERVER.update("9.8", "0", "x", apk);
        GameActivity game = App.launch();
        App.press(game, "init");
        App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateUIDialog, "the update dialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView pause = view(dialog, "fusion_dialog_pause_btn");
        view(dialog, "fusion_dialog_download_btn").performClick();
        Thread.sleep(30);
        pause.performClick();
        System.out.println("PAUSE TEXT " + pause.getText());
        File dir = game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File tmp = new File(dir, "9.8gameupdate.apk.tmp");
        Thread.sleep(1000);
        App.waitFor(() -> true, "");
        long l1 = tmp.length();
        Thread.sleep(500);
        System.out.println("TMP " + l1 + " " + tmp.length() + " of " + apk.length + " percent " + ((TextView) view(dialog, "fusion_dialog_download_percent_tv")).getText());
        assertEquals(l1, tmp.length());
        pause.performClick();
        System.out.println("PAUSE TEXT " + pause.getText());
        App.waitForNextStarted(game);
        System.out.println("PAUSE TEXT " + pause.getText() + " percent " + ((TextView) view(dialog, "fusion_dialog_download_percent_tv")).getText());
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "9.8gameupdate.apk").toPath()));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Dialog dialog, String idName) {
        return (T) dialog.findViewById(dialog.getContext().getResources().getIdentifier(idName, "id", "cn.mj.demo"));
    }
}
