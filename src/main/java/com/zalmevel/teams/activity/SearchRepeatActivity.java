/*
 * Searches customers and contacts matching a name and lists both in one ListView, either to browse
 * details or, in choose mode, to return a picked customer to the caller. onCreate registers a
 * callback with CustomerManage before any query runs; searchRepeat fires the query and the
 * callback fills the shared list, refreshes the adapter and hides the progress dialog. The confirm
 * button finishes with RESULT_OK and hands back the typed text only when the last search found
 * nothing. The callback is unregistered in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.CustomerSearchRepeatAdapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.impl.ICustomerManageCallback;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchRepeatActivity extends BaseActivity {

    /**
     * Intent extra carrying the initial query in, and the typed text back out from
     * confirmAndFinish.
     */
    public static final String KEY_SEARCH_STRING = "KEY_SEARCH_STRING";
    /**
     * When true, tapping a customer returns it to the caller instead of opening its detail screen.
     */
    public static final String KEY_CHOOSE_CUSTOMER = "KEY_CHOOSE_CUSTOMER";

    /**
     * Holds Customer and Contact objects mixed, which is why the item click checks each entry's
     * type.
     */
    private List<Object> customerList;
    private CustomerSearchRepeatAdapter mAdapter;

    private EditText etKey;

    private CustomerManage mCustomerManage;

    private boolean chooseCustomer = false;

    /**
     * Browse mode: result taps open detail screens, and the caller gets a result only via the
     * confirm button.
     */
    public static void startSearchRepeat(Activity activity, String queryName,
                                         int requestCode) {
        Intent i = new Intent(activity, SearchRepeatActivity.class);
        i.putExtra(KEY_SEARCH_STRING, queryName);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Choose mode: tapping a customer finishes with that customer in the "EXTRA_CUSTOMER_OBJECT"
     * extra.
     */
    public static void chooseCustomer(Activity activity, String queryName,
                                      int requestCode) {
        Intent i = new Intent(activity, SearchRepeatActivity.class);
        i.putExtra(KEY_SEARCH_STRING, queryName);
        i.putExtra(KEY_CHOOSE_CUSTOMER, true);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_repeat);
        mCustomerManage = CustomerManage.getInstance(mContext);
        // Registered before the first searchRepeat call below so the reply to an initial query is
        // not missed.
        mCustomerManage.regCustomerManageListener(callback);

        String queryName = getIntent().getStringExtra(KEY_SEARCH_STRING);

        chooseCustomer = getIntent().getBooleanExtra(KEY_CHOOSE_CUSTOMER, false);

        etKey = (EditText) findViewById(R.id.et_key);
        etKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // IME send/search actions arrive with a null event, so the Enter key check guards
                // against null first.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The text is trimmed here, so "  Acme " is searched as "Acme".
                    searchRepeat(etKey.getText().toString().trim());
                    hideKeyboard(etKey);
                    etKey.clearFocus();
                    return true;
                }
                return false;
            }
        });
        ((ImageView) findViewById(R.id.btn_confirm)).setColorFilter(ThemeUtils.getColorPrimary(this));
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndFinish();
            }
        });

        ListView lv = (ListView) findViewById(R.id.lv_result);
        lv.setEmptyView(findViewById(R.id.tv_empty_tip));
        // The empty tip stays hidden until the first reply arrives, which avoids an "empty"
        // message before any search has run.
        findViewById(R.id.tv_empty_tip).setVisibility(View.GONE);
        customerList = new ArrayList<Object>();
        mAdapter = new CustomerSearchRepeatAdapter(customerList);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (mAdapter.getItem(position) instanceof Customer) {
                    final Customer customer = (Customer) mAdapter
                            .getItem(position);
                    if (customer != null) {
                        if (chooseCustomer) {
                            setResultCustomer(customer);
                        } else {
                            // Opening customer details needs the network; offline, a dialog offers
                            // to open the device settings instead.
                            if (Utility.isNetworkConnected(mContext)) {
                                OpenIntentUtilty.goCustomerInfo(mContext,
                                        customer.getId(), customer);
                                overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation_left_out);
                            } else {
                                Utility.showConfirmCancelDialog(mContext, getString(R.string.alertTitle), getString(R.string.no_internet), getString(R.string.to_set), null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Utility.gotoSetting(mContext);
                                    }
                                });
                            }
                        }
                    }
                } else if (mAdapter.getItem(position) instanceof Contact) {
                    final Contact contact = (Contact) mAdapter.getItem(position);
                    if (contact != null) {

                        // The contact's customer id is passed when it has a customer, otherwise an
                        // empty string.
                        if (contact.getCustomer() != null) {
                            ContactsDetailActivity.launch(SearchRepeatActivity.this,
                                    contact.getId(), contact.getCustomer(),
                                    false, contact.getCustomer().getId());
                        } else {
                            ContactsDetailActivity
                                    .launch(SearchRepeatActivity.this,
                                            contact.getId(), contact.getCustomer(),
                                            false, "");
                        }
                    }
                }
            }
        });
        // A prefilled query gets the cursor placed at its end and is searched at once; with no
        // query the field takes focus for typing.
        if (!TextUtils.isEmpty(queryName)) {
            etKey.setText(queryName);
            Editable etable = etKey.getText();
            Selection.setSelection(etable, etable.length());
            searchRepeat(queryName);
        } else {
            etKey.requestFocus();
        }
        hideActionBar();
    }

    private void searchRepeat(String key) {
        // Offline, only a message is shown; the list and highlight keep the previous search.
        if (Utility.isNetworkConnected(mContext)) {
            showProgressDialog(true);
            mCustomerManage.queryRepeatCustomer(key);
            // The highlight string is set when the query is sent, before results arrive, so the
            // next refresh marks the new key.
            mAdapter.setHightlightStr(key);
        } else {
            showMessage(R.string.can_not_connect_internet_please_try_again_later);
        }
    }

    private void confirmAndFinish() {
        String key = etKey.getText().toString();
        Intent i = new Intent();
        // Example: text "Acme" with zero results returns "Acme" under KEY_SEARCH_STRING; with any
        // results the returned Intent has no extras. The count reflects the last search, not
        // necessarily the current text, and this text is not trimmed.
        if (!TextUtils.isEmpty(key) && mAdapter.getCount() <= 0) {
            i.putExtra(KEY_SEARCH_STRING, key);
        }
        setResult(RESULT_OK, i);
        finish();
    }

    private void setResultCustomer(Customer customer) {
        Intent i = new Intent();
        // putExtra requires Customer to be Serializable or Parcelable for this to compile.
        i.putExtra("EXTRA_CUSTOMER_OBJECT", customer);
        setResult(RESULT_OK, i);
        finish();
    }

    // listener
    private ICustomerManageCallback callback = new BaseCustomerManageCallback() {

        @Override
        public void onSearchRepeat(List<Customer> customers,
                                   List<Contact> contacts, long callbackId) {
            super.onSearchRepeat(customers, contacts, callbackId);
            // Replies tagged with a different callbackId belong to some other caller's query and
            // are ignored so they don't overwrite this list.
            if (callbackId != callback.getCallbackId()) {
                return;
            }
            // Cleared first so each reply replaces the list; customers are appended before
            // contacts, so they always appear above them.
            SearchRepeatActivity.this.customerList.clear();
            if (customers != null && !customers.isEmpty()) {
                SearchRepeatActivity.this.customerList.addAll(customers);
            }
            if (contacts != null && !contacts.isEmpty()) {
                SearchRepeatActivity.this.customerList.addAll(contacts);
            }
            // From the first reply on, the ListView shows this tip by itself whenever the list is
            // empty.
            findViewById(R.id.tv_empty_tip).setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // Hides the dialog opened in searchRepeat.
            showProgressDialog(false);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the manager from calling back into a destroyed activity.
        mCustomerManage.unRegCustomerManageListener(callback);
    }
}
