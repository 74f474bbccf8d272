/*
 * Supplies the three pages of the main screen's pager, creating each page's fragment on demand
 * from its position. The pager only asks for positions below getCount, so the order here must
 * match the tab titles MainActivity sets for tabs 0 to 2.
 */
package com.ixnezo.absortio.lotizer.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixnezo.absortio.lotizer.viewcontrollers.createZone.CreateZoneFragment;
import com.ixnezo.absortio.lotizer.viewcontrollers.favorites.FavoriteFragment;
import com.ixnezo.absortio.lotizer.viewcontrollers.gallery.GalleryFragment;

/**
 * The main screen's pages: create a zone, the gallery and the favourites, in that order.
 */
public class MainPagerAdapter extends FragmentStatePagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment. FragmentStatePagerAdapter calls this only when no saved
        // fragment is restored for that position.
        switch (position) {
            case 0:
                return CreateZoneFragment.newInstance();
            case 1:
                return GalleryFragment.newInstance();
            case 2:
                return FavoriteFragment.newInstance();
        }
        // Reached only for a position outside 0 to 2, which the count of 3 keeps the pager from
        // asking for.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
