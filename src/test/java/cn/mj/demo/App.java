/*
 * Drives the demo app in Robolectric tests. launch clears SDK statics, plays the host's part, and
 * walks from the splash screen to GameActivity; the other helpers press buttons, open the login
 * screen, register, grant permissions, wait and take screenshots. Waits alternate idling the main
 * looper with short sleeps so background SDK threads can finish, and every helper fails with an
 * AssertionError, for a missing button or a 15-second timeout, rather than returning a bad value.
 */
package cn.mj.demo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.db.UserDataBase;
import cn.mj.sdk.ui.floatView.FloatBallService;
import fusion.mj.communal.ReleaseSwitch;
import fusion.mj.communal.element.SplashScreenActivity;
import fusion.mj.communal.primary.PolymerChannelSdk;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.means.module.ModuleFactory;
import standin.StandInServer;

/** Test support (with {@link AppRunner}): the stand-in server, the app started from its launcher, waits and screenshots. */
public final class App {
    /**
     * The same server object AppRunner holds, reachable from tests through this class.
     */
    public static final StandInServer SERVER = AppRunner.SERVER;
    /** The device's ANDROID_ID, as the host would give it. */
    public static final String ANDROID_ID = "3f2a9c41b0d7e685";

    private App() {
    }

    /**
     * Opens the launcher (the phone permission granted, as by a player earlier) and follows it to the game. Each launch
     * is a new process: Robolectric gives each test new files, but the SDK's statics outlive a test in one JVM, so the
     * ones a login leaves behind are cleared (the account database opened on older files, the cn session and api
     * client, the channel module's login state).
     */
    public static GameActivity launch() {
        ReflectionHelpers.setStaticField(UserDataBase.class, "instance", null);
        ReflectionHelpers.setStaticField(ApiClient.class, "appClient", null);
        CallbackResultService.mSession = null;
        CallbackResultService.isLogin = false;
        CallbackResultService.isAutoPhoneLogin = false;
        // setField names PolymerChannelSdk as the declaring class, so its fields are found and
        // reset in place even if the module object is a subclass.
        Object module = ModuleFactory.getInstance().getChannelModule(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(PolymerChannelSdk.class, module, "hasLogin", false);
        ReflectionHelpers.setField(PolymerChannelSdk.class, module, "hasLimit", false);
        ReflectionHelpers.setField(PolymerChannelSdk.class, module, "user_id", null);
        // Run with -Dapp.log to get SDK and Robolectric logs on stdout; FLogger.init is needed as
        // well as ReleaseSwitch, because FLogger copied the switch when it loaded.
        if (System.getProperty("app.log") != null) {
            ShadowLog.stream = System.out;
            ReleaseSwitch.SHOW_LOG = true;
            FLogger.init(true);
        }
        // Granted before any activity starts, so the SDK's checks for these permissions already
        // succeed when the splash screen runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The host's part: a mounted SD card, a device id, and a bound FloatBallService answers with its binder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Robolectric does not create services on bind by itself, so binding to FloatBallService
        // is answered with the binder of a service built here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatBallService.class),
                Robolectric.buildService(FloatBallService.class).create().get().onBind(null));
        // setup takes the activity through create, start, resume and visible.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Polls, since the next activity may be started only after queued or background work
        // finishes.
        Intent next = waitForNextStarted(splash);
        // The game is built from the intent the splash screen started, so its extras reach
        // GameActivity as on a device.
        return Robolectric.buildActivity(GameActivity.class, next).setup().get();
    }

    /** Presses the game's button with this text. */
    public static void press(GameActivity game, String text) {
        // Assumes the content view's first child holds, as its own first child, the row of
        // buttons; any other layout fails these casts.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        buttons = (ViewGroup) buttons.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            // contentEquals compares the button's text exactly, so case and spacing matter.
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                child.performClick();
                // Idling runs the work the click posted before the caller checks the result.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Launches the game and presses init until initSuc. */
    public static GameActivity launchAndInit() {
        GameActivity game = launch();
        press(game, "init");
        // init is pressed once; waitForCallback then polls for up to 15 s while the SDK
        // initialises.
        waitForCallback(game, "initSuc");
        return game;
    }

    /** Presses login and opens the login screen the SDK starts. */
    public static Activity openLogin(GameActivity game) {
        press(game, "login");
        // Robolectric records the started intent without launching it, so the login activity is
        // built from that intent here.
        return Robolectric.buildActivity(LoginActivity.class, waitForNextStarted(game)).setup().get();
    }

    /** The resource id with this name. */
    public static int id(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    /** The view of the activity with this resource id name. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String idName) {
        // Idles first so views added by posted work are present.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.findViewById(id(activity, idName));
    }

    /** The view of the dialog with this resource id name. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Dialog dialog, String idName) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) dialog.findViewById(id(dialog.getContext(), idName));
    }

    /** The text of the latest toast. */
    public static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A new player: the login screen's quick register, agreement accepted, through to the game's onLoginSuc. */
    public static Activity quickRegisterAndLogin(GameActivity game) {
        Activity login = quickRegister(game);
        waitForCallback(game, "onLoginSuc");
        return login;
    }

    /** The login screen's quick register, agreement accepted, a password typed; the screen after it is left open. */
    public static Activity quickRegister(GameActivity game) {
        Activity login = openLogin(game);
        App.<CheckBox>view(login, "pb_login_acceptAgreement").setChecked(true);
        view(login, "pb_login_account_fast_register").performClick();
        App.<EditText>view(login, "pb_register_account_password").setText("pass1234");
        // The register step must have requested permissions, since grantRequestedPermissions reads
        // the last request.
        view(login, "pb_register_account_register").performClick();
        grantRequestedPermissions(login);
        return login;
    }

    /** The system's part: the permissions the activity asked for last are granted and the result delivered. */
    public static void grantRequestedPermissions(Activity activity) {
        // Precondition: the activity must have requested permissions; otherwise request is null
        // and the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Through the Activity's own dispatch, as the system's reply goes: it also ends the request in progress.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[request.requestedPermissions.length]);
        // new int[n] is all zeros and 0 is PERMISSION_GRANTED, so every requested permission is
        // reported granted; the two extras are the keys Activity reads the names and results from.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one, and gives its intent. */
    public static Intent waitForNextStarted(Activity from) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; getNextStartedActivity
        // removes the intent from the queue, so it is stored the moment it is non-null.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, "an activity started by " + from);
        return next[0];
    }

    /** Runs the main looper and lets background threads work until the condition holds (15 s at most). */
    public static void waitFor(BooleanSupplier condition, String what) {
        // Wall-clock deadline 15000 ms ahead; each pass checks the condition before the deadline,
        // so it gets one last check after the time is up.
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
                // Idling runs only main-looper work, so the 20 ms sleep gives background threads
                // time to progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the game to show a callback line containing the text. */
    public static void waitForCallback(GameActivity game, String text) {
        // The failure message includes every callback shown so far.
        waitFor(() -> game.getShownCallbacks().contains(text), "callback '" + text + "' in:\n" + game.getShownCallbacks());
    }

    /** Draws the view into target/screens/NAME.png. */
    public static void savePng(View view, String name) {
        // A view never laid out has width and height 0, and createBitmap rejects a zero size, so
        // 1080x1920 is used instead.
        int w = view.getWidth() > 0 ? view.getWidth() : 1080;
        int h = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored: an existing directory is fine, and any other failure
        // surfaces when the file is opened.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A write error fails the test as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
