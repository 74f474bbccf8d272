package com.ixnezo.absortio.lotizer.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixnezo.absortio.lotizer.viewcontrollers.algorithmResult.GenericResultsFragment;

/**
 * Pages of GenericResultsFragment, each built from an integer passed to newInstance.
 */
public class ResultsPagerAdapter extends FragmentStatePagerAdapter {

    public ResultsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Page order maps to the arguments 3, 4, 2, 1. Positions outside 0–3 return null.
        switch (position){
            case 0:
                GenericResultsFragment fragment0 = GenericResultsFragment.newInstance(3);
                return fragment0;
            case 1:
                GenericResultsFragment fragment1 = GenericResultsFragment.newInstance(4);
                return fragment1;
            case 2:
                GenericResultsFragment fragment2 = GenericResultsFragment.newInstance(2);
                return fragment2;
            case 3:
                GenericResultsFragment fragment3 = GenericResultsFragment.newInstance(1);
                return fragment3;
        }
        return null;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem.
        return 4;
    }
}
