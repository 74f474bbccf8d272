/*
 * Shows the signed-in user's past solutions as a vertical list, with a placeholder text when there
 * are none. Once the view is inflated, setElements looks up the views and keeps the host activity,
 * and setActions wires the swipe-to-refresh gesture. Only after that does loadGallery request the
 * list from the web service. Both the first display and every swipe go through loadGallery, which
 * parses the JSON reply into SolutionMap items and installs a fresh GalleryListAdapter.
 */
package com.ixnezo.absortio.lotizer.viewcontrollers.gallery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.ixnezo.absortio.lotizer.R;
import com.ixnezo.absortio.lotizer.adapters.GalleryListAdapter;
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
 * A simple {@link Fragment} subclass.
 * Use the {@link GalleryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GalleryFragment extends Fragment {

    /**
     * Host activity, stored by setElements and used as the context for the layout manager, dialog,
     * REST client and toasts; null until onCreateView has run.
     */
    private FragmentActivity self;

    private TextView tv_placeholder_gallery;
    private RecyclerView rv_old_results_gallery;
    private SwipeRefreshLayout srf_gallery;

    public GalleryFragment() {
        // Required empty public constructor
    }

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);

        // Order matters: the views must be found before setActions registers the listener and
        // before loadGallery writes to them.
        setElements(rootView);
        setActions();

        // Runs on every view creation, so coming back to this fragment from the back stack fetches
        // the list again.
        loadGallery();

        return rootView;
    }

    private void setElements(View rootView) {
        self = getActivity();

        tv_placeholder_gallery = rootView.findViewById(R.id.tv_placeholder_gallery);

        rv_old_results_gallery = rootView.findViewById(R.id.rv_old_results_gallery);
        rv_old_results_gallery.setLayoutManager(new LinearLayoutManager(self));

        srf_gallery = rootView.findViewById(R.id.srf_gallery);
    }

    private void setActions() {
        srf_gallery.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                loadGallery();
                // The swipe spinner is stopped as soon as the request is sent, not when it
                // finishes; the progress dialog covers the wait instead.
                srf_gallery.setRefreshing(false);
            }
        });
    }

    private void loadGallery() {
        // Each call creates its own dialog, and both the success and failure paths dismiss it.
        final ProgressDialog dialogoProgreso = UtilMethods.createProgressDialog(self, getString
                (R.string.s_loading_old_answers));
        dialogoProgreso.show();

        RestClient restClient = new RestClient(self);
        // The user id comes from the saved user, so a user must already be stored before this
        // fragment loads.
        restClient.getWebservices().userSolutionsGallery("",
                SharedPreferencesManager.getInstance(self).getUser().getId(), new LotizerCallback<JsonArray>(self) {
                    @Override
                    public void success(JsonArray jsonArray, Response response) {
                        super.success(jsonArray, response);
                        // A null reply, a JSON null and an empty array all lead to the placeholder
                        // and the no-solutions toast.
                        if (jsonArray == null || jsonArray.isJsonNull() || jsonArray.size() == 0) {
                            tv_placeholder_gallery.setVisibility(View.VISIBLE);
                            Toast.makeText(self, R.string.s_error_no_solutions, Toast.LENGTH_SHORT).show();
                        } else {
                            tv_placeholder_gallery.setVisibility(View.GONE);
                            List<SolutionMap> listSolutions = new ArrayList<>();
                            // Each element must be a JSON object, or getAsJsonObject throws; the
                            // list keeps the server's order.
                            for (int i = 0; i < jsonArray.size(); i++) {
                                SolutionMap solutionMap = SolutionMap.parseSolution(jsonArray.get(i).getAsJsonObject());
                                listSolutions.add(solutionMap);
                            }

                            // A new adapter replaces the old one on each load, so a refresh swaps
                            // in the whole list rather than adding to it.
                            rv_old_results_gallery.setAdapter(new GalleryListAdapter(self, listSolutions));
                        }

                        dialogoProgreso.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        // The placeholder and the current adapter are left as they were, so a
                        // failed refresh keeps the last list on screen.
                        Toast.makeText(self, R.string.s_error, Toast.LENGTH_SHORT).show();
                        dialogoProgreso.dismiss();
                    }
                });
    }
}
