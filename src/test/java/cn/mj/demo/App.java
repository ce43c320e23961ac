package cn.mj.demo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import fusion.mj.communal.element.SplashScreenActivity;
import fusion.mj.communal.utils.various.FLogger;
import standin.StandInServer;

/** Test support (with {@link AppRunner}): the stand-in server, the app started from its launcher, waits and screenshots. */
public final class App {
    public static final StandInServer SERVER = AppRunner.SERVER;

    private App() {
    }

    /** Opens the launcher (the phone permission granted, as by a player earlier) and follows it to the game. */
    public static GameActivity launch() {
        if (System.getProperty("app.log") != null) {
            ShadowLog.stream = System.out;
            FLogger.init(true);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = waitForNextStarted(splash);
        return Robolectric.buildActivity(GameActivity.class, next).setup().get();
    }

    /** Waits for the activity to start another one, and gives its intent. */
    public static Intent waitForNextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, "an activity started by " + from);
        return next[0];
    }

    /** Runs the main looper and lets background threads work until the condition holds (15 s at most). */
    public static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the game to show a callback line containing the text. */
    public static void waitForCallback(GameActivity game, String text) {
        waitFor(() -> game.getShownCallbacks().contains(text), "callback '" + text + "' in:\n" + game.getShownCallbacks());
    }

    /** Draws the view into target/screens/NAME.png. */
    public static void savePng(View view, String name) {
        int w = view.getWidth() > 0 ? view.getWidth() : 1080;
        int h = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
