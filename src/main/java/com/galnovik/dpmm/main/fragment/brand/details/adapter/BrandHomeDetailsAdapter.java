/*
 * Pager adapter that returns the held fragment at each position; it supplies no page titles.
 */
package com.galnovik.dpmm.main.fragment.brand.details.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the brand page: one goods list per tab.
 */
public class BrandHomeDetailsAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public BrandHomeDetailsAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, not copied, so later changes the caller makes show
        // through getCount and getItem.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
