/*
 * Posts a lot-layout computation request to a web service, then fetches the user's current
 * solutions and shows them in four tabs. onCreate reads map measurements and coordinate lists from
 * the intent and builds the JSON request. When that request succeeds, a second call fetches the
 * solution array, which setTypeResponses sorts into four lists by type string for getTypeResponses
 * to hand out. One progress dialog stays up across both calls and is dismissed on either failure
 * or on the final success. A failure of the second call arms a toolbar reload button that repeats
 * only that second call.
 */
package com.ixnezo.absortio.lotizer.viewcontrollers.algorithmResult;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnezo.absortio.lotizer.R;
import com.ixnezo.absortio.lotizer.adapters.ResultsPagerAdapter;
import com.ixnezo.absortio.lotizer.models.LotUser;
import com.ixnezo.absortio.lotizer.models.SolutionMap;
import com.ixnezo.absortio.lotizer.utils.SharedPreferencesManager;
import com.ixnezo.absortio.lotizer.utils.UtilMethods;
import com.ixnezo.absortio.lotizer.utils.retrofit.LotizerCallback;
import com.ixnezo.absortio.lotizer.utils.retrofit.RestClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DisplayResultActivity extends AppCompatActivity {

    /**
     * Holds this activity so the anonymous callbacks can pass it as a context and cast it back to
     * reach setTypeResponses.
     */
    private Activity self;
    private TextView tv_reception_title;

    private TextView tv_placeholder_algorithm_error;
    private TextView tv_placeholder_algorithm_results_error;

    private ImageView iv_toolbar_reload_button;
    private ImageView iv_toolbar_back;
    /** The last progress dialog shown, dismissed when the screen is destroyed. */
    private ProgressDialog loadingDialog;

    /**
     * Set to true only in the first call's success, so it reports that the computation ran, even
     * if fetching the results later fails.
     */
    private boolean resultsCame = false;

    /**
     * All four lists stay null until results are parsed, so getTypeResponses returns null before
     * the fetch succeeds.
     */
    private List<SolutionMap> clusterSolutionMaps = null;
    private List<SolutionMap> spineSolutionMaps = null;
    private List<SolutionMap> radialSolutionMaps = null;
    private List<SolutionMap> matrixSolutionMaps = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_result);

        setElements();
        setActions();
    }

    private void setElements() {

        self = this;

        tv_reception_title = findViewById(R.id.tv_reception_title);
        tv_reception_title.setText(R.string.s_title_lot_results);
        iv_toolbar_reload_button = findViewById(R.id.iv_toolbar_reload_button);
        iv_toolbar_back = findViewById(R.id.iv_toolbar_back);
        tv_placeholder_algorithm_error = findViewById(R.id.tv_placeholder_algorithm_error);
        tv_placeholder_algorithm_results_error = findViewById(R.id.tv_placeholder_algorithm_results_error);

        // A missing extra yields the default of -1.
        float x_distance = this.getIntent().getFloatExtra("bundle_x_distance", -1);
        float y_distance = this.getIntent().getFloatExtra("bundle_y_distance", -1);

        // These are unchecked casts; a missing extra gives null, which is passed on unchanged to
        // generateAlgorithmView.
        List<Double> latLngCoordinates = (ArrayList<Double>) getIntent().getSerializableExtra("bundle_coordinates_vertices");
        List<Double> latLngEntries = (ArrayList<Double>) getIntent().getSerializableExtra("bundle_coordinates_entry");
        List<Double> latLngOrigin = (ArrayList<Double>) getIntent().getSerializableExtra("bundle_origin_coords");
        List<Double> latLngLimits = (ArrayList<Double>) getIntent().getSerializableExtra("bundle_coordinates_limits");

        List<Integer> cartVertexCoordinates = (ArrayList<Integer>) getIntent().getSerializableExtra("bundle_coordinates_vertices_pixel");
        List<Integer> cartEntranceCoordinates = (ArrayList<Integer>) getIntent().getSerializableExtra("bundle_coordinates_entrance_pixel");

        // The grid size is one more than the rounded distance, so a distance that rounds to 12
        // gives map_x = 13.
        int map_x = UtilMethods.round(x_distance) + 1;
        int map_y = UtilMethods.round(y_distance) + 1;
        float bearing = this.getIntent().getFloatExtra("bundle_bearing", -1);
        int selectedConfiguration = getIntent().getIntExtra("bundle_lot_configuration", -1);

        // The dialog is also stored in loadingDialog so that onDestroy can dismiss it.
        final ProgressDialog dialog = UtilMethods.createProgressDialog(this, getString(R.string.s_loader_loading_new_solutions));
        loadingDialog = dialog;
        dialog.show();

        LotUser user = SharedPreferencesManager.getInstance(this).getUser();


        final JsonObject jsonAlgorithmConfiguration = UtilMethods.generateAlgorithmView(
                map_x, map_y,
                latLngCoordinates, latLngEntries, latLngOrigin, latLngLimits,
                selectedConfiguration, user,
                cartVertexCoordinates, cartEntranceCoordinates,
                bearing
        );

        final RestClient restClient = new RestClient();

        // The success path reuses the same dialog and RestClient for the second request, so the
        // loader stays visible until the results arrive or fail.
        restClient.getWebservices().fullAlgorithm("", jsonAlgorithmConfiguration, new LotizerCallback<JsonObject>(this) {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                super.success(jsonObject, response);
                resultsCame = true;

                tv_placeholder_algorithm_error.setVisibility(View.GONE);

                // Ir al servidor y recuperar los resultados.
                getAlgorithmsResults(dialog, restClient);
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);

                tv_placeholder_algorithm_error.setVisibility(View.VISIBLE);

                // Hides the pager so that only the error placeholder is shown.
                ViewPager viewPager = findViewById(R.id.viewPager);
                viewPager.setVisibility(View.GONE);

                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the current solutions for the stored user's id and dismisses the given dialog on
     * both outcomes. It is called from the first request's success and from the reload button,
     * each time with a dialog already showing.
     */
    private void getAlgorithmsResults(final ProgressDialog dialog, RestClient restClient) {
        LotUser user = SharedPreferencesManager.getInstance(self).getUser();
        JsonObject responseQueryView = UtilMethods.generateResponseQueryView(user.getId());
        restClient.getWebservices().currentSolutionsCall("", responseQueryView, new LotizerCallback<JsonArray>(self) {
            @Override
            public void success(JsonArray jsonArray, Response response) {
                super.success(jsonArray, response);
                dialog.dismiss();

                tv_placeholder_algorithm_results_error.setVisibility(View.GONE);
                // Hides the reload button and clears its listener, left over from an earlier
                // failure, so a stale retry cannot fire after success.
                findViewById(R.id.iv_toolbar_reload_button).setVisibility(View.GONE);
                findViewById(R.id.iv_toolbar_reload_button).setOnClickListener(null);
                ((TextView) findViewById(R.id.tv_reception_title)).setText(R.string.s_title_lot_results);

                ((DisplayResultActivity) self).setTypeResponses(jsonArray);

                ViewPager viewPager = findViewById(R.id.viewPager);

                if (viewPager != null) {
                    viewPager.setVisibility(View.VISIBLE);

                    TabLayout tabLayout = findViewById(R.id.tabLayout);
                    // TabLayout builds its tabs from the adapter once it is set. The four labels
                    // below need at least four pages, otherwise getTabAt returns null.
                    tabLayout.setupWithViewPager(viewPager);
                    viewPager.setAdapter(new ResultsPagerAdapter(getSupportFragmentManager()));

                    // The tab order is cluster, spine, radial, matrix.
                    tabLayout.getTabAt(0).setText(R.string.s_cluster);
                    tabLayout.getTabAt(1).setText(R.string.s_spine);
                    tabLayout.getTabAt(2).setText(R.string.s_radial);
                    tabLayout.getTabAt(3).setText(R.string.s_matrix);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);

                iv_toolbar_reload_button.setVisibility(View.VISIBLE);
                tv_placeholder_algorithm_results_error.setVisibility(View.VISIBLE);

                dialog.dismiss();
                // Each failure installs a fresh listener. A click shows a new loader and retries
                // only the results fetch, not the algorithm request.
                iv_toolbar_reload_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final ProgressDialog dialog = UtilMethods.createProgressDialog(self, DisplayResultActivity.this.getString(R.string.s_loader_loading_new_solutions));
                        // Replaces loadingDialog so that onDestroy dismisses the newest dialog.
                        loadingDialog = dialog;
                        dialog.show();
                        RestClient restClient = new RestClient();
                        getAlgorithmsResults(dialog, restClient);
                    }
                });
            }
        });
    }

    private void setActions() {
        iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // loadingDialog is assigned in onCreate, so it is non-null here. Dismissing it on destroy
        // keeps the dialog window from outliving the activity, and dismissing an already closed
        // dialog has no effect.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    public boolean resultsCame(){
        return resultsCame;
    }

    /**
     * Maps codes to lists: 1 is matrix, 2 is radial, 3 is cluster, 4 is spine, and any other code
     * returns null. For example, getTypeResponses(3) returns the cluster list.
     */
    public List<SolutionMap> getTypeResponses(int type) {
        switch (type) {
            case 1:
                return matrixSolutionMaps;
            case 2:
                return radialSolutionMaps;
            case 3:
                return clusterSolutionMaps;
            case 4:
                return spineSolutionMaps;
        }
        return null;
    }

    /**
     * Each list is created only if still null, and parsed solutions are appended. Every call
     * therefore adds to whatever earlier calls stored instead of replacing it.
     */
    public void setTypeResponses(JsonArray jsonResponse) {

        if (radialSolutionMaps == null) {
            radialSolutionMaps = new ArrayList<>();
        }
        if (clusterSolutionMaps == null) {
            clusterSolutionMaps = new ArrayList<>();
        }
        if (spineSolutionMaps == null) {
            spineSolutionMaps = new ArrayList<>();
        }
        if (matrixSolutionMaps == null) {
            matrixSolutionMaps = new ArrayList<>();
        }
        for (int i = 0; i < jsonResponse.size(); i++) {
            JsonObject solutionMapJSONObject = jsonResponse.get(i).getAsJsonObject();
            SolutionMap solutionMap = SolutionMap.parseSolution(solutionMapJSONObject);
            // A type string other than the four listed matches no case, and that solution is
            // dropped.
            switch (solutionMap.getType()) {
                case "matrix":
                    matrixSolutionMaps.add(solutionMap);
                    break;
                case "cluster":
                    clusterSolutionMaps.add(solutionMap);
                    break;
                case "spine":
                    spineSolutionMaps.add(solutionMap);
                    break;
                case "radial":
                    radialSolutionMaps.add(solutionMap);
                    break;
            }
        }
    }
}
