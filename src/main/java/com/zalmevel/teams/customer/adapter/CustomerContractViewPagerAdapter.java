/*
 * Feeds a ViewPager with pre-built contract fragments and their tab titles, taken from two
 * parallel lists supplied by the caller.
 */
package com.zalmevel.teams.customer.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zalmevel.teams.customer.fragment.CustomerContractItemFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomerContractViewPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<String> titles;
    private final List<CustomerContractItemFragment> fragments;

    public CustomerContractViewPagerAdapter(FragmentManager fragmentManager, final ArrayList<String> titles, List<CustomerContractItemFragment> fragments) {
        super(fragmentManager);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from titles, so fragments must have at least as many entries, or
        // getItem fails for the missing positions.
        return titles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only delegates to FragmentPagerAdapter, which reuses a fragment the FragmentManager
        // already holds for this position and calls getItem only when none exists.
        return super.instantiateItem(container, position);
    }
}
