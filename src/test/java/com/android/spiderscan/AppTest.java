package com.android.spiderscan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.spiderscan.mvp.RetrofitService;
import com.android.spiderscan.utils.Constant;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.CloudServer;

/**
 * Base of the tests that drive the app's screens against the stand-in server, which runs in-process
 * on the port that utils.Constant's setting names (Maven reserves a free one).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static CloudServer sServer;

    protected SpiderViewApplication mApp;

    @Before
    public void setUpApp() throws Exception {
        if (sServer == null) {
            sServer = new CloudServer().start(URI.create(Constant.SERVER).getPort());
        }
        mApp = (SpiderViewApplication) RuntimeEnvironment.getApplication();
        // Each test has a new Application: the client built for the last one must not be reused.
        Field instance = RetrofitService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Each test class stops the server it started: a class run in another sandbox (another graphics
     * mode) has its own copy of sServer, and its server needs the same port.
     */
    @AfterClass
    public static void stopCloudServer() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
    }

    /** Runs the main looper, letting the network answer, until the condition holds (10 s at most). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the next screen that the app starts. */
    protected Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> next[0] != null || (next[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
