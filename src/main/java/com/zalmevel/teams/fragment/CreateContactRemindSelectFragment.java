/*
 * Shows a pickable list of customers, sales opportunities or contacts, choosing one kind from the
 * type string stored by getInstance, and opens ContactRemindActivity for the row the user taps.
 * The host activity feeds rows in through the push methods and is asked for further pages when the
 * user scrolls to load more; isLoadMore decides whether the next push appends or replaces. The
 * calls run in order: onCreate reads the type, onCreateView inflates or reuses contentView, and
 * onViewCreated runs initView then initData. initData builds only the list and adapter for that
 * type, so push calls for another kind return early.
 */
package com.zalmevel.teams.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.ContactRemindActivity;
import com.zalmevel.teams.activity.CreateContactRemindSelectActivity;
import com.zalmevel.teams.custom.customdoubleslide.HorizontalDividerItemDecoration;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Module;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 增加客户，联系人，销售机会提醒选择的Fragment
 */

public class CreateContactRemindSelectFragment extends BaseFragment {

    /**
     * 当前的Fragment的类型
     */
    public static final String FRAGMENT_TYPE_CUSTOMER = "FRAGMENT_TYPE_CUSTOMER";
    /**
     * initData, the load-more switch and the host activity compare against these exact strings;
     * any other type builds no adapter and loads nothing.
     */
    public static final String FRAGMENT_TYPE_CONTACT = "FRAGMENT_TYPE_CONTACT";
    public static final String FRAGMENT_TYPE_SALECHANCE = "FRAGMENT_TYPE_SALECHANCE";

    /**
     * 传入的参数
     */
    private static final String CURRENT_FRAGMENT_TYPE = "CURRENT_FRAGMENT_TYPE";


    /* 当前Fragment装配的类型 */
    private String mCurrentFragmentType;

    /**
     * 加载更多数据
     */
    private boolean isLoadMore;
    /* 当前是否还有更多的数据 */
    private boolean hasMore;

    /**
     * Shown in place of the list when a replacing push brings zero rows.
     */
    private TextView mTvInfo;
    private RecyclerView mRvList;
    /**
     * Added as the adapter footer; it stays hidden until a short page sets its text to the
     * no-more-data message.
     */
    private View mFooterView;

    /**
     * Only the list and adapter pair matching the fragment type is created; the other pairs stay
     * null for the fragment's lifetime.
     */
    private CustomerAdapter mCustomerAdapter;
    private ArrayList<Customer> mCustomerList;

    private BusinessAdapter mBusinessAdapter;
    private ArrayList<BusinessVo> mBusinessList;

    private ContactAdapter mContactAdapter;
    private ArrayList<Contact> mContactList;

    /**
     * 刷新控件
     */
    private CSwipeRefreshLayout mPullRefreshLayout;

