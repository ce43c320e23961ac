package cn.mj.demo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class StartTest {

    @Test
    public void launcherOpensGameAndInitSucceeds() {
        GameActivity game = App.launch();
        game.findViewById(android.R.id.content);
        ((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        App.waitForCallback(game, "init");
        System.out.println("CALLBACKS: " + game.getShownCallbacks());
    }
}
