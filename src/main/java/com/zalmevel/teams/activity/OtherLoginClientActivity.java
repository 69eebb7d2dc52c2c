/*
 * Shows a screen without the action bar that hosts a new OtherLoginClientFragment in the shared
 * fragment container layout.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zalmevel.teams.R;
import com.zalmevel.teams.imkit.fragment.OtherLoginClientFragment;

public class OtherLoginClientActivity extends SwipeBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        hideActionBar();
        FragmentManager fragmentManager = getSupportFragmentManager();
        OtherLoginClientFragment otherLoginClientFragment = new OtherLoginClientFragment();
        // replace removes any fragment already in content_fragment; commit schedules the
        // transaction rather than running it at once.
        fragmentManager.beginTransaction().replace(R.id.content_fragment, otherLoginClientFragment).commit();
    }

}
