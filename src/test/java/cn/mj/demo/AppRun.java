package cn.mj.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fusion.mj.communal.element.SplashScreenActivity;

/**
 * The README's start: the stand-in server, then the app from its launcher; presses init, then login (a new player's
 * quick register), saves a PNG of each screen shown under target/screens and prints the game's callbacks.
 * Not part of the test run: `mvn -B test -Dtest=AppRun`.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class AppRun {

    @Test
    public void run() {
        System.out.println("stand-in server: " + App.SERVER.url());
        // setup() takes the splash through create, start and resume, so its layout exists when it
        // is captured.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        screen(splash, "1-splash");
        GameActivity game = App.launch();
        screen(game, "2-game");
        App.press(game, "init");
        App.waitForCallback(game, "init");
        screen(game, "3-game-after-init");
        Activity login = App.openLogin(game);
        screen(login, "4-login");
        // The agreement box is ticked before the quick-register form is opened, and the password
        // is filled in before the capture, so the PNG shows the filled form.
        App.<CheckBox>view(login, "pb_login_acceptAgreement").setChecked(true);
        App.view(login, "pb_login_account_fast_register").performClick();
        App.<EditText>view(login, "pb_register_account_password").setText("pass1234");
        screen(login, "5-quick-register");
        App.view(login, "pb_register_account_register").performClick();
        // The permission request the register click leaves behind is answered here; the login
        // callback is awaited only after that.
        App.grantRequestedPermissions(login);
        App.waitForCallback(game, "onLoginSuc");
        screen(game, "6-game-after-login");
        System.out.println("game callbacks:\n" + game.getShownCallbacks());
    }

    /**
     * Called after every stage, so each PNG reflects two seconds of posted main-looper work rather
     * than the state just after a click.
     */
    private static void screen(Activity activity, String name) {
        // the overlay on the game fades out over fusion_splash_time_millis; a removed view that was animating is
        // drawn on until a device's frames end its animation, which Robolectric draws none of
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((ViewGroup) activity.findViewById(android.R.id.content)).clearDisappearingChildren();
        // The decor view is used rather than the content view, so the whole window is captured.
        App.savePng(activity.getWindow().getDecorView(), name);
        System.out.println("screen " + name + ": target/screens/" + name + ".png");
    }
}
