/*
 * Backs a ViewPager of order tabs from two parallel lists supplied by the caller: page i shows
 * fragments.get(i) under titles.get(i).
 */
package com.galnovik.dpmm.mine.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The order tabs of MineActivity: one fragment and one title per page.
 */
public class MineOrderPagerAdapter extends FragmentPagerAdapter {
    /**
     * The page count comes from this list alone, so titles needs at least as many entries, or
     * getPageTitle throws for the later pages.
     */
    private final List<Fragment> fragments;
    /**
     * Held by reference, not copied; changing it later changes what getPageTitle returns.
     */
    private final ArrayList<String> titles;

    public MineOrderPagerAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment stored for the position, so
        // the instance is created once by the caller and then reused.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
