/*
 * Tests the SDK's phone logins through the demo game: SMS register, real-name register, SMS login
 * and JG one-click login. Each test launches the game, opens the login screen with the agreement
 * ticked and reads the codes the server issued through App.SERVER.lastCode. It then checks the
 * game's callback text for the new account's userId. One-click depends on JGMannage's available
 * number, which a test sets before init and the @After method clears. It also depends on the
 * server's phone_auth setting, which is restored in a finally.
 */
package cn.mj.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.module.jpush.sdk.JGMannage;

import java.time.LocalDate;
import java.time.Period;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.mj.demo.App;
import cn.mj.demo.AppRunner;
import cn.mj.demo.GameActivity;
import cn.mj.sdk.CallbackResultService;
import standin.StandInServer;

@RunWith(AppRunner.class)
public class PhoneLoginJobTest {

    /** A number no test has used: 139 and 8 digits from the clock. */
    private static String newPhone() {
        // Eleven digits in all: "139" and the clock's microseconds modulo 100000000, zero-padded.
        // At 123456789012 microseconds that gives "13956789012".
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** The login screen's phone button, agreement ticked. */
    private static Activity openPhoneLogin(GameActivity game) {
        Activity login = App.openLogin(game);
        App.<CheckBox>view(login, "pb_login_acceptAgreement").setChecked(true);
        App.view(login, "pb_login_phone_phone_register").performClick();
        return login;
    }

    private static Object shownFragment(Activity login) {
        // Runs pending fragment transactions first, so the list holds the fragment now shown and
        // not the one before it.
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) login).getSupportFragmentManager().getFragments().get(0);
    }

    private GameActivity game;

    /** The game logs out; then as a new install: no session, no saved accounts, one-click off. */
    @After
    public void jgUnavailable() {
        // Clears any number a one-click test made available, so later tests see JG with no number.
        JGMannage.setAvailablePhone(null);
    }

    /** Phone register: the code the stand-in issued for the number registers it and logs it in to the game. */
    @Test
    public void phoneRegisterAndLogin() {
        game = App.launchAndInit();
        Activity login = openPhoneLogin(game);
        App.view(login, "tv_pb_login_phone_register").performClick();
        String phone = newPhone();
        App.<EditText>view(login, "pb_register_phone_number").setText(phone);
        TextView getCode = App.view(login, "pb_register_phone_get_code");
        getCode.performClick();
        // Once the code is sent, the get-code button disables itself for the countdown; that is
        // the sign the server has issued it.
        App.waitFor(() -> !getCode.isEnabled(), "the code countdown");
        App.<EditText>view(login, "pb_register_phone_code").setText(App.SERVER.lastCode(phone));
        App.view(login, "pb_register_phone_register").performClick();
        App.waitForCallback(game, "onLoginSuc");
        // The success JSON must carry the server's id for the number.
        assertTrue(game.getShownCallbacks().contains("\"userId\":\"" + App.SERVER.account(phone).id + "\""));
    }

    /** Phone register with real name (the cn init reply's reg_ui_cfg 1): the player is registered real-named and
     *  the game is told so, with the ID's age. */
    @Test
    public void phoneRealNameRegister() {
        // The setting is read at init, so it is put back as soon as the launch returns and still
        // holds for this game.
        App.SERVER.set("reg_ui_cfg", 1);
        try {
            game = App.launchAndInit();
        } finally {
            App.SERVER.set("reg_ui_cfg", 0);
        }
        Activity login = openPhoneLogin(game);
        App.view(login, "tv_pb_login_phone_register").performClick();
        String phone = newPhone();
        App.<EditText>view(login, "pb_register_real_name_phone_number").setText(phone);
        TextView getCode = App.view(login, "pb_register_real_name_phone_get_code");
        getCode.performClick();
        App.waitFor(() -> !getCode.isEnabled(), "the code countdown");
        App.<EditText>view(login, "pb_register_real_name_phone_code").setText(App.SERVER.lastCode(phone));
        App.<EditText>view(login, "pb_register_real_name").setText("赵六");
        // The ID's birth-date digits, the seventh to the fourteenth, match the LocalDate the age
        // below is counted from.
        App.<EditText>view(login, "pb_register_real_name_id_number").setText("110101200001011232");
        App.view(login, "pb_register_real_name_phone_register").performClick();
        App.waitForCallback(game, "onLoginSuc");
        // Whole years from the birth date to today, so the expected age moves with the clock while
        // the ID stays the same.
        int age = Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears();
        assertTrue(game.getShownCallbacks().contains("\"realNameStatus\":\"1\""));
        assertTrue(game.getShownCallbacks().contains("\"age\":\"" + age + "\""));
        assertEquals("110101200001011232", App.SERVER.account(phone).idNumber);
    }

    /** Phone login of a known number: an empty or malformed number is refused before any code is sent;
     *  a wrong code is refused with the stand-in's message; the code issued logs the number in. */
    @Test
    public void phoneLoginChecksNumberAndCode() throws InterruptedException {
        String phone = newPhone();
        // A known account whose id, name and phone are all the number, so the login's userId is
        // the number itself.
        StandInServer.Account known = new StandInServer.Account();
        known.id = known.name = known.phone = phone;
        known.password = "pw" + phone;
        App.SERVER.accounts.put(known.id, known);
        game = App.launchAndInit();
        Activity login = openPhoneLogin(game);
        EditText number = App.view(login, "pb_login_phone_number");
        TextView getCode = App.view(login, "pb_login_phone_get_code");
        getCode.performClick();
        // Checked on the device: the toast is there at once, and no request is made.
        assertEquals("手机号不能为空", App.lastToast());
        number.setText("1234567890");
        getCode.performClick();
        assertEquals("手机号格式错误", App.lastToast());
        assertTrue(getCode.isEnabled());
        // No code was issued for the malformed number.
        assertNull(App.SERVER.lastCode("1234567890"));

        number.setText(phone);
        // the network down (the requests go to a proxy that isn't there): the loading shown goes with the error
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        System.setProperty("http.nonProxyHosts", "");
        try {
            int toasts = ShadowToast.shownToastCount();
            getCode.performClick();
            App.waitFor(() -> ShadowToast.shownToastCount() > toasts, "the network error");
            // The loading dialog opened for the request must be gone once the error shows.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
        // With the properties cleared, the same tap reaches the server.
        getCode.performClick();
        App.waitFor(() -> !getCode.isEnabled(), "the code countdown");
        String code = App.SERVER.lastCode(phone);
        EditText codeView = App.view(login, "pb_login_phone_code");
        // A code other than the one issued: 111111 if the issued code is 000000, otherwise 000000.
        codeView.setText("000000".equals(code) ? "111111" : "000000");
        App.view(login, "pb_login_phone_game_login").performClick();
        App.waitFor(() -> "验证码错误或已过期".equals(App.lastToast()), "the stand-in's refusal");
        assertFalse(game.getShownCallbacks().contains("onLoginSuc"));

        Thread.sleep(1000); // the login button takes one tap a second
        codeView.setText(code);
        App.view(login, "pb_login_phone_game_login").performClick();
        App.waitForCallback(game, "onLoginSuc");
        assertTrue(game.getShownCallbacks().contains("\"userId\":\"" + phone + "\""));
    }

    /** One-click: made available for a number before init, the login screen opens the one-click page and
     *  the JG token logs that number in. */
    @Test
    public void oneClickLogsTheNumberIn() {
        String phone = newPhone();
        // Set before init, which decides whether one-click is offered.
        JGMannage.setAvailablePhone(phone);
        game = App.launchAndInit();
        Activity login = App.openLogin(game);
        // With one-click offered, the login screen opens on the one-click fragment instead of the
        // normal one.
        assertTrue(shownFragment(login) instanceof PhoneLoginAuthFragment);
        // No tap is needed: the JG token logs the number in.
        App.waitForCallback(game, "onLoginSuc");
        assertNotNull(App.SERVER.account(phone));
        assertTrue(game.getShownCallbacks().contains("\"userId\":\"" + App.SERVER.account(phone).id + "\""));
    }

    /** No one-click when the cn init reply forbids it, nor when JG fails at login: the normal login screen,
     *  whose phone button then leads to the SMS login. */
    @Test
    public void oneClickFallsBackToTheLoginScreen() {
        JGMannage.setAvailablePhone(newPhone());
        // phone_auth 0 in the init reply forbids one-click even though JG has a number.
        App.SERVER.set("phone_auth", 0);
        try {
            Activity login = App.openLogin(game = App.launchAndInit());
            assertTrue(shownFragment(login) instanceof LoginFragment);
        } finally {
            App.SERVER.set("phone_auth", 1);
        }

        game = App.launchAndInit();
        // This init offers one-click. The number is then withdrawn, so JG fails when the login
        // screen asks for it.
        assertTrue(CallbackResultService.isAutoPhoneLogin);
        JGMannage.setAvailablePhone(null);
        Activity login = App.openLogin(game);
        assertTrue(shownFragment(login) instanceof LoginFragment);
        App.<CheckBox>view(login, "pb_login_acceptAgreement").setChecked(true);
        App.view(login, "pb_login_phone_phone_register").performClick();
        // The phone button leads to the SMS login fragment.
        assertTrue(shownFragment(login) instanceof PhoneLoginFragment);
    }
}
