/*
 * Base class for the activity tests: before each test it starts a StandInServer on a free port and
 * points CMainHttp.sServerUrl at it, then stops it after. Helpers start activities through
 * Robolectric, store a signed-in user id and poll for asynchronous results.
 */
package com.xiangyouyun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.zhongsou.priritor.net.volley.CMainHttp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.StandInServer;

public abstract class StandInTest {

    protected StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = new StandInServer(0);
        CMainHttp.sServerUrl = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Activity launcher() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static <T extends Activity> T startedFrom(Activity launcher, Class<T> type) {
        // Consumes the next intent the launcher started and fully sets up the target from it, so
        // each call reads the following start.
        return Robolectric.buildActivity(type, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    protected static void signIn(long userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putLong("userId", userId).commit();
    }

    /**
     * Polls at most 250 times with 20 ms sleeps, about 5 seconds, idling the main looper each
     * round so posted responses run; fails if the condition still does not hold.
     */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
