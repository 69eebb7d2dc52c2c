/*
 * Shows the user's followed items as one tab per enabled business module, each tab holding a
 * PersonFollowFragment, with a search bar that sends queries to the fragment of the selected page.
 * Search history is kept per user in shared preferences as one comma-separated string. Tab badges
 * start from the PersonCountVo passed in the starting intent and are refreshed later. A
 * WATCH_COUNT broadcast names a module, the activity stores it in mTempModule and asks
 * EmployeeManage for counts, and the registered callback then updates that module's badge.
 * onDestroy undoes the listener and receiver registrations made in onCreate.
 */
package com.zalmevel.teams.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.MyFrPagerAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BadgeView;
import com.zalmevel.teams.custom.TouchSetViewpager;
import com.zalmevel.teams.custom.searchview.SearchView;
import com.zalmevel.teams.fragment.PersonFollowFragment;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.PersonCountVo;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FollowActivity extends SwipeBaseActivity {

    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.pager)
    TouchSetViewpager mViewPager;
    @BindView(R.id.check_unfinish_empty_view)
    LinearLayout mEmptyLinearlayout;
    private SearchView mSearchView;
    @BindView(R.id.bar_line)
    View mBottomLine;
    /**
     * Modules that got a tab, in tab order, so title i, fragment i and tab i all belong to
     * mModuleList.get(i); indexOf on this list maps a module back to its tab.
     */
    private ArrayList<com.zalmevel.teams.model.Module> mModuleList = new ArrayList<>();
    private EmployeeManage mEmployeeManage;
    /**
     * Counts read from the intent extra "OBJECT"; when it is null the tabs are built without
     * filling any badge.
     */
    private PersonCountVo mWatchCountVo;
    /**
     * Module named by the latest count broadcast; the count callback reads it to choose which tab
     * badge to update, so it must be set before getUnfinishWatchCount is called.
     */
    private Module mTempModule;
    /**
     * Holds exactly the same modules in the same order as mModuleList; onCreate uses its indexes
     * for each fragment's flag, and the search menu uses its size to tell whether any tab exists.
     */
    private ArrayList<com.zalmevel.teams.model.Module> mTempModuleList = new ArrayList<>();
    /**
     * Page fragments, one per tab; stays null when every module is disabled, which is why each
     * search handler checks it before casting and indexing.
     */
    private ArrayList<Fragment> mList;
    /**
     * Index of the selected page, updated by the page listener; its default of 0 matches
     * setCurrentItem(0).
     */
    private int mSelectPostion;
    /**
     * Shared-preferences key for search history, prefixed with the login user id so each user
     * keeps a separate history.
     */
    private String mSaveKey;
    private boolean isSearched;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_unfinish_activity_layout);
        ButterKnife.bind(this);
        setCustomTitle(getResources().getString(R.string.menu_follow_all));
        // The callback registered here receives the count responses that countReceiver requests.
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        mEmployeeManage.regEmployeeManageListener(callback);
        mSaveKey = SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_SAVE_FOLLOW_KEY";
        mWatchCountVo = (PersonCountVo) getIntent().getSerializableExtra("OBJECT");
        // Registered before the early return for an empty module list, so the unregister in
        // onDestroy always has a matching registration.
        registerCountReceiver();

        // All search wiring depends on the base activity providing a search view; without one the
        // tabs are still built, but the search menu item does nothing.
        if (getSearchView() != null) {
            mSearchView = getSearchView();
            mSearchView.setVisibility(View.VISIBLE);
            mSearchView.setBackIcon(R.drawable.ic_actionbar_back);
            List<String> seacherlist = new ArrayList<String>();
            // History is stored as entries each followed by a comma, e.g. "abc,def,"; split drops
            // the trailing empty element and gives ["abc", "def"].
            String mString = SharedPreferencesUtil.getString(mContext, mSaveKey);
            if(!TextUtils.isEmpty(mString)){
                String[] mStringList = mString.split(",");
                if(mStringList != null && mStringList.length > 0){
                    seacherlist.addAll(Arrays.asList(mStringList));
                }
            }
            // Loads the saved history into the search view's list when the screen opens.
            mSearchView.setNewHistoryList(seacherlist);
            mSearchView.setHintText(getResources().getString(R.string.searchview_input_search_content));
            mSearchView.setHistoryItemClickListener(new SearchView.OnHistoryItemClickListener() {
                @Override
                public void onClick(String text, int position) {
                    // A history tap closes the search view and searches the current page, but
                    // writes nothing to the stored history.
                    if (!TextUtils.isEmpty(text)) {
                        mSearchView.autoOpenOrClose();
                        if(mList != null && mList.size() > 0){
                            ((PersonFollowFragment) mList.get(mSelectPostion)).onSearch(text);
                            isSearched = false;
                        }
                    }
                }
                @Override
                public void onClearHistoryClick() {

                }
            });

            mSearchView.setOnClearHistoryListener(new SearchView.OnClearHistoryListener() {
                @Override
                public void onClickClear() {
                    // Stores an empty string, which the next onCreate reads as no history because
                    // TextUtils.isEmpty skips the split.
                    SharedPreferencesUtil.saveData(mContext, mSaveKey, "");
                }
            });
            mSearchView.setOnSearchActionListener(new com.zalmevel.teams.custom.searchview.SearchView.OnSearchActionListener() {

                @Override
                public void onSearchAction(String text) {
                    // Toggles the search view closed before searching, whether or not any text was
                    // entered.
                    mSearchView.autoOpenOrClose();
                    if (!TextUtils.isEmpty(text)) {
                        // Adds the entry to the visible history list at once; the steps below
                        // persist it for later visits.
                        mSearchView.addOneHistory(text);
                        String mString = SharedPreferencesUtil.getString(
                                mContext, mSaveKey);
                        if (!TextUtils.isEmpty(mString)) {
                            String[] mStringList = mString.split(",");
                            if (mStringList != null && mStringList.length > 0) {
                                // This local list exists only inside this block; the mList checked
                                // further down is the fragment field.
                                List<String> mList = Arrays.asList(mStringList);
                                if (mList != null && mList.size() > 0) {
                                    // Duplicates are not saved again: with stored "a,b," the text
                                    // "b" writes nothing, while "c" writes "a,b,c,".
                                    if (mList.contains(text)) {
                                        // 如果包含了搜索内容就不做保存处理了
                                        // 如果不包含，就将新的内容附加到搜索历史列表里面
                                    } else {
                                        SharedPreferencesUtil.saveData(
                                                mContext, mSaveKey, mString
                                                        + text + ",");
                                    }
                                }
                            } else {
                                SharedPreferencesUtil.saveData(mContext, mSaveKey,
                                        text);
                            }
                        } else {
                            // 如果搜索历史列表为空，就直接将此次搜索内容添加进去
                            SharedPreferencesUtil.saveData(mContext, mSaveKey,
                                    text + ",");
                        }
                        // Sends the query to the fragment of the selected page; when the text is
                        // empty the else branch sends an empty query to it instead.
                        if(mList != null && mList.size() > 0){
                            ((PersonFollowFragment) mList.get(mSelectPostion)).onSearch(text);
                            isSearched = true;
                        }
                    } else {
                        if(mList != null && mList.size() > 0){
                            ((PersonFollowFragment) mList.get(mSelectPostion)).onSearch("");
                        }
                    }
                }
            });

            mSearchView.setOnInputTextChangeListener(new com.zalmevel.teams.custom.searchview.SearchView.OnInputTextChangeListener() {
                @Override
                public void onTextChanged(CharSequence text) {
                }

                @Override
                public void beforeTextChanged(CharSequence text) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            mSearchView.setOnClickBackListener(new SearchView.OnClickBackListener() {

                @Override
                public void onClick() {
                    // Back from search shows the bar line again, which the search menu hid, and
                    // sends an empty query to the current fragment.
                    if(mBottomLine != null){
                        mBottomLine.setVisibility(View.VISIBLE);
                    }
                    if(mList != null && mList.size() > 0){
                        ((PersonFollowFragment) mList.get(mSelectPostion)).onSearch("");
                    }
                }
            });
        }
        // Each enabled module appends its title and module to the lists in one fixed order, so
        // titles, modules and fragments share the same index.
        ArrayList<String> titileList = new ArrayList<String>();

        if(!Utility.getDisabledModuleList().contains(Module.task)){
            titileList.add(getResources().getString(R.string.module_task_in_message));
            mTempModuleList.add(Module.task);
            mModuleList.add(Module.task);
        }
        if(!Utility.getDisabledModuleList().contains(Module.document)){
            titileList.add(getResources().getString(R.string.module_document_in_message));
            mTempModuleList.add(Module.document);
            mModuleList.add(Module.document);
        }
        if(!Utility.getDisabledModuleList().contains(Module.customer)){
            titileList.add(getResources().getString(R.string.module_customer_in_message));
            mTempModuleList.add(Module.customer);
            mModuleList.add(Module.customer);
        }

        if(!Utility.getDisabledModuleList().contains(Module.contact)){
            titileList.add(getResources().getString(R.string.module_contacts_in_message));
            mTempModuleList.add(Module.contact);
            mModuleList.add(Module.contact);
        }

        if(!Utility.getDisabledModuleList().contains(Module.saleChance)){
            titileList.add(getResources().getString(R.string.module_oppertunity_in_message));
            mTempModuleList.add(Module.saleChance);
            mModuleList.add(Module.saleChance);
        }

        if(!Utility.getDisabledModuleList().contains(Module.production)){
            titileList.add(getResources().getString(R.string.app_product_shortname));
            mTempModuleList.add(Module.production);
            mModuleList.add(Module.production);
        }

        if(!Utility.getDisabledModuleList().contains(Module.competitor)){
            titileList.add(getResources().getString(R.string.app_competitor_title));
            mTempModuleList.add(Module.competitor);
            mModuleList.add(Module.competitor);
        }
        if(!Utility.getDisabledModuleList().contains(Module.marketActivity)){
            titileList.add(getResources().getString(R.string.app_market_activity_shortname));
            mTempModuleList.add(Module.marketActivity);
            mModuleList.add(Module.marketActivity);
        }
        if(!Utility.getDisabledModuleList().contains(Module.contract)){
            titileList.add(getResources().getString(R.string.app_contract_title));
            mTempModuleList.add(Module.contract);
            mModuleList.add(Module.contract);
        }
        if(!Utility.getDisabledModuleList().contains(Module.workflow)){
            titileList.add(getResources().getString(R.string.module_approval_in_message));
            mTempModuleList.add(Module.workflow);
            mModuleList.add(Module.workflow);
        }
        if(!Utility.getDisabledModuleList().contains(Module.formdatareport)){
            titileList.add(getResources().getString(R.string.public_relate_form_title));
            mTempModuleList.add(Module.formdatareport);
            mModuleList.add(Module.formdatareport);
        }
        if(!Utility.getDisabledModuleList().contains(Module.mainline)){
            titileList.add(getResources().getString(R.string.module_project_in_message));
            mTempModuleList.add(Module.mainline);
            mModuleList.add(Module.mainline);
        }
        if(!Utility.getDisabledModuleList().contains(Module.clue)){
            titileList.add(getResources().getString(R.string.app_clue_title));
            mTempModuleList.add(Module.clue);
            mModuleList.add(Module.clue);
        }

        if(!Utility.getDisabledModuleList().contains(Module.orderform)){
            titileList.add(getResources().getString(R.string.app_order_title));
            mTempModuleList.add(Module.orderform);
            mModuleList.add(Module.orderform);
        }
        if(!Utility.getDisabledModuleList().contains(Module.price)){
            titileList.add(getResources().getString(R.string.app_price_title));
            mTempModuleList.add(Module.price);
            mModuleList.add(Module.price);
        }
        if(!Utility.getDisabledModuleList().contains(Module.capital)){
            titileList.add(getResources().getString(R.string.app_capital_title));
            mTempModuleList.add(Module.capital);
            mModuleList.add(Module.capital);
        }
        // With every module disabled, only the empty view is shown; mList stays null and no
        // adapter, tabs or page listener are set up.
        if(titileList.size() == 0){
            mEmptyLinearlayout.setVisibility(View.VISIBLE);
            return;
        }
        // Builds one fragment per tab and passes it its title, a 1-based flag and its module
        // through the bundle.
        mList = new ArrayList<Fragment>();
        for (int i = 0; i < titileList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("title", titileList.get(i));
            // mTempModuleList mirrors mModuleList and holds no module twice, so indexOf returns i
            // and the flag is i + 1; e.g. with task disabled, document sits at index 0 and gets
            // flag 1.
            bundle.putInt("flag", mModuleList.indexOf(mTempModuleList.get(i)) + 1);
            bundle.putSerializable("module", mModuleList.get(i));
            mList.add(PersonFollowFragment.getInstance(bundle));
        }
        mViewPager.setAdapter(new MyFrPagerAdapter(getSupportFragmentManager(), titileList, mList));
        mViewPager.setNoScroll(true);
        // Scrollable mode keeps the tab strip usable however many modules are enabled.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setupWithViewPager(mViewPager);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(i) exists for each
        // title; the custom view carries the title and the initial badge.
        for (int i = 0; i < titileList.size(); i++) {
            mTabLayout.getTabAt(i).setCustomView(getTabView(titileList.get(i), i, mWatchCountVo, mModuleList.get(i)));
        }
        // 选中的tab使用主题色，未选中的恢复标题色
        mTabLayout.addOnTabSelectedListener( new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_item_textview);
                textView.setTextColor(ThemeUtils.getColorPrimary(mContext));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_item_textview);
                textView.setTextColor(getResources().getColor(R.color.common_text_title));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The search, history and back handlers all index mList with this value, so it
                // must track the page on screen.
                mSelectPostion = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Each broadcast with Constants.WATCH_COUNT_BROADCAST_ACTION triggers a fresh count request
     * through countReceiver.
     */
    private void registerCountReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Constants.WATCH_COUNT_BROADCAST_ACTION);
        registerReceiver(countReceiver, mFilter);
    }

    private void unRegisterCountReceiver() {
        if (countReceiver != null) {
            unregisterReceiver(countReceiver);
        }
    }
    /**
     * Receives count results from EmployeeManage; it is registered in onCreate and removed in
     * onDestroy.
     */
    private BaseEmployeeManageCallback callback = new BaseEmployeeManageCallback() {

        @Override
        public void onReturnUnFinishWatchCount(long requestID, PersonCountVo count, PersonCountVo watchCount) {
            super.onReturnUnFinishWatchCount(requestID, count, watchCount);
            // Only the badge of the module stored by the last broadcast is updated, and other tabs
            // keep their earlier counts; a null result, a missing tab layout or no pending module
            // leaves every badge as it is.
            if (watchCount != null && null != mTabLayout && mTempModule != null) {
                // indexOf finds the tab because the tabs were created in mModuleList order.
                int index = mModuleList.indexOf(mTempModule);
                View view = mTabLayout.getTabAt(index).getCustomView();
                if (null != view) {
                    RelativeLayout tab_item_layout = (RelativeLayout) view.findViewById(R.id.rl_point_v);
                    BadgeView point = (BadgeView) view.findViewById(R.id.point_v);
                    setViewCount(mTempModule, tab_item_layout, point, watchCount);
                }
            }
        }
    };
    private BroadcastReceiver countReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores the module first, because the callback reads mTempModule when the counts come
            // back.
            mTempModule = (Module) intent.getSerializableExtra("OBJECT");
            // Passes the registered callback's id with the request, so the result reaches
            // onReturnUnFinishWatchCount above.
            mEmployeeManage.getUnfinishWatchCount(callback.getCallbackId());
        }

    };

    /**
     * Builds one tab's custom view: the title goes in the second text view, the first text view is
     * hidden, and the badge is filled only when counts exist. The tab at index 0 starts in the
     * theme primary color because page 0 is selected at first.
     */
    @SuppressWarnings("deprecation")
    private View getTabView(String title, int index, PersonCountVo pcv, Module mMoudle) {

        View view = View.inflate(this, R.layout.tablayout_item_layout, null);
        RelativeLayout mLayout = (RelativeLayout) view.findViewById(R.id.new_tab_item_layout);
        mLayout.setVisibility(View.VISIBLE);
        TextView textView = (TextView) view.findViewById(R.id.tab_item_textview);
        textView.setVisibility(View.GONE);
        RelativeLayout tab_item_layout = (RelativeLayout) view.findViewById(R.id.rl_point_v);
        BadgeView point = (BadgeView) view.findViewById(R.id.point_v);
        if (null != pcv) {
            setViewCount(mMoudle, tab_item_layout, point, pcv);
        }
        TextView textViewSecond = (TextView) view.findViewById(R.id.tab_item_textview_second);
        if(index == 0) {
            textViewSecond.setTextColor(ThemeUtils.getColorPrimary(mContext));
        }
        textViewSecond.setText(title);
        return view;
    }

    /**
     * Takes the count field that matches the module and shows the badge layout with that count, or
     * hides it when the count is empty or "0". For example, a task count of "3" shows 3, while "0"
     * hides the badge. A module with no branch here leaves the views untouched.
     */
    private void setViewCount(Module mMoudle, RelativeLayout tab_item_layout, BadgeView point, PersonCountVo pcv) {

        if (mMoudle == Module.task) {
            if(!TextUtils.isEmpty(pcv.getTask()) && !pcv.getTask().equals("0")){
                tab_item_layout.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(pcv.getTask()));
            }else{
                tab_item_layout.setVisibility(View.GONE);
            }

        } else if (mMoudle == Module.document) {
            if(!TextUtils.isEmpty(pcv.getDocument()) && !pcv.getDocument().equals("0")){
                tab_item_layout.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(pcv.getDocument()));
            }else{
                tab_item_layout.setVisibility(View.GONE);
            }

        } else if (mMoudle == Module.customer) {
            if(!TextUtils.isEmpty(pcv.getCustomer()) && !pcv.getCustomer().equals("0")){
                tab_item_layout.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(pcv.getCustomer()));
            }else{
                tab_item_layout.setVisibility(View.GONE);
            }

        } else if (mMoudle == Module.contact) {
            if(!TextUtils.isEmpty(pcv.getContact()) && !pcv.getContact().equals("0")){
                tab_item_layout.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(pcv.getContact()));
            }else{
                tab_item_layout.setVisibility(View.GONE);
            }

        } else if (mMoudle == Module.saleChance) {
            if(!TextUtils.isEmpty(pcv.getSaleChance()) && !pcv.getSaleChance().equals("0")){
                tab_item_layout.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(pcv.getSaleChance()));
            }else{
                tab_item_layout.setVisibility(View.GONE);
            }

        } else if (mMoudle == Module.production) {
            if(!TextUtils.isEmpty(pcv.getProduction()) && !pcv.getProduction().equals("0")){
                tab_item_layout.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(pcv.getProduction()));
            }else{
                tab_item_layout.setVisibility(View.GONE);
            }
        } else if (mMoudle == Module.competitor) {
            if(!TextUtils.isEmpty(pcv.getCompetitor()) && !pcv.getCompetitor().equals("0")){
                tab_item_layout.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(pcv.getCompetitor()));
            }else{
                tab_item_layout.setVisibility(View.GONE);
            }

        } else if (mMoudle == Module.marketActivity) {
            if(!TextUtils.isEmpty(pcv.getMarketactivity()) && !pcv.getMarketactivity().equals("0")){
                tab_item_layout.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(pcv.getMarketactivity()));
            }else{
                tab_item_layout.setVisibility(View.GONE);
            }

        } else if (mMoudle == Module.contract) {
            if(!TextUtils.isEmpty(pcv.getContract()) && !pcv.getContract().equals("0")){
                tab_item_layout.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(pcv.getContract()));
            }else{
                tab_item_layout.setVisibility(View.GONE);
            }

        } else if (mMoudle == Module.workflow) {
            if(!TextUtils.isEmpty(pcv.getWorkflow()) && !pcv.getWorkflow().equals("0")){
                tab_item_layout.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(pcv.getWorkflow()));
            }else{
                tab_item_layout.setVisibility(View.GONE);
            }
        } else if (mMoudle == Module.mainline) {
            if(!TextUtils.isEmpty(pcv.getMainline()) && !pcv.getMainline().equals("0")){
                tab_item_layout.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(pcv.getMainline()));
            }else{
                tab_item_layout.setVisibility(View.GONE);
            }
        } else if (mMoudle == Module.clue) {
            if (!TextUtils.isEmpty(pcv.getClue()) && !pcv.getClue().equals("0")) {
                tab_item_layout.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(pcv.getClue()));
            } else {
                tab_item_layout.setVisibility(View.GONE);
            }
        } else if (mMoudle == Module.orderform) {
            if (!TextUtils.isEmpty(pcv.getOrderform()) && !pcv.getOrderform().equals("0")) {
                tab_item_layout.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(pcv.getOrderform()));
            } else {
                tab_item_layout.setVisibility(View.GONE);
            }
        } else if (mMoudle == Module.price) {
            if (!TextUtils.isEmpty(pcv.getPrice()) && !pcv.getPrice().equals("0")) {
                tab_item_layout.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(pcv.getPrice()));
            } else {
                tab_item_layout.setVisibility(View.GONE);
            }
        } else if (mMoudle == Module.capital) {
            if (!TextUtils.isEmpty(pcv.getCapital()) && !pcv.getCapital().equals("0")) {
                tab_item_layout.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(pcv.getCapital()));
            } else {
                tab_item_layout.setVisibility(View.GONE);
            }
        } else if (mMoudle == Module.formdatareport) {
            if (!TextUtils.isEmpty(pcv.getFormdatareport()) && !pcv.getFormdatareport().equals("0")) {
                tab_item_layout.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(pcv.getFormdatareport()));
            } else {
                tab_item_layout.setVisibility(View.GONE);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the search menu and replaces its icon with the themed icon from ThemeUtils.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        item.setIcon(ThemeUtils.getSearchIcon());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button acts like the back key.
                onBackPressed();
                break;
            case R.id.menu_search:
                // With no tabs there is no fragment to search, so the search view is not opened.
                if(mTempModuleList.size() == 0){
                    break;
                }
                if(mSearchView != null){
                    // The bar line is hidden both before and after toggling the search view; the
                    // search view's back listener shows it again.
                    if(mBottomLine != null){
                        mBottomLine.setVisibility(View.GONE);
                    }
                    mSearchView.autoOpenOrClose();
                    if(mBottomLine != null){
                        mBottomLine.setVisibility(View.GONE);
                    }

                }
                break;
        }
        // Both handled cases still fall through to the superclass call, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Shows the bar line again in case the activity is closed while search was open.
        if(mBottomLine != null){
            mBottomLine.setVisibility(View.VISIBLE);
        }

        if (mEmployeeManage != null) {
            // Detaches the callback so count results no longer reach this activity after it is
            // destroyed.
            mEmployeeManage.unRegEmployeeManageListener(callback);
        }
        unRegisterCountReceiver();
    }
}
