package cn.mj.demo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fusion.mj.communal.element.SplashScreenActivity;
import fusion.mj.means.module.ModuleFactory;

@RunWith(AppRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheGameWithTheModuleTheManifestNames() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = App.waitForNextStarted(splash);
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cn.mj.sdk.MjGameSdk",
                ModuleFactory.getInstance().getChannelModule(RuntimeEnvironment.getApplication()).getClass().getName());
        assertEquals(true, splash.isFinishing());
    }
}
