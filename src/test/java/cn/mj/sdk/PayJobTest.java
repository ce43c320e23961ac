package cn.mj.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.mj.demo.App;
import cn.mj.demo.AppRunner;
import cn.mj.demo.GameActivity;
import cn.mj.sdk.ui.HelpUIDialog;
import fusion.mj.communal.element.FusionChaActivity;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.means.proxy.FusionPayParams;
import standin.StandInServer;

@RunWith(AppRunner.class)
public class PayJobTest {

    /** Pay: an order with the game's amount and role, the pay screen (PaymentActivity, or FusionChaActivity when
     *  the order says chmethod) on the stand-in's page; the page's bridge pays: unpaid → onPayFail, marked paid by
     *  the test → onPaySuc, with {"orderId","ext"}. */
    @Test
    public void orderPayScreenThenFailOrSuc() throws Exception {
        GameActivity game = loggedIn();
        // Each row holds the expected pay screen and whether the test marks the order paid; only
        // the FusionChaActivity row turns chmethod on.
        Object[][] cases = {{PaymentActivity.class, false}, {PaymentActivity.class, true}, {FusionChaActivity.class, true}};
        try {
            for (Object[] c : cases) {
                boolean paid = (Boolean) c[1];
                App.SERVER.set("chmethod", c[0] == FusionChaActivity.class);
                // The existing order ids are recorded first, so the order this press creates is
                // the set difference, and exactly one must appear.
                Set<String> before = new HashSet<>(App.SERVER.orders.keySet());
                App.press(game, "pay");
                Intent intent = App.waitForNextStarted(game);
                assertEquals(((Class<?>) c[0]).getName(), intent.getComponent().getClassName());
                Set<String> made = new HashSet<>(App.SERVER.orders.keySet());
                made.removeAll(before);
                assertEquals(1, made.size());
                String orderId = made.iterator().next();
                Map<String, String> order = App.SERVER.orders.get(orderId);
                // Amount and role id are joined with a space, so one assertion checks both: the
                // game's 600 and 1001.
                assertEquals("600 1001", order.get("amount") + " " + order.get("role_id"));

                @SuppressWarnings("unchecked")
                ActivityController<? extends Activity> pay = Robolectric.buildActivity((Class<Activity>) c[0], intent).setup();
                WebView page = App.view(pay.get(), "fusion_webview");
                try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
                    String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    assertTrue(html, html.contains("订单: " + orderId));
                }
                if (paid) {
                    // The order is marked paid before the bridge calls, because those calls decide
                    // the result the game gets.
                    App.SERVER.markPaid(orderId);
                }
                // the page's button: webView.payClick();webView.PayConfirm()
                Object bridge = shadowOf(page).getJavascriptInterface("webView");
                bridge.getClass().getMethod("payClick").invoke(bridge);
                bridge.getClass().getMethod("PayConfirm").invoke(bridge);
                // The bridge finishes the pay screen; the remaining lifecycle is then run by hand,
                // since Robolectric does not destroy a finishing activity on its own.
                assertTrue(pay.get().isFinishing());
                pay.pause().stop().destroy();
                // Five seconds of main-looper time lets delayed posted work run before the
                // callback is awaited.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                // For an unpaid order this is onPayFail {"orderId":"<cp_order_id>","ext":"支付失败"}
                // plus a newline; endsWith then proves it is the latest callback.
                String callback = (paid ? "onPaySuc" : "onPayFail") + " {\"orderId\":\"" + order.get("cp_order_id")
                        + "\",\"ext\":\"支付" + (paid ? "成功" : "失败") + "\"}\n";
                App.waitForCallback(game, callback);
                assertTrue(game.getShownCallbacks(), game.getShownCallbacks().endsWith(callback));
            }
        } finally {
            // Reset even when an assertion fails, so later tests take the PaymentActivity path.
            App.SERVER.set("chmethod", false);
        }
    }

    /** The charge check shows what the stand-in's config asks for: the real-name dialog (→ the real-name screen),
     *  the over-limit dialog (contact → help dialog, continue → pay screen), and a minor's limit dialog. */
    @Test
    public void chargeCheckDialogs() {
        GameActivity game = loggedIn();
        try {
            // Real-name config 1 makes the charge check show the real-name dialog; its action
            // opens LoginActivity with extra type 2.
            App.SERVER.set("charge_real_name_cfg", 1);
            click(payDialog(game, "请完善您的个人信息"), "tv_action");
            Intent realName = App.waitForNextStarted(game);
            assertEquals(LoginActivity.class.getName(), realName.getComponent().getClassName());
            assertEquals(2, realName.getIntExtra("type", 0));

            // A limit of 500 is below the game's 600, so with mode 2 the over-limit dialog
            // appears, offering contact and continue.
            App.SERVER.set("charge_real_name_cfg", 0).set("charge_limit", 500).set("charge_limit_mode", 2);
            click(payDialog(game, "超过充值限额"), "tv_right");
            assertTrue(ShadowDialog.getLatestDialog() instanceof HelpUIDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            click(payDialog(game, "超过充值限额"), "tv_left");
            assertEquals(PaymentActivity.class.getName(), App.waitForNextStarted(game).getComponent().getClassName());

            App.SERVER.set("charge_limit", 0);
            // The greedy leading (?s).* makes the regex keep the digits of the last "userId" in
            // the shown callbacks. If there is none, the whole text stays and the lookup returns
            // null.
            StandInServer.Account player = App.SERVER.accounts.get(
                    game.getShownCallbacks().replaceAll("(?s).*\"userId\":\"(\\d+)\".*", "$1"));
            // An ID number and age 10 make the account a minor's; with the general limit off,
            // payDialog must find the minor's limit dialog.
            player.idNumber = "110101201501011234";
            player.age = 10;
            payDialog(game, "未成年限额");
        } finally {
            // Every charge setting goes back to its default, including limit mode 1.
            App.SERVER.set("charge_real_name_cfg", 0).set("charge_limit", 0).set("charge_limit_mode", 1);
        }
    }

    /** No order: the stand-in refuses it (the player unknown to it), then gives no answer; each time the game gets onPayFail. */
    @Test
    public void orderNotMadeGetsPayFail() {
        GameActivity game = loggedIn();
        App.SERVER.accounts.get(game.getShownCallbacks().replaceAll("(?s).*\"userId\":\"(\\d+)\".*", "$1")).verified = false;
        App.press(game, "pay");
        App.waitForCallback(game, "\"ext\":\"订单获取失败 code:1\"}");
        PolymerUrls urls = PolymerUrls.getInstance();
        String rha = ReflectionHelpers.getField(urls, "rha");
        // Nothing answers on loopback port 1, so the order request gets no reply and the failure
        // code is null; the original rha value is restored in finally.
        ReflectionHelpers.setField(urls, "rha", "http://127.0.0.1:1/fusion/api");
        try {
            App.press(game, "pay");
            App.waitForCallback(game, "\"ext\":\"订单获取失败 code:null\"}");
        } finally {
            ReflectionHelpers.setField(urls, "rha", rha);
        }
    }

    /** Pay parameters with the unit price and count left unset (the getters give the total and 1) pass verify. */
    @Test
    public void verifyTakesDefaultPriceAndCount() {
        FusionPayParams params = new FusionPayParams();
        params.setOrderId("cp1");
        params.setCallBackUrl("https://game.example/pay/notify");
        params.setProductName("元宝");
        // Only the total is set; unit price and count are left for their getters to default.
        params.setTotalPrice(600);
        params.setServerId("1");
        params.setServerName("server1");
        params.setRoleId("1001");
        params.setRoleName("role1001");
        assertTrue(params.verify());
    }

    /** A new player logged in; the login screen's own started activities passed over. */
    private static GameActivity loggedIn() {
        GameActivity game = App.launchAndInit();
        App.quickRegisterAndLogin(game);
        // Each call pops one recorded intent, so after the loop the next waitForNextStarted sees
        // only what the pay press starts.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the login screen's permission request, already answered
        }
        return game;
    }

    /** Presses pay and gives the new dialog the charge check shows, checking its title. */
    private static Dialog payDialog(GameActivity game, String title) {
        // The previous latest dialog is remembered, so the wait accepts only a newly shown one;
        // the title also labels the wait.
        Dialog old = ShadowDialog.getLatestDialog();
        App.press(game, "pay");
        App.waitFor(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().isShowing(), title);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, App.<TextView>view(dialog, "tv_title").getText().toString());
        return dialog;
    }

    private static void click(Dialog dialog, String idName) {
        App.view(dialog, idName).performClick();
        // Idling runs the work the click posted before the next step reads any state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
