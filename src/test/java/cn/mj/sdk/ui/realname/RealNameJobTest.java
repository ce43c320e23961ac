/*
 * Tests real-name checks and phone binding through the demo game and App.SERVER. The real name is
 * reached three ways: through the SDK facade the game calls, through the screen that the login
 * reply or the pay check opens, and through the bind-phone screen. Each test launches the game and
 * logs in or registers, switching a server setting on around the launch or request that reads it
 * and restoring it in a finally. It then checks the game's callback text and the server's account
 * record, which player finds from the last userId reported. Ages are counted with Period from the
 * birth date in the ID, so the expectations follow the clock.
 */
package cn.mj.sdk.ui.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.regex.Matcher;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.mj.demo.App;
import cn.mj.demo.AppRunner;
import cn.mj.demo.GameActivity;
import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.util.EncoderUtil;
import cn.mj.sdk.util.Encryption;
import cn.mj.sdk.util.StrUtil;
import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.means.proxy.FusionCommonSdk;
import standin.StandInServer;

@RunWith(AppRunner.class)
public class RealNameJobTest {
    private GameActivity game;

    /** The stand-in's account of the player the game was told of last. */
    private static StandInServer.Account player(GameActivity game) {
        // Scans every userId field in the callback text and keeps the last match. If "7" and then
        // "9" were reported, it returns the account stored under "9".
        Matcher m = Pattern.compile("\"userId\":\"(\\w+)\"").matcher(game.getShownCallbacks());
        String id = null;
        while (m.find()) {
            id = m.group(1);
        }
        return App.SERVER.accounts.get(id);
    }

    /** Facade: the game's real-name data is accepted and then read back with the ID's age; its online time
     *  reaches the stand-in and the game gets onResult; the request names the game's submit as is_cp. */
    @Test
    public void facadeRealNameAndOnlineTime() throws JSONException {
        game = App.launchAndInit();
        App.quickRegisterAndLogin(game);
        StandInServer.Account player = player(game);
        App.press(game, "get real name");
        // Before any check, the game is told the player isn't real-named, with age 0.
        App.waitForCallback(game, "onGetRealNameResult false 0");
        App.press(game, "check real name");
        // The check button submits the game's own real-name data, and onResult 5 carries the
        // result.
        App.waitForCallback(game, "onResult 5 ");
        App.press(game, "get real name");
        int age = Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears();
        // Read back, the status is true, with the age taken from the ID's birth date.
        App.waitForCallback(game, "onGetRealNameResult true " + age);
        assertEquals("110101199001011234", player.idNumber);

        App.press(game, "upload account times");
        App.waitForCallback(game, "onResult 6 ok");
        // The uploaded online time lands in the server's record as 60.
        assertEquals(60, player.onlineTime);

        // Builds the real-name request directly, to read what it would send.
        Uri sent = Uri.parse(ApiClient.getInstance(game).addRealName(1, player.id, "张三", "110101199001011234", "1"));
        // The body key is derived from the request's own ts parameter: its MD5, doubled and passed
        // through StrUtil.getEvenStr.
        String md5 = EncoderUtil.encodeByMD5(sent.getQueryParameter("ts"));
        JSONObject body = new JSONObject(Encryption.decrypt(sent.getQueryParameter("p"), StrUtil.getEvenStr(md5 + md5)));
        assertEquals("1", body.optString("is_cp"));
    }

    /** Facade: a malformed ID number is refused with the stand-in's message, once, and the player stays unnamed. */
    @Test
    public void facadeRefusesMalformedId() {
        game = App.launchAndInit();
        App.quickRegisterAndLogin(game);
        CheckRealNameInfo info = new CheckRealNameInfo();
        info.setName("张三");
        // Thirteen digits, short of the eighteen an ID has, so the server refuses it.
        info.setIdCard("1101011990010");
        FusionCommonSdk.getInstance().checkRealNameInfo(game, info);
        App.waitForCallback(game, "onResult 105 身份证号码格式错误");
        // Splitting at "onResult" gives one more piece than there are matches: "a onResult x"
        // gives two pieces, which means one result.
        assertEquals(1, game.getShownCallbacks().split("onResult").length - 1);
        App.press(game, "get real name");
        App.waitForCallback(game, "onGetRealNameResult false 0");
        // The server's record is still not real-named.
        assertFalse(player(game).realNamed());
    }

    /** Real name asked by the login reply: no way to close; a bad check digit is refused by the code, a date the
     *  stand-in refuses with its message; a valid ID logs the player in as real-named with its age. */
    @Test
    public void realNameScreenAfterRegister() throws InterruptedException {
        App.SERVER.set("login_real_name_cfg", 1);
        Activity login;
        try {
            game = App.launchAndInit();
            login = App.quickRegister(game);
            // The real-name screen follows register; it counts as shown once its commit button is
            // in the layout.
            App.waitFor(() -> App.view(login, "pb_real_name_add_commit") != null, "the real-name screen");
        } finally {
            App.SERVER.set("login_real_name_cfg", 0);
        }
        // The close button is hidden, so the player can't skip the screen.
        assertEquals(View.GONE, App.view(login, "pb_real_name_close").getVisibility());
        App.<EditText>view(login, "pb_real_name_add_name").setText("李四");
        EditText id = App.view(login, "pb_real_name_add_id_number");
        id.setText("110101199001011234");
        App.view(login, "pb_real_name_add_commit").performClick();
        // Refused on the device because of the check digit, so the toast is there at once.
        assertEquals("身份证格式错误", App.lastToast());
        Thread.sleep(1000); // the button takes one tap a second
        // Passes the device's check, but its birth date has month 13, so the server refuses it.
        id.setText("110101199013011234");
        App.view(login, "pb_real_name_add_commit").performClick();
        App.waitFor(() -> "实名验证失败身份证号码格式错误".equals(App.lastToast()), "the stand-in's refusal");
        // A refused ID logs nothing in.
        assertFalse(game.getShownCallbacks().contains("onLoginSuc"));
        Thread.sleep(1000);
        // A valid ID: the game is told of the login, as real-named and with the age from its birth
        // date.
        id.setText("110101200001011232");
        App.view(login, "pb_real_name_add_commit").performClick();
        App.waitForCallback(game, "onLoginSuc");
        int age = Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears();
        assertTrue(game.getShownCallbacks().contains("\"realNameStatus\":\"1\""));
        assertTrue(game.getShownCallbacks().contains("\"age\":\"" + age + "\""));
    }

