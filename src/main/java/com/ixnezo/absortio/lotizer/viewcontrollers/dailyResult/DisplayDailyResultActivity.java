/*
 * Fetches the current algorithm solutions for the logged-in user and sorts them into four per-type
 * lists that the pages of a tabbed pager read back. onCreate runs setElements, which shows a
 * progress dialog and starts the request. On success, setTypeResponses fills the lists and
 * resultsCame is set before the pager adapter is attached, so pages can read data through
 * resultsCame() and getTypeResponses(). On failure, the toolbar reload button appears and
 * re-issues the same request with a new dialog. Pages ask for a list with the numeric codes 1 to
 * 4, not by type name.
 */
package com.ixnezo.absortio.lotizer.viewcontrollers.dailyResult;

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
import com.ixnezo.absortio.lotizer.adapters.DailyResultsPagerAdapter;
import com.ixnezo.absortio.lotizer.models.SolutionMap;
import com.ixnezo.absortio.lotizer.utils.SharedPreferencesManager;
import com.ixnezo.absortio.lotizer.utils.UtilMethods;
import com.ixnezo.absortio.lotizer.utils.retrofit.LotizerCallback;
import com.ixnezo.absortio.lotizer.utils.retrofit.RestClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity where the daily results of the algorithms appear, grouped by map type.
 */
