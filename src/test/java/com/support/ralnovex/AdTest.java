/*
 * Base for Robolectric tests of the ad SDK. Before each test it starts AdServer, builds an
 * activity and sets it as SdkEnv's context. It also offers helpers to wait for background work and
 * to search the logs.
 */
package com.support.ralnovex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.common.SdkEnv;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import adserver.AdServer;

/** Plays the host: an activity as SdkEnv's context, and the ad server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTest {
    protected Activity activity;

    @Before
    public void startHost() throws Exception {
        AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEnv.env().context = activity;
    }

    /** Runs the main looper until the condition holds, while the SDK's threads work. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten-second limit; each pass idles the main looper so runnables posted from SDK threads
        // run, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Whether the adapter has logged a line that starts with the prefix. */
    public static boolean logged(String prefix) {
        // Searches what Robolectric captured under the SdkLog tag.
        return ShadowLog.getLogsForTag("SdkLog").stream().anyMatch(log -> log.msg.startsWith(prefix));
    }
}
