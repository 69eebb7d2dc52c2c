/*
 * Hosts SelectCustomerPropertyFragment so the user can pick one customer property value, then
 * returns the pick to the caller. The starting id, title and property type arrive as intent
 * extras, with the type sent as an enum ordinal. On back, the fragment's current pick is compared
 * with the starting id. An unchanged pick finishes with RESULT_CANCELED, while a change asks
 * whether to save, which returns RESULT_OK with the id under EXTRA_CUSTOMER_ID. Both endings play
 * the same slide animation.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.SelectCustomerPropertyFragment;
import com.zalmevel.teams.model.CustomerPropertyType;
import com.zalmevel.teams.util.LogUtil;

public class SelectCustomerPropertyActivity extends BaseActivity {
    private static final String TAG = "SelectCustomerPropertyActivity";
    private static final String ROOT_NAME = SelectCustomerPropertyFragment.class.getSimpleName();
    public static final String EXTRA_CUSTOMERPROPERTY_ID = "EXTRA_CUSTOMERPROPERTY_ID";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_PROPERTY_TYPE = "EXTRA_PROPERTY_TYPE";
    public static final String EXTRA_IS_SINGLECHOICE = "EXTRA_IS_SINGLECHOICE";

    private String mSelectedId;
    private String mTitle;
    private CustomerPropertyType mPropertyType = CustomerPropertyType.status;

    private Fragment fragment;
    private FragmentManager mFragmentManager;
    private String mFragmentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);
        mFragmentManager = getSupportFragmentManager();

        mSelectedId = getIntent().getStringExtra(EXTRA_CUSTOMERPROPERTY_ID);
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        // The type travels as an ordinal and defaults to status; an index outside
        // CustomerPropertyType.values() throws ArrayIndexOutOfBoundsException.
        int typeIndex = getIntent().getIntExtra(EXTRA_PROPERTY_TYPE, CustomerPropertyType.status.ordinal());
        mPropertyType = CustomerPropertyType.values()[typeIndex];

        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up instead of being added again. On a fresh start fragment is null and a new one is
        // added.
        if (savedInstanceState != null) {
            fragment = mFragmentManager.findFragmentById(R.id.content_fragment);
        }
        if (fragment == null) {
            addFragment(mSelectedId);
        }
        setCustomTitle(mTitle);
    }

    /**
     * The animation override comes after finish so that it applies to this activity's exit.
     */
    public void doSelectedCalcel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.animation_left_in,
                R.anim.animation_right_out);
    }

    public void doSelectedOK(String selectedId) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CUSTOMER_ID", selectedId);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.animation_left_in,
                R.anim.animation_right_out);
    }

    private void addFragment(String selectedId) {
        this.fragment = SelectCustomerPropertyFragment.newInstance(selectedId, mTitle, mPropertyType);
        mFragmentManager
                .beginTransaction()
                .add(R.id.content_fragment, this.fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Fragments pushed onto the back stack are popped first; the comparison runs only once the
        // back stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            String oldSelectedId = mSelectedId;
            // addFragment only ever places a SelectCustomerPropertyFragment in content_fragment,
            // which this cast relies on.
            String currentSelectedId = ((SelectCustomerPropertyFragment) fragment).getSelectedCustomerPropertyId();
            boolean isSame = false;

            // Only a non-empty starting id equal to the current pick counts as unchanged. If the
            // activity started with no id, the dialog is always shown, even when nothing was
            // picked.
            if (!TextUtils.isEmpty(oldSelectedId) && oldSelectedId.equals(currentSelectedId)) {
                isSame = true;
            }

            LogUtil.d(TAG, isSame + "");

            // Save returns the fragment's pick as read when the button is tapped; cancel discards
            // it.
            if (!isSame) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.alertTitle)
                        .setMessage(getString(R.string.message_selected_data_changed))
                        .setPositiveButton(getString(R.string.save),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        doSelectedOK(((SelectCustomerPropertyFragment) fragment)
                                                .getSelectedCustomerPropertyId());
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        doSelectedCalcel();
                                    }
                                });
                builder.create().show();
            } else {
                doSelectedCalcel();
            }
        }
    }

    public void replaceFragment() {
    }

}
