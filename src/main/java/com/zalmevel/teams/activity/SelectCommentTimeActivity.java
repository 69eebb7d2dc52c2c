/*
 * Hosts a SelectTimeFragment for choosing a comment time type and returns the choice to the
 * caller. The launching Intent supplies previously selected ids under "SELECTED_IDS" and an
 * optional module name under "TASK_TYPE", both passed into the fragment. A fragment click calls
 * onTimeItemClick, which finishes with RESULT_OK, "COMMENT_TIME_TYPE" and "TASK_TYPE"; back always
 * finishes with RESULT_CANCELED.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.fragment.SelectTimeFragment;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;

public class SelectCommentTimeActivity extends SwipeBaseActivity implements
        SelectTimeFragment.OnTimeItemClickListener {

    private SelectTimeFragment fragment;
    private FragmentManager mFragmentManager;
    private ArrayList<String> selectedMainLineIds;

    private Module mModule = Module.task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        mFragmentManager = getSupportFragmentManager();
        selectedMainLineIds = getIntent().getStringArrayListExtra("SELECTED_IDS");
        String temp = getIntent().getStringExtra("TASK_TYPE");
        // A missing or empty module name falls back to Module.task; anything else is resolved by
        // Module.fromName.
        if (TextUtils.isEmpty(temp)) {
            mModule = Module.task;
        } else {
            mModule = Module.fromName(temp);
        }
        // After recreation the FragmentManager has already restored the fragment, so it is looked
        // up instead of adding a second one on top.
        if (savedInstanceState != null) {
            fragment = (SelectTimeFragment) mFragmentManager.findFragmentById(R.id.content_fragment);
        }
        if (fragment == null) {
            addFragment(selectedMainLineIds);
        }

        // Title is the first entry of the filter_menu_task string array.
        this.setCustomTitle(this
                .getResources()
                .getStringArray(R.array.filter_menu_task)[0]);
    }

    private void addFragment(ArrayList<String> selectedIds) {
        fragment = SelectTimeFragment
                .newInstance(selectedIds, mModule);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.content_fragment, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so every back press ends the screen with RESULT_CANCELED and the
        // reverse slide animation.
        doSelectedCancel();
    }

    private void doSelectedCancel() {
        this.setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.animation_left_in,
                R.anim.animation_right_out);
    }

    public void doSelectedOk(String datas, Module module) {
        Intent i = new Intent();
        i.putExtra("COMMENT_TIME_TYPE", datas);
        // A null module is returned as Module.task's name, so the caller always finds a
        // "TASK_TYPE" extra.
        if (module != null) {
            i.putExtra("TASK_TYPE", module.name());
        } else {
            i.putExtra("TASK_TYPE", Module.task.name());
        }
        setResult(RESULT_OK, i);
        finish();
        overridePendingTransition(R.anim.animation_left_in,
                R.anim.animation_right_out);
    }

    @Override
    public void onTimeItemClick(Constants.CommentType type, Module module) {
        // The enum constant's name is returned, so the caller can turn it back into a CommentType
        // with valueOf.
        doSelectedOk(type.name(), module);
    }

}
