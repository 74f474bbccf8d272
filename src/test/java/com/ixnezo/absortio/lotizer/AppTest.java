package com.ixnezo.absortio.lotizer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.ixnezo.absortio.lotizer.models.LotConfiguration;
import com.ixnezo.absortio.lotizer.utils.SharedPreferencesManager;
import com.ixnezo.absortio.lotizer.utils.retrofit.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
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

    /** Lets the calls still under way answer within this test before the server stops. */
    @After
    public void stopServer() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds, for at
     * most twenty seconds.
     */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Waits for the activity to start the target screen, passing over what else it started (the
     * permission requests), and gives the intent.
     */
    protected static Intent waitForStart(Activity activity, Class<?> target) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null && found[0] == null;
                 intent = shadowOf(activity).getNextStartedActivity()) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Robolectric's device has no media store provider: what the app stores in it next is kept
     * here.
     */
    protected static ByteArrayOutputStream mediaStore() {
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        for (int id = 1; id <= 3; id++) {
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(
                    Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id), stored);
        }
        return stored;
    }

    /** The user the app keeps as logged in, as the server answered it. */
    protected static void logIn(int id, String username) {
        SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication())
                .saveUser("{\"id\":" + id + ",\"username\":\"" + username + "\"}");
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
