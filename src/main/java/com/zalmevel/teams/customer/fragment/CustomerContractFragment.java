/*
 * Shows a customer's contracts split into a receivable tab and a payable tab. After the view is
 * created it asks the shared CustomerManage for the contract list and for a contract-creation URL,
 * and registers a broadcast receiver. Both answers come back through one callback object, which
 * ignores results tagged with any other callback id. Each contract answer is split by type, and
 * every non-empty list gets a totals row appended. The first answer builds two item fragments and
 * their tabs; answers requested by add/remove broadcasts are pushed into the existing item
 * fragments. The floating button opens an H5 page for creating a contract, and onDestroy undoes
 * both registrations.
 */
package com.zalmevel.teams.customer.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.TouchSetViewpager;
import com.zalmevel.teams.customer.adapter.CustomerContractViewPagerAdapter;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.ContractOfCustomer;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.task.ScreenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomerContractFragment extends BaseFragment {

    /**
     * Matched against each contract's type when the list is split; public because the item
     * fragment compares against it to pick its column titles and empty message.
     */
    public static final String CONTRACTTYPE_RECEIVE = "receive";
    private static final String CONTRACTTYPE_PAY = "pay";

    private Customer mCustomer;

    private String mCustomerId;
    private TabLayout mTabLayout;
    private TouchSetViewpager mViewPager;
    private ArrayList<CustomerContractItemFragment> mFragments;
    private View mLine;
    private TextView mTvNone;
    /**
     * Starts false, so the first contract answer builds the tabs; once the receiver requests a
     * refresh it is true, and answers are pushed into the existing item fragments instead.
     */
    private boolean mIsUpdate;

    private CustomerManage mCustomerManage;

    /**
     * Reloads the contract list when another screen reports that a contract was added to or
     * removed from a customer card.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Acts only while a different activity is in front, not this fragment's own, and only
            // after getData has set mCustomerManage.
            if (ScreenManager.getScreenManager().currentActivity() != null
                    && !ScreenManager.getScreenManager().currentActivity().equals(CustomerContractFragment.this.getActivity())
                    && action != null && mCustomerManage != null) {
                if ("com.zalmevel.teams.ACTION_ADD_CUSTOMER_CARD_CONTRACT".equals(action)
                        || "com.zalmevel.teams.ACTION_REMOVE_CUSTOMER_CARD_CONTRACT".equals(action)) {
                    mCustomerManage.getCustomerContract(mCustomerId, callback.getCallbackId());
                    // Marks contract answers as refreshes, so the callback updates the existing
                    // item fragments rather than creating new ones.
                    mIsUpdate = true;
                }
            }
        }

    };

    /**
     * Creation path reported for the contract module; it stays null until then, and the button
     * uses a fixed path while it is empty.
     */
    private String mCreateUrl;

    public CustomerContractFragment() {
        // Required empty public constructor
    }

    /**
     * The id and customer travel in the arguments bundle so onCreate can read them back, including
     * when the system recreates the fragment.
     */
    public static Fragment newInstance(String customerId, Customer customer) {
        CustomerContractFragment fragment = new CustomerContractFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_CUSTOMER_ID", customerId);
        bundle.putSerializable("EXTRA_CUSTOMER", customer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCustomerId = getArguments().getString("EXTRA_CUSTOMER_ID");
            mCustomer = (Customer) getArguments().getSerializable("EXTRA_CUSTOMER");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached in contentView and reused; if it is still attached to an old
        // parent it is detached first, because a view that has a parent cannot be added to a new
        // container.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_customer_contract, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialize runs first because the callback writes to the views it looks up.
        initialize();
        getData();
        register();
    }

    private void initialize() {
        setCustomTitle(getResources().getString(R.string.customer_contract_text));
        mTabLayout = (TabLayout) contentView.findViewById(R.id.tabs);
        mViewPager = (TouchSetViewpager) contentView.findViewById(R.id.pager);
        mLine = contentView.findViewById(R.id.line);
        mTvNone = (TextView) contentView.findViewById(R.id.tv_none);
        FloatingActionButton fab = (FloatingActionButton) contentView.findViewById(R.id.fab);
        mFragments = new ArrayList<>();
        // The add button is shown only for a loaded customer whose base info can be edited; with
        // no customer it stays hidden.
        if (mCustomer != null && mCustomer.canEditBaseInfo()) {
            fab.setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.GONE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext != null) {
                    String url;
                    // Until a creation URL arrives, a fixed contract-creation path is used; the
                    // host is put in front in both cases.
                    if (TextUtils.isEmpty(mCreateUrl)) {
                        url = APIConst.getHost(mContext) + "mobile/crms?module=key_contract&info=view_ContractNewView";
                    } else {
                        // One leading slash is removed, and stays removed in the field, so the
                        // path joins the host the same way the fixed path does; charAt(0) is
                        // reached only for a non-empty string.
                        if ("/".equals(String.valueOf(mCreateUrl.charAt(0)))) {
                            mCreateUrl = mCreateUrl.substring(1);
                        }
                        url = APIConst.getHost(mContext) + mCreateUrl;
                    }
                    OpenIntentUtilty.switchToH5FromModule(mContext, url, getString(R.string.target_bottom_add_contract_text), Module.customer.name());
                    // The slide transition can only be set on an Activity, so with any other
                    // context it is skipped.
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                    }
                }
            }
        });
    }

    private void getData() {
        // The callback is registered with the shared manager before either request is sent, so it
        // can receive both answers; onDestroy removes it.
        mCustomerManage = CustomerManage.getInstance(mContext);
        mCustomerManage.regCustomerManageListener(callback);
        // Without a customer id no request is sent, and the views keep their layout visibility.
        if (!TextUtils.isEmpty(mCustomerId)) {
            mCustomerManage.getCustomerContract(mCustomerId, callback.getCallbackId());
            mCustomerManage.getCrmCreateUrl(callback.getCallbackId(), Module.contract.name(), Module.customer.name(), mCustomerId);
        }
    }

    private void register() {
        // Listens for the same two actions the receiver checks; the receiver is registered on the
        // host activity and removed in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalmevel.teams.ACTION_ADD_CUSTOMER_CARD_CONTRACT");
        filter.addAction("com.zalmevel.teams.ACTION_REMOVE_CUSTOMER_CARD_CONTRACT");
        if (getActivity() != null) {
            getActivity().registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Handles both answers for this screen; each handler returns early when the id is not this
     * callback's own, because other listeners share the manager.
     */
    private final BaseCustomerManageCallback callback = new BaseCustomerManageCallback() {
        @Override
        public void onGetCustomerContractSuccess(long callbackId, ArrayList<ContractOfCustomer> contracts) {
            super.onGetCustomerContractSuccess(callbackId, contracts);
            if (callbackId != getCallbackId()) {
                return;
            }
            // A null or empty list hides the pager and tabs and shows the no-contracts text.
            if (contracts != null && contracts.size() > 0) {
                mViewPager.setVisibility(View.VISIBLE);
                mTabLayout.setVisibility(View.VISIBLE);
                mTvNone.setVisibility(View.GONE);

                Map<String, ArrayList<ContractOfCustomer>> contractsMap = new HashMap<>();
                ArrayList<ContractOfCustomer> receiveContracts = new ArrayList<>();
                ArrayList<ContractOfCustomer> payContracts = new ArrayList<>();
                // Contracts whose type is neither receive nor pay appear in neither tab.
                for (ContractOfCustomer contract :
                        contracts) {
                    if (CONTRACTTYPE_RECEIVE.equals(contract.getContractType())) {
                        receiveContracts.add(contract);
                    } else if (CONTRACTTYPE_PAY.equals(contract.getContractType())) {
                        payContracts.add(contract);
                    }
                }
                // Totals are appended before the lists go into the map, so each tab's list ends
                // with its totals row; a type with no contracts gets no totals row and stays
                // empty.
                dealTotal(receiveContracts, payContracts);
                contractsMap.put(CONTRACTTYPE_RECEIVE, receiveContracts);
                contractsMap.put(CONTRACTTYPE_PAY, payContracts);
                // Refresh path: each item fragment gets the list for its own type. Example: an
                // answer with two receive contracts gives the receive page three rows (two plus
                // totals) and the pay page an empty list.
                if (mIsUpdate && mFragments != null && mFragments.size() > 0) {
                    for (CustomerContractItemFragment fragment :
                            mFragments) {
                        if (fragment != null) {
                            fragment.updateData(contractsMap.get(fragment.getCurrentType()));
                        }
                    }
                } else {
                    // First load: titles and fragments are added in the same order, receive then
                    // pay, so title i belongs to fragment i.
                    ArrayList<String> titles = new ArrayList<>();
                    titles.add(getString(R.string.receive_money));
                    titles.add(getString(R.string.pay_money));

                    mFragments.add(CustomerContractItemFragment.newInstance(contractsMap.get(CONTRACTTYPE_RECEIVE),
                            CONTRACTTYPE_RECEIVE));
                    mFragments.add(CustomerContractItemFragment.newInstance(contractsMap.get(CONTRACTTYPE_PAY),
                            CONTRACTTYPE_PAY));
                    mViewPager.setAdapter(new CustomerContractViewPagerAdapter(getChildFragmentManager(),
                            titles, mFragments));
                    mViewPager.setNoScroll(true);
                    // A limit above the two pages keeps both pages alive while either one is
                    // shown.
                    mViewPager.setOffscreenPageLimit(3);
                    mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                    mTabLayout.setupWithViewPager(mViewPager);
                    // Custom tab views replace the default ones after setupWithViewPager has
                    // created the tabs.
                    for (int i = 0; i < titles.size(); i++) {
                        TabLayout.Tab tab = mTabLayout.getTabAt(i);
                        if (tab != null)
                            tab.setCustomView(getTabView(titles.get(i), i));
                    }
                    // Recolours the tab text when the selection changes. The listener is added
                    // after the first tab is already selected, so getTabView colours tab 0 itself.
                    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {

                            View view = tab.getCustomView();
                            if (view != null) {
                                TextView text = (TextView) view.findViewById(R.id.tab_item_textview);
                                text.setTextColor(ContextCompat.getColor(mContext, R.color.color_2AA7DC));
                            }
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            View view = tab.getCustomView();
                            if (view != null) {
                                TextView text = (TextView) view.findViewById(R.id.tab_item_textview);
                                text.setTextColor(getResources().getColor(R.color.color_666666));
                            }
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });
                }
                mLine.setVisibility(View.VISIBLE);
            } else {
                mViewPager.setVisibility(View.GONE);
                mTabLayout.setVisibility(View.GONE);
                mTvNone.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onGetCrmCreateUrl(long callbackId, String source, String url) {
            super.onGetCrmCreateUrl(callbackId, source, url);
            if (callbackId != getCallbackId()) {
                return;
            }
            // Only a non-empty URL reported for the contract module is stored; URLs for other
            // modules leave mCreateUrl unchanged.
            if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(url)
                    && Module.contract.name().equals(source)) {
                mCreateUrl = url;
            }
        }
    };

    /**
     * 处理合同合计
     *
     * @param receiveContracts 收款合同列表
     * @param payContracts     付款合同列表
     */
    private void dealTotal(ArrayList<ContractOfCustomer> receiveContracts,
                           ArrayList<ContractOfCustomer> payContracts) {
        // Each non-empty list gets one extra row with id "totle", which the item fragment ignores
        // on click. Only contracts with a positive max permission are added up. Example: receive
        // contracts of 100 (60 received, 40 not, permission 1) and 50 (permission 0) give a totals
        // row of 100, 60 and 40.
        if (receiveContracts != null && receiveContracts.size() > 0) {
            ContractOfCustomer hjRece = new ContractOfCustomer();
            hjRece.setName(mContext.getResources().getString(R.string.customer_contract_money_totle));
            hjRece.setId("totle");
            hjRece.setManager(null);
            double total = 0;
            double reteiveMoney = 0;
            double nonReteiveMoney = 0;
            for (ContractOfCustomer contract :
                    receiveContracts) {
                if (contract.getMaxPermission() > 0) {
                    total += contract.getTotalMoney();
                    reteiveMoney += contract.getReceiveMoney();
                    nonReteiveMoney += contract.getNonReceiveMoney();
                }
            }
            hjRece.setContractType(CONTRACTTYPE_RECEIVE);
            hjRece.setTotalMoney(total);
            hjRece.setReceiveMoney(reteiveMoney);
            hjRece.setNonReceiveMoney(nonReteiveMoney);
            receiveContracts.add(hjRece);
        }

        // The pay list is added up the same way, but from the paid and unpaid amounts, which go
        // into the totals row's pay fields.
        if (payContracts != null && payContracts.size() > 0) {
            ContractOfCustomer hjRece = new ContractOfCustomer();
            hjRece.setName(mContext.getResources().getString(R.string.customer_contract_money_totle));
            hjRece.setId("totle");
            hjRece.setManager(null);
            double total = 0;
            double reteiveMoney = 0;
            double nonReteiveMoney = 0;
            for (ContractOfCustomer contract :
                    payContracts) {
                if (contract.getMaxPermission() > 0) {
                    total += contract.getTotalMoney();
                    reteiveMoney += contract.getPayMoney();
                    nonReteiveMoney += contract.getNonPayMoney();
                }
            }
            hjRece.setContractType(CONTRACTTYPE_PAY);
            hjRece.setTotalMoney(total);
            hjRece.setPayMoney(reteiveMoney);
            hjRece.setNonPayMoney(nonReteiveMoney);
            payContracts.add(hjRece);
        }
    }

    /**
     * Builds one tab's label view; only position 0 gets the selected colour here, and the other
     * tabs keep the layout's colour until the listener changes it.
     */
    private View getTabView(String title, int position) {
        View view = View.inflate(mContext, R.layout.customer_contract_tab_layout, null);
        TextView text = (TextView) view.findViewById(R.id.tab_item_textview);
        if (position == 0) {
            text.setTextColor(ContextCompat.getColor(mContext, R.color.color_2AA7DC));
        }
        text.setText(title);
        return view;
    }

    /**
     * Removes the callback and the receiver registered in onViewCreated, so neither the manager
     * nor the activity keeps calling into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCustomerManage != null) {
            mCustomerManage.unRegCustomerManageListener(callback);
        }
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }
}
