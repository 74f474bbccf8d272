/*
 * Exercises the lot-type picker, the results list, its row buttons and the detail screen against
 * the test server. zone builds the intent extras a marked zone carries, computed opens
 * DisplayResultActivity with them and waits until the server's layouts fill the first tab, and
 * firstPageRows finds that tab's list among the pager's fragments. Several tests swap RestClient's
 * server URL for a closed or silent port to make calls fail or hang, restoring the saved URL
 * afterwards. Image saves are checked through the byte stream mediaStore returns and through the
 * mapurl stored on the server.
 */
package com.ixnezo.absortio.lotizer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ixnezo.absortio.lotizer.customViews.LotizationPlaneView;
import com.ixnezo.absortio.lotizer.models.LotConfiguration;
import com.ixnezo.absortio.lotizer.utils.dialogs.GeneratedPlaneDialogFragment;
import com.ixnezo.absortio.lotizer.utils.dialogs.MapDetailDialogFragment;
import com.ixnezo.absortio.lotizer.utils.retrofit.RestClient;
import com.ixnezo.absortio.lotizer.viewcontrollers.algorithmResult.DisplayResultActivity;
import com.ixnezo.absortio.lotizer.viewcontrollers.algorithmResult.DisplayResultDetailActivity;
import com.ixnezo.absortio.lotizer.viewcontrollers.algorithmResult.GenericResultsFragment;
import com.ixnezo.absortio.lotizer.viewcontrollers.createZone.ConfigureZoneActivity;
import com.ixnezo.absortio.lotizer.viewcontrollers.dailyResult.DisplayDailyResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking a lot type, computing and listing the four layouts, acting on a listed layout and seeing
 * it in detail.
 */
public class ResultsTest extends AppTest {

    /** The extras CreateZoneFragment hands on for a zone of about 200 by 150 m. */
    static Intent zone(Class<?> target, int configuration) {
        // The coordinate lists match those ListsTest.compute sends; the eight vertex numbers are
        // four latitude-longitude pairs, and the pixel list holds eight numbers for the same four
        // vertices.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), target);
        intent.putExtra("bundle_x_distance", 200.4f);
        intent.putExtra("bundle_y_distance", 150.2f);
        intent.putExtra("bundle_coordinates_vertices", new ArrayList<>(Arrays.asList(
                -6.7910, 39.2070, -6.7911, 39.2088, -6.7924, 39.2087, -6.7923, 39.2070)));
        intent.putExtra("bundle_coordinates_vertices_pixel", new ArrayList<>(Arrays.asList(0, 0, 200, 10, 190, 150, 5, 140)));
        intent.putExtra("bundle_coordinates_entry", new ArrayList<>(Arrays.asList(-6.79105, 39.2079)));
        intent.putExtra("bundle_coordinates_entrance_pixel", new ArrayList<>(Arrays.asList(100, 5)));
        intent.putExtra("bundle_origin_coords", new ArrayList<>(Arrays.asList(-6.7900, 39.2060)));
        intent.putExtra("bundle_coordinates_limits", new ArrayList<>(Arrays.asList(-6.7910, 39.2088, -6.7924, 39.2070)));
        intent.putExtra("bundle_bearing", 0f);
        intent.putExtra("bundle_lot_configuration", configuration);
        return intent;
    }

