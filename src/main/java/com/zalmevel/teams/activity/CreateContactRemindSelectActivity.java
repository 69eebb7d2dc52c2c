/*
 * Lets the user pick a customer, sale chance or contact in tabs, loading and searching each list
 * page by page. On creation it registers callbacks with the customer and business managers, builds
 * one fragment per enabled module, sets the first page of each query and requests all three lists.
 * Each callback reply is filtered where needed, pushed to the fragment whose type matches, and
 * ends that fragment's wait view. Search and load-more act on the type of the selected tab, kept
 * in mCurrentFragmentType, and use per-type page numbers in mCurrentPageMap, which must be seeded
 * before any page lookup.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.TouchSetViewpager;
import com.zalmevel.teams.custom.searchview.SearchView;
import com.zalmevel.teams.fragment.CreateContactRemindSelectFragment;
import com.zalmevel.teams.logic.BaseBusinessCallback;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.BusinessManage;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.BusinessFilterParam;
import com.zalmevel.teams.model.BusinessParam;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.CrmSearchParamEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns the tab pager, the shared search view and, for each list type, its query object, latest
 * result list and page number.
 */
public class CreateContactRemindSelectActivity extends BaseActivity {

    /**
     * Rows requested per page for all three list types; the load-more methods are public so
     * fragments can ask for the next page.
     */
    public static final int PAGE_SIZE = 15;
    private SearchView mSearchView;
    private View mBottomLine;
    private TouchSetViewpager mViewPager;
    private TabLayout mTabLayout;
    private BusinessManage mBusinessManage;
    private CustomerManage mCustomerManage;
    private ArrayList<CreateContactRemindSelectFragment> mFragments;
    private InputMethodManager mInputMethodManager;
    /**
     * One of "FRAGMENT_TYPE_CUSTOMER", "FRAGMENT_TYPE_SALECHANCE" or "FRAGMENT_TYPE_CONTACT",
     * chosen from the selected tab's title; it stays null if no module is enabled.
     */
    private String mCurrentFragmentType;

    /**
     * Customer and sale chance queries keep page and keywords between requests, so load-more
     * reuses the last search text.
     */
    private final CrmSearchParamEntity mCustomerSearchParam = new CrmSearchParamEntity();
    private final BusinessParam mBusinessSearchParam = new BusinessParam();
    /**
     * Each list holds only the latest reply, cleared on every callback, and the same instance is
     * pushed to the fragment each time.
     */
    private final ArrayList<Customer> mCustomerList = new ArrayList<>();
    private final ArrayList<BusinessVo> mBusinessList = new ArrayList<>();
    private final ArrayList<Contact> mContactList = new ArrayList<>();

