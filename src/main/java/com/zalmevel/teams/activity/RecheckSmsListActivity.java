/*
 * Lets the user pick contacts by toggling rows, then hands the chosen ids back to the caller. The
 * module and any preselected ids come from the intent; in the contact module the list loads page
 * by page, online through CustomerManage with the result delivered to the registered callback,
 * offline through a background load with RxAsyncUtil. Both paths end in initContactsList, which
 * appends the page and sets the footer text from mHasNext. A scroll listener asks for the next
 * page when scrolling stops at the bottom while more pages remain, and the confirm menu item
 * returns the selection as CONTACT_LIST with RESULT_OK.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.CustomerContactAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.impl.ICustomerManageCallback;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.RxAsyncUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

public class RecheckSmsListActivity extends BaseActivity {
    @BindView(R.id.workflow_edit_batch_listview)
    ListView mListview;
    @BindView(R.id.edit_batch_bottom_menu)
    BottomMenu mBottomMenu;
    private View mFootView;
    private TextView mFooterTextView;
    /**
     * Whether another page is available; starts true so the first stop at the bottom can load
     * more.
     */
    private boolean mHasNext = true;
    /**
     * Current page, starting at 1 and incremented before each further request.
     */
    private int Page = 1;
    /**
     * Set by onScroll when the last item, footer included, is on screen; read when scrolling goes
     * idle.
     */
    private boolean isCanLoad;
    private Module mModule;
    /**
     * Ids of selected contacts, seeded from the intent and returned on confirm.
     */
    private ArrayList<String> mSelectedIDList;
    private CustomerContactAdapter mContactAdapter;
    private ArrayList<Contact> mContactList;
    private CustomerManage mCustomerManage;
    /**
     * Receives online page results; hasNext is stored before initContactsList so the footer text
     * matches the page.
     */
    ICustomerManageCallback mCustomerCallback = new BaseCustomerManageCallback() {
        @Override
        public void onGetAllContactsByUserId(List<Contact> _returnObject, boolean hasNext) {
            super.onGetAllContactsByUserId(_returnObject, hasNext);
            mHasNext = hasNext;
            initContactsList(_returnObject);
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            RecheckSmsListActivity.this.showProgressDialog(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsBackImage();
        setContentView(R.layout.workflow_edit_batch_layout);
        ButterKnife.bind(this);
        mBottomMenu.setVisibility(View.GONE);
        getIntentData();
        initialize();
        bindEvent();
    }

    private void bindEvent() {
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when the list has come to rest at the bottom and more pages exist;
                // Page is raised first so the request asks for the new page.
                if (scrollState == SCROLL_STATE_IDLE && isCanLoad && mHasNext) {
                    Page++;
                    getContactsList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // For example, first visible 10 plus 8 visible equals 18 total, so the end is on
                // screen; totalItemCount includes the footer view.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isCanLoad = true;
                } else {
                    isCanLoad = false;
                }
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Selection toggles only in the contact module: an id already in the list is
                    // removed, otherwise it is added.
                    if (mModule == Module.contact) {
                        Contact data = (Contact) parent.getAdapter().getItem(position);
                        // Rows without an id cannot be selected.
                        if (data != null && !TextUtils.isEmpty(data.getId())) {
                            if (mSelectedIDList.contains(data.getId())) {
                                mSelectedIDList.remove(data.getId());
                            } else {
                                mSelectedIDList.add(data.getId());
                            }
                            if (mContactAdapter != null) {
                                // The adapter gets the list again and redraws so check boxes
                                // reflect the toggle.
                                mContactAdapter.setSelectedIdList(mSelectedIDList);
                                mContactAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getIntentData() {
        mModule = (Module) getIntent().getSerializableExtra("MODULE");
        // A missing extra becomes an empty list, so later contains, add and size calls always have
        // a list to act on.
        mSelectedIDList = getIntent().getStringArrayListExtra("CONTACT_LIST");
        if (mSelectedIDList == null) {
            mSelectedIDList = new ArrayList<String>();
        }
    }

    private void initialize() {
        mCustomerManage = CustomerManage.getInstance(mContext);
        mCustomerManage.regCustomerManageListener(mCustomerCallback);
        mFootView = LayoutInflater.from(mContext)
                .inflate(R.layout.view_common_footview, mListview, false);
        mFooterTextView = (TextView) mFootView.findViewById(R.id.tv_text);
        mFooterTextView.setText(R.string.no_more_contacts);
        // The footer is added before setAdapter; its text shows the loading or end-of-list state.
        mListview.addFooterView(mFootView);
        if (mModule == Module.contact) {
            setCustomTitle(R.string.customer_contactpeople);
            mContactList = new ArrayList<Contact>();
            mContactAdapter = new CustomerContactAdapter(mContactList);
            mListview.setAdapter(mContactAdapter);
            mContactAdapter.setIsShowCheckBox(true);
            mContactAdapter.setNoUseListener(true);
            getContactsList();
        } else if (mModule == Module.customer) {
            setCustomTitle(R.string.title_cutomer);
            getCustomersList();
        }
    }

    private void getCustomersList() {

    }

    private void getContactsList() {
        // With a network the page is fetched remotely and arrives in the callback; without one,
        // locally stored contacts are read in the background.
        if (Utility.isNetworkConnected(mContext)) {
            showProgressDialog(true);
            mCustomerManage.getFilteredContacts(Page, mLoginUserId, "", "default");
        } else {
            RxAsyncUtil.run(new Func0<List<Contact>>() {
                @Override
                public List<Contact> call() {
                    // An offline load counts as the last page, so the scroll listener requests
                    // nothing further.
                    mHasNext = false;
                    return mCustomerManage.loadFilteredContacts(Page, "", "");
                }
            }, new Action1<List<Contact>>() {
                @Override
                public void call(List<Contact> contactNames) {
                    initContactsList(contactNames);
                }
            });
        }
    }

    /**
     * Appends instead of replacing, so successive pages accumulate in the adapter's list.
     */
    private void initContactsList(List<Contact> _list) {
        if (!mHasNext) {
            mFooterTextView.setText(R.string.no_more_data);
        } else {
            mFooterTextView.setText(R.string.loading_more);
        }
        mContactList.addAll(_list);
        // Re-applies the selected ids so newly loaded rows show earlier selections.
        mContactAdapter.setSelectedIdList(mSelectedIDList);
        mContactAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_common, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared menu's right item is relabelled as confirm for this screen.
        MenuItem finishButton = menu.findItem(R.id.menu_right);
        finishButton.setTitle(R.string.confirm);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
            case R.id.menu_right:
                // Returns only with at least one selection; otherwise a hint chosen by the module
                // is shown and the screen stays open.
                if (mSelectedIDList != null && mSelectedIDList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("CONTACT_LIST", mSelectedIDList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
                } else if (mModule == Module.contact) {
                    showMessage(R.string.hint_customer_contactpeople);
                } else if (mModule == Module.customer) {
                    showMessage(R.string.please_select_customer);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback registered in initialize.
        mCustomerManage.unRegCustomerManageListener(mCustomerCallback);
    }
}
