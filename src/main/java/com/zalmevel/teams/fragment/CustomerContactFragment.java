/*
 * Shows a contact list in one of two modes. When opened from another module it loads every contact
 * of one customer at once and filters them by name on the device. Otherwise it pages through the
 * login user's contacts from the server, or from local storage when offline, with keyword search,
 * sort order and load-more on scroll. CustomerManage supplies the data, both through direct calls
 * and through the registered callback object, and results are written into allContacts, the list
 * the adapter shows. Broadcast receivers, registered in onViewCreated and removed in
 * onDestroyView, keep that list in step with contacts created, edited or deleted elsewhere. A
 * floating menu starts contact creation, and address-book picks and card-recognition results come
 * back through onActivityResult as a prefilled Contact for the create screen.
 */
package com.zalmevel.teams.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.ContactsDetailActivity;
import com.zalmevel.teams.activity.CreateContactActivity;
import com.zalmevel.teams.activity.EditWorkflowBatchActivity;
import com.zalmevel.teams.activity.VCardCaptureActivity;
import com.zalmevel.teams.activity.advancedContactSearch.AdvanceSearchContactActivity;
import com.zalmevel.teams.adapter.CustomerContactAdapter;
import com.zalmevel.teams.common.CardParse;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.ContactsRetrieve;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.FABsMenu.FABsMenu;
import com.zalmevel.teams.custom.FABsMenu.TitleFAB;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.custom.observable.ObservableListView;
import com.zalmevel.teams.custom.observable.ObservableScrollHelper;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.customer.CustomerContactsListActivity;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.impl.ICustomerManageCallback;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Vcard;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.scan.CaptureActivity;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.HeaderViewCoordinator;
import com.zalmevel.teams.util.RxAsyncUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func0;

/**
 * 客户下的联系人列表页
 *
 */
public class CustomerContactFragment extends BaseFragment {


    /**
     * Request code routed in onActivityResult to CardRecoginzeResult, which turns the returned
     * vCard text into a prefilled contact.
     */
    public static final int REQUEST_CODE_RECOGNIZE = 11;
    /**
     * Request code passed to ContactsDetailActivity.launchForResult when a row is opened;
     * onActivityResult takes no action for it.
     */
    public static final int REQUEST_CODE_CONTACT_DETAIL = 12;
    /**
     * Request code for the system contact picker started by openSystemPickActivity; the returned
     * URI's last path segment is used as the phone contact id.
     */
    public static final int REQUEST_CODE_CONTACT_FROM_TEL = 13;

    /**
     * Static, so every instance's onCreate overwrites it with its own argument; mIsOtherModule
     * keeps this instance's value, and the instance code reads only that field.
     */
    public static boolean isOtherModule;
    /**
     * true selects the per-customer mode (load all, filter locally); false selects the paged
     * server mode with sort, keyword search and load-more.
     */
    private boolean mIsOtherModule;
    public static final String TAG = CustomerContactsListActivity.class.getSimpleName();
    @BindView(R.id.lv_contact)
    ObservableListView mListView;
    @BindView(R.id.fab_manual_add)
    TitleFAB fabManualAdd;
    @BindView(R.id.fab_contact_add)
    TitleFAB fabContactAdd;
    @BindView(R.id.fab_scan_add)
    TitleFAB fabScanAdd;
    @BindView(R.id.fab_net_spot)
    TitleFAB fabNetSpot;
    @BindView(R.id.fabs_menu)
    FABsMenu faBsMenu;
    private String mCustomerId;
    private EditText mEtSearchBox;
    /**
     * Set on each scroll event to whether the last row, the footer included, is on screen; it
     * gates load-more together with mHasNext.
     */
    private boolean isCanLoad;
    /**
     * Whether the server reported another page; it is cleared before a load-more request so
     * repeated scroll events cannot send the same page twice.
     */
    private boolean mHasNext;
    /**
     * Backing list handed to the adapter's constructor; code here mutates it in place and then
     * calls notifyDataSetChanged, so the list object must stay the same.
     */
    private ArrayList<Contact> allContacts;

    /**
     * In selection mode row taps toggle a checkbox instead of opening details, and the scroll
     * helper is not attached to the list.
     */
    private boolean isSelectContact;
    /**
     * Contact chosen in selection mode, filled either by the preselected id loaded in initialize
     * or by toggling a row; null when nothing is checked.
     */
    private Contact mSelectContact;

    /**
     * Either passed in through the arguments, loaded from local storage, or fetched from the
     * server in getIntentData; it can still be null while those loads run.
     */
    private Customer mCustomer;
    private CustomerContactAdapter mAdapter;
    /**
     * Header inflated from contact_search_view holding the search box, the search label, and the
     * edit and sort buttons.
     */
    private View scrollTipView;
    private CustomerManage mCustomerManage;
    private EmptyView emptyView;
    private TextView footTextView;
    @BindView(R.id.pull_refresh_layout)
    CSwipeRefreshLayout mPullRefreshLayout;
    /**
     * Set from the privilege flag delivered by onGetCustomerContactStatus; createByHand opens the
     * native create screen when true, otherwise a web page.
     */
    private boolean isQuicklyCreate;


