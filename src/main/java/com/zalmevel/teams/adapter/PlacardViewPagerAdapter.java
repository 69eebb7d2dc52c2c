/*
 * Serves a fixed list of placard list fragments as pager tabs, each titled by the entry at the
 * same index in a parallel array.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zalmevel.teams.fragment.PlacardListPagerFragment;

import java.util.List;

public class PlacardViewPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private List<PlacardListPagerFragment> fragments;

    public PlacardViewPagerAdapter(FragmentManager fm, String[] titles, List<PlacardListPagerFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Called only the first time a position is shown; afterwards FragmentPagerAdapter
        // reattaches the fragment it already added.
        return fragments.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        // The page count comes from titles, so fragments needs at least as many entries.
        return titles.length;
    }
}
