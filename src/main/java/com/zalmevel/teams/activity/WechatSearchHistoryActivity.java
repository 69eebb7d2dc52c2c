/*
 * Hosts a SearchChatHistoryFragment created with newInstance(true) in the single-fragment layout.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;

import com.zalmevel.teams.R;
import com.zalmevel.teams.imkit.fragment.SearchChatHistoryFragment;

public class WechatSearchHistoryActivity extends SwipeBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);

        // After recreation the fragment manager restores the existing fragment, so adding it only
        // on first creation avoids a duplicate.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    private void addFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content_fragment, SearchChatHistoryFragment.newInstance(true))
                .commit();
    }


}
