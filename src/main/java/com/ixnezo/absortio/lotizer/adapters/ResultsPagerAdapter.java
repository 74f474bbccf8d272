/*
 * Supplies the four pages of the results pager, each a GenericResultsFragment created with its own
 * integer argument.
 */
package com.ixnezo.absortio.lotizer.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixnezo.absortio.lotizer.viewcontrollers.algorithmResult.GenericResultsFragment;

public class ResultsPagerAdapter extends FragmentStatePagerAdapter {

    public ResultsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Maps positions 0 to 3 onto the arguments 3, 4, 2 and 1; any other position returns null.
        switch (position){
            case 0:
                return GenericResultsFragment.newInstance(3);
            case 1:
                return GenericResultsFragment.newInstance(4);
            case 2:
                return GenericResultsFragment.newInstance(2);
            case 3:
                return GenericResultsFragment.newInstance(1);
        }
        return null;
    }

    @Override
    public int getCount() {
        // Must match the number of cases handled in getItem.
        return 4;
    }
}
