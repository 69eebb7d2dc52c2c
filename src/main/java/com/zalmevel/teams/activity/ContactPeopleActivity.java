/*
 * Shows one customer's contacts in a single-choice list and returns the chosen contact to the
 * caller. The Intent extras give the customer id and an optional contact id to preselect. init
 * takes cached contacts from CustomerManage, or, when there are none, sends a request whose answer
 * customerManageCallback appends to the list later. Taps in onItemClick and the preset lookup both
 * write mSelectContact, which the confirm menu item turns into the result. The callback registered
 * in init is unregistered in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ContactAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.SideBar;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.impl.ICustomerManageCallback;
import com.zalmevel.teams.model.Contact;

import java.util.ArrayList;

/**
 * 选择联系人
 */
public class ContactPeopleActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private CSwipeRefreshLayout mPullRefreshLayout;


    private TextView sideBardialog;
    private ListView typeListView = null;
    /**
     * Rows for the adapter: filled from the cache in init, or appended to when the contact request
     * answers.
     */
    private ArrayList<Contact> arrayList = new ArrayList<Contact>();
    private ContactAdapter mAdapter;
    private SideBar sideBar;
    /**
     * Passed to the adapter in init; nothing here changes it later, so the list stays
     * single-choice.
     */
    private boolean isSingleChoice = true;//选择模式为单选

    public static final String EXTRA_CUSTOMER_ID = "EXTRA_CUSTOMER_ID";//数据
    public static final String EXTRA_CONTACT_ID = "EXTRA_CONTACT_ID";//数据

    private String mCustomerId = "";
    private CustomerManage mCustomerManage;
    /**
     * The contact the confirm action returns; null means no choice, and the result then carries no
     * contact extras.
     */
    private Contact mSelectContact = null;
    /**
     * Contact id to preselect, matched against Contact.getId() in selectPresetContact.
     */
    private String mDataContactId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacttype);

        init();
        bandEvents();
    }

    private void init() {
        setCustomTitle(getString(R.string.contact_select));
        setHomeAsBackImage();
        // Either extra may be absent, which leaves the field null; every later use goes through
        // TextUtils.isEmpty or TextUtils.equals, and both accept null.
        mCustomerId = getIntent().getStringExtra(EXTRA_CUSTOMER_ID);
        mDataContactId = getIntent().getStringExtra(EXTRA_CONTACT_ID);

        mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
        mPullRefreshLayout.setColorSchemeResources(
                Constants.colorRes[0],
                Constants.colorRes[1],
                Constants.colorRes[2],
                Constants.colorRes[3]);
        // Pull-to-refresh is off, so the list is filled only from the cache or the callback, never
        // by the user pulling.
        mPullRefreshLayout.setRefreshEnable(false);
        mPullRefreshLayout.setRefreshEnable(false);

        typeListView = (ListView) findViewById(R.id.lv_contacttype);

        EmptyView emptyView = (EmptyView) findViewById(R.id.list_empty_view);
        emptyView.setDescriptionText(R.string.str_no_customer_contact);
        emptyView.setDescriptionImage(R.drawable.ic_watch_empty);
        emptyView.showArrow(false);
        // ListView shows the empty view while the adapter has no rows, for example while the
        // request is still running.
        typeListView.setEmptyView(emptyView);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setVisibility(View.VISIBLE);
        sideBardialog = (TextView) findViewById(R.id.tv_catalog);
        // The side bar shows the letter being touched in this TextView.
        sideBar.setTextView(sideBardialog);

        mCustomerManage = CustomerManage.getInstance(this);
        mCustomerManage.regCustomerManageListener(customerManageCallback);
        // Without a customer id nothing loads and the list stays empty. A null or empty cache
        // result starts a request tagged with this callback's id and shows a progress dialog,
        // which onGetCustomerContacts hides; a non-empty cache result is used at once.
        if (!TextUtils.isEmpty(mCustomerId)) {
            ArrayList<Contact> loadContacts = mCustomerManage.loadContacts(mCustomerId);
            if (null == loadContacts
                    || loadContacts.size() == 0) {
                showProgressDialog(true);
                mCustomerManage.getCustomerContacts(mCustomerId, customerManageCallback.getCallbackId());
            } else {
                arrayList.addAll(loadContacts);
            }
        }


        mAdapter = new ContactAdapter(this, arrayList,
                new ArrayList<String>(), new ArrayList<String>());
        // Edit mode is what lets onItemClick toggle selection; with it off, taps change nothing.
        mAdapter.setEditMode(true);
        mAdapter.setSingleChoice(isSingleChoice);
        typeListView.setAdapter(mAdapter);
        // Preselection marks the row in the adapter and also sets mSelectContact once that contact
        // is loaded.
        if(!TextUtils.isEmpty(mDataContactId)){
            mAdapter.setSelected(mDataContactId,true);
            // When the contacts came from the cache, this finds the preset contact now. When they
            // are still being requested, the loop sees an empty list and the callback repeats the
            // lookup.
            selectPresetContact();
        }
    }

    /**
     * Searches arrayList in order for the first contact whose id equals mDataContactId. With no
     * match, mSelectContact is left unchanged, so a preset id that is not in the list yields no
     * result unless the user taps a row.
     */
    private void selectPresetContact() {
        if (TextUtils.isEmpty(mDataContactId)) {
            return;
        }
        for (Contact c : arrayList) {
            if (TextUtils.equals(mDataContactId, c.getId())) {
                mSelectContact = c;
                break;
            }
        }
    }

    private void bandEvents() {
        typeListView.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @SuppressLint("NewApi")
            @Override
            public void onTouchingLetterChanged(int sectionIndex, String s) {
                // A position of -1 means there is no row for that letter, so the list does not
                // move; otherwise it jumps to one row past the returned position.
                int position = mAdapter.getPositionForSidBar(s);
                if (position != -1) {
                    typeListView.setSelection(position + 1);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // getItemAtPosition turns the tapped row into its Contact.
        Contact contact = (Contact) parent.getItemAtPosition(position);
        if (mAdapter.isEditMode()) {
            // Example: tapping an unchecked row checks its box and stores that contact; tapping it
            // again unchecks it and clears mSelectContact. The adapter's selection is then updated
            // to match, and the adapter is asked to sort.
            if (null != view) {
                // The row view's tag must be a ContactAdapter.UserViewHolder; any other tag makes
                // this cast throw.
                ContactAdapter.UserViewHolder uHolder = (ContactAdapter.UserViewHolder) view.getTag();
                uHolder.getCheckBox().setChecked(
                        !uHolder.getCheckBox().isChecked(), true);

                if (uHolder.getCheckBox().isChecked()) {
                    mSelectContact = contact;
                } else {
                    mSelectContact = null;
                }
                mAdapter.setSelected(contact.getId(), uHolder.getCheckBox()
                        .isChecked());
                mAdapter.sort();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init, taking this activity's callback off the
        // CustomerManage instance obtained there.
        mCustomerManage.unRegCustomerManageListener(customerManageCallback);
    }

    ICustomerManageCallback customerManageCallback = new BaseCustomerManageCallback() {

        @Override
        public void onGetCustomerContacts(ArrayList<Contact> listsContacts,
                                          long callbackId) {
            super.onGetCustomerContacts(listsContacts, callbackId);
            // Replies tagged with another callback id belong to other requests; they are ignored,
            // and the dialog and list are left as they are.
            if (callbackId != this.getCallbackId()) {
                return;
            }
            showProgressDialog(false);
            // Appends rather than replaces. The preset lookup runs only while mSelectContact is
            // still null, so it never overrides a row the user has tapped.
            arrayList.addAll(listsContacts);
            if (null == mSelectContact) {
                selectPresetContact();
            }
            mAdapter.notifyDataSetChanged();

        }
    };

    /**
     * Reads the selection from the adapter, not from mSelectContact.
     */
    public ArrayList<String> getSelectedUserIdS() {
        return mAdapter.getSelectedUserIds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem deleteMenu = menu.findItem(R.id.menu_right);
        // Gives the menu_right item the OK label; selecting it confirms the choice in
        // onOptionsItemSelected.
        deleteMenu.setTitle(getResourcesString(R.string.ok));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_right://提交
                Intent data = new Intent();
                // RESULT_OK is sent even with no selection; the caller then gets an Intent without
                // the contact id and name extras.
                if(null!=mSelectContact){
                    data.putExtra("EXTRA_DATA_CONTACTOR_ID",mSelectContact.getId());
                    data.putExtra("EXTRA_DATA_CONTACTOR_NAME",mSelectContact.getUsername());
                }
                setResult(RESULT_OK, data);
                finish();
                // The animation is set right after finish() so that it applies to this activity
                // closing.
                overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
