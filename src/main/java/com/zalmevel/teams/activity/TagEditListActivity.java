/*
 * Hosts a tag-editing list for one user in a single content frame, starting with
 * TageditListFragment as the root. Further fragments are pushed onto the back stack by
 * replaceFragment. mFragmentName tracks the simple class name of the fragment on top, so the same
 * fragment class is never pushed twice in a row. onBackStackChanged keeps that name in step with
 * the back stack. Back pops the stack and finishes the activity once the stack is empty.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.TagEditAdapter;
import com.zalmevel.teams.fragment.TageditListFragment;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.util.SharedPreferencesUtil;

public class TagEditListActivity extends BaseActivity implements
        FragmentManager.OnBackStackChangedListener {

    private Button searchButton;
    private View scrollTipView;
    private TagEditAdapter mAdapter;
    private ListView mListView;
    private boolean isEditModle = false;
    private String mUserId;
    private TagManage mTagManage;
    private SearchParam mSearchParam_Tag;
    private FragmentManager mFragmentManager;
    /**
     * This equals the tag addFragment gives the root fragment, so onBackStackChanged can reset
     * mFragmentName to it when the stack empties.
     */
    private static final String ROOT_NAME = TageditListFragment.class
            .getSimpleName();
    /**
     * Simple class name of the fragment on top. It is also used as that fragment's tag and
     * back-stack entry name, which lets onBackStackChanged read it back from the entry.
     */
    private String mFragmentName;
    private static final int REQUEST_CODE_TAGEDIT = 1;
    private String oldName;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tageditlist);
        // Falls back to the logged-in user only when there is no intent. An intent without
        // USER_IDS gives null.
        mUserId = getIntent() != null ? getIntent().getStringExtra("USER_IDS")
                : SharedPreferencesUtil.getLoginUserId(mContext);
        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(this);
        addFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tag_edit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    private void addFragment() {
        TageditListFragment fragment = TageditListFragment
                .newInstance(mUserId);
        mFragmentName = fragment.getClass().getSimpleName();
        // The root is added without a back-stack entry, so popping can never remove it.
        mFragmentManager.beginTransaction()
                .add(R.id.content_frame, fragment, mFragmentName).commit();
    }

    public void replaceFragment(Fragment fragment) {
        // A request for the class already on top is ignored; for example, calling this with
        // another TageditListFragment while at the root does nothing.
        if (fragment.getClass().getSimpleName().equals(mFragmentName))
            return;
        String tempName = mFragmentName;
        mFragmentName = fragment.getClass().getSimpleName();
        mFragmentManager
                .beginTransaction()
                .replace(R.id.content_frame, fragment, mFragmentName)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(mFragmentName).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back pops one pushed fragment at a time and only finishes the activity when none remain.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
             finish();
             overridePendingTransition(R.anim.animation_right_out,
             R.anim.animation_right_out);
        }
    }

    @Override
    public void onBackStackChanged() {
        // Resets mFragmentName after every push or pop: it becomes the top entry's name, or
        // ROOT_NAME once the stack is empty. This keeps the duplicate check in replaceFragment
        // correct after the user navigates back.
        int count = mFragmentManager.getBackStackEntryCount();
        if (count > 0) {
            FragmentManager.BackStackEntry entry = mFragmentManager
                    .getBackStackEntryAt(count - 1);
            mFragmentName = entry.getName();
        } else {
            mFragmentName = ROOT_NAME;
        }
    }

}
