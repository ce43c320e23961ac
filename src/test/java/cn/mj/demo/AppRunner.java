package cn.mj.demo;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against one stand-in server, started (and the settings pointed at it) before the
 * first Application is created; the server's classes are shared with the tests in the sandbox.
 */
public class AppRunner extends RobolectricTestRunner {
    /**
     * Port 0 lets the system choose a free port; setProperties returns the server, so start()
     * yields it ready for use.
     */
    public static final StandInServer SERVER = start();

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    private static StandInServer start() {
        try {
            return StandInServer.start(0).setProperties();
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions, so a failed start becomes
            // unchecked and the runner class fails to load.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The parent loader then loads the standin package and AppRunner, so the sandbox reuses
        // their classes instead of instrumenting fresh copies, and SERVER stays one object.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin")
                .doNotAcquireClass(AppRunner.class)
                .build();
    }
}
