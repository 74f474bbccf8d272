/*
 * Binds a list of SolutionMap entries to rows of row_solution_detail. Each row shows a preview
 * image for its type, a favourite toggle and a pop-up menu of floating buttons for saving,
 * previewing and deleting. The click handlers call the web services through RestClient with a
 * LotizerCallback and show a progress dialog until the callback runs. The callback then updates
 * the SolutionMap in place or the shared mItems list and asks the RecyclerView to rebind. lFabOpen
 * stays index-aligned with mItems: the constructor fills it with one false per item, and a delete
 * shrinks it together with mItems, so each row's menu state survives view recycling.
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

import androidx.annotation.NonNull;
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

public class ResultPerTypeListAdapter extends RecyclerView.Adapter<ResultPerTypeListAdapter.ViewHolder>{

    /**
     * Supplies resources and strings, serves as the context for toasts, dialogs and RestClient,
     * and launches DisplayResultDetailActivity.
     */
    private final Activity context;
    /**
     * Held by reference, not copied, so a delete here also removes the entry from the list the
     * caller passed in.
     */
    private final List<SolutionMap> mItems;
    /**
     * One menu flag per row, at the same index as mItems; true means the floating button menu is
     * expanded.
     */
    private List<Boolean> lFabOpen;

    /**
     * Looks up every view of a row once, when the holder is created, so binding does not search
     * the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_solution_type;
        final TextView tv_solution_title;
        final ImageView iv_solution_preview;
        final FloatingActionButton b_save_solution;
        final FloatingActionButton b_preview_solution;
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
            b_save_solution = itemView.findViewById(R.id.b_save_solution);
            b_preview_solution = itemView.findViewById(R.id.b_preview_solution);
            b_delete_solution = itemView.findViewById(R.id.b_delete_solution);
            b_is_favorite = itemView.findViewById(R.id.b_is_favorite);
            ll_fab_preview = itemView.findViewById(R.id.ll_fab_preview);
            ll_fab_download = itemView.findViewById(R.id.ll_fab_download);
            ll_fab_favorite = itemView.findViewById(R.id.ll_fab_favorite);
            ll_fab_delete = itemView.findViewById(R.id.ll_fab_delete);
            b_options = itemView.findViewById(R.id.b_options);
        }
    }

    /**
     * Starts every row with its menu closed; the list must be non-null because its size is read
     * here.
     */
    public ResultPerTypeListAdapter(Activity context, List<SolutionMap>list) {
        this.context = context;
        this.mItems = list;
        lFabOpen = new ArrayList<>();
        for(int i = 0; i< list.size(); i ++){
            lFabOpen.add(false);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_solution_detail, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        final SolutionMap solutionMap = mItems.get(position);
        // Chooses the preview drawable from the type string; any other type leaves the image the
        // recycled holder already showed.
        switch (solutionMap.getType()){
            case "radial":
                viewHolder.iv_solution_preview.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pattern_preview_radial, null));
                break;
            case "matrix":
                viewHolder.iv_solution_preview.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pattern_preview_matrix, null));
                break;
            case "spine":
                viewHolder.iv_solution_preview.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pattern_preview_spine, null));
                break;
            case "cluster":
                viewHolder.iv_solution_preview.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pattern_preview_cluster, null));
                break;
        }

        // The icon is set from the model on every bind, so a recycled holder does not keep another
        // row's favourite state.
        if(solutionMap.isFavorite()){
            viewHolder.b_is_favorite.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_favorite_red, null));
        }
        else{
            viewHolder.b_is_favorite.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_favorite_white, null));
        }

        // Flips the flag and the icon at once, before the server replies, and then sends the new
        // value; the failure callback reverses the flip.
        viewHolder.b_is_favorite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(solutionMap.isFavorite()){
                    solutionMap.setFavorite(false);
                    viewHolder.b_is_favorite.setImageDrawable(ResourcesCompat.getDrawable(
                            context.getResources(), R.drawable.ic_favorite_white, null));
                }
                else{
                    solutionMap.setFavorite(true);
                    viewHolder.b_is_favorite.setImageDrawable(ResourcesCompat.getDrawable(
                            context.getResources(), R.drawable.ic_favorite_red, null));
                }

                final ProgressDialog progressDialog = UtilMethods.createProgressDialog(context, context.getString(R.string.s_waiting_for_server));
                // The dialog stays up until one of the two callbacks dismisses it.
                progressDialog.show();
                RestClient client = new RestClient(context);

                // The request body is built after the flip above, so it carries the state the user
                // asked for.
                JsonObject solutionMapJSONtoUpdate = UtilMethods.generateFavoriteView(solutionMap.getId(),solutionMap.isFavorite());

                client.getWebservices().isFavoriteSolution("", solutionMapJSONtoUpdate, new LotizerCallback<JsonObject>(context) {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        super.success(jsonObject, response);
                        progressDialog.dismiss();

                        // A null body still dismisses the dialog but shows no confirmation toast.
                        if(jsonObject != null) {
                            Toast.makeText(context, context.getString(R.string.s_favoritism_updated) , Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        progressDialog.dismiss();
                        // The server kept the old value, so the row shows it again.
                        solutionMap.setFavorite(!solutionMap.isFavorite());
                        // Rebinding redraws the icon from the reverted flag.
                        notifyDataSetChanged();
                    }
                });
            }
        });

        viewHolder.tv_solution_type.setText(String.format("Type: %s", solutionMap.getType()));

        // Shows the id and the formatted date between vertical bars.
        viewHolder.tv_solution_title.setText("Id: " + solutionMap.getId() + " | Date: " + solutionMap.getDateFormatted() + " |");

        //SAVE SOLUTION LISTENER
        viewHolder.b_save_solution.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled until the save path ends; only the successful tryOpenPrintCanvas branch
                // enables it again here, and the other branches pass the button to
                // LotizationPlaneMethods.
                viewHolder.b_save_solution.setEnabled(false);
                // When no solution is loaded, it first tries the map URL it already has, and calls
                // findMap when there is no URL or that URL cannot be opened.
                if(solutionMap.getSolution() == null)  {
                    if(solutionMap.getMapurl() != null) {
                        if(LotizationPlaneMethods.tryOpenPrintCanvas(context, solutionMap.getMapurl())){
                            viewHolder.b_save_solution.setEnabled(true);
                        }
                        else{
                            // The URL is present but could not be opened, so the map is looked up
                            // again.
                            LotizationPlaneMethods.findMap(context, solutionMap, viewHolder.b_save_solution);
                        }
                    }
                    else {
                        LotizationPlaneMethods.findMap(context, solutionMap, viewHolder.b_save_solution);
                    }
                }
                else{
                    Toast.makeText(context, context.getString(R.string.s_generating_image), Toast.LENGTH_LONG).show();
                    // When a solution is loaded, printCanvas runs on a new thread, so the click
                    // handler returns at once after the toast.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LotizationPlaneMethods.printCanvas(context, solutionMap, viewHolder.b_save_solution);
                        }
                    });
                    thread.start();
                }
            }
        });

        //PREVIEW SOLUTION LISTENER
        viewHolder.b_preview_solution.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only when no solution is loaded yet is the full map fetched by solution id and
                // query map id.
                if(solutionMap.getSolution() == null) {
                    final ProgressDialog progressDialog = UtilMethods.createProgressDialog(context, context.getString(R.string.s_waiting_for_server));
                    progressDialog.show();
                    RestClient client = new RestClient(context);
                    client.getWebservices().currentSolutionsMap("",
                            solutionMap.getId(),
                            solutionMap.getQuerymapid(), new LotizerCallback<JsonObject>(context) {
                        @Override
                        public void success(JsonObject jsonObject, Response response) {
                            super.success(jsonObject, response);
                            if (jsonObject != null && !jsonObject.isJsonNull()) {
                                // Parsing stores the full solution on this same object, so later
                                // previews and saves on this row skip the request.
                                solutionMap.parseCompleteSolutionMap(jsonObject);
                                Intent intent = new Intent(context, DisplayResultDetailActivity.class);
                                // The intent is filled only after parsing, so the detail screen
                                // receives the complete solution.
                                UtilMethods.fillSolutionIntent(intent, solutionMap);
                                context.startActivity(intent);
                            }
                            // The dialog is dismissed whether or not a usable body arrived.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            super.failure(error);
                            progressDialog.dismiss();
                        }
                    });
                }
                else{
                    Intent intent = new Intent(context, DisplayResultDetailActivity.class);
                    UtilMethods.fillSolutionIntent(intent, solutionMap);
                    context.startActivity(intent);
                }
            }
        });

        //DELETE SOLUTION LISTENER
        viewHolder.b_delete_solution.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled so repeated taps cannot send more delete requests while one is pending;
                // both callbacks enable it again.
                viewHolder.b_delete_solution.setEnabled(false);
                final ProgressDialog progressDialog = UtilMethods.createProgressDialog(context, context.getString(R.string.s_waiting_for_server));
                progressDialog.show();
                RestClient client = new RestClient(context);
                client.getWebservices().deleteSolution("", solutionMap.getId(), new LotizerCallback<JsonObject>(context) {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        super.success(jsonObject, response);
                        // The dialog is closed before the list changes and the rows are rebound.
                        progressDialog.dismiss();
                        // Looks the solution up now, as an earlier delete may have moved it.
                        // notifyDataSetChanged then rebinds every row.
                        int index = mItems.indexOf(solutionMap);
                        // The same index is removed from both lists, which keeps lFabOpen aligned
                        // with mItems.
                        mItems.remove(index);
                        lFabOpen.remove(index);
                        notifyDataSetChanged();
                        Toast.makeText(context, R.string.s_deleted_solution,
                                Toast.LENGTH_SHORT).show();
                        viewHolder.b_delete_solution.setEnabled(true);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        // On failure the list is left unchanged; only a toast reports it.
                        Toast.makeText(context,
                                R.string.s_cannot_delete_solution,
                                Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        viewHolder.b_delete_solution.setEnabled(true);
                    }
                });
            }
        });

        //SHOW FAB OPTIONS
        // A recycled holder shows this row's menu state, not the last row's.
        if(lFabOpen.get(position))
            showFabMenu(viewHolder);
        else
            closeFabMenu(viewHolder);
        // Uses the position captured when the row was bound, and stores the new state so later
        // binds restore it.
        viewHolder.b_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!lFabOpen.get(position))
                    showFabMenu(viewHolder);
                else
                    closeFabMenu(viewHolder);

                lFabOpen.set(position, !lFabOpen.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    //VISUAL FAB OPTIONS
    private void showFabMenu(ViewHolder v) {
        // The items become visible before they animate, so the upward slide can be seen. The items
        // are stacked 120 pixels apart: preview at -120, download at -240, favourite at -360 and
        // delete at -480.
        v.ll_fab_preview.setVisibility(View.VISIBLE);
        v.ll_fab_download.setVisibility(View.VISIBLE);
        v.ll_fab_favorite.setVisibility(View.VISIBLE);
        v.ll_fab_delete.setVisibility(View.VISIBLE);
        v.ll_fab_preview.animate().translationY(-120);
        v.ll_fab_download.animate().translationY(-240);
        v.ll_fab_favorite.animate().translationY(-360);
        v.ll_fab_delete.animate().translationY(-480);
    }
    private void closeFabMenu(ViewHolder v) {
        // Each item slides back to its resting place under the options button.
        v.ll_fab_preview.animate().translationY(0);
        v.ll_fab_download.animate().translationY(0);
        v.ll_fab_favorite.animate().translationY(0);
        v.ll_fab_delete.animate().translationY(0);
        // GONE is set right after the slide-back starts, so the items disappear without the return
        // animation being seen.
        v.ll_fab_preview.setVisibility(View.GONE);
        v.ll_fab_download.setVisibility(View.GONE);
        v.ll_fab_favorite.setVisibility(View.GONE);
        v.ll_fab_delete.setVisibility(View.GONE);
    }
}
