/*
 * Binds each SolutionMap in a list to a card row showing a pattern preview, its type, id and date,
 * plus a hidden menu of floating buttons for preview, save, favourite and delete. The favourite,
 * preview and delete handlers call the server through RestClient with a LotizerCallback and show a
 * progress dialog until the reply arrives, while save hands off to LotizationPlaneMethods.
 * Favourite, save and delete disable their button while work is pending. lFabOpen holds one
 * menu-open flag per item at the same index as mItems, so the constructor fills it and a delete
 * removes from both lists.
 */
package com.ixnezo.absortio.lotizer.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.ixnezo.absortio.lotizer.R;
import com.ixnezo.absortio.lotizer.models.SolutionMap;
import com.ixnezo.absortio.lotizer.utils.LotizationPlaneMethods;
import com.ixnezo.absortio.lotizer.utils.UtilMethods;
import com.ixnezo.absortio.lotizer.utils.retrofit.LotizerCallback;
import com.ixnezo.absortio.lotizer.utils.retrofit.RestClient;
import com.ixnezo.absortio.lotizer.viewcontrollers.algorithmResult.DisplayResultDetailActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class GalleryListAdapter extends RecyclerView.Adapter<GalleryListAdapter.ViewHolder> {
    private final Activity context;
    /**
     * Holds the caller's list itself rather than a copy, so removals made here by delete also
     * change the caller's list.
     */
    private final List<SolutionMap> mItems;
    /**
     * Must stay index-aligned with mItems: removing from one list without the other shifts every
     * later flag onto the wrong row.
     */
    private List<Boolean> lFabOpen;

    public GalleryListAdapter(Activity context, List<SolutionMap> items) {
        this.context = context;
        this.mItems = items;
        this.lFabOpen = new ArrayList<>();
        // Flags are built only here, all closed, so mItems must not grow later unless a matching
        // flag is added.
        for (int i = 0 ; i < mItems.size() ; i++){
            lFabOpen.add(false);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_solution_detail, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final SolutionMap solutionMap = mItems.get(position);
        // A type other than the four listed leaves whatever drawable the recycled holder already
        // shows.
        switch (solutionMap.getType()){
            case "cluster":
                viewHolder.iv_solution_preview.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pattern_preview_cluster, null));
                break;
            case "radial":
                viewHolder.iv_solution_preview.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pattern_preview_radial, null));
                break;
            case "spine":
                viewHolder.iv_solution_preview.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pattern_preview_spine, null));
                break;
            case "matrix":
                viewHolder.iv_solution_preview.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pattern_preview_matrix, null));
                break;
        }

        // The heart icon is reset on every bind because a recycled holder may still show another
        // row's state.
        if (solutionMap.isFavorite()){
            viewHolder.b_is_favorite.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_favorite_red, null));
        } else {
            viewHolder.b_is_favorite.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_favorite_white, null));
        }

        viewHolder.b_is_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model and icon flip at once, before the server replies, and the button stays
                // disabled so a second tap cannot send an overlapping request.
                viewHolder.b_is_favorite.setEnabled(false);
                if (solutionMap.isFavorite()){
                    solutionMap.setFavorite(false);
                    viewHolder.b_is_favorite.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_favorite_white, null));
                } else {
                    solutionMap.setFavorite(true);
                    viewHolder.b_is_favorite.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_favorite_red, null));
                }

                final ProgressDialog progressDialog = UtilMethods.createProgressDialog(context, context.getString(R.string.s_waiting_for_server));
                progressDialog.show();

                RestClient restClient = new RestClient(context);
                // Built after the flip, so the request carries the new favourite value.
                JsonObject jsonObject = UtilMethods.generateFavoriteView(solutionMap.getId(), solutionMap.isFavorite());
                restClient.getWebservices().isFavoriteSolution("", jsonObject, new LotizerCallback<JsonObject>(context) {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        super.success(jsonObject, response);
                        progressDialog.dismiss();

                        // With an empty body no toast is shown, but the button is still re-enabled
                        // below.
                        if (jsonObject != null){
                            Toast.makeText(context, context.getString(R.string.s_favoritism_updated), Toast.LENGTH_LONG).show();
                        }

                        viewHolder.b_is_favorite.setEnabled(true);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        progressDialog.dismiss();
                        viewHolder.b_is_favorite.setEnabled(true);
                        // The server kept the old value, so the row shows it again.
                        solutionMap.setFavorite(!solutionMap.isFavorite());
                        // Rebinding the rows redraws this row's icon from the restored flag.
                        notifyDataSetChanged();
                    }
                });
            }
        });

        viewHolder.tv_solution_type.setText(String.format("Type: %s", solutionMap.getType()));
        viewHolder.tv_solution_title.setText("Id: " + solutionMap.getId() + " | Date: " + solutionMap.getDateFormatted() + " |");

        viewHolder.b_preview_solution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no solution loaded, the full map is fetched by id and query-map id, parsed
                // into this same SolutionMap and then shown; otherwise the detail screen opens
                // directly from the data already held.
                if (solutionMap.getSolution() == null) {
                    final ProgressDialog progressDialog = UtilMethods.createProgressDialog(context, context.getString(R.string.s_waiting_for_server));
                    progressDialog.show();

                    RestClient restClient = new RestClient(context);
                    restClient.getWebservices()
                            .currentSolutionsMap("", solutionMap.getId(), solutionMap.getQuerymapid(), new LotizerCallback<JsonObject>(context) {
                                @Override
                                public void success(JsonObject jsonObject, Response response) {
                                    super.success(jsonObject, response);
                                    // With an empty body nothing is opened; the dialog is
                                    // dismissed either way.
                                    if (jsonObject != null) {
                                        solutionMap.parseCompleteSolutionMap(jsonObject);
                                        Intent intent = new Intent(context, DisplayResultDetailActivity.class);
                                        UtilMethods.fillSolutionIntent(intent, solutionMap);
                                        context.startActivity(intent);
                                    }
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    super.failure(error);
                                    progressDialog.dismiss();
                                }
                            });
                } else {
                    Intent intent = new Intent(context, DisplayResultDetailActivity.class);
                    UtilMethods.fillSolutionIntent(intent, solutionMap);
                    context.startActivity(intent);
                }
            }
        });

        viewHolder.b_save_solution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the successful direct-open branch re-enables the button here; findMap and
                // printCanvas are handed the button instead.
                viewHolder.b_save_solution.setEnabled(false);

                if (solutionMap.getSolution() == null) {
                    // With a map url, tryOpenPrintCanvas is tried first, and findMap is used only
                    // if it returns false, the same as when there is no url.
                    if (solutionMap.getMapurl() != null) {
                        if (!LotizationPlaneMethods.tryOpenPrintCanvas(context, solutionMap.getMapurl())) {
                            LotizationPlaneMethods.findMap(context, solutionMap, viewHolder.b_save_solution);
                        } else {
                            viewHolder.b_save_solution.setEnabled(true);
                        }
                    } else {
                        LotizationPlaneMethods.findMap(context, solutionMap, viewHolder.b_save_solution);
                    }
                } else {
                    // With the solution already loaded, the image is drawn on a new background
                    // thread so the UI thread stays free while the canvas is printed.
                    Toast.makeText(context, context.getString(R.string.s_generating_image), Toast.LENGTH_LONG).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LotizationPlaneMethods.printCanvas(context, solutionMap, viewHolder.b_save_solution);
                        }
                    }).start();
                }
            }
        });

        viewHolder.b_delete_solution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the server answers so the same row cannot send a second delete.
                viewHolder.b_delete_solution.setEnabled(false);
                final ProgressDialog progressDialog = UtilMethods.createProgressDialog(context, context.getString(R.string.s_waiting_for_server));
                progressDialog.show();

                RestClient restClient = new RestClient(context);
                restClient.getWebservices()
                        .deleteSolution("", solutionMap.getId(), new LotizerCallback<JsonObject>(context) {
                            @Override
                            public void success(JsonObject jsonObject, Response response) {
                                super.success(jsonObject, response);
                                progressDialog.dismiss();

                                // Looks the solution up now, as an earlier delete may have
                                // moved it. notifyDataSetChanged rebinds the visible rows, so
                                // their listeners pick up the shifted positions after the removal.
                                int index = mItems.indexOf(solutionMap);
                                mItems.remove(index);
                                // Removing the flag at the same index keeps lFabOpen aligned with
                                // mItems.
                                lFabOpen.remove(index);
                                notifyDataSetChanged();
                                Toast.makeText(context, R.string.s_deleted_solution, Toast.LENGTH_SHORT).show();
                                viewHolder.b_delete_solution.setEnabled(true);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                // On failure the list is untouched; only the dialog closes and the
                                // button comes back.
                                Toast.makeText(context, R.string.s_cannot_delete_solution, Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                viewHolder.b_delete_solution.setEnabled(true);
                            }
                        });
            }
        });

        // A recycled holder shows this row's menu state, not the last row's.
        if (lFabOpen.get(position)) {
            showFabMenu(viewHolder);
        } else {
            closeFabMenu(viewHolder);
        }
        viewHolder.b_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads and flips the flag at the position captured when this row was bound, so
                // the open state survives the holder being recycled and rebound.
                if (!lFabOpen.get(position)) {
                    showFabMenu(viewHolder);
                } else {
                    closeFabMenu(viewHolder);
                }
                lFabOpen.set(position, !lFabOpen.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Shows the four option rows and slides each 120 pixels higher than the one before it: preview
     * to -120, download -240, favourite -360, delete -480, stacking them upward.
     */
    private void showFabMenu(ViewHolder viewHolder){
        viewHolder.ll_fab_preview.setVisibility(View.VISIBLE);
        viewHolder.ll_fab_download.setVisibility(View.VISIBLE);
        viewHolder.ll_fab_favorite.setVisibility(View.VISIBLE);
        viewHolder.ll_fab_delete.setVisibility(View.VISIBLE);


        viewHolder.ll_fab_preview.animate().translationY(-120);
        viewHolder.ll_fab_download.animate().translationY(-240);
        viewHolder.ll_fab_favorite.animate().translationY(-360);
        viewHolder.ll_fab_delete.animate().translationY(-480);
    }

    /**
     * The slide back to 0 starts, but GONE takes effect in the same call, so the rows vanish at
     * once rather than after the animation.
     */
    private void closeFabMenu(ViewHolder viewHolder){
        viewHolder.ll_fab_preview.animate().translationY(0);
        viewHolder.ll_fab_download.animate().translationY(0);
        viewHolder.ll_fab_favorite.animate().translationY(0);
        viewHolder.ll_fab_delete.animate().translationY(0);

        viewHolder.ll_fab_preview.setVisibility(View.GONE);
        viewHolder.ll_fab_download.setVisibility(View.GONE);
        viewHolder.ll_fab_favorite.setVisibility(View.GONE);
        viewHolder.ll_fab_delete.setVisibility(View.GONE);
    }

    /**
     * Looks up each child view once per holder, so later binds reuse these references instead of
     * searching the row layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
         final TextView tv_solution_type;
         final TextView tv_solution_title;
         final ImageView iv_solution_preview;
         final FloatingActionButton b_preview_solution;
         final FloatingActionButton b_save_solution;
         final FloatingActionButton b_delete_solution;
         final FloatingActionButton b_is_favorite;

         final LinearLayout ll_fab_preview;
         final LinearLayout ll_fab_download;
         final LinearLayout ll_fab_favorite;
         final LinearLayout ll_fab_delete;

         final FloatingActionButton b_options;

        ViewHolder(View itemView) {
            super(itemView);
            tv_solution_type = itemView.findViewById(R.id.tv_solution_type);
            tv_solution_title = itemView.findViewById(R.id.tv_solution_title);
            iv_solution_preview = itemView.findViewById(R.id.iv_solution_preview);
            b_preview_solution = itemView.findViewById(R.id.b_preview_solution);
            b_save_solution = itemView.findViewById(R.id.b_save_solution);
            b_delete_solution = itemView.findViewById(R.id.b_delete_solution);
            b_is_favorite = itemView.findViewById(R.id.b_is_favorite);

            ll_fab_preview = itemView.findViewById(R.id.ll_fab_preview);
            ll_fab_download = itemView.findViewById(R.id.ll_fab_download);
            ll_fab_favorite = itemView.findViewById(R.id.ll_fab_favorite);
            ll_fab_delete = itemView.findViewById(R.id.ll_fab_delete);
            b_options = itemView.findViewById(R.id.b_options);
        }
    }
}