    /**
     * Page number per type key; getCurrentPage unboxes the stored value, so every key must be put
     * by initSearchParam before it is read.
     */
    private final Map<String, Integer> mCurrentPageMap = new HashMap<>();
    /**
     * Contacts have no query object, so their keywords are kept here and reused by
     * loadMoreContact.
     */
    private String mContactKeywords = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_contact_remind_select_layout);
        // initView runs first so the views and search view exist before initData wires the adapter
        // and tabs.
        initView();
        initData();
    }

    private void initView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(ThemeUtils.getActionBackIcon());
        }
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (TouchSetViewpager) findViewById(R.id.viewpager);
        mBottomLine = findViewById(R.id.bar_line);
        // The search view comes from the base activity and may be null, so all listener wiring is
        // skipped in that case.
        mSearchView = getSearchView();
        if (mSearchView != null) {

            mSearchView.setVisibility(View.VISIBLE);
            mSearchView.setBackIcon(R.drawable.ic_actionbar_back);
            mSearchView.setHintText(CreateContactRemindSelectActivity.this
                    .getString(R.string.searchview_input_search_content));
            mSearchView.setOnSearchActionListener(new SearchView.OnSearchActionListener() {

                @Override
                public void onSearchAction(String text) {
                    // Toggles the search view after each submission; empty text searches with ""
                    // so the current tab goes back to its unfiltered first page.
                    mSearchView.autoOpenOrClose();
                    if (!TextUtils.isEmpty(text)) {
                        searchData(text);
                        hideSoftKeyBoard();
                    } else {
                        searchData("");
                    }
                }

            });
            // Going back from search shows the bottom line again, which the search menu item hid,
            // and reloads the current tab without keywords.
            mSearchView.setOnClickBackListener(new SearchView.OnClickBackListener() {

                @Override
                public void onClick() {
                    if (mBottomLine != null) {
                        mBottomLine.setVisibility(View.VISIBLE);
                    }
                    searchData("");
                }
            });
        }
    }

    /**
     * Callbacks are registered before the first requests so no reply is missed; onDestroy
     * unregisters them.
     */
    private void initData() {
        setCustomTitle(R.string.str_newcontactremind);
        mBusinessManage = BusinessManage.getInstance(this);
        mCustomerManage = CustomerManage.getInstance(this);
        mBusinessManage.regBusinessManageListener(mBusinessManageCallback);
        mCustomerManage.regCustomerManageListener(mCustomerManageCallback);
        mFragments = new ArrayList<>();
        String[] tabText = getTabText();
        // The first tab is selected by default, so its type is set by hand; tab selection events
        // only cover later changes.
        if (tabText.length > 0) {
            setCurrentFragmentType(tabText[0]);
        }
        // Fragments are added in tab order, so adapter position i shows the fragment for title i.
        addFragments(tabText);
        SelectViewPagerAdapter mViewPagerAdapter = new SelectViewPagerAdapter(
                getSupportFragmentManager(), tabText, mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setNoScroll(true);
        // With at most three tabs, a limit of 3 keeps every page alive, so list pushes reach
        // fragments that are not shown.
        mViewPager.setOffscreenPageLimit(3);
        dealTabLayout(tabText);

        // Seeds page 1 for every type before any request; the three loads then run once, whatever
        // tabs are enabled.
        initSearchParam();
        getCustomerFromServer();
        getSaleChanceFromServer();
        getContactFromServer();
    }

    /**
     * Titles are built in the fixed order customer, sale chance, contact, leaving out any disabled
     * module; with one disabled the array has two entries.
     */
    private String[] getTabText() {
        ArrayList<String> result = new ArrayList<>();
        if (!Utility.isModuleDisabled(Module.customer)) {
            result.add(getString(R.string.customer_text));
        }
        if (!Utility.isModuleDisabled(Module.saleChance)) {
            result.add(getString(R.string.str_saleChance));
        }
        if (!Utility.isModuleDisabled(Module.contact)) {
            result.add(getString(R.string.str_contacts));
        }
        String[] s = new String[result.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = result.get(i);
        }
        return s;
    }

    /**
     * Both server queries start as "mine" filters at page 1 with PAGE_SIZE rows.
     */
    private void initSearchParam() {
        mCurrentPageMap.put("FRAGMENT_TYPE_CUSTOMER", 1);
        mCurrentPageMap.put("FRAGMENT_TYPE_CONTACT", 1);
        mCurrentPageMap.put("FRAGMENT_TYPE_SALECHANCE", 1);
        mCustomerSearchParam.setFilterLoadDataType(Constants.LoadDataType.mine);
        mCustomerSearchParam.setPageNo(String.valueOf(getCurrentPage("FRAGMENT_TYPE_CUSTOMER")));
        mCustomerSearchParam.setPageSize(String.valueOf(PAGE_SIZE));
        BusinessFilterParam businessFilterParam = new BusinessFilterParam();
        businessFilterParam.setType("mine");
        mBusinessSearchParam.setFilter(businessFilterParam);
        mBusinessSearchParam.setPageNo(String.valueOf(getCurrentPage("FRAGMENT_TYPE_SALECHANCE")));
        mBusinessSearchParam.setPageSize(String.valueOf(PAGE_SIZE));
    }

    /**
     * A new search resets only the current tab's page to 1 and stores the keywords, so later
     * load-more calls page through the filtered results.
     */
    private void searchData(String keywords) {
        // Before any type is set, such as when no tab exists, a search does nothing.
        if (!TextUtils.isEmpty(mCurrentFragmentType)) {
            switch (mCurrentFragmentType) {
                case "FRAGMENT_TYPE_CUSTOMER":
                    mCurrentPageMap.put("FRAGMENT_TYPE_CUSTOMER", 1);
                    mCustomerSearchParam.setPageNo(String.valueOf(getCurrentPage("FRAGMENT_TYPE_CUSTOMER")));
                    mCustomerSearchParam.setFilterKeyWords(keywords);
                    getCustomerFromServer();
                    break;
                case "FRAGMENT_TYPE_SALECHANCE":
                    mCurrentPageMap.put("FRAGMENT_TYPE_SALECHANCE", 1);
                    mBusinessSearchParam.setPageNo(String.valueOf(getCurrentPage("FRAGMENT_TYPE_SALECHANCE")));
                    if (mBusinessSearchParam.getFilter() != null) {
                        mBusinessSearchParam.getFilter().setKeywords(keywords);
                    }
                    getSaleChanceFromServer();
                    break;
                // Contacts are requested straight from the manager with page, size, user and
                // keywords rather than through a query object.
                case "FRAGMENT_TYPE_CONTACT":
                    mContactKeywords = keywords;
                    mCurrentPageMap.put("FRAGMENT_TYPE_CONTACT", 1);
                    if (mCustomerManage != null) {
                        mCustomerManage.getFilteredContactsWithPageSize(
                                getCurrentPage("FRAGMENT_TYPE_CONTACT"), PAGE_SIZE, mLoginUserId, mContactKeywords, "");
                    }
                    break;
            }
        }
    }

    /**
     * Moves the customer page on by one and resends the stored query, for example page 1 to 2 with
     * pageNo "2", keeping the last keywords.
     */
    public void loadMoreCustomer() {
        int currentPage = getCurrentPage("FRAGMENT_TYPE_CUSTOMER");
        currentPage++;
        setCurrentPage("FRAGMENT_TYPE_CUSTOMER", currentPage);
        mCustomerSearchParam.setPageNo(String.valueOf(currentPage));
        getCustomerFromServer();
    }

    public void loadMoreSaleChance() {
        int currentPage = getCurrentPage("FRAGMENT_TYPE_SALECHANCE");
        currentPage++;
        setCurrentPage("FRAGMENT_TYPE_SALECHANCE", currentPage);
        mBusinessSearchParam.setPageNo(String.valueOf(currentPage));
        getSaleChanceFromServer();
    }

    /**
     * Same as the other load-more methods, but passes the contact keywords from the last search,
     * or "" if none.
     */
    public void loadMoreContact() {
        int currentPage = getCurrentPage("FRAGMENT_TYPE_CONTACT");
        currentPage++;
        setCurrentPage("FRAGMENT_TYPE_CONTACT", currentPage);
        if (mCustomerManage != null) {
            mCustomerManage.getFilteredContactsWithPageSize(
                    currentPage, PAGE_SIZE, mLoginUserId, mContactKeywords, "");
        }
    }

    /**
     * Results come back asynchronously through mCustomerManageCallback, not as a return value.
     */
    private void getCustomerFromServer() {
        if (mCustomerManage != null) {
            mCustomerManage.getCustomerListByFilter(mCustomerSearchParam, mLoginUserId);
        }
    }

    private void getSaleChanceFromServer() {
        if (mBusinessManage != null) {
            mBusinessManage.getBusinessList(mBusinessSearchParam, mLoginUserId);
        }
    }

    /**
     * Always asks for page 1; this matches mCurrentPageMap only because it runs right after
     * initSearchParam.
     */
    private void getContactFromServer() {
        if (mCustomerManage != null) {
            mCustomerManage.getFilteredContactsWithPageSize(1, PAGE_SIZE, mLoginUserId, mContactKeywords, "");
        }
    }

    /**
     * Titles are matched against the same string resources getTabText used, so each title yields
     * one fragment of its type.
     */
    private void addFragments(String[] tabText) {
        if (tabText != null) {
            for (String aTabText : tabText) {
                if (getString(R.string.customer_text).equals(aTabText)) {
                    mFragments.add(CreateContactRemindSelectFragment.getInstance("FRAGMENT_TYPE_CUSTOMER"));
                } else if (getString(R.string.str_saleChance).equals(aTabText)) {
                    mFragments.add(CreateContactRemindSelectFragment.getInstance("FRAGMENT_TYPE_SALECHANCE"));
                } else if (getString(R.string.str_contacts).equals(aTabText)) {
                    mFragments.add(CreateContactRemindSelectFragment.getInstance("FRAGMENT_TYPE_CONTACT"));
                }
            }
        }
    }

    /**
     * Builds a tab label; position 0 starts in the primary color because it is selected at start
     * and no select event fires for it.
     */
    private View getTabView(String title, int position) {
        View v = View.inflate(this, R.layout.tablayout_item_layout, null);
        TextView tv = (TextView) v.findViewById(R.id.tab_item_textview);
        if (position == 0) {
            tv.setTextColor(ThemeUtils.getColorPrimary(this));
        }
        tv.setText(title);

        return v;
    }

    private void dealTabLayout(String[] aTab) {
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Linking the pager makes the tabs take their titles from getPageTitle; custom views are
        // then set on the tabs this creates.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < aTab.length; i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(getTabView(aTab[i], i));
            }
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text is the page title, which setCurrentFragmentType maps back to a type
                // key for later searches.
                setCurrentFragmentType(String.valueOf(tab.getText()));
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tabText = (TextView) customView.findViewById(R.id.tab_item_textview);
                    tabText.setTextColor(ThemeUtils.getColorPrimary(mContext));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tabText = (TextView) customView.findViewById(R.id.tab_item_textview);
                    // Unselected tabs return to the fixed grey so only the selected label keeps
                    // the theme color.
                    tabText.setTextColor(
                            ContextCompat.getColor(mContext, R.color.color_666666));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * A title matching none of the three resources leaves the current type as it was.
     */
    private void setCurrentFragmentType(String tabName) {
        if (getString(R.string.customer_text).equals(tabName)) {
            mCurrentFragmentType = "FRAGMENT_TYPE_CUSTOMER";
        } else if (getString(R.string.str_saleChance).equals(tabName)) {
            mCurrentFragmentType = "FRAGMENT_TYPE_SALECHANCE";
        } else if (getString(R.string.str_contacts).equals(tabName)) {
            mCurrentFragmentType = "FRAGMENT_TYPE_CONTACT";
        }
    }

    /**
     * Ends the loading state of every fragment of the given type, whether or not any data came
     * back.
     */
    private void removeWaitView(String fragmentType) {
        if (mFragments != null && !TextUtils.isEmpty(fragmentType)) {
            for (CreateContactRemindSelectFragment fragment : mFragments) {
                if (fragment != null && fragmentType.equals(fragment.getFragmentType())) {
                    fragment.removeWaitView();
                }
            }
        }
    }

    /**
     * Returns 1 for an empty type; for a type key it unboxes the map value.
     */
    private int getCurrentPage(String fragmentType) {
        if (!TextUtils.isEmpty(fragmentType)) {
            return mCurrentPageMap.get(fragmentType);
        }
        return 1;
    }

    private void setCurrentPage(String fragmentType, int pos) {
        if (!TextUtils.isEmpty(fragmentType)) {
            mCurrentPageMap.put(fragmentType, pos);
        }
    }

    /**
     * Customer replies keep only entries whose base info can be edited; contact replies are passed
     * on whole.
     */
    private final BaseCustomerManageCallback mCustomerManageCallback = new BaseCustomerManageCallback() {
        @Override
        public void onGetCustomersByFilterSuccess(String userId, ArrayList<Customer> entities, CrmSearchParamEntity searchParam) {
            if (entities != null) {
                // Clearing first means the list holds one reply, so a load-more page replaces the
                // previous one here.
                mCustomerList.clear();
                for (Customer customer : entities) {
                    if (customer.canEditBaseInfo()) {
                        mCustomerList.add(customer);
                    }
                }
                if (mFragments != null) {
                    for (CreateContactRemindSelectFragment fragment : mFragments) {
                        if (fragment != null &&
                                "FRAGMENT_TYPE_CUSTOMER".equals(fragment.getFragmentType())) {
                            fragment.pushCustomerList(mCustomerList);
                        }
                    }
                }
            }
            // Runs even when entities is null, so the wait view never stays after a reply.
            removeWaitView("FRAGMENT_TYPE_CUSTOMER");
        }

        // The hasMore flag is not used here.
        @Override
        public void onGetAllContactsByUserId(List<Contact> contacts, boolean hasMore) {
            if (contacts != null) {
                mContactList.clear();
                mContactList.addAll(contacts);
                if (mFragments != null) {
                    for (CreateContactRemindSelectFragment fragment : mFragments) {
                        if (fragment != null &&
                                "FRAGMENT_TYPE_CONTACT".equals(fragment.getFragmentType())) {
                            fragment.pushContactList(mContactList);
                        }
                    }
                }
            }
            removeWaitView("FRAGMENT_TYPE_CONTACT");
        }
    };

    /**
     * Sale chances are filtered the same way as customers, keeping only editable ones.
     */
    private final BaseBusinessCallback mBusinessManageCallback = new BaseBusinessCallback() {
        @Override
        public void onGetBusinessSuccess(List<BusinessVo> businessVos) {
            if (businessVos != null) {
                mBusinessList.clear();
                for (BusinessVo businessVo : businessVos) {
                    if (businessVo.canEditBaseInfo()) {
                        mBusinessList.add(businessVo);
                    }
                }
                if (mFragments != null) {
                    for (CreateContactRemindSelectFragment fragment : mFragments) {
                        if (fragment != null &&
                                "FRAGMENT_TYPE_SALECHANCE".equals(fragment.getFragmentType())) {
                            fragment.pushBusinessList(mBusinessList);
                        }
                    }
                }
            }
            // Called outside the null check so an empty reply still clears the loading view.
            removeWaitView("FRAGMENT_TYPE_SALECHANCE");
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Opening search hides the bottom line; the search view's back listener shows it
            // again.
            case R.id.menu_search:
                if (mSearchView != null) {
                    mSearchView.autoOpenOrClose();
                    if (mBottomLine != null) {
                        mBottomLine.setVisibility(View.GONE);
                    }
                }
                break;

            default:
                break;
        }
        // The super call still runs after home or search is handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches the window to resize mode, then hides the keyboard using the search view's window
     * token.
     */
    private void hideSoftKeyBoard() {
        if (getWindow() != null && mInputMethodManager != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mInputMethodManager.hideSoftInputFromWindow(mSearchView.getApplicationWindowToken(), 0);
        }
    }

    /**
     * The search icon comes from the theme and replaces the menu resource's icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem item_search = menu.findItem(R.id.menu_search);
        item_search.setIcon(ThemeUtils.getSearchIcon());
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregisters both callbacks so the managers stop calling into this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBusinessManage != null) {
            mBusinessManage.unRegBusinessManageListener(mBusinessManageCallback);
        }
        if (mCustomerManage != null) {
            mCustomerManage.unRegCustomerManageListener(mCustomerManageCallback);
        }
    }


    /**
     * Pages and titles share their index with the arrays built by getTabText and addFragments.
     */
    class SelectViewPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] titles;
        private final ArrayList<CreateContactRemindSelectFragment> fragments;


        private SelectViewPagerAdapter(FragmentManager fm, String[] t, ArrayList<CreateContactRemindSelectFragment> f) {
            super(fm);
            titles = t;
            fragments = f;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (titles != null) {
                return titles[position];
            } else {
                return null;
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments != null) {
                // Gives the prebuilt fragment for the position; its type was set when it was
                // created.
                return fragments.get(position);
            } else {
                return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // A restored fragment replaces the unused new instance, so lists reach the shown page.
            if (fragments != null && item instanceof CreateContactRemindSelectFragment
                    && position < fragments.size()) {
                fragments.set(position, (CreateContactRemindSelectFragment) item);
            }
            return item;
        }

        /**
         * The page count equals the number of enabled-module titles, from zero to three.
         */
        @Override
        public int getCount() {
            if (titles != null) {
                return titles.length;
            } else {
                return 0;
            }
        }
    }
}
