/*
 * Shows the customer list in selection mode by adding a CustomerFragment to the content frame. The
 * fragment gets the logged-in user id from shared preferences, the flag true and the customer id
 * from the EXTRA_OBJECTID extra, which is null when the caller sets none. The fragment is tagged
 * with its simple class name, and that name is kept in mFragmentName.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.CustomerFragment;
import com.zalmevel.teams.util.SharedPreferencesUtil;

public class SelectCustomerNewActivity extends SwipeBaseActivity {
    private String mSelectCustomerId;
    private String mFragmentName;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        mSelectCustomerId = getIntent().getStringExtra("EXTRA_OBJECTID");
        mFragmentManager = getSupportFragmentManager();
        CustomerFragment customerFragment = CustomerFragment.newInstanceForSelect(SharedPreferencesUtil.getLoginUserId(mContext), true, mSelectCustomerId);
        addFragment(customerFragment);
    }

    private void addFragment(Fragment fragment) {
        mFragmentName = fragment.getClass().getSimpleName();
        // The fragment is tagged under its simple class name.
        mFragmentManager.beginTransaction()
                .add(R.id.content_frame, fragment, mFragmentName)
                .commit();
    }

}
