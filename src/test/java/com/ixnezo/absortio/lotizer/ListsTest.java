/*
 * Checks the gallery, favourites and daily-results screens against the test server. compute asks
 * the server to lay out one zone for a user, and keepImage records an image location for a stored
 * layout, so each activity opened afterwards has data to load. The tests then tap rows and buttons
 * and poll with waitUntil, since server answers arrive on other threads. Two tests point
 * RestClient at a closed port through a system property to make loads fail, and restore the saved
 * URL before loading again.
 */
package com.ixnezo.absortio.lotizer;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.ixnezo.absortio.lotizer.models.LotUser;
import com.ixnezo.absortio.lotizer.utils.UtilMethods;
import com.ixnezo.absortio.lotizer.utils.retrofit.LotizerCallback;
import com.ixnezo.absortio.lotizer.utils.retrofit.RestClient;
import com.ixnezo.absortio.lotizer.viewcontrollers.MainActivity;
import com.ixnezo.absortio.lotizer.viewcontrollers.dailyResult.DisplayDailyResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lists of kept layouts: the gallery, the favourites and today's results.
 */
public class ListsTest extends AppTest {

    /**
     * A screen 2000 dp tall lets the gallery lay out all four rows as children, so getChildAt(2)
     * and getChildAt(3) below find views.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void theGalleryListsTheUserLayoutsAndAFavouredOneShowsInTheFavourites() throws Exception {
        logIn(1, "ana");
        compute(1);
        // The first stored layout of user 1 gets an image path, and createTempFile makes that file
        // exist on disk; the test later expects row 0's save button to open it in a viewer.
        keepImage(server.userSolutions(1, false).get(0).getAsJsonObject().get("id").getAsLong(),
                File.createTempFile("plane", ".jpg").getPath());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView gallery = main.findViewById(R.id.rv_old_results_gallery);
        waitUntil(() -> gallery.getAdapter() != null && gallery.getChildCount() > 0);
        // One computation yields four layouts, one per lot type, as the daily-results test also
        // expects; none is favoured yet, so the favourites placeholder still shows.
        assertEquals(4, gallery.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.tv_placeholder_gallery).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_placeholder_favorites).getVisibility());

        // The image kept on the device is opened, and it can be opened again.
        View save = gallery.getChildAt(0).findViewById(R.id.b_save_solution);
        save.performClick();
        Intent viewer;
        // Intents the activity started earlier are skipped until the viewer's ACTION_VIEW intent
        // turns up.
        do {
            viewer = shadowOf(main).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(viewer.getAction()));
        assertTrue(save.isEnabled());

        gallery.getChildAt(0).findViewById(R.id.b_is_favorite).performClick();
        waitUntil(() -> string(R.string.s_favoritism_updated).equals(ShadowToast.getTextOfLatestToast()));

        // Two deletes, the second tapped before the first's answer is handled, each remove their
        // own layout.
        gallery.getChildAt(2).findViewById(R.id.b_delete_solution).performClick();
        // Polls the server for up to about 10 s (1000 tries of 10 ms) until the first delete has
        // reached it, leaving 3 of 4, without waiting for the gallery to handle the answer; child
        // 3 is then still the fourth row.
        for (int i = 0; i < 1000 && server.userSolutions(1, false).size() != 3; i++) {
            Thread.sleep(10);
        }
        gallery.getChildAt(3).findViewById(R.id.b_delete_solution).performClick();
        waitUntil(() -> gallery.getAdapter().getItemCount() == 2);
        assertEquals(2, server.userSolutions(1, false).size());

        // A fresh activity reloads from the server; row 0 was favoured above and not deleted, so
        // it is the one favourite expected.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        RecyclerView favorites = again.findViewById(R.id.rv_favorites);
        waitUntil(() -> favorites.getAdapter() != null);
        assertEquals(1, favorites.getAdapter().getItemCount());
        assertEquals(View.GONE, again.findViewById(R.id.tv_placeholder_favorites).getVisibility());
    }

    @Test
    public void aUserWithoutLayoutsSeesThePlaceholders() throws Exception {
        // compute(1) lays out a zone only for user 1, so user 2 has no layouts and gets the
        // gallery placeholder and the no-solutions toast.
        logIn(2, "ben");
        compute(1);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitUntil(() -> main.findViewById(R.id.tv_placeholder_gallery).getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.s_error_no_solutions), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> main.findViewById(R.id.tv_placeholder_favorites).getVisibility() == View.VISIBLE);
    }

    @Test
    public void todaysResultsFillFourTabsAndReloadAfterTheServerWasDown() throws Exception {
        logIn(1, "ana");
        compute(1);
        String url = server.getUrl();
        // Port 0 picks a free port, and the socket closes as the try block ends, so the URL set
        // here points at a port nobody listens on and the first daily load fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(RestClient.SERVER_URL_PROPERTY, "http://localhost:" + closed.getLocalPort());
        }
        ActivityController<DisplayDailyResultActivity> controller = Robolectric.buildActivity(DisplayDailyResultActivity.class).setup();
        DisplayDailyResultActivity daily = controller.get();
        View reload = daily.findViewById(R.id.iv_toolbar_reload_button);
        waitUntil(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, daily.findViewById(R.id.tv_placeholder_algorithm_results_error).getVisibility());

        System.setProperty(RestClient.SERVER_URL_PROPERTY, url);
        reload.performClick();
        // With the real URL back, the wait ends once type 1 answers exist and the first tab's list
        // has rows.
        waitUntil(() -> daily.getTypeResponses(1) != null && ResultsTest.firstPageRows(daily) != null
                && ResultsTest.firstPageRows(daily).getChildCount() > 0);
        TabLayout tabs = daily.findViewById(R.id.tabLayout);
        assertEquals(string(R.string.s_spine), tabs.getTabAt(1).getText().toString());
        for (int type = 1; type <= 4; type++) {
            assertEquals(1, daily.getTypeResponses(type).size());
        }
        assertEquals(View.GONE, daily.findViewById(R.id.tv_placeholder_algorithm_results_error).getVisibility());
        assertEquals(View.GONE, reload.getVisibility());

        // Turned while the results load again, the tabs ask to wait for them.
        controller.recreate();
        // recreate starts a new activity whose load has not answered yet, so the toast is read at
        // once, before any wait.
        assertEquals(string(R.string.s_error_wait_until_responses_come), ShadowToast.getTextOfLatestToast());
    }

    /** Has the server keep where the device stored the solution's image. */
    private static void keepImage(long solutionId, String location) throws Exception {
        JsonObject image = new JsonObject();
        image.addProperty("solutionMapId", solutionId);
        image.addProperty("imageLocation", location);
        AtomicBoolean kept = new AtomicBoolean();
        // The first argument is an empty string, as in compute; success only sets the flag, and
        // the wait below blocks until it is set.
        new RestClient().getWebservices().updateSolutionMapImageLocation("", image, new LotizerCallback<JsonObject>(RuntimeEnvironment.getApplication()) {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                kept.set(true);
            }
        });
        waitUntil(kept::get);
    }

    /** Has the server lay out a zone for the user, as DisplayResultActivity asks it to. */
    static void compute(int userId) throws Exception {
        LotUser user = new LotUser();
        user.setId(userId);
        // Passes the same sizes, coordinates and pixel lists that ResultsTest.zone puts in its
        // intent extras, with the given user.
        JsonObject zone = UtilMethods.generateAlgorithmView(201, 151,
                Arrays.asList(-6.7910, 39.2070, -6.7911, 39.2088, -6.7924, 39.2087, -6.7923, 39.2070),
                Arrays.asList(-6.79105, 39.2079), Arrays.asList(-6.7900, 39.2060),
                Arrays.asList(-6.7910, 39.2088, -6.7924, 39.2070), 1, user,
                Arrays.asList(0, 0, 200, 10, 190, 150, 5, 140), Arrays.asList(100, 5), 0);
        AtomicBoolean computed = new AtomicBoolean();
        // Once this call succeeds, the tests that follow find four stored layouts for the user on
        // the server.
        new RestClient().getWebservices().fullAlgorithm("", zone, new LotizerCallback<JsonObject>(RuntimeEnvironment.getApplication()) {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                computed.set(true);
            }
        });
        waitUntil(computed::get);
    }
}
