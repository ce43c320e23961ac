package cn.mj.sdk.ui.floatView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import cn.mj.demo.App;
import cn.mj.demo.AppRunner;
import cn.mj.demo.GameActivity;
import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.ui.ActicitySide;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleBallJobTest {

    /** Enter game: the stand-in has the role, the ball is on the game's screen; tapping it opens the user centre. */
    @Test
    public void enterGameShowsBallThenUserCentre() throws Exception {
        GameActivity game = App.launchAndInit();
        App.quickRegisterAndLogin(game);
        String uid = CallbackResultService.mSession.sessionId;
        App.press(game, "enter game");
        App.waitFor(() -> App.SERVER.roles.stream().anyMatch(r -> uid.equals(r.get("user_id"))), "role of " + uid);
        Map<String, String> role = App.SERVER.roles.stream().filter(r -> uid.equals(r.get("user_id"))).findFirst().get();
        assertEquals("login", role.get("ac"));
        assertEquals("1001", role.get("role_id"));
        assertEquals("role1001", role.get("role_name"));
        assertFalse(FlyingBall.getInstance().isDisappear());
        View ball = ball(game);
        App.savePng(game.getWindow().getDecorView(), "game-with-ball");

        ball.performClick();
        Intent next = App.waitForNextStarted(game);
        assertEquals(ActicitySide.class.getName(), next.getComponent().getClassName());
        Activity side = Robolectric.buildActivity(ActicitySide.class, next).setup().get();
        WebView page = App.view(side, "pb_account_webview");
        App.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null, "user centre page");
        assertEquals(App.SERVER.url() + "/user", shadowOf(page).getLastLoadedUrl());
        Object bridge = shadowOf(page).getJavascriptInterface("GAMESDK");
        String info = (String) bridge.getClass().getMethod("getUserInfo").invoke(bridge);
        assertTrue(info, info.contains(App.SERVER.accounts.get(uid).name));
        App.savePng(side.getWindow().getDecorView(), "user-centre");
    }

    private static View ball(GameActivity game) {
        for (View v : shadowOf(game.getWindowManager()).getViews()) {
            if (v.findViewById(game.getResources().getIdentifier("pb_flying_ball_logo", "id", game.getPackageName())) != null) {
                return v;
            }
        }
        throw new AssertionError("no ball on the game's window");
    }
}
