/*
 * Opens a screen that hosts ConversationRelTopicGroupListFragment. launchActivity nests the
 * caller's Bundle in the intent under rel_group_key. initViews passes that same Bundle to the
 * fragment and places the fragment in fl_content.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationRelTopicGroupListFragment;

public class ConversationRelTopicGroupListActivity extends BaseActivity {

    /**
     * The same key is used when the Bundle is stored in the intent and when it is read back in
     * addFragment.
     */
    public static String rel_group_key = "rel_group_key";
    private FragmentManager supportFragmentManager;

    public static void launchActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ConversationRelTopicGroupListActivity.class);
        intent.putExtra(rel_group_key, bundle);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return com.zalmevel.app.imkit.R.layout.conversation_rel_activity;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        supportFragmentManager = getSupportFragmentManager();
        addFragment();
    }

    private void addFragment() {
        // getBundleExtra returns null when the activity was started without launchActivity, and
        // that null is passed on to newInstance.
        ConversationRelTopicGroupListFragment groupListFragment = ConversationRelTopicGroupListFragment.newInstance(getIntent().getBundleExtra(rel_group_key));
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // replace removes any fragment already in fl_content, so the container never holds two
        // copies.
        fragmentTransaction.replace(com.zalmevel.app.businesskit.R.id.fl_content, groupListFragment).commit();
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }
}
