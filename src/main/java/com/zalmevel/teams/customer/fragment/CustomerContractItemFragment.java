/*
 * Shows one contract type as a two-part table: a left list and a right list, each with its own
 * adapter over the same contract list, under a header row whose column titles depend on the type.
 * Scrolling of the title area and the content area is linked. The list and its type arrive in the
 * arguments, and the parent fragment can later replace the list through updateData, which reruns
 * initData. Tapping a left-hand row other than the totals row opens that contract's web page with
 * the session id appended.
 */
package com.zalmevel.teams.customer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SyncHorizontalScrollView;
import com.zalmevel.teams.customer.adapter.ContractOfCustomerLeftAdapter;
import com.zalmevel.teams.customer.adapter.ContractOfCustomerRightAdapter;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.model.ContractOfCustomer;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 合同fragment
 */
public class CustomerContractItemFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_CONTRACT = "contract";
    private static final String EXTRA_TYPE = "type";

    /**
     * Contracts plus the totals row appended by the parent; both adapters are handed this same
     * list.
     */
    private ArrayList<ContractOfCustomer> mContracts;
    /**
     * The receive or pay type string; the parent reads it through getCurrentType to route
     * refreshed lists, and it picks the empty-state message.
     */
    private String mCurrentType;

    private LinearLayout emptyView;
    private TextView mTvNone;

    private ListView mLeftListView;
    private ListView mRightListView;
    private LinearLayout mRightTitleContainerLinearlayout;
    private LinearLayout mLeftTitleContainer;

    private ContractOfCustomerLeftAdapter leftAdapter;
    private ContractOfCustomerRightAdapter rightAdapter;

    public CustomerContractItemFragment() {
        // Required empty public constructor
    }

    public static CustomerContractItemFragment newInstance(ArrayList<ContractOfCustomer> contracts,
                                                           String type) {
        CustomerContractItemFragment fragment = new CustomerContractItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CONTRACT, contracts);
        bundle.putString(EXTRA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getCurrentType() {
        return mCurrentType;
    }

    /**
     * Replaces the contents in place rather than the reference, so adapters built on mContracts
     * see the new rows. contracts must be non-null, and the views must already exist because
     * initData writes to them.
     */
    public void updateData(ArrayList<ContractOfCustomer> contracts) {
        if (mContracts != null) {
            mContracts.clear();
        } else {
            mContracts = new ArrayList<>();
        }
        mContracts.addAll(contracts);
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast of the list that newInstance put in the bundle.
            mContracts = (ArrayList<ContractOfCustomer>) getArguments().getSerializable(EXTRA_CONTRACT);
            mCurrentType = getArguments().getString(EXTRA_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Same view reuse as the parent: a cached view is detached from its old parent before it
        // is returned.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_customer_contract_item, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
        // initData relies on the views found by initialize.
        bindEvents();
        initData();
    }

    private void initialize() {

        setCustomTitle(getResources().getString(R.string.customer_contract_text));

        emptyView = (LinearLayout) contentView.findViewById(R.id.empty_view);
        mTvNone = (TextView) contentView.findViewById(R.id.tv_none);
        mLeftListView = (ListView) contentView.findViewById(R.id.left_container_listview);
        mRightListView = (ListView) contentView.findViewById(R.id.right_container_listview);
        mRightTitleContainerLinearlayout = (LinearLayout) contentView.findViewById(R.id.right_title_container);
        mLeftTitleContainer = (LinearLayout) contentView.findViewById(R.id.left_title_container);

        SyncHorizontalScrollView syncTitleHorsv = (SyncHorizontalScrollView) contentView.findViewById(R.id.title_horsv);
        SyncHorizontalScrollView syncContentHorsv = (SyncHorizontalScrollView) contentView.findViewById(R.id.content_horsv);
        //设置两个水平控件的联动
        syncTitleHorsv.setScrollView(syncContentHorsv);
        syncContentHorsv.setScrollView(syncTitleHorsv);
    }

    private void bindEvents() {

        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item comes from the left list's adapter; the totals row, id "totle",
                // has no page to open.
                ContractOfCustomer contract = (ContractOfCustomer) parent.getItemAtPosition(position);
                if (contract != null && !contract.getId().equals("totle")) {
                    String url = contract.getWebUrl();
                    // A contract without a web URL is passed on with an empty string as its URL.
                    if (!TextUtils.isEmpty(url)) {
                        url = url + "&jsessionid=" + SharedPreferencesUtil.getSessionId(mContext);
                    } else {
                        url = "";
                    }
                    OpenIntentUtilty.switchToH5FromModule(mContext,
                            url, getResources().getString(R.string.str_contract), Module.customer.name());
                    if (getActivity() != null) {
                        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                    }
                }
            }
        });

    }


    private void initData() {

        // More than one row is needed because a non-empty list always ends with the totals row:
        // one contract plus totals is 2 rows and is shown, while an empty list goes to the else
        // branch.
        if (mContracts != null && mContracts.size() > 1) {
            emptyView.setVisibility(View.GONE);
            // Header views are cleared first, so repeated calls from updateData do not add a
            // second set of titles.
            mRightTitleContainerLinearlayout.removeAllViews();
            String titleArray[] = {getString(R.string.manager),
                    getString(R.string.totle_money), getString(R.string.back_money),
                    getString(R.string.no_back_money)};
            // The type is read from the first row; for pay lists the third and fourth columns are
            // renamed to paid and unpaid.
            if (!CustomerContractFragment.CONTRACTTYPE_RECEIVE.equals(mContracts.get(0).getContractType())) {
                titleArray[2] = getString(R.string.pay_figure);
                titleArray[3] = getString(R.string.no_pay_figure);
            }

            for (String title : titleArray) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_customer_contract_title_right_item,
                        null);
                TextView titleTextview = (TextView) view.findViewById(R.id.record_right_tab_textview);
                titleTextview.setText(title);
                mRightTitleContainerLinearlayout.addView(view);
            }
            mLeftTitleContainer.setVisibility(View.VISIBLE);

            // Adapters are created once; later calls hand them the list and notify them, then run
            // the same sizing call as on first creation.
            if (leftAdapter == null) {
                leftAdapter = new ContractOfCustomerLeftAdapter(mContracts, mContext);
                mLeftListView.setAdapter(leftAdapter);
                Utility.calculateBasedOnChildren(mLeftListView);
            } else {
                leftAdapter.setList(mContracts);
                leftAdapter.notifyDataSetChanged();
                Utility.calculateBasedOnChildren(mLeftListView);
            }

            if (rightAdapter == null) {
                rightAdapter = new ContractOfCustomerRightAdapter(mContracts, mContext);
                mRightListView.setAdapter(rightAdapter);
                Utility.calculateBasedOnChildren(mRightListView);
            } else {
                rightAdapter.setList(mContracts);
                rightAdapter.notifyDataSetChanged();
                Utility.calculateBasedOnChildren(mRightListView);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            // The message follows mCurrentType, not the list, since an empty list has no row to
            // read a type from.
            if (CustomerContractFragment.CONTRACTTYPE_RECEIVE.equals(mCurrentType)) {
                mTvNone.setText(R.string.customer_no_receive_contract);
            } else {
                mTvNone.setText(R.string.customer_no_pay_contract);
            }
        }
    }
}
