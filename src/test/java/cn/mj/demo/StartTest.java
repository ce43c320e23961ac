package cn.mj.demo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class StartTest {

    @Test
    public void launcherOpensGameAndInitSucceeds() {
        GameActivity game = App.launchAndInit();
        App.quickRegisterAndLogin(game);
        System.out.println("CALLBACKS: " + game.getShownCallbacks());
    }
}
