/*
 * Shows the results of one layout pattern type as a list, or a placeholder picture and message
 * when that type has none. newInstance stores the type in the fragment arguments. onCreateView
 * inflates the layout and calls setElements, which reads the type, picks the placeholder, sets up
 * the list and calls fillResponses. fillResponses asks the hosting DisplayResultActivity whether
 * results have arrived and fetches the list for the type. The fragment works only when hosted by
 * DisplayResultActivity.
 */
package com.ixnezo.absortio.lotizer.viewcontrollers.algorithmResult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnezo.absortio.lotizer.R;
import com.ixnezo.absortio.lotizer.adapters.ResultPerTypeListAdapter;

public class GenericResultsFragment extends Fragment{

    private DisplayResultActivity displayResultActivity;
    private RecyclerView rv_result_previews;
    private ImageView iv_map_preview;
    private TextView tv_map_preview_message;

    /**
     * The type goes into the arguments Bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static GenericResultsFragment newInstance (int type){

        GenericResultsFragment genericResultsFragment = new GenericResultsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("result_type", type);
        genericResultsFragment.setArguments(arguments);
        return genericResultsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState){

        super.onCreateView(inflater,container,savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_generic_result,container,false);

        setElements(rootView);

        return rootView;
    }

    private void setElements(View view) {

        // Throws ClassCastException if the host activity is not a DisplayResultActivity.
        displayResultActivity = (DisplayResultActivity) getActivity();

        iv_map_preview = view.findViewById(R.id.iv_map_preview);
        tv_map_preview_message = view.findViewById(R.id.tv_map_preview_message);
        // The type stays 0 without arguments and becomes -1 if the key is missing. Neither matches
        // a case below, so the placeholder keeps its layout defaults and fillResponses gets that
        // value.
        int type = 0;
        if( getArguments() != null){
            type = getArguments().getInt("result_type", -1);
        }

        // 1: matrix, 2: radial, 3: cluster, 4: spine
        switch(type){
            case 1:
                iv_map_preview.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pattern_preview_matrix, null));
                tv_map_preview_message.setText(R.string.s_no_matrix_solution_found);
                break;
            case 2:
                iv_map_preview.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pattern_preview_radial, null));
                tv_map_preview_message.setText(R.string.s_no_radial_solution_found);
                break;
            case 3:
                iv_map_preview.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pattern_preview_cluster, null));
                tv_map_preview_message.setText(R.string.s_no_cluster_solution_found);
                break;
            case 4:
                iv_map_preview.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pattern_preview_spine, null));
                tv_map_preview_message.setText(R.string.s_no_spine_solution_found);
                break;
        }

        rv_result_previews = view.findViewById(R.id.rv_result_previews);
        rv_result_previews.setLayoutManager(new LinearLayoutManager(displayResultActivity));

        fillResponses(type);

    }

    /**
     * Ends in one of four states. If results have not arrived, the placeholder shows along with a
     * toast. If the type's list is null or empty, the placeholder shows. If the list is non-empty,
     * the list adapter is set and the placeholder is hidden.
     */
    private void fillResponses(int typeCall){
        if ( displayResultActivity.resultsCame()) {
            // getTypeResponses is called again for the size check and the adapter, so all three
            // calls must return the same list.
            if (displayResultActivity.getTypeResponses(typeCall) == null) {
                tv_map_preview_message.setVisibility(View.VISIBLE);
                iv_map_preview.setVisibility(View.VISIBLE);
            } else {
                if(displayResultActivity.getTypeResponses(typeCall).size()>0){
                    ResultPerTypeListAdapter resultsListAdapter = new ResultPerTypeListAdapter(displayResultActivity, displayResultActivity.getTypeResponses(typeCall));
                    rv_result_previews.setAdapter(resultsListAdapter);
                    tv_map_preview_message.setVisibility(View.GONE);
                    iv_map_preview.setVisibility(View.GONE);
                }
                else{
                    tv_map_preview_message.setVisibility(View.VISIBLE);
                    iv_map_preview.setVisibility(View.VISIBLE);
                }
            }
        }else{
            // The placeholder is made visible explicitly here, as in the other placeholder
            // branches, so it does not depend on the layout's initial visibility.
            tv_map_preview_message.setVisibility(View.VISIBLE);
            iv_map_preview.setVisibility(View.VISIBLE);
            Toast.makeText(displayResultActivity, R.string.s_error_wait_until_responses_come, Toast.LENGTH_SHORT).show();
        }
    }
}
