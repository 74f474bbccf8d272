/*
 * Lists four fixed lot configurations as tappable rows and reports the choice to a
 * LotSelectionProtocol. Tapping a selected row deselects it and reports -1; tapping another clears
 * every selected row first, then selects it and reports its id. The selected flag lives on the
 * LotConfiguration objects, which are static fields, so the choice persists across adapter
 * instances, and notifyItemChanged redraws each row whose flag changed.
 */
package com.ixnezo.absortio.lotizer.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnezo.absortio.lotizer.R;
import com.ixnezo.absortio.lotizer.models.LotConfiguration;
import com.ixnezo.absortio.lotizer.protocols.LotSelectionProtocol;

import java.util.ArrayList;
import java.util.List;

public class LotConfigurationAdapter extends RecyclerView.Adapter<LotConfigurationAdapter.ViewHolder> {
    /**
     * Used only to resolve the row background colours.
     */
    private Context context;
    private final List<LotConfiguration> mItems;
    private final LotSelectionProtocol lotSelectionProtocol;

    public LotConfigurationAdapter(Activity context, LotSelectionProtocol lotSelectionProtocol) {
        this.context = context;
        this.lotSelectionProtocol = lotSelectionProtocol;
        this.mItems = new ArrayList<>();
        // Insertion order fixes the positions: S is 0, M 1, L 2 and EL 3.
        mItems.add(LotConfiguration.S_CONFIGURATION);
        mItems.add(LotConfiguration.M_CONFIGURATION);
        mItems.add(LotConfiguration.L_CONFIGURATION);
        mItems.add(LotConfiguration.EL_CONFIGURATION);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_lot_configuration, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final LotConfiguration configuration = mItems.get(position);
        viewHolder.tv_lot_type.setText(configuration.getType());
        viewHolder.tv_lot_area.setText(String.format("Lot: %s", configuration.getLotSize()));
        viewHolder.tv_commentary.setText(configuration.getCommentary());

        // The background is picked from the flag on every bind, so a recycled holder never keeps
        // the previous row's highlight.
        if (configuration.isSelected()){
            viewHolder.ll_lot_configuration_holder.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            viewHolder.ll_lot_configuration_holder.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_gainsboro));
        }

        // Captured for the listener, which redraws this row after either branch.
        final int itemPosition = position;
        viewHolder.ll_lot_configuration_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configuration.isSelected()){
                    configuration.setSelected(false);
                    // -1 tells the protocol that no configuration is selected.
                    lotSelectionProtocol.selectProtocol(-1);
                } else {
                    // Every other selected row is cleared and redrawn before this one is marked,
                    // so after a selection only one row stays highlighted.
                    for (int i = 0 ; i < mItems.size() ; i++){
                        if (mItems.get(i).isSelected()){
                            mItems.get(i).setSelected(false);
                            notifyItemChanged(i);
                        }
                    }
                    configuration.setSelected(true);
                    lotSelectionProtocol.selectProtocol(configuration.getId());
                }
                // Redraws the tapped row in both branches so its colour matches the new flag.
                notifyItemChanged(itemPosition);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout ll_lot_configuration_holder;
        final TextView tv_lot_type;
        final TextView tv_lot_area;
        final TextView tv_commentary;

        ViewHolder(View itemView) {
            super(itemView);
            ll_lot_configuration_holder = itemView.findViewById(R.id.ll_lot_configuration_holder);
            tv_lot_type = itemView.findViewById(R.id.tv_lot_type);
            tv_lot_area = itemView.findViewById(R.id.tv_lot_area);
            tv_commentary = itemView.findViewById(R.id.tv_commentary);
        }
    }
}
