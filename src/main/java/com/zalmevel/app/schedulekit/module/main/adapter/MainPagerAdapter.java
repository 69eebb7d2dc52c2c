package com.zalmevel.app.schedulekit.module.main.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalmevel.app.schedulekit.module.main.fragment.ArrangeListFragment;
import com.zalmevel.app.schedulekit.module.main.fragment.MemoListFragment;

/**
 * The two pages of the main screen: page 0 the arrangements, page 1 the memos.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new ArrangeListFragment() : new MemoListFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
