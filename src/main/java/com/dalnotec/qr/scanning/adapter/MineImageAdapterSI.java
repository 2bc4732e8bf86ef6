/*
 * Serves a caller-supplied list of fragments to a ViewPager through FragmentPagerAdapter. The page
 * count and order come straight from that list.
 */
package com.dalnotec.qr.scanning.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public final class MineImageAdapterSI extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;


    @Override // androidx.fragment.app.FragmentPagerAdapter
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override // androidx.fragment.app.FragmentPagerAdapter
    public long getItemId(int position) {
        // FragmentPagerAdapter builds the tag it uses to find an existing fragment from this id.
        // Using the fragment's hashCode gives each distinct fragment instance its own id.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public MineImageAdapterSI(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }





}
