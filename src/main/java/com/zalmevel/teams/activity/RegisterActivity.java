/*
 * Hosts the registration flow in one container. It reads the account, passcode, tenant list and a
 * create-company flag from the intent and shows either tenant search or company creation.
 * Fragments are tagged with their class's simple name; replaceFragment uses that tag to skip
 * replacing a fragment with one of the same class, and puts each replacement on the back stack.
 * Touch events go to one registered listener before normal dispatch.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.CreateCompanyFragment;
import com.zalmevel.teams.fragment.SearchTenantFragment;
import com.zalmevel.teams.model.Tenant;

import java.util.ArrayList;

public class RegisterActivity extends BaseUIActivity {
    /**
     * Boolean extra; true opens company creation instead of tenant search.
     */
    public final static String EXTRA_IS_CREATE_COMMPANY = "EXTRA_IS_CREATE_COMMPANY";
    private FragmentManager mFragmentManager;
    /**
     * Tag of the fragment last added or replaced, which is its class's simple name.
     */
    private String mFragmentName;
    private String account = "";
    private String password = "";
    private boolean creatCompany = false;
    private ArrayList<Tenant> teants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }

    private void init() {
        this.setHomeAsBackImage();
        mFragmentManager = getSupportFragmentManager();
        creatCompany = getIntent().getBooleanExtra(EXTRA_IS_CREATE_COMMPANY, false);
        account = getIntent().getStringExtra("EXTRA_REGISTER_ACCOUNT");
        password = getIntent().getStringExtra("EXTRA_REGISTER_PASSCODE");
        // Tenant list read as a Serializable under EXTRA_TENANT_ID and passed on to the search
        // fragment.
        teants = (ArrayList<Tenant>) getIntent().getExtras().getSerializable(
                "EXTRA_TENANT_ID");
        // After recreation the fragment manager restores the shown fragment, so adding another
        // would put a second one in the container.
        if (mFragmentManager.findFragmentById(R.id.content_frame) != null) {
            return;
        }
        if (!creatCompany) {
            addFragment(SearchTenantFragment.newInstance(account, password, teants));
        } else {
            addFragment(CreateCompanyFragment.newInstance(account, password));
        }
    }

    private void addFragment(Fragment fragment) {
        mFragmentName = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The first fragment is added without the back stack, so Back from it leaves the activity.
        transaction.add(R.id.content_frame,
                fragment, mFragmentName).commit();
    }

    public void replaceFragment(Fragment fragment) {
        Fragment current = mFragmentManager.findFragmentById(R.id.content_frame);
        // A fragment of the same class as the shown one, matched by tag, is not swapped in:
        // replacing a shown SearchTenantFragment with a new SearchTenantFragment does nothing.
        if (current != null && fragment.getClass().getSimpleName().equals(current.getTag())) {
            return;
        }
        mFragmentName = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Each replacement is pushed on the back stack under its tag, so Back returns to the
        // previous fragment.
        transaction.replace(R.id.content_frame,
                fragment, mFragmentName).setTransition(
                        FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(mFragmentName).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees every touch before the views do; only super's return value decides
        // whether the event was handled.
        if (listener != null) {
            listener.onSearchDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface ISearchDispatchTouchEventListener {
        void onSearchDispatchTouchEvent(MotionEvent ev);
    }

    /**
     * Holds a single listener; registering again replaces the previous one.
     */
    private ISearchDispatchTouchEventListener listener;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void regSearchDispatchTouchEventListener(ISearchDispatchTouchEventListener listener) {
        this.listener = listener;
    }

}
