package server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Base of the tests that call the app's web service: AppWebService runs around each test class. */
public abstract class WebServiceHarness {

    @BeforeClass
    public static void startServer() throws Exception {
        AppWebService.start();
    }

    @AfterClass
    public static void stopServer() {
        AppWebService.stop();
    }

    /** Runs the main looper's tasks until the condition holds, for 10 seconds at most. */
    protected static void idleMainLooperUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each idle, and the loop ends quietly at the deadline, so
        // the caller must check the condition again to fail a test.
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
