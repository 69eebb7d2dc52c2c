/*
 * Serves a fixed list of reminder fragments and their tab titles to a ViewPager.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalmevel.teams.fragment.CustomerTotalContactReminderFragment;

import java.util.ArrayList;

public class ContactReminderViewPagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles;
    private ArrayList<CustomerTotalContactReminderFragment> fragments;

    /**
     * Both arrays are kept by reference and must have the same length.
     */
    public ContactReminderViewPagerAdapter(FragmentManager fm, String[] titles, ArrayList<CustomerTotalContactReminderFragment> cusFrags) {
        super(fm);
        this.titles = titles;
        this.fragments = cusFrags;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the existing fragment instance rather than creating a new one.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from titles, so a titles array longer than the fragment list makes
        // getItem throw IndexOutOfBoundsException.
        return titles.length;
    }
}
