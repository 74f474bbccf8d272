package com.ixnezo.absortio.lotizer;

import android.os.Looper;

import com.ixnezo.absortio.lotizer.models.LotConfiguration;
import com.ixnezo.absortio.lotizer.utils.SharedPreferencesManager;
import com.ixnezo.absortio.lotizer.utils.retrofit.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import lotizerserver.LotizerServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in runs on a free port of this machine, the app points
 * at it, and the state the app keeps in static fields starts anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected LotizerServer server;

    @Before
    public void startServer() throws Exception {
        server = new LotizerServer(0);
        server.start();
        System.setProperty(RestClient.SERVER_URL_PROPERTY, server.getUrl());
        Field self = SharedPreferencesManager.class.getDeclaredField("self");
        self.setAccessible(true);
        self.set(null, null);
        for (LotConfiguration configuration : LotConfiguration.values()) {
            configuration.setSelected(false);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
