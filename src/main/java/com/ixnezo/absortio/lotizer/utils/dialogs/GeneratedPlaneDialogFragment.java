/*
 * Shows one stored image, named by its URI string, in an alert dialog whose only button closes it.
 * The URI travels in the fragment's arguments, so a dialog rebuilt by the framework reads the same
 * image again.
 */
package com.ixnezo.absortio.lotizer.utils.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixnezo.absortio.lotizer.R;

/**
 * Shows an image that was just stored, read from its URI, with a back button.
 */
public class GeneratedPlaneDialogFragment extends DialogFragment {

    /**
     * Put in the arguments bundle rather than a field, because the framework keeps arguments
     * across recreation and loses fields.
     */
    public static GeneratedPlaneDialogFragment newInstance(String imageUri) {
        Bundle args = new Bundle();
        args.putString("bundle_image_uri", imageUri);
        GeneratedPlaneDialogFragment fragment = new GeneratedPlaneDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent, because the AlertDialog supplies the container once setView
        // attaches the view.
        View dialogview = inflater.inflate(R.layout.dialog_generated_plane, null);

        ImageView iv_generated_plane = dialogview.findViewById(R.id.iv_generated_plane);
        // Reads the key written by newInstance; a dialog made without newInstance has no arguments
        // here.
        iv_generated_plane.setImageURI(Uri.parse(this.getArguments().getString("bundle_image_uri")));

        builder.setView(dialogview)
                .setPositiveButton(R.string.back, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling closes the dialog; nothing else follows from the button.
                        dialog.cancel();
                    }
                });
        return builder.create();
    }
}
