/*
 * Builds one `ContactReminderListFragment` per title in the `contact_reminder` string array. Each
 * fragment gets its tab index, the target ids and the module. If the second constructor supplied a
 * customer, the fragment also receives that customer through the other `newInstance` overload.
 * Page count and page titles both come from `TITLES`.
 */
package com.zalmevel.teams.customer.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalmevel.teams.R;
import com.zalmevel.teams.customer.fragment.ContactReminderListFragment;
import com.zalmevel.teams.model.Customer;

public class ContactReminderPagerAdapter extends FragmentPagerAdapter {

    /**
     * Its length sets the page count; `setSlidingTabStripTitles` can replace it after
     * construction.
     */
    private String[] TITLES;
    private String mTargetId = "";
    private String mTargetSubId = "";
    private Customer customer;
    private com.zalmevel.teams.model.Module mModule;

    public ContactReminderPagerAdapter(Context context, FragmentManager fragmentManager,
                                       String mTargetId, String mTargetSubId, com.zalmevel.teams.model.Module module) {
        super(fragmentManager);
        TITLES = context.getResources().getStringArray(R.array.contact_reminder);
        this.mTargetId = mTargetId;
        this.mTargetSubId = mTargetSubId;
        this.mModule = module;
    }

    /**
     * Same as the first constructor, but it also keeps a customer, which switches `getItem` to the
     * customer-aware factory.
     */
    public ContactReminderPagerAdapter(Context context, FragmentManager fragmentManager,
                                       String mTargetId, String mTargetSubId, com.zalmevel.teams.model.Module module, Customer customer) {
        super(fragmentManager);
        TITLES = context.getResources().getStringArray(R.array.contact_reminder);
        this.mTargetId = mTargetId;
        this.mTargetSubId = mTargetSubId;
        this.customer = customer;
        this.mModule = module;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f;
        // A null customer selects the four-argument overload; otherwise the customer is passed
        // along too. In both cases the position is passed as the fragment's index.
        if (customer == null) {
            f = ContactReminderListFragment.newInstance(position, mTargetId, mTargetSubId, mModule);
        } else {
            f = ContactReminderListFragment.newInstance(position, mTargetId, mTargetSubId, mModule, customer);
        }
        return f;
    }

    /**
     * Replaces the titles, and with them the page count; the caller must refresh the pager itself.
     */
    public void setSlidingTabStripTitles(String[] mSlidingTabStripTitles) {
        TITLES = mSlidingTabStripTitles;
    }
}