    /**
     * Sort key sent with filtered queries: "" for the default order, or "updatetime", "createtime"
     * or "username" from the sort menu.
     */
    private String mOrderBy = "";
    /**
     * Page number for filtered queries, starting at 1; every new search, sort or refresh resets it
     * to 1, and initCustomerList clears the list only on page 1.
     */
    private int mCurrentPage = 1;
    /**
     * Keyword for filtered queries, taken from the search box only when the user presses search or
     * enter.
     */
    private String mFilterStr = "";
    private TextView tv_search;
    private LinearLayout ll_header;
    private TextView tv_edit;
    private TextView tv_sort;
    /**
     * Raised before opening the web create page so that onResume reloads the list once on return,
     * then clears it.
     */
    private boolean isNeedRefresh;
    /**
     * Id of a contact to show as already selected; initialize loads it asynchronously and marks it
     * in the adapter.
     */
    private String selectContactId;
    /**
     * Shared callback for CustomerManage; each handler checks the scene or callback id against
     * this object's id so results requested by other screens are ignored.
     */
    private ICustomerManageCallback mCustomerManageCallback = new BaseCustomerManageCallback() {

        @Override
        public void onGetCustomerContactStatus(long scene, boolean hasContactPrivilege, Module module) {
            super.onGetCustomerContactStatus(scene, hasContactPrivilege, module);
            // Only the answer to the request sent from getIntentData with this callback's id is
            // accepted.
            if (scene != getCallbackId()) return;
            isQuicklyCreate = hasContactPrivilege;
        }

        @Override
        public void onGetCustomerContacts(ArrayList<Contact> contacts, long callbackId) {
            // Replaces the whole list with the customer's contacts, which is how the per-customer
            // mode loads; no paging applies, so the footer always reads no more data.
            super.onGetCustomerContacts(contacts, callbackId);
            if (callbackId != getCallbackId()) return;
            // allContacts is created in initialize, so a reply that arrives before that point is
            // dropped.
            if (allContacts == null) return;
            int size = allContacts.size();
            getDataDone();
            footTextView.setText(R.string.no_more_data);
            allContacts.clear();
            allContacts.addAll(contacts);
            // The size taken before the replacement lets other screens update a stored count only
            // when it changed, e.g. 3 before and 5 after sends the broadcast, 4 and 4 does not.
            if (allContacts.size() != size && mContext != null) {
                mContext.sendBroadcast(new Intent("com.zalmevel.teams.ACTION_UPDATE_CUSTOMER_CARD_CONTACT_COUNT"));
            }
            mAdapter.notifyDataSetChanged();
        }


        @Override
        public void onGetAllContactsByUserId(List<Contact> contactList, boolean hasNext) {
            super.onGetAllContactsByUserId(contactList, hasNext);

            getDataDone();
            // mHasNext must be set before initCustomerList, which picks the footer text from it.
            mHasNext = hasNext;
            initCustomerList(contactList);
            // An empty first page shows the empty view and hides the footer; an empty later page
            // keeps the rows already loaded and shows the footer.
            if (mCurrentPage == 1 && (contactList == null || contactList.size() == 0)) {
                footTextView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                footTextView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

        }

        @Override
        public void onGetSingleCustomerSuccess(Customer customer, long callbackID) {
            super.onGetSingleCustomerSuccess(customer, callbackID);
            if (callbackID != getCallbackId()) return;
            mCustomer = customer;
        }
    };


    /**
     * 以客户ID初始化
     *
     * @param isOtherModule true-是否从其他模块进入
     */
    public static CustomerContactFragment newInstance(String customerId, boolean
            isOtherModule, boolean isSelectContact, String selectContactId) {

        Bundle args = new Bundle();
        args.putString("EXTRA_CUSTOMER_ID", customerId);
        args.putBoolean("EXTRA_IS_OTHER_MODULE", isOtherModule);
        args.putBoolean("EXTRA_IS_SELECT_CONTACT", isSelectContact);
        args.putString("EXTRA_CONTACT_ID", selectContactId);
        CustomerContactFragment fragment = new CustomerContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 以客户对象初始化
     */
    public static CustomerContactFragment newInstance(Customer customer,
                                                      boolean isOtherModule, boolean isSelectContact, String selectContactId) {

        Bundle args = new Bundle();
        args.putSerializable("EXTRA_CONTACT_CUSTOMER", customer);
        args.putBoolean("EXTRA_IS_OTHER_MODULE", isOtherModule);
        args.putBoolean("EXTRA_IS_SELECT_CONTACT", isSelectContact);
        args.putString("EXTRA_CONTACT_ID", selectContactId);
        CustomerContactFragment fragment = new CustomerContactFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCustomerId = bundle.getString("EXTRA_CUSTOMER_ID");
            // When both the id and the object are present the object wins, because its id
            // overwrites mCustomerId.
            mCustomer = (Customer) bundle.getSerializable("EXTRA_CONTACT_CUSTOMER");
            if (mCustomer != null) {
                mCustomerId = mCustomer.getId();
            }
            isOtherModule = bundle.getBoolean("EXTRA_IS_OTHER_MODULE", false);
            mIsOtherModule = isOtherModule;
            isSelectContact = bundle.getBoolean("EXTRA_IS_SELECT_CONTACT", false);
            // May be null; initialize preselects a contact only when this is non-empty.
            selectContactId = bundle.getString("EXTRA_CONTACT_ID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_contact_other_module, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The order below matters: binding must come first so the injected views exist,
        // getIntentData creates mCustomerManage which initialize uses, and initialize creates the
        // adapter and header views that bindEvents wires up.
        super.onViewCreated(view, savedInstanceState);
        setCustomTitle(R.string.str_contacts);
        ButterKnife.bind(this, view);
        getIntentData();
        initialize(view);
        bindEvents();
        register();
        refreshToolbar();
        // The helper may return null, in which case no tip dialog is shown.
        AlertDialog dialog = Utility.showOutUserTipDialog(mContext, Module.contact);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Returns the contact checked in selection mode, or null if none is checked or the preselected
     * one has not loaded yet.
     */
    public Contact getSelectContact() {
        return mSelectContact;
    }


    /**
     * 用于滚动到列表顶部
     */
    public void smoothScrollToTop() {
        mListView.smoothScrollToPosition(0);
    }

    /**
     * Obtains the manager, requests the contact-privilege status, and makes sure mCustomer is
     * available when only an id was passed in.
     */
    private void getIntentData() {
        mCustomerManage = CustomerManage.getInstance(mContext);

        mCustomerManage.getCustomerContactStatus(mCustomerManageCallback.getCallbackId(), Module.contact);

        // Looks in local storage first on a background thread; only a miss there triggers a
        // network request whose result arrives in onGetSingleCustomerSuccess.
        if (mCustomer == null && !TextUtils.isEmpty(mCustomerId)) {
            RxAsyncUtil.run(new Func0<Customer>() {
                @Override
                public Customer call() {
                    return mCustomerManage.loadCustomer(mCustomerId);
                }
            }, new Action1<Customer>() {
                @Override
                public void call(Customer customer) {
                    if (customer == null && !TextUtils.isEmpty(mCustomerId)) {
                        mCustomerManage.getSingleCustomer(mCustomerId, mCustomerManageCallback.getCallbackId());
                    } else {
                        mCustomer = customer;
                    }
                }
            });
        }
    }

    private void initialize(View view) {

        //客户模块监听
        mCustomerManage.regCustomerManageListener(mCustomerManageCallback);

        scrollTipView = LayoutInflater.from(mContext).inflate(R.layout.contact_search_view, null);
        mEtSearchBox = (EditText) scrollTipView.findViewById(R.id.et_searchbox);
        tv_search = (TextView) scrollTipView.findViewById(R.id.tv_search);
        ll_header = (LinearLayout) scrollTipView.findViewById(R.id.ll_header);
        tv_edit = (TextView) scrollTipView.findViewById(R.id.edit_title);
        tv_sort = (TextView) scrollTipView.findViewById(R.id.btn_sort);

        // Edit and sort controls appear only in the paged mode, since their listeners are attached
        // in bindEvents only there.
        if (!mIsOtherModule) {
            tv_edit.setVisibility(View.VISIBLE);
            tv_sort.setVisibility(View.VISIBLE);
        }

        if (!isSelectContact) {
            ObservableScrollHelper.setupScrollable(getActivity(), mListView);
        } else {
            // In selection mode this lets focusable children of the rows, such as the checkbox,
            // take focus before the row itself.
            mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }

        // The header must be added before setAdapter, and the header count then is 1, which the
        // advanced-search check in bindEvents relies on.
        mListView.addHeaderView(scrollTipView);
        // Placeholder shown while the first load runs; getDataDone removes it.
        mPullRefreshLayout.addListWaitView(R.layout.contact_search_view, R.layout
                .waitview_contact_list_item, Module.contact);
        //加载更多的layout
        LayoutInflater myInflater = (LayoutInflater) mContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View moreView = myInflater.inflate(R.layout.view_common_footview, null);
        footTextView = (TextView) moreView.findViewById(R.id.tv_text);
        // The footer's text is switched between loading more and no more data by initCustomerList
        // and the callbacks.
        mListView.addFooterView(moreView);
        emptyView = new EmptyView(mContext);
        emptyView.setDescriptionImage(R.drawable.blank_icon_contact);
        emptyView.setDescriptionText(getString(R.string.message_customer_contact_empty));
        emptyView.setVisibility(View.GONE);
        emptyView.showArrowGone(false);


        // The empty view is a second footer, shown only when the first page comes back empty.
        mListView.addFooterView(emptyView);
        allContacts = new ArrayList<>();
        mAdapter = new CustomerContactAdapter(allContacts);
        mAdapter.setIsSelected(isSelectContact);
        // Both adapter settings follow the selection flag, so list behavior differs when the
        // fragment picks a contact.
        mAdapter.setNoUseListener(!isSelectContact);
        if (!TextUtils.isEmpty(selectContactId)) {
            RxAsyncUtil.run(new Func0<Contact>() {
                @Override
                public Contact call() {
                    return mCustomerManage.loadContact(selectContactId);
                }
            }, new Action1<Contact>() {
                @Override
                public void call(Contact contact) {
                    if (contact != null) {
                        mSelectContact = contact;
                        // Once loaded, the preselected contact is stored as the current selection
                        // and shown as checked in the adapter.
                        mAdapter.setSelected(contact.getId(), true);
                    }
                }
            });
        }


        mAdapter.setMembersItemClickListener(new CustomerContactAdapter.MembersItemClickListener() {
            @Override
            public void onCustomClick(View view, Contact contact) {
                final CustomCheckBox cbSelect = ((CustomerContactAdapter.ViewHolder) view.getTag())
                        .cbSelect;
                if (cbSelect.isChecked()) {
                    cbSelect.setChecked(false);
                } else {
                    cbSelect.setChecked(true, true);
                }
                if (cbSelect.isChecked()) {
                    mSelectContact = contact;
                } else {
                    mSelectContact = null;
                }

                mAdapter.setSelected(contact.getId(), cbSelect.isChecked());
            }
        });

        mListView.setAdapter(mAdapter);

        // A customer whose permission value is 1 hides the creation menu; otherwise, including
        // when mCustomer is still null here, the menu is shown.
        if (mCustomer != null && mCustomer.getPermission() == 1) {
            faBsMenu.setVisibility(View.GONE);
        } else {
            faBsMenu.setVisibility(View.VISIBLE);
        }
        faBsMenu.setMenuUpdateListener(new FABsMenu.OnFABsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
            }

            @Override
            public void onMenuCollapsed() {

            }
        });

        view.findViewById(R.id.fab_manual_add).setOnClickListener(mFabMenuOnClickListener);
        view.findViewById(R.id.fab_contact_add).setOnClickListener(mFabMenuOnClickListener);
        view.findViewById(R.id.fab_scan_add).setOnClickListener(mFabMenuOnClickListener);
        view.findViewById(R.id.fab_net_spot).setOnClickListener(mFabMenuOnClickListener);
        // First load: paged filtered query in the normal mode, all of the customer's contacts in
        // the other-module mode, both without the progress dialog.
        if (!mIsOtherModule) {
            getContactByFilter(false);
        } else {
            getContactData(false);
        }
    }

    @OnItemClick(R.id.lv_contact)
    void onListItemClick(AdapterView<?> parent, int position) {
        // Taps on the header or footer views yield no item, so the null check ignores them.
        Contact contact = (Contact) parent.getItemAtPosition(position);
        if (contact == null) {
            return;
        }
        // In selection mode a tap opens nothing; the checkbox is toggled by the adapter's listener
        // instead.
        if (!isSelectContact) {
            gotoContactDetail(contact);
        }
    }


    private View.OnClickListener mFabMenuOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each action runs only while the menu is expanded, so a tap on a collapsed button
            // does nothing but collapse; the menu always collapses afterwards.
            switch (v.getId()) {
                case R.id.fab_manual_add:
                    if (faBsMenu.isExpanded()) {
                        createByHand();
                    }
                    break;
                case R.id.fab_contact_add:
                    if (faBsMenu.isExpanded()) {
                        createByAddressBook();
                    }
                    break;
                case R.id.fab_scan_add:
                    if (faBsMenu.isExpanded()) {
                        goToQrCodeCreate();
                    }
                    break;
                case R.id.fab_net_spot:
                    if (faBsMenu.isExpanded()) {
                        startActivity(new Intent(mContext, VCardCaptureActivity.class));
                    }
                    break;
                default:
                    break;
            }
            faBsMenu.collapse();
        }
    };


