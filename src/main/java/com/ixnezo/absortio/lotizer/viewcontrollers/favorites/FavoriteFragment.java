/*
 * Lists the user's favorite solutions fetched from the backend. When the view is created, it finds
 * its widgets, sets a swipe-to-refresh listener and loads the data. Each load shows a progress
 * dialog and calls userSolutionsFavorites with the stored user id. Each returned element is parsed
 * into a SolutionMap and the list gets a new GalleryListAdapter; an empty answer shows the
 * placeholder instead. Swiping down repeats the same load.
 */
package com.ixnezo.absortio.lotizer.viewcontrollers.favorites;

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
 * Tab that displays the user's favorite solutions.
 *
 */
public class FavoriteFragment extends Fragment {
    private TextView tv_placeholder_favorites;
    private RecyclerView rv_favorites;
    /**
     * The host activity, taken in setElements and used as the context for dialogs, toasts, the
     * REST client and adapters.
     */
    private FragmentActivity self;
    private SwipeRefreshLayout srf_favorites;

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_favorite, container, false);

        // setElements must run first: setActions uses srf_favorites, and loadFavorites uses self
        // and rv_favorites.
        setElements(view);
        setActions();
        loadFavorites();

        return view;
    }

    private void setActions() {
        srf_favorites.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFavorites();
                // The swipe indicator is stopped right after the request starts, not when it ends;
                // the progress dialog covers the wait instead.
                srf_favorites.setRefreshing(false);
            }
        });
    }

    /**
     * Method to find all the layout elements´ references.
     */
    private void setElements(View view) {
        self = getActivity();
        tv_placeholder_favorites = view.findViewById(R.id.tv_placeholder_favorites);
        rv_favorites = view.findViewById(R.id.rv_favorites);
        rv_favorites.setLayoutManager(new LinearLayoutManager(self));
        srf_favorites = view.findViewById(R.id.srf_favorites);


    }

    /**
     * Method that loads the user's favorites from the backend and shows them in a list.
     */
    private void loadFavorites() {
        final ProgressDialog progressDialog = UtilMethods.createProgressDialog(self, getString(R.string.s_loading_old_answers));
        progressDialog.show();
        RestClient restClient = new RestClient(self);
        restClient.getWebservices().userSolutionsFavorites("",
                SharedPreferencesManager.getInstance(self).getUser().getId(),
                new LotizerCallback<JsonArray>(self) {
                    @Override
                    public void success(JsonArray jsonArray, Response response) {
                        super.success(jsonArray, response);
                        // A null, JSON-null or zero-length array all take the placeholder branch.
                        if (jsonArray != null && !jsonArray.isJsonNull() && jsonArray.size() != 0) {
                            tv_placeholder_favorites.setVisibility(View.GONE);
                            List<SolutionMap> solutionMaps = new ArrayList<>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                SolutionMap solutionMap = SolutionMap.parseSolution(jsonArray.get(i).getAsJsonObject());

                                solutionMaps.add(solutionMap);

                            }
                            // Each successful load builds a new adapter, replacing the previous
                            // list.
                            rv_favorites.setAdapter(new GalleryListAdapter(self, solutionMaps));

                        } else {
                            tv_placeholder_favorites.setVisibility(View.VISIBLE);
                        }
                        // Dismissed in both branches, so the dialog closes whether or not
                        // favorites were found.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        // On failure, only a toast appears; the list and placeholder keep whatever
                        // state they had before.
                        Toast.makeText(self, R.string.s_error, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });


    }
}
