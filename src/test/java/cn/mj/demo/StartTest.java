/*
 * Checks the launcher's hand-off to the game. The first test lets the splash run and expects the
 * game to be started with the channel module the manifest names. The second turns the splash
 * picture off and puts in a channel module whose welcome hook stores its callback. It then expects
 * nothing to start until the test reports the hook done. The factory's private channelModule field
 * is swapped by reflection and put back in finally, because the factory instance outlives the
 * test.
 */
package cn.mj.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.mj.sdk.MjGameSdk;
import fusion.mj.communal.element.IwelcomeActivityProxy;

import fusion.mj.communal.element.SplashScreenActivity;
import fusion.mj.means.callback.ICommonCallBack;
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
        // After handing off to the game, the splash must be finishing.
        assertEquals(true, splash.isFinishing());
    }

    /** With no splash picture, a channel's welcome hook runs first: the game opens once the hook reports back. */
    @Test
    public void welcomeHookEndsBeforeTheGameOpens() {
        Context app = RuntimeEnvironment.getApplication();
        // The package's metadata is edited in place before the splash is built, so the splash
        // reads fusion_splash_pic as false.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("fusion_splash_pic", false);
        // A one-slot array, so the proxy's handler can store the callback and the test can read it
        // afterwards.
        ICommonCallBack[] hookDone = new ICommonCallBack[1];
        ModuleFactory factory = ModuleFactory.getInstance();
        // The module already in the factory is kept, so finally can restore it for the tests that
        // follow.
        Object module = ReflectionHelpers.getField(factory, "channelModule");
        ReflectionHelpers.setField(factory, "channelModule", new WelcomeModule(hookDone));
        try {
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            // The hook has been called but has not reported back yet, so no activity may have been
            // started.
            assertNull(shadowOf(splash).getNextStartedActivity());
            // Reporting success (code 0, empty message) is what releases the splash to open the
            // game.
            hookDone[0].onSuccess(0, "");
            assertEquals(GameActivity.class.getName(), App.waitForNextStarted(splash).getComponent().getClassName());
        } finally {
            ReflectionHelpers.setField(factory, "channelModule", module);
        }
    }

    /** A channel module with a welcome hook that keeps its callback. */
    public static class WelcomeModule extends MjGameSdk implements IwelcomeActivityProxy {
        /**
         * Shared with the test, which calls the stored callback later.
         */
        private final ICommonCallBack[] hookDone;

        WelcomeModule(ICommonCallBack[] hookDone) {
            this.hookDone = hookDone;
        }

        @Override
        public IwelcomeActivityLifeCycle getProxy() {
            // Only welcomeActivityOnCreate is handled: its second argument is the callback, which
            // is stored in the shared slot. Every other method returns null.
            return (IwelcomeActivityLifeCycle) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IwelcomeActivityLifeCycle.class},
                    (proxy, method, args) -> method.getName().equals("welcomeActivityOnCreate") ? hookDone[0] = (ICommonCallBack) args[1] : null);
        }
    }
}