    /**
     * With the quick-create privilege this opens the native create screen; without it, it opens a
     * web create page and flags a reload for onResume.
     */
    private void createByHand() {
        if (isQuicklyCreate) {
            goCreateContact(null, false, true);
        } else {
            isNeedRefresh = true;
            String targetUrl;
            if (mCustomer != null) {
                // The customer name goes through Uri.encode so spaces and other reserved
                // characters in it do not break the query; e.g. the name "A B" is sent as "A%20B".
                targetUrl = String.format(APIConst.getHost(mContext) + "mobile/crms?module=key_contact&info=view_ContactNonFastCreateView|customerId_%s|customerName_%s", mCustomer.getId(), Uri.encode(mCustomer.getName()));
            } else {
                targetUrl = APIConst.getHost(mContext) + "mobile/crms?module=key_contact&info=view_ContactNonFastCreateView";
            }


            OpenIntentUtilty.switchToH5Mode(mContext, targetUrl, "");
        }

    }

    private void createByAddressBook() {
        // The contacts permission is requested first; the picker opens only if it is granted,
        // otherwise a message explains that the permission is needed.
        if (mRxPermissions != null && getActivity() != null) {
            compositeSubscription.add(mRxPermissions.request(Manifest.permission.READ_CONTACTS)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                openSystemPickActivity();
                            } else {
                                showMessage(R.string.permission_contacts);
                            }
                        }
                    }));
        }
    }

    private void bindEvents() {
        // Tapping the header swaps the search label for the edit box, focuses it and raises the
        // keyboard.
        ll_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtSearchBox.setVisibility(View.VISIBLE);
                tv_search.setVisibility(View.GONE);
                mEtSearchBox.setFocusableInTouchMode(true);
                mEtSearchBox.requestFocus();
                showKeyboard(mEtSearchBox);

                if (!mIsOtherModule) {
                    LayoutInflater myInflater = (LayoutInflater) mContext.getSystemService(Context
                            .LAYOUT_INFLATER_SERVICE);
                    View moreView = myInflater.inflate(R.layout.common_footview, mListView, false);
                    TextView moreTextView = (TextView) moreView.findViewById(R.id.tv_footview_text);
                    moreTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    moreTextView.setText(getResources().getString(R.string
                            .item_search_advanced_contact));
                    moreTextView.setTextColor(ThemeUtils.getColorPrimary(mContext));
                    moreTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent targetIntent = new Intent();
                            targetIntent.setClass(mContext, AdvanceSearchContactActivity.class);
                            startActivity(targetIntent);
                        }
                    });
                    // Adds the advanced-search link only while the search header is the sole
                    // header, so repeated header taps do not stack further links.
                    if (mListView.getHeaderViewsCount() <= 1) {
                        mListView.addHeaderView(moreView);
                    }
                }

            }
        });
        // In the other-module mode searching filters the already loaded contacts on each text
        // change; the paged mode searches on the server only on the search action.
        if (mIsOtherModule) {
            mEtSearchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (allContacts == null) {
                        return;
                    }

                    String keyword = s.toString();

                    // An empty keyword restores the full list; otherwise a contact matches when
                    // its name contains the keyword ignoring case, e.g. "li" matches "Li Ming",
                    // and contacts with a null name are skipped.
                    if (TextUtils.isEmpty(keyword)) {
                        mAdapter.setContactList(allContacts);
                    } else {
                        ArrayList<Contact> temp = new ArrayList<>();
                        for (Contact contact : allContacts) {
                            String name = contact.getName();
                            if (name == null) {
                                continue;
                            }

                            if (name.toLowerCase().contains(keyword
                                    .toLowerCase())) {
                                temp.add(contact);
                            }
                        }
                        mAdapter.setContactList(temp);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the adapter's current items to the batch-edit screen through a static
                    // field instead of the intent.
                    Constants.mTempContactList = (ArrayList<Contact>) mAdapter.getAllItemList();
                    EditWorkflowBatchActivity.launch(mContext,Module.contact, null);
                }
            });
            final QuickAction sortMenus = new QuickAction(mContext, 1);
            //  设置PopupWindow高度
            sortMenus.setHeight(Utility.dip2px(mContext, 320));

            ActionMenu menu = new ActionMenu(mContext);
            getActivity().getMenuInflater().inflate(R.menu.contacts_sort, menu);
            // Items are read from the menu resource last to first, so the popup lists them in
            // reverse resource order.
            for (int i = menu.size() - 1; i >= 0; i--) {
                MenuItem item = menu.getItem(i);
                ActionItem actionItem = new ActionItem(item.getItemId(), item
                        .getTitle().toString(), null);
                sortMenus.addActionItem(actionItem);
            }
            sortMenus.setOnActionItemClickListener(new QuickAction
                    .OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int
                        actionId) {
                    // Each sort choice sets the key and goes back to page 1 before reloading with
                    // the progress dialog; an unknown id keeps the current key and page but still
                    // reloads.
                    switch (actionId) {
                        case R.id.btn_sort_lastupdatetime:
                            mOrderBy = "updatetime";
                            mCurrentPage = 1;
                            break;
                        case R.id.btn_sort_createtime:
                            mOrderBy = "createtime";
                            mCurrentPage = 1;
                            break;
                        case R.id.btn_sort_name:
                            mOrderBy = "username";
                            mCurrentPage = 1;
                            break;
                        case R.id.btn_sort_default:
                            mOrderBy = "";
                            mCurrentPage = 1;
                            break;
                        default:
                            break;
                    }
                    getContactByFilter(true);
                }
            });

            tv_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortMenus.show(v, getResources().getDimensionPixelSize(R.dimen.dp_4));
                }
            });

            mEtSearchBox.setOnEditorActionListener(new TextView
                    .OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Search runs on the keyboard's search action or on an enter key event; the
                    // event may be null, hence the check. The keyboard is hidden in every case.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        mFilterStr = v.getText().toString();
                        mCurrentPage = 1;
                        getContactByFilter(true);
                    }
                    hideKeyboard(mEtSearchBox);
                    mEtSearchBox.clearFocus();
                    return false;
                }
            });

            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                        totalItemCount) {
                    // Example: first visible 10 plus 8 visible equals a total of 18 rows, so the
                    // last row is on screen; the total counts the header and footer views too.
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        isCanLoad = true;
                    } else {
                        isCanLoad = false;
                    }

                    // Clearing mHasNext before requesting the next page stops later scroll events
                    // from requesting again until the reply sets it anew.
                    if (isCanLoad && mHasNext) {
                        mHasNext = false;
                        mCurrentPage = mCurrentPage + 1;
                        getContactByFilter(true);
                    }

                }
            });
            HeaderViewCoordinator.coordinatorListViewHeaderView(mListView, scrollTipView);

        }
        // Pull to refresh reloads everything in the other-module mode, or page 1 of the current
        // filter and sort in the paged mode.
        mPullRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                if (mIsOtherModule) {
                    getContactData(false);
                } else {
                    mCurrentPage = 1;
                    getContactByFilter(false);
                }
            }
        });
    }

    /**
     * 获取客户下的联系人列表
     *
     * @param isVisbleProgress
     */
    private void getContactData(boolean isVisbleProgress) {
        // Online, the request goes to the customer's id or, when there is none, to the login
        // user's id, and the reply arrives in onGetCustomerContacts. Offline, contacts are read
        // from local storage only when a customer id exists.
        if (isVisbleProgress) showProgressDialog(true);
        if (Utility.isConnnection(mContext)) {
            if (!TextUtils.isEmpty(mCustomerId)) {
                mCustomerManage.getCustomerContacts(mCustomerId, mCustomerManageCallback.getCallbackId());
            } else {
                mCustomerManage.getCustomerContacts(mLoginUserId, mCustomerManageCallback.getCallbackId());
            }
        } else {
            if (!TextUtils.isEmpty(mCustomerId)) {
                RxAsyncUtil.run(new Func0<ArrayList<Contact>>() {
                    @Override
                    public ArrayList<Contact> call() {
                        return mCustomerManage.loadContacts(mCustomerId);
                    }
                }, new Action1<ArrayList<Contact>>() {
                    @Override
                    public void call(ArrayList<Contact> contacts) {
                        // Offline results replace the list directly, without the count broadcast
                        // the online path sends.
                        getDataDone();

                        allContacts.clear();
                        allContacts.addAll(contacts);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Online it asks the server for the current page, keyword and sort; offline it reads the same
     * page from local storage and feeds it to initCustomerList.
     */
    private void getContactByFilter(boolean isVisbleProgress) {
        if (isVisbleProgress) showProgressDialog(true);
        if (Utility.isNetworkConnected(mContext)) {
            mCustomerManage.getFilteredContacts(mCurrentPage, mLoginUserId, mFilterStr, mOrderBy);
        } else {
            RxAsyncUtil.run(new Func0<List<Contact>>() {
                @Override
                public List<Contact> call() {
                    // Offline paging is switched off, so initCustomerList shows no more data and
                    // scrolling never asks for a next page.
                    mHasNext = false;
                    return mCustomerManage.loadFilteredContacts(mCurrentPage, mFilterStr, mOrderBy);
                }
            }, new Action1<List<Contact>>() {
                @Override
                public void call(List<Contact> contactList) {
                    showProgressDialog(false);
                    initCustomerList(contactList);
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is raised by createByHand before it opens the web page, so returning from that
        // page reloads page 1 once.
        if (isNeedRefresh) {
            if (mIsOtherModule) {
                getContactData(false);
            } else {
                mCurrentPage = 1;
                getContactByFilter(false);
            }
            isNeedRefresh = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with register and initialize: removes the three receivers and the manager callback
        // tied to this view.
        unRegister();
    }

    /**
     * 注册联系人信息的广播
     */
    private void register() {
        // Create, delete and update events are handled by one receiver that branches on the
        // action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalmevel.teams.ACTION_REFRESH_CUSTOMER_CONTACTLIST");
        filter.addAction("ACTION_CONTACT_CUSTOMER_DELETE");
        filter.addAction("com.zalmevel.teams.ACTION_CREATE_CUSTOMER_CONTACT");
        mContext.registerReceiver(contactInfoChangedReceiver, filter);

        IntentFilter filterRefresh = new IntentFilter();
        // This action reloads page 1 of the filtered list.
        filterRefresh.addAction("ACTION_REFRESH_CUSTOMER_CONTACTLIST_MODIFY");
        mContext.registerReceiver(mRefreshReceiver, filterRefresh);

        IntentFilter filterRefreshOuter = new IntentFilter();
        // This action reloads all contacts through getContactData.
        filterRefreshOuter.addAction("com.zalmevel.teams.ACTION_REFRESH_CONTACT_FROM_OTHER");
        mContext.registerReceiver(mRefreshFromOtherReceiver, filterRefreshOuter);
    }

    /**
     * 解注册联系人信息广播
     */
    private void unRegister() {
        if (contactInfoChangedReceiver != null) {
            try {
                // Only an IllegalArgumentException whose message says the receiver is not
                // registered is swallowed; any other one is thrown again.
                mContext.unregisterReceiver(contactInfoChangedReceiver);
            } catch (IllegalArgumentException e) {
                //忽略“Receiver not registered”异常
                String msg = e.getMessage();
                if (!msg.contains("Receiver not registered")) {
                    throw e;
                }
            }
        }
        mCustomerManage.unRegCustomerManageListener(mCustomerManageCallback);
        if (mRefreshReceiver != null) {
            mContext.unregisterReceiver(mRefreshReceiver);
        }

        if (mRefreshFromOtherReceiver != null) {
            mContext.unregisterReceiver(mRefreshFromOtherReceiver);
        }

    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event
                    .getY() < bottom);
        }
        return false;
    }

    private void hideMyKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 系统中的选择联系人
     */
    private void openSystemPickActivity() {
        // Opens the system contact picker; the chosen contact's URI returns in onActivityResult
        // under REQUEST_CODE_CONTACT_FROM_TEL.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_CONTACT_FROM_TEL);
    }

    /**
     * Reads the phone contact with the given id and turns it into a prefilled Contact for the
     * create screen.
     */
    private void reloadPhoneContactData(String retContactId) {
        compositeSubscription.add(mCustomerManage.rxLoadContactEntity(retContactId).subscribe(new Subscriber<ContactsRetrieve.ContactEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ContactsRetrieve.ContactEntity entity) {
                Contact contact = new Contact();
                if (entity == null) {
                    return;
                }
                if (!TextUtils.isEmpty(entity.getUserName())) {
                    contact.setUsername(entity.getUserName());
                } else {
                    contact.setUsername("");
                }

                // The first mobile, telephone and email become the primary values, and each full
                // list is kept as well.
                if (entity.getMobiles() != null && entity.getMobiles().size() > 0) {
                    contact.setMobile(entity.getMobiles().get(0));
                    contact.setMobiles(entity.getMobiles());
                }

                if (entity.getTelePhones() != null && entity.getTelePhones().size() > 0) {
                    contact.setTelephone(entity.getTelePhones().get(0));
                    contact.setTelephones(entity.getTelePhones());
                }

                if (entity.getEmails() != null && entity.getEmails().size() > 0) {
                    contact.setEmail(entity.getEmails().get(0));
                    contact.setEmails(entity.getEmails());
                }
                if (!TextUtils.isEmpty(entity.getIm())) {
                    contact.setIm(entity.getIm());
                }
                if (!TextUtils.isEmpty(entity.getNote())) {
                    contact.setContent(entity.getNote());
                }
                ArrayList<MemorialDayData> temp = new ArrayList<>();
                // Numbers after the first become extended properties keyed by the enum names, e.g.
                // telephones [A, B, C] give the primary A plus two office-telephone entries B and
                // C; mobiles are treated the same way.
                if (contact.getTelephones() != null && contact.getTelephones().size() > 1) {
                    for (int i = 1; i < contact.getTelephones().size(); i++) {
                        MemorialDayData data = new MemorialDayData();
                        data.setKey(CusAdvancedSearchEntity.Type_Contact_Information
                                .contactNumber_officeTelephone.name());
                        data.setValue(contact.getTelephones().get(i));
                        temp.add(data);
                    }
                }

                if (contact.getMobiles() != null && contact.getMobiles().size() > 1) {
                    for (int i = 1; i < contact.getMobiles().size(); i++) {
                        MemorialDayData data = new MemorialDayData();
                        data.setKey(CusAdvancedSearchEntity.Type_Contact_Information
                                .contactNumber_mobile.name());
                        data.setValue(contact.getMobiles().get(i));
                        temp.add(data);
                    }
                }
                contact.setContactExtendProperties(temp);
                // Opens the create screen marked as coming from a new build, without the
                // hand-creation flag.
                goCreateContact(contact, true);
            }
        }));
    }


    public void goToQrCodeCreate() {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, CaptureActivity.class);
        // With a customer id the scanner is told which customer the contact belongs to; without
        // one it gets the isFromPopCreate flag.
        if (!TextUtils.isEmpty(mCustomerId)) {
            mIntent.putExtra("EXTRA_CUSTOMER_ID", mCustomerId);
        } else {
            mIntent.putExtra("isFromPopCreate", true);
        }
        this.startActivity(mIntent);
    }



    /**
     * 名片识别后的操作
     *
     * @param data
     */
    private void CardRecoginzeResult(Intent data) {
        if (data == null) {
            return;
        }

        String vcf = data.getStringExtra("result_vcf");
        // Only text containing "VCARD" is parsed, and a parsed card without a name is dropped.
        if (vcf != null && vcf.contains("VCARD")) {
            Vcard vcard = CardParse.getVcardFromVcardFormatterByVersion(vcf);
            if (TextUtils.isEmpty(vcard.getName())) {
                return;
            }
            Contact contact = new Contact();
            contact.setEmail(vcard.getEmail());
            contact.setContent(vcard.getNote());
            contact.setIm(vcard.getIm());
            // Multiple numbers are joined with commas, e.g. ["1", "2", "3"] becomes "1,2,3"; no
            // numbers give an empty string.
            if (vcard.getTelePhones() != null && vcard.getTelePhones().size() > 0) {
                String telephone = "";
                for (int i = 0; i < vcard.getTelePhones().size(); i++) {
                    telephone += vcard.getTelePhones().get(i);
                    if (i < vcard.getTelePhones().size() - 1) telephone += ",";
                }
                contact.setTelephone(telephone);
            } else {
                contact.setTelephone("");
            }
            contact.setTitle(vcard.getTitle());
            if (vcard.getMobiles() != null && vcard.getMobiles().size() > 0) {
                String telephone = "";
                for (int i = 0; i < vcard.getMobiles().size(); i++) {
                    telephone += vcard.getMobiles().get(i);
                    if (i < vcard.getMobiles().size() - 1) telephone += ",";
                }
                contact.setMobile(telephone);
            } else {
                contact.setMobile("");
            }
            contact.setContactExtendProperties(vcard.getExtendProperties());

            contact.setUsername(vcard.getName());
            // Marks the contact as coming from a local card before it is passed on to the create
            // screen.
            contact.setContactType(Contact.ContactType.localCard);
            goCreateContact(contact, true);
        }
    }

    private void downloadDialog(String message, final String downloadLink) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.alertTitle)
                .setMessage(message)
                .setPositiveButton(getString(R.string.documentdownload), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadByDownloadManager(mContext, downloadLink);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    private void downloadByDownloadManager(Context context, String downloadUrl) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

        String downloadPath = FileUtils.getDownload();

        File file = new File(downloadPath);
        if (!file.exists()) {
            if (file.mkdirs()) {
                System.out.println("\u5df2\u7ecf\u521b\u5efa\u6587\u4ef6\u5b58\u50a8\u76ee\u5f55");
            } else {
                System.out.println("\u672a\u521b\u5efa\u6587\u4ef6\u5b58\u50a8\u76ee\u5f55");
            }
        }

        //生成文件路径
        String route = file + File.separator + "CamCard_Lite_OpenApi.apk";
        File savePath = new File(route);
        if (savePath.exists() == true) {
            try {
                savePath.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager
                .Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            request.setNotificationVisibility(DownloadManager.Request
                    .VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        request.setVisibleInDownloadsUi(true);
        request.setDestinationUri(Uri.fromFile(savePath));
        request.setTitle("CamCard_Lite_OpenApi.apk");

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context
                .DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RECOGNIZE:
                    CardRecoginzeResult(data);
                    break;
                case REQUEST_CODE_CONTACT_FROM_TEL:
                    // A picker result URI ends with the contact's id, which reloadPhoneContactData
                    // uses to read that contact.
                    String id = data.getData().getLastPathSegment();
                    reloadPhoneContactData(id);
                    break;
                default:
                    break;
            }
        }
    }


    private void gotoContactDetail(Contact contact) {
        // A contact that carries its own customer opens with that customer and an empty id;
        // otherwise this fragment's customer id is passed.
        if (contact.getCustomer() != null) {
            ContactsDetailActivity.launchForResult(this, contact.getId(), contact.getCustomer(), false, "", REQUEST_CODE_CONTACT_DETAIL);
        } else {
            ContactsDetailActivity.launchForResult(this, contact.getId(), null, false, mCustomerId, REQUEST_CODE_CONTACT_DETAIL);
        }
    }


    private void goCreateContact(Contact contact, boolean isFromNewbuilt) {
        goCreateContact(contact, isFromNewbuilt, false);
    }

    /**
     * With a known customer the create screen gets its id and, if present, its name; without one
     * it gets the CHOOSE_COMANY flag. The prefilled contact may be null, as for hand creation.
     */
    private void goCreateContact(Contact contact, boolean isFromNewbuilt, boolean isCreateByHand) {
        Intent intent = new Intent(mContext, CreateContactActivity.class);
        if (mCustomer != null) {
            intent.putExtra("EXTRA_CUSTOMER_ID", mCustomerId);
            if (mCustomer.getName() != null) {
                intent.putExtra("EXTRA_CONTACT_CUSTOMER_NAME", mCustomer.getName());
            }
        } else {
            intent.putExtra("CHOOSE_COMANY", true);
        }

        intent.putExtra("EXTRA_CREATE_BY_HAND", isCreateByHand);
        intent.putExtra("FROM_NEW_BUILT", isFromNewbuilt);
        intent.putExtra("BUILT_POPWINDOW", contact);
        startActivity(intent);
    }

    /**
     * Page 1 replaces the list and later pages append to it; the footer text follows mHasNext, so
     * it must be set before this runs. A null page appends nothing.
     */
    private void initCustomerList(List<Contact> contacts) {
        if (mCurrentPage == 1) {
            allContacts.clear();
        }
        if (!mHasNext) {
            footTextView.setText(R.string.no_more_data);
        } else {
            footTextView.setText(R.string.loading_more);
        }
        if (contacts != null) {
            allContacts.addAll(contacts);
        }
        mAdapter.notifyDataSetChanged();
        getDataDone();
    }

    /**
     * Ends every loading indicator: the progress dialog, the placeholder view from initialize and
     * the pull-refresh animation.
     */
    private void getDataDone() {
        showProgressDialog(false);
        mPullRefreshLayout.removeWaitView();
        mPullRefreshLayout.finishRefreshing();
    }


    /**
     * Reloads page 1 of the filtered list whenever a contact is modified elsewhere.
     */
    BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mCurrentPage = 1;
            getContactByFilter(false);
        }
    };

    BroadcastReceiver mRefreshFromOtherReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getContactData(false);
        }
    };

    BroadcastReceiver contactInfoChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A new contact is put at the top; in the other-module mode only when it belongs to
            // this fragment's customer, matched by id.
            if (action.equals("com.zalmevel.teams.ACTION_CREATE_CUSTOMER_CONTACT")) {
                Contact contact = (Contact) intent.getSerializableExtra("EXTRA_CONTACT_OBJECT");

                if (contact != null) {
                    if (!mIsOtherModule) {
                        allContacts.add(0, contact);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        if (mCustomer != null && contact.getCustomer() != null && mCustomer.getId()
                                .equals(contact.getCustomer().getId())) {
                            allContacts.add(0, contact);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            // Keeps only the contacts whose id differs from the deleted one, then refills the
            // shared list in place.
            if ("ACTION_CONTACT_CUSTOMER_DELETE".equals(action)) {
                String deletedId = intent.getStringExtra("EXTRA_CONTACT_DELETED_ID");
                ArrayList<Contact> temp = new ArrayList<>();
                for (Contact contact : allContacts) {
                    if (!TextUtils.isEmpty(deletedId) && contact != null && !contact.getId()
                            .equals(deletedId)) {
                        temp.add(contact);
                    }
                }

                allContacts.clear();
                allContacts.addAll(temp);
                mAdapter.notifyDataSetChanged();
            }
            // Replaces each contact whose id matches the updated one and keeps the order, e.g. [a,
            // b, c] with an updated b gives [a, b', c]; an update with no id is ignored.
            if ("com.zalmevel.teams.ACTION_REFRESH_CUSTOMER_CONTACTLIST".equals(action)) {
                Contact contact = (Contact) intent.getSerializableExtra("EXTRA_CONTACT_OBJECT");
                if (contact == null || TextUtils.isEmpty(contact.getId())) {
                    return;
                }
                ArrayList<Contact> temp = new ArrayList<>();
                for (Contact contactItem : allContacts) {
                    if (contactItem != null && contact.getId().equals(contactItem.getId())) {
                        temp.add(contact);
                    } else {
                        temp.add(contactItem);
                    }
                }
                allContacts.clear();
                allContacts.addAll(temp);

                mAdapter.notifyDataSetChanged();
            }
        }
    };


    DialogInterface.OnClickListener mAddWayListener = new DialogInterface
            .OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    createByHand();
                    break;
                case 1:
                    createByAddressBook();
                    break;
                case 2:
                    goToQrCodeCreate();
                    break;
                case 3:
                    startActivity(new Intent(mContext, VCardCaptureActivity.class));
                    break;
            }
        }
    };


}
