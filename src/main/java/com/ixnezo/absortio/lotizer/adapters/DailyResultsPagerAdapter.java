/*
 * Supplies a four-page pager in which each page is a GenericDailyResultsFragment built with its
 * own int argument, with getCount fixing the count and getItem mapping each position to that
 * argument.
 */
package com.ixnezo.absortio.lotizer.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixnezo.absortio.lotizer.viewcontrollers.dailyResult.GenericDailyResultsFragment;

public class DailyResultsPagerAdapter extends FragmentStatePagerAdapter {

    public DailyResultsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions map to arguments out of order: 0 gives 3, 1 gives 4, 2 gives 2 and 3 gives 1.
        switch (position){
            case 0:
                return GenericDailyResultsFragment.newInstance(3);
            case 1:
                return GenericDailyResultsFragment.newInstance(4);
            case 2:
                return GenericDailyResultsFragment.newInstance(2);
            case 3:
                return GenericDailyResultsFragment.newInstance(1);
        }
        // Reached only for positions outside 0 to 3, which the pager does not request while
        // getCount returns 4.
        return null;
    }

    @Override
    public int getCount() {
        // Show 4 total pages.
        return 4;
    }
}