    /**
     * The type goes into the arguments bundle rather than a field, so onCreate can read it back
     * when the fragment is recreated.
     */
    public static CreateContactRemindSelectFragment getInstance (String type) {
        CreateContactRemindSelectFragment fragment = new CreateContactRemindSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CURRENT_FRAGMENT_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the type stays null and initData builds no adapter.
        if (getArguments() != null) {
            mCurrentFragmentType = getArguments().getString(CURRENT_FRAGMENT_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // contentView is kept across view recreation. A view may have only one parent, so it is
        // detached from its old container before being returned again; otherwise adding it would
        // throw.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_create_contact_remind_select_layout, null);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A reused content view is already set up; running the init methods again would reset it.
        if (mRvList != null && view.findViewById(R.id.rv_list) == mRvList) {
            return;
        }
        initView();
        initData();
    }

    /**
     * Must run after contentView is inflated, since every lookup goes through it.
     */
    private void initView() {
        mTvInfo = contentView.findViewById(R.id.tv_info);
        mRvList = contentView.findViewById(R.id.rv_list);
        mPullRefreshLayout = contentView.findViewById(R.id.pull_refresh_layout);
        // The wait view stays up until the host calls removeWaitView.
        mPullRefreshLayout.addListWaitView(0, R.layout.layout_single_domain_wait_view);
        // Pull-down refresh is off; only load-more paging is used, and the push methods switch it
        // on or off.
        mPullRefreshLayout.setRefreshEnable(false);

        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_common_footview, null);
        mFooterView.setVisibility(View.GONE);
        mRvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.divider_EBEBEB))
                .size(1)
                .build());
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));

        mPullRefreshLayout.setRefreshListenerAdapter(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Set before asking the activity for the next page so the push that follows
                // appends instead of replacing. Only a push call clears it again.
                isLoadMore = true;
                // The request goes out only when the host is CreateContactRemindSelectActivity and
                // the type is set; otherwise nothing loads and isLoadMore stays true.
                if (mContext instanceof CreateContactRemindSelectActivity
                        && !TextUtils.isEmpty(getFragmentType())) {
                    switch (getFragmentType()) {
                        case FRAGMENT_TYPE_CUSTOMER:
                            ((CreateContactRemindSelectActivity)mContext).loadMoreCustomer();
                            break;
                        case FRAGMENT_TYPE_SALECHANCE:
                            ((CreateContactRemindSelectActivity)mContext).loadMoreSaleChance();
                            break;
                        case FRAGMENT_TYPE_CONTACT:
                            ((CreateContactRemindSelectActivity)mContext).loadMoreContact();
                            break;
                    }
                }
            }
        });
    }

    private void initData() {
        // With no activity no adapter is built, and every push call then returns at its null
        // check.
        if (getActivity() == null) {
            return;
        }
        if (FRAGMENT_TYPE_CUSTOMER.equals(mCurrentFragmentType)) {
            initCustomerData();
        } else if (FRAGMENT_TYPE_SALECHANCE.equals(mCurrentFragmentType)) {
            initBusinessData();
        } else if (FRAGMENT_TYPE_CONTACT.equals(mCurrentFragmentType)) {
            initContactData();
        }
    }

    /**
     * Tapping a customer opens ContactRemindActivity with that customer's id as the sub target and
     * finishes the host activity, so the selection screen does not remain on the back stack.
     */
    private void initCustomerData() {
        mCustomerList = new ArrayList<>();
        mCustomerAdapter = new CustomerAdapter(mCustomerList);
        mRvList.setAdapter(mCustomerAdapter);
        mCustomerAdapter.setFooterView(mFooterView);
        mCustomerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(mContext, ContactRemindActivity.class);
                intent.putExtra("TITLE",getResources().getString(R.string.report_create_contact_remind));
                intent.putExtra("EXTRA_SUB_TARGET_ID", mCustomerList.get(position).getId());
                startActivity(intent);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * A tapped contact is passed in whole, together with a flag marking it as the appointed
     * contact, and its customer's id is used as the sub target.
     */
    private void initContactData() {
        mContactList = new ArrayList<>();
        mContactAdapter = new ContactAdapter(mContactList);
        mRvList.setAdapter(mContactAdapter);
        mContactAdapter.setFooterView(mFooterView);
        mContactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(mContext, ContactRemindActivity.class);
                intent.putExtra("TITLE",getResources().getString(R.string.report_create_contact_remind));
                // When the contact or its customer is null, the sub target id is sent as the
                // string "0" instead.
                if (mContactList.get(position) != null && mContactList.get(position).getCustomer() != null) {
                    intent.putExtra("EXTRA_SUB_TARGET_ID", mContactList.get(position).getCustomer().getId());
                } else {
                    intent.putExtra("EXTRA_SUB_TARGET_ID", "0");
                }
                intent.putExtra("EXTRA_IS_APPOINT_CONTACTER", true);
                // The cast needs Contact to implement Serializable at run time; if it does not,
                // the cast throws a ClassCastException.
                intent.putExtra("EXTRA_APPOINT_CONTACTER", (Serializable) mContactList.get(position));
                startActivity(intent);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * A tapped sales opportunity is sent with the saleChance module and its own id as the task id.
     */
    private void initBusinessData() {
        mBusinessList = new ArrayList<>();
        mBusinessAdapter = new BusinessAdapter(mBusinessList);
        mRvList.setAdapter(mBusinessAdapter);
        mBusinessAdapter.setFooterView(mFooterView);
        mBusinessAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(mContext, ContactRemindActivity.class);
                intent.putExtra("TITLE",getResources().getString(R.string.report_create_contact_remind));
                // With no customer, EXTRA_SUB_TARGET_ID is left out entirely, unlike the contact
                // branch, which sends "0".
                if (mBusinessList.get(position).getCustomer() != null ) {
                    intent.putExtra("EXTRA_SUB_TARGET_ID", mBusinessList.get(position).getCustomer().getId());
                }
                intent.putExtra("MODULE", Module.saleChance);
                intent.putExtra("TASK_ID", mBusinessList.get(position).getId());
                startActivity(intent);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }


    /**
     * 获取Fragment的类型
     */
    public String getFragmentType() {
        return mCurrentFragmentType;
    }

    /**
     * Takes one page of customers from the host. A first load or a reload replaces the list; a
     * page that answers a load-more request is appended. The footer is hidden first, so it stays
     * hidden even when the method returns early.
     */
    public void pushCustomerList(ArrayList<Customer> customers) {
        mFooterView.setVisibility(View.GONE);
        if (customers == null || mCustomerList == null || mCustomerAdapter == null) {
            return;
        }
        // A page of 15 or more means more may follow. For example, 15 rows keep load-more on with
        // the footer hidden, while 7 rows turn load-more off and show "no more data". If the last
        // page is exactly 15, one more request returns 0 and only then does the footer appear.
        hasMore = customers.size() >= 15;
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.setRefreshing(false);
            mPullRefreshLayout.setEnableLoadmore(hasMore);
        }
        if (!hasMore) {
            mFooterView.setVisibility(View.VISIBLE);
            ((TextView)mFooterView.findViewById(R.id.tv_text)).setText(R.string.no_more_data);
        }

        // An empty appended page adds nothing and leaves the list visible. An empty replacing page
        // hides the list and shows mTvInfo.
        if (isLoadMore) {
            isLoadMore = false;
            mCustomerAdapter.addData(customers);
        } else {
            mCustomerList.clear();
            mCustomerList.addAll(customers);
            if (mCustomerList.size() == 0) {
                mTvInfo.setVisibility(View.VISIBLE);
                mRvList.setVisibility(View.GONE);
            } else {
                mTvInfo.setVisibility(View.GONE);
                mRvList.setVisibility(View.VISIBLE);
                mCustomerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same paging and replace-or-append rules as pushCustomerList, applied to sales opportunities.
     */
    public void pushBusinessList(ArrayList<BusinessVo> saleChances) {
        mFooterView.setVisibility(View.GONE);
        if (saleChances == null || mBusinessList == null || mBusinessAdapter == null) {
            return;
        }
        // The same 15-row page rule decides whether load-more stays on.
        hasMore = saleChances.size() >= 15;
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.setRefreshing(false);
            mPullRefreshLayout.setEnableLoadmore(hasMore);
        }
        if (!hasMore) {
            mFooterView.setVisibility(View.VISIBLE);
            ((TextView)mFooterView.findViewById(R.id.tv_text)).setText(R.string.no_more_data);
        }

        if (isLoadMore) {
            isLoadMore = false;
            mBusinessAdapter.addData(saleChances);
        } else {
            mBusinessList.clear();
            mBusinessList.addAll(saleChances);
            if (mBusinessList.size() == 0) {
                mTvInfo.setVisibility(View.VISIBLE);
                mRvList.setVisibility(View.GONE);
            } else {
                mTvInfo.setVisibility(View.GONE);
                mRvList.setVisibility(View.VISIBLE);
                mBusinessAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same paging and replace-or-append rules as pushCustomerList, applied to contacts.
     */
    public void pushContactList(ArrayList<Contact> contacts) {
        mFooterView.setVisibility(View.GONE);
        if (contacts == null || mContactList == null || mContactAdapter == null) {
            return;
        }
        // The same 15-row page rule decides whether load-more stays on.
        hasMore = contacts.size() >= 15;
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.setRefreshing(false);
            mPullRefreshLayout.setEnableLoadmore(hasMore);
        }
        if (!hasMore) {
            mFooterView.setVisibility(View.VISIBLE);
            ((TextView)mFooterView.findViewById(R.id.tv_text)).setText(R.string.no_more_data);
        }

        if (isLoadMore) {
            isLoadMore = false;
            mContactAdapter.addData(contacts);
        } else {
            mContactList.clear();
            mContactList.addAll(contacts);
            if (mContactList.size() == 0) {
                mTvInfo.setVisibility(View.VISIBLE);
                mRvList.setVisibility(View.GONE);
            } else {
                mTvInfo.setVisibility(View.GONE);
                mRvList.setVisibility(View.VISIBLE);
                mContactAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called by the host to drop the wait view that initView added. It does nothing if initView
     * has not run yet.
     */
    public void removeWaitView() {
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.removeWaitView();
        }
    }

    /**
     * All three adapters use the same row layout and show only the item's name.
     */
    class CustomerAdapter extends BaseQuickAdapter<Customer, BaseViewHolder> {

        private CustomerAdapter(ArrayList<Customer> data) {
            super(R.layout.item_create_contact_remind_select, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Customer item) {
            // Null items are skipped, so a row built for one shows no name.
            if (item != null) {
                helper.setText(R.id.tv_name, item.getName());
            }
        }
    }

    /**
     * Rows for sales opportunities; the name comes from the BusinessVo.
     */
    class BusinessAdapter extends BaseQuickAdapter<BusinessVo, BaseViewHolder> {

        private BusinessAdapter(ArrayList<BusinessVo> data) {
            super(R.layout.item_create_contact_remind_select, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, BusinessVo item) {
            if (item != null) {
                helper.setText(R.id.tv_name, item.getName());
            }
        }
    }

    /**
     * Rows for contacts; the name comes from the Contact.
     */
    class ContactAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

        private ContactAdapter(ArrayList<Contact> data) {
            super(R.layout.item_create_contact_remind_select, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Contact item) {
            if (item != null) {
                helper.setText(R.id.tv_name, item.getName());
            }
        }
    }
}