    @Test
    public void aLotTypeMustBeChosenOneAtATimeAndIsPassedOn() throws Exception {
        // With -1 passed, the test expects no type chosen yet, so the first press below only shows
        // a toast.
        ConfigureZoneActivity configure = Robolectric.buildActivity(ConfigureZoneActivity.class,
                zone(ConfigureZoneActivity.class, -1)).setup().get();
        RecyclerView types = configure.findViewById(R.id.rv_zone_configurations);
        assertEquals(4, types.getAdapter().getItemCount());

        configure.findViewById(R.id.b_call_algorithm).performClick();
        assertEquals("You must choose a configuration", ShadowToast.getTextOfLatestToast());

        // Tapping the same type twice unselects it, and tapping a second type unselects the first,
        // so only position 2 stays chosen.
        tapType(types, 1);
        tapType(types, 1);
        assertFalse(LotConfiguration.M_CONFIGURATION.isSelected());
        tapType(types, 0);
        tapType(types, 2);
        assertFalse(LotConfiguration.S_CONFIGURATION.isSelected());
        assertTrue(LotConfiguration.L_CONFIGURATION.isSelected());

        configure.findViewById(R.id.b_call_algorithm).performClick();
        Intent results = waitForStart(configure, DisplayResultActivity.class);
        // Position 2 is handed on as configuration 3, and the zone extras pass through unchanged.
        assertEquals(3, results.getIntExtra("bundle_lot_configuration", -1));
        assertEquals(200.4f, results.getFloatExtra("bundle_x_distance", -1), 0);
        assertEquals(8, ((ArrayList<?>) results.getSerializableExtra("bundle_coordinates_vertices_pixel")).size());
        assertEquals(2, ((ArrayList<?>) results.getSerializableExtra("bundle_origin_coords")).size());
    }