public class DisplayDailyResultActivity extends AppCompatActivity {
    private Activity self;
    private TextView tv_reception_title;
    private TextView tv_placeholder_algorithm_results_error;
    private ImageView iv_toolbar_reload_button;
    private ImageView iv_toolbar_back;
    /** The last progress dialog shown, dismissed when the screen is destroyed. */
    private ProgressDialog loadingDialog;
    /**
     * Stays false until a response succeeds; pages check it before trusting the lists, to tell
     * "not loaded yet" apart from "loaded but empty".
     */
    private boolean resultsCame = false;
    /**
     * The four lists stay null until setTypeResponses first runs; after that they are only
     * appended to, never replaced.
     */
    private List<SolutionMap> clusterSolutionMaps = null;
    private List<SolutionMap> spineSolutionMaps = null;
    private List<SolutionMap> radialSolutionMaps = null;
    private List<SolutionMap> matrixSolutionMaps = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_result);

        // Order matters: setElements assigns iv_toolbar_back, which setActions dereferences.
        setElements();
        setActions();
    }

    /**
     * Method to find all the layout elements´ references and start loading the results.
     */
    private void setElements() {
        // Kept so the anonymous callbacks can reach this activity, including the cast back to
        // DisplayDailyResultActivity on success.
        self = this;
        tv_reception_title = findViewById(R.id.tv_reception_title);
        tv_reception_title.setText(R.string.s_title_daily_lot_results);

        iv_toolbar_reload_button = findViewById(R.id.iv_toolbar_reload_button);

        iv_toolbar_back = findViewById(R.id.iv_toolbar_back);

        TextView tv_placeholder_algorithm_error = findViewById(R.id.tv_placeholder_algorithm_error);
        // Only the results error placeholder is toggled later; this other placeholder is hidden
        // for the whole life of the screen.
        tv_placeholder_algorithm_error.setVisibility(View.GONE);
        tv_placeholder_algorithm_results_error = findViewById(R.id.tv_placeholder_algorithm_results_error);
        ProgressDialog progressDialog = UtilMethods.createProgressDialog(this, getString(R.string.s_loader_loading_new_solutions));
        // Remembered so onDestroy can dismiss it; the reload path overwrites it with each new
        // dialog.
        loadingDialog = progressDialog;
        progressDialog.show();
        RestClient restClient = new RestClient();
        getAlgorithmsResults(progressDialog, restClient);
    }

    /**
     * Method that gets the best results of the algorithms from the backend.
     * @param progressDialog to advise the user and wait for the response.
     * @param restClient object to execute the request.
     */
    private void getAlgorithmsResults(final ProgressDialog progressDialog, RestClient restClient) {
        // The request body is built from the user id stored in shared preferences.
        JsonObject responseQueryView = UtilMethods.generateResponseQueryView(
                SharedPreferencesManager.getInstance(self).getUser().getId());
        restClient.getWebservices().currentSolutionsCall("",
                responseQueryView,
                new LotizerCallback<JsonArray>(self) {
                    @Override
                    public void success(JsonArray jsonArray, Response response) {
                        super.success(jsonArray, response);
                        progressDialog.dismiss();
                        // Set before the pager adapter is attached, so pages built from it see the
                        // flag as true.
                        resultsCame = true;
                        tv_placeholder_algorithm_results_error.setVisibility(View.GONE);
                        iv_toolbar_reload_button.setVisibility(View.GONE);
                        tv_reception_title.setText(R.string.s_title_daily_lot_results);
                        ((DisplayDailyResultActivity) self).setTypeResponses(jsonArray);
                        ViewPager viewPager = findViewById(R.id.viewPager);
                        // The pager part only runs when the layout contains a viewPager.
                        if (viewPager != null) {
                            viewPager.setVisibility(View.VISIBLE);
                            TabLayout tabLayout = findViewById(R.id.tabLayout);
                            // Tabs are linked before the adapter is set; the titles below assume
                            // at least four pages, in the order cluster, spine, radial, matrix.
                            tabLayout.setupWithViewPager(viewPager);
                            viewPager.setAdapter(new DailyResultsPagerAdapter(getSupportFragmentManager()));
                            TabLayout.Tab tab = tabLayout.getTabAt(0);
                            tab.setText(R.string.s_cluster);
                            tab = tabLayout.getTabAt(1);
                            tab.setText(R.string.s_spine);
                            tab = tabLayout.getTabAt(2);
                            tab.setText(R.string.s_radial);
                            tab = tabLayout.getTabAt(3);
                            tab.setText(R.string.s_matrix);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        // Each failure shows the reload button and installs a fresh listener,
                        // replacing any earlier one.
                        iv_toolbar_reload_button.setVisibility(View.VISIBLE);
                        tv_placeholder_algorithm_results_error.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                        iv_toolbar_reload_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // This local dialog shadows the outer parameter; the new one is
                                // handed to the repeated request so that call's callback dismisses
                                // it.
                                ProgressDialog progressDialog = UtilMethods.createProgressDialog(self, getString(R.string.s_loader_loading_new_solutions));
                                loadingDialog = progressDialog;
                                progressDialog.show();
                                RestClient restClient = new RestClient();
                                getAlgorithmsResults(progressDialog, restClient);
                            }
                        });
                    }
                });
    }

    /**
     * Method to define the actions that will be performed by UI elements.
     */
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
        // loadingDialog is always assigned in setElements before this runs, so it is not null
        // here.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    public boolean resultsCame(){
        return resultsCame;
    }

    /**
     * Codes map as 1 matrix, 2 radial, 3 cluster, 4 spine; for example, 3 returns the cluster
     * list. Any other code, or any code before the first success, gives null.
     */
    public List<SolutionMap> getTypeResponses(int typeCall) {
        switch (typeCall){
            case 1:return matrixSolutionMaps;
            case 2:return radialSolutionMaps;
            case 3:return clusterSolutionMaps;
            case 4:return spineSolutionMaps;
        }
        return null;
    }
    /**
     * Method that populates the local structures correctly with the lists arrived from the backend.
     * @param jsonResponse , the response of the algorithms results.
     */
    public void setTypeResponses(JsonArray jsonResponse) {


        // The lists are created once and reused, so a later call adds to them rather than starting
        // over.
        if (radialSolutionMaps == null) {
            radialSolutionMaps = new ArrayList<SolutionMap>();
        }
        if (clusterSolutionMaps == null) {
            clusterSolutionMaps = new ArrayList<SolutionMap>();
        }
        if (spineSolutionMaps == null) {
            spineSolutionMaps = new ArrayList<SolutionMap>();
        }
        if (matrixSolutionMaps == null) {
            matrixSolutionMaps = new ArrayList<SolutionMap>();
        }
        for (int i = 0; i < jsonResponse.size(); i++) {
            // Every array element is expected to be a JSON object; getAsJsonObject throws
            // otherwise.
            SolutionMap solutionMap = SolutionMap.parseSolution(jsonResponse.get(i).getAsJsonObject());

            // Types are matched exactly and case-sensitively; an element whose type is, say,
            // "Radial" matches no case and is dropped.
            switch (solutionMap.getType()) {
                // one structure per map type.
                case "radial":
                    radialSolutionMaps.add(solutionMap);
                    break;
                case "cluster":
                    clusterSolutionMaps.add(solutionMap);
                    break;
                case "spine":
                    spineSolutionMaps.add(solutionMap);
                    break;
                case "matrix":
                    matrixSolutionMaps.add(solutionMap);
                    break;
            }
        }
    }
}