    /** Real name asked by the pay check: the screen it opens (from_page "charage") records the real name and
     *  closes without telling the game of a login again. */
    @Test
    public void realNameFromPayCheck() {
        game = App.launchAndInit();
        App.quickRegisterAndLogin(game);
        // Drains the started intents, so waitForNextStarted below gets the screen the pay dialog
        // starts.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the login screen's permission request, already answered
        }
        App.SERVER.set("charge_real_name_cfg", 1);
        try {
            App.press(game, "pay");
            App.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(),
                    "the pay check's real-name dialog");
        } finally {
            App.SERVER.set("charge_real_name_cfg", 0);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's action button starts the real-name screen.
        dialog.findViewById(game.getResources().getIdentifier("tv_action", "id", game.getPackageName())).performClick();
        Activity screen = Robolectric.buildActivity(LoginActivity.class, App.waitForNextStarted(game)).setup().get();
        App.<EditText>view(screen, "pb_real_name_add_name").setText("王五");
        App.<EditText>view(screen, "pb_real_name_add_id_number").setText("110101199001011237");
        App.view(screen, "pb_real_name_add_commit").performClick();
        // The screen finishes itself once the server accepts the ID.
        App.waitFor(screen::isFinishing, "the real-name screen to close");
        // Still only the one onLoginSuc from the first login: this screen reports no login.
        assertEquals(1, game.getShownCallbacks().split("onLoginSuc").length - 1);
        App.press(game, "get real name");
        App.waitForCallback(game, "onGetRealNameResult true " + Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears());
    }

    /** Bind phone asked on the day's first login only (showtype 0): closed after register, asked again on the next day's
     *  first login. The days are the clock's in two zones a day apart. */
    @Test
    public void bindPhoneAskedOnNextDaysFirstLogin() {
        TimeZone zone = TimeZone.getDefault();
        // Bind phone is on, and it is asked only on the day's first login.
        App.SERVER.set("risk_tips_mode", 1).set("risk_tips_showtype", 0);
        try {
            // Etc/GMT+12 is UTC−12 and Etc/GMT-14 is UTC+14, 26 hours apart. At any moment, the
            // second zone's date is therefore a later day than the first zone's.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            game = App.launchAndInit();
            Activity login = App.quickRegister(game);
            App.waitFor(() -> App.view(login, "pb_bind_phone_close") != null, "the bind-phone screen");
            // Closing the screen completes the login it interrupted.
            App.view(login, "pb_bind_phone_close").performClick();
            App.waitForCallback(game, "onLoginSuc");
            App.press(game, "logout");
            App.waitForCallback(game, "onLogout false");
            // The same instant falls on a later day, so the next login is again the day's first.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            Activity next = App.openLogin(game);
            // The saved account's countdown runs, and its login brings the bind-phone screen back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the saved account's auto login
            App.waitFor(() -> App.view(next, "pb_bind_phone_add_commit") != null, "the bind-phone screen the next day");
        } finally {
            // Restored so that later tests run in the default zone with the settings off.
            TimeZone.setDefault(zone);
            App.SERVER.set("risk_tips_mode", 0).set("risk_tips_showtype", 1);
        }
    }

    /** Bind phone asked by the login reply: the number is bound only with the code the stand-in issued for it. */
    @Test
    public void bindPhoneAfterRegister() throws InterruptedException {
        App.SERVER.set("risk_tips_mode", 1);
        Activity login;
        try {
            game = App.launchAndInit();
            login = App.quickRegister(game);
            App.waitFor(() -> App.view(login, "pb_bind_phone_add_commit") != null, "the bind-phone screen");
        } finally {
            App.SERVER.set("risk_tips_mode", 0);
        }
        String phone = "138" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
        App.<EditText>view(login, "pb_bind_phone_add_name").setText(phone);
        TextView getCode = App.view(login, "pb_bind_phone_get_code");
        getCode.performClick();
        App.waitFor(() -> !getCode.isEnabled(), "the code countdown");
        String code = App.SERVER.lastCode(phone);
        EditText codeView = App.view(login, "pb_bind_phone_add_code");
        // A code other than the one issued: 111111 if the issued code is 000000, otherwise 000000.
        codeView.setText("000000".equals(code) ? "111111" : "000000");
        App.view(login, "pb_bind_phone_add_commit").performClick();
        // The wrong code is refused, and the screen stays for another try.
        App.waitFor(() -> "手机绑定失败, 验证码错误或已过期".equals(App.lastToast()), "the stand-in's refusal");
        codeView.setText(code);
        App.view(login, "pb_bind_phone_add_commit").performClick();
        App.waitForCallback(game, "onLoginSuc");
        assertEquals(phone, player(game).phone);
        // Both the server's record and the SDK's current session hold the bound number.
        assertEquals(phone, CallbackResultService.mSession.mobile);
    }
}