    @Test
    public void theFourLayoutsAreComputedFromTheZoneAndListed() throws Exception {
        DisplayResultActivity results = computed(1);
        TabLayout tabs = results.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        // Tab 0 is cluster, while getTypeResponses(3) holds the cluster layout; this is why
        // firstPageRows looks for result_type 3.
        assertEquals(string(R.string.s_cluster), tabs.getTabAt(0).getText().toString());
        assertEquals(string(R.string.s_matrix), tabs.getTabAt(3).getText().toString());
        for (int type = 1; type <= 4; type++) {
            assertEquals(1, results.getTypeResponses(type).size());
        }
        assertEquals("cluster", results.getTypeResponses(3).get(0).getType());
        RecyclerView rows = firstPageRows(results);
        assertEquals(View.GONE, ((View) rows.getParent()).findViewById(R.id.tv_map_preview_message).getVisibility());
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_solution_type)).getText().toString().contains("cluster"));
    }

    @Test
    public void aFailedComputationShowsItsPlaceholder() throws Exception {
        logIn(1, "ana");
        // With configuration 7 the test expects the computation to fail: the error placeholder
        // replaces the pager, and resultsCame stays false.
        DisplayResultActivity results = Robolectric.buildActivity(DisplayResultActivity.class,
                zone(DisplayResultActivity.class, 7)).setup().get();
        View placeholder = results.findViewById(R.id.tv_placeholder_algorithm_error);
        waitUntil(() -> placeholder.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.findViewById(R.id.viewPager).getVisibility());
        assertFalse(results.resultsCame());
    }

    @Test
    public void aListedLayoutIsSavedAsAnImagePreviewedFavouredAndDeleted() throws Exception {
        DisplayResultActivity results = computed(1);
        View row = firstPageRows(results).getChildAt(0);
        long id = results.getTypeResponses(3).get(0).getId();

        row.findViewById(R.id.b_options).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_fab_download).getVisibility());

        ByteArrayOutputStream images = mediaStore();
        row.findViewById(R.id.b_save_solution).performClick();
        waitUntil(() -> results.getSupportFragmentManager().findFragmentByTag(string(R.string.view_image)) != null);
        assertTrue(results.getSupportFragmentManager().findFragmentByTag(string(R.string.view_image)) instanceof GeneratedPlaneDialogFragment);
        waitUntil(() -> stored(id).has("mapurl"));
        assertTrue(stored(id).get("mapurl").getAsString().startsWith("content://"));
        assertTrue(images.size() > 0);

        row.findViewById(R.id.b_preview_solution).performClick();
        Intent detail = waitForStart(results, DisplayResultDetailActivity.class);
        assertTrue(detail.getStringExtra("bundle_ResultString").startsWith("l-"));

        row.findViewById(R.id.b_is_favorite).performClick();
        waitUntil(() -> string(R.string.s_favoritism_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.userSolutions(1, true).size());

        // Deleting leaves the other three layouts the computation stored for user 1.
        row.findViewById(R.id.b_delete_solution).performClick();
        waitUntil(() -> firstPageRows(results).getAdapter().getItemCount() == 0);
        assertEquals(3, server.userSolutions(1, false).size());
    }

    /**
     * A screen 2000 dp tall keeps both rows laid out as children for getChildAt.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void rowsDeleteTheLayoutTappedAndTheirButtonsWorkAgain() throws Exception {
        // A second computation before this one gives user 1 two cluster layouts, hence two rows in
        // the first tab and eight layouts on the server.
        ListsTest.compute(1);
        DisplayResultActivity results = computed(1);
        RecyclerView rows = firstPageRows(results);
        waitUntil(() -> rows.getChildCount() == 2);

        // An image kept on the device is opened, and it can be opened again.
        File kept = File.createTempFile("plane", ".jpg");
        // With mapurl pointing at an existing file, save opens it in a viewer instead of storing
        // it again.
        results.getTypeResponses(3).get(0).setMapurl(kept.getPath());
        View save = rows.getChildAt(0).findViewById(R.id.b_save_solution);
        save.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(results).getNextStartedActivity().getAction());
        assertTrue(save.isEnabled());

        // A save or delete the server never got can be tried again.
        String url = server.getUrl();
        // The socket closes as the block ends, leaving a free port nobody listens on, so the save
        // and delete below fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(RestClient.SERVER_URL_PROPERTY, "http://localhost:" + closed.getLocalPort());
        }
        View unsaved = rows.getChildAt(1).findViewById(R.id.b_save_solution);
        unsaved.performClick();
        // Save disables its button while the call is out and enables it again after the failure,
        // so the save can be tried again.
        assertFalse(unsaved.isEnabled());
        waitUntil(unsaved::isEnabled);
        View delete = rows.getChildAt(0).findViewById(R.id.b_delete_solution);
        delete.performClick();
        waitUntil(() -> string(R.string.s_cannot_delete_solution).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(delete.isEnabled());

        // Two deletes, the second tapped before the first's answer is handled, each remove their
        // own layout.
        System.setProperty(RestClient.SERVER_URL_PROPERTY, url);
        rows.getChildAt(0).findViewById(R.id.b_delete_solution).performClick();
        // Polls for up to about 10 s until the server has 7 left, without waiting for the list to
        // handle the answer; row 1 is then still the second cluster layout.
        for (int i = 0; i < 1000 && server.userSolutions(1, false).size() != 7; i++) {
            Thread.sleep(10);
        }
        rows.getChildAt(1).findViewById(R.id.b_delete_solution).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 0);
        // Both cluster layouts are gone, and the six of the other types remain.
        assertEquals(6, server.userSolutions(1, false).size());
        for (JsonElement left : server.userSolutions(1, false)) {
            assertFalse(left.getAsJsonObject().get("type").getAsString().equals("cluster"));
        }
    }

    @Test
    public void leavingWhileLoadingClosesTheWaitDialog() throws Exception {
        logIn(1, "ana");
        // A server that takes the calls and never answers them.
        try (ServerSocket silent = new ServerSocket(0)) {
            // The socket stays open for the whole block but is never read, so each call connects
            // and waits with no reply, keeping the wait dialog up until the destroy.
            System.setProperty(RestClient.SERVER_URL_PROPERTY, "http://localhost:" + silent.getLocalPort());
            ActivityController<DisplayResultActivity> computing = Robolectric.buildActivity(DisplayResultActivity.class,
                    zone(DisplayResultActivity.class, 1)).setup();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The daily screen's dialog is checked the same way below.
            computing.pause().stop().destroy();
            assertFalse(dialog.isShowing());

            ActivityController<DisplayDailyResultActivity> loading = Robolectric.buildActivity(DisplayDailyResultActivity.class).setup();
            dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            loading.pause().stop().destroy();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void theDetailDrawsThePlaneOverTheFittedMapAndPrintsItsAirView() throws Exception {
        DisplayResultActivity results = computed(1);
        firstPageRows(results).getChildAt(0).findViewById(R.id.b_preview_solution).performClick();
        Intent intent = waitForStart(results, DisplayResultDetailActivity.class);

        DisplayResultDetailActivity detail = Robolectric.buildActivity(DisplayResultDetailActivity.class, intent).setup().get();
        android.view.ViewGroup holder = detail.findViewById(R.id.ll_district_view_holder);
        // The plane view is added to its holder after setup, so the test waits for the holder's
        // single child.
        waitUntil(() -> holder.getChildCount() == 1);
        assertTrue(holder.getChildAt(0) instanceof LotizationPlaneView);

        detail.findViewById(R.id.b_options).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_fab_detail).getVisibility());
        detail.findViewById(R.id.fab_display_detail).performClick();
        waitUntil(() -> detail.getSupportFragmentManager().findFragmentByTag(string(R.string.map_detail)) != null);
        DialogFragment sizes = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(string(R.string.map_detail));
        assertTrue(sizes instanceof MapDetailDialogFragment);
        // The sizes are compared as exact strings, in the form width x height followed by m2.
        assertEquals("201 x 151m2", ((TextView) sizes.getDialog().findViewById(R.id.tv_map_dimensions)).getText().toString());
        assertEquals("6 x 15m2", ((TextView) sizes.getDialog().findViewById(R.id.tv_current_size)).getText().toString());

        // No image dialog is open before printing, so the one found afterwards comes from the
        // print button.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag(string(R.string.view_image)));
        ByteArrayOutputStream images = mediaStore();
        detail.findViewById(R.id.fab_print_result).performClick();
        waitUntil(() -> detail.getSupportFragmentManager().findFragmentByTag(string(R.string.view_image)) != null);
        assertTrue(images.size() > 0);
    }

    private static void tapType(RecyclerView types, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition returns null while a layout is pending or the row is
        // not bound, so the wait covers both before the click.
        waitUntil(() -> !types.isLayoutRequested() && types.findViewHolderForAdapterPosition(position) != null);
        types.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private DisplayResultActivity computed(int configuration) throws Exception {
        logIn(1, "ana");
        DisplayResultActivity results = Robolectric.buildActivity(DisplayResultActivity.class,
                zone(DisplayResultActivity.class, configuration)).setup().get();
        // The wait covers both the server answer, through the type 1 responses, and the first
        // tab's rows being laid out.
        waitUntil(() -> results.getTypeResponses(1) != null && firstPageRows(results) != null
                && firstPageRows(results).getChildCount() > 0);
        return results;
    }

    /** The rows of the first tab, once it is shown. */
    static RecyclerView firstPageRows(androidx.fragment.app.FragmentActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // A fragment counts only if its view is a child of the pager and its result_type is 3, the
        // cluster tab at index 0; until such a page is shown, null is returned, and the callers'
        // waits allow for that. The parameter is a FragmentActivity so the daily-results screen
        // can use it too.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && pager.indexOfChild(fragment.getView()) >= 0
                    && fragment.getArguments().getInt("result_type") == 3) {
                return fragment.getView().findViewById(R.id.rv_result_previews);
            }
        }
        return null;
    }

    private com.google.gson.JsonObject stored(long id) {
        // Looks up the server's copy of a layout by id among user 1's solutions, returning null
        // once it is deleted.
        JsonArray solutions = server.userSolutions(1, false);
        for (JsonElement solution : solutions) {
            if (solution.getAsJsonObject().get("id").getAsLong() == id) {
                return solution.getAsJsonObject();
            }
        }
        return null;
    }
}
