/*
 * Shows one pager page listing the solutions of a single map type, chosen by an integer code
 * stored in the arguments. When its view is created, it sets a preview image and a "no solution"
 * message for that code, then asks the hosting DisplayDailyResultActivity for the matching list. A
 * non-empty list is shown in the RecyclerView; otherwise the preview and message stay visible. The
 * host must be DisplayDailyResultActivity, because getActivity() is cast to it.
 */
package com.ixnezo.absortio.lotizer.viewcontrollers.dailyResult;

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

/**
 * Daily results fragment that adds flexible elements regarding the type of lotization shown.
 *
 * */
public class GenericDailyResultsFragment extends Fragment {
    private RecyclerView rv_result_previews;
    private DisplayDailyResultActivity displayDailyResultActivity;
    private ImageView iv_map_preview;
    private TextView tv_map_preview_message;

    /**
     * The type is stored under "result_type", so it must use the numbers getTypeResponses
     * understands: 1 matrix, 2 radial, 3 cluster, 4 spine.
     */
    public static GenericDailyResultsFragment newInstance(int type) {
        GenericDailyResultsFragment fragment = new GenericDailyResultsFragment();
        Bundle args = new Bundle();
        args.putInt("result_type", type);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_generic_result, container, false);

        setElements(view);
        return view;
    }

    /**
     * Method to find the layout elements´ references and set the preview for this fragment's map type.
     */
    private void setElements(View view) {
        // A ClassCastException results if this fragment is hosted by any other activity.
        displayDailyResultActivity = (DisplayDailyResultActivity) getActivity();
        iv_map_preview = view.findViewById(R.id.iv_map_preview);
        tv_map_preview_message = view.findViewById(R.id.tv_map_preview_message);
        // Without the argument the code is -1, which matches no case below, so the layout's
        // default preview stays and getTypeResponses returns null.
        int type_fragment = getArguments().getInt("result_type", -1);
        switch ((type_fragment)){
            case 3:
                iv_map_preview.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.pattern_preview_cluster,null));
                tv_map_preview_message.setText(R.string.s_no_cluster_solution_found);
                break;
            case 4:
                iv_map_preview.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.pattern_preview_spine,null));
                tv_map_preview_message.setText(R.string.s_no_spine_solution_found);
                break;
            case 2:
                iv_map_preview.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.pattern_preview_radial,null));
                tv_map_preview_message.setText(R.string.s_no_radial_solution_found);
                break;
            case 1:
                iv_map_preview.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.pattern_preview_matrix,null));
                tv_map_preview_message.setText(R.string.s_no_matrix_solution_found);
                break;

        }

        rv_result_previews = view.findViewById(R.id.rv_result_previews);
        // A layout manager must be set before the adapter, or the RecyclerView lays out nothing.
        rv_result_previews.setLayoutManager(new LinearLayoutManager(displayDailyResultActivity));

        // The list is decided only once, when the view is created; results arriving later do not
        // refresh a page already built.
        fillResponses(type_fragment);
    }

    /**
     * Method to set the adapter for the list of solutions from the algorithms.
     *
     * @param typeCall type of map whose solutions are shown.
     */
    private void fillResponses(int typeCall) {

        if (displayDailyResultActivity.resultsCame()) {
            // Once results have arrived all four lists exist, so null here means the type code was
            // outside 1 to 4.
            if (displayDailyResultActivity.getTypeResponses(typeCall) == null) {
                tv_map_preview_message.setVisibility(View.VISIBLE);
                iv_map_preview.setVisibility(View.VISIBLE);

            } else if (displayDailyResultActivity.getTypeResponses(typeCall).size() > 0) {

                // The adapter gets the activity's own list, which setTypeResponses keeps appending
                // to.
                rv_result_previews.setAdapter(new ResultPerTypeListAdapter(displayDailyResultActivity, displayDailyResultActivity.getTypeResponses(typeCall)));
                tv_map_preview_message.setVisibility(View.GONE);
                iv_map_preview.setVisibility(View.GONE);
            } else {
                // A known type with zero solutions shows the preview and the "no solution"
                // message.
                tv_map_preview_message.setVisibility(View.VISIBLE);
                iv_map_preview.setVisibility(View.VISIBLE);

            }
        }else{
            // Before the response arrives, the page shows the empty preview and a toast asking the
            // user to wait.
            tv_map_preview_message.setVisibility(View.VISIBLE);
            iv_map_preview.setVisibility(View.VISIBLE);
            Toast.makeText(displayDailyResultActivity, R.string.s_error_wait_until_responses_come, Toast.LENGTH_SHORT).show();

        }

    }

}
