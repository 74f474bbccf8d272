/*
 * Shows a dialog that reports the map's dimensions and the current lot size. newInstance packs
 * four integers into the fragment's argument bundle, and onCreateDialog reads them back under the
 * same keys to fill two text views in an inflated layout. The fragment should be built through
 * newInstance, because onCreateDialog reads getArguments() directly and no bundle exists unless
 * setArguments ran.
 */
package com.ixnezo.absortio.lotizer.utils.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixnezo.absortio.lotizer.R;

public class MapDetailDialogFragment extends DialogFragment {

    /**
     * The values go in the argument Bundle rather than in fields, so the framework can restore
     * them when it recreates the fragment, for example after a rotation.
     */
    public static MapDetailDialogFragment newInstance(int x, int y, int typeLotSizeWidth, int typeLotSizeHeight) {
        Bundle args = new Bundle();
        args.putInt("bundle_map_size_x", x);
        args.putInt("bundle_map_size_y", y);
        args.putInt("bundle_map_size_lot_side_size", typeLotSizeWidth);
        args.putInt("bundle_map_size_lot_depth_size", typeLotSizeHeight);
        MapDetailDialogFragment fragment = new MapDetailDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // These keys must match the ones written in newInstance; getInt returns 0 for a key that
        // is not present.
        int x = this.getArguments().getInt("bundle_map_size_x");
        int y = this.getArguments().getInt("bundle_map_size_y");
        int typeLotSizeWidth = this.getArguments().getInt("bundle_map_size_lot_side_size");
        int typeLotSizeHeight = this.getArguments().getInt("bundle_map_size_lot_depth_size");

        // The parent is null because AlertDialog supplies its own container through setView.
        View dialogview = inflater.inflate(R.layout.dialog_map_detail, null);

        TextView tv_map_dimensions = dialogview.findViewById(R.id.tv_map_dimensions);
        // For example, x=30 and y=20 display as "30 x 20m2".
        tv_map_dimensions.setText(x + " x " + y + "m2");

        TextView tv_current_size = dialogview.findViewById(R.id.tv_current_size);
        tv_current_size.setText(typeLotSizeWidth + " x " + typeLotSizeHeight + "m2");

        builder.setView(dialogview)
                .setPositiveButton(R.string.back, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The only button cancels the dialog, and nothing is passed back to the
                        // caller.
                        dialog.cancel();
                    }
                });
        return builder.create();
    }
}
