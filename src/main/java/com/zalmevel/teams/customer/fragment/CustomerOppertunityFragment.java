/*
 * Shows one customer's sale chances as a two-part table and offers a floating button that opens a
 * web page for creating a new one. onViewCreated looks up the views, registers a shared callback
 * with CustomerManage, requests the data, binds the clicks and registers a broadcast receiver, in
 * that order. Results come back through the callback: a permission flag sets the button's
 * visibility, a create URL is kept in mCreateUrl, and the list fills both adapters or shows the
 * empty view. Refresh, add and remove broadcasts repeat the request, and onDestroy unregisters the
 * callback and the receiver.
 */
package com.zalmevel.teams.customer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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
import com.zalmevel.teams.customer.adapter.OppertunityOfCustomerLeftAdapter;
import com.zalmevel.teams.customer.adapter.OppertunityOfCustomerRightAdapter;
import com.zalmevel.teams.db.UsageLogDao;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.OppertunityOfCustomer;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class CustomerOppertunityFragment extends BaseFragment {
    private CustomerManage mCustomerManage;
    private LinearLayout emptyView;
    private OppertunityOfCustomerLeftAdapter leftAdapter;
    private OppertunityOfCustomerRightAdapter rightAdapter;
    private ListView mLeftListView;
    private ListView mRightListView;
    private LinearLayout mRightTitleContainerLinearlayout;
    /**
     * Comes from the arguments, and the button click may later fill it from mCustomer when it is
     * empty.
     */
    private String mCustomerId;
    private LinearLayout mLeftTitleContainer;
    /**
     * Stays null until onGetCrmCreateUrl delivers a URL for the saleChance module. While it is
     * empty, the button builds its own create URL.
     */
    private String mCreateUrl;
    private FloatingActionButton mFab;
    private Customer mCustomer;

    /**
     * The argument keys must match the ones read back in onCreate. Otherwise both fields stay null
     * and no data is requested.
     */
    public static Fragment newInstance(String customerid, Customer customer){
        CustomerOppertunityFragment fragment = new CustomerOppertunityFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_CUSTOMER_ID", customerid);
        args.putSerializable("EXTRA_CUSTOMER", customer);
        fragment.setArguments(args);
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

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a view kept from an earlier pass is detached from
        // its old container before it is returned again.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_customer_oppertunity, container, false);

        return contentView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialize must run first, because getData needs mCustomerManage and bindEvents needs
        // the list views and the button.
        initialize();
        getData();
        bindEvents();
        registerSaleChance();
    }

    private void initialize() {
    	setCustomTitle(getResources().getString(R.string.customer_sale_change_text));
    	emptyView=(LinearLayout)contentView.findViewById(R.id.empty_view);
        mLeftListView=(ListView)contentView.findViewById(R.id.left_container_listview);
        mRightListView=(ListView)contentView.findViewById(R.id.right_container_listview);
        mRightTitleContainerLinearlayout=(LinearLayout)contentView.findViewById(R.id.right_title_container);
        mLeftTitleContainer=(LinearLayout)contentView.findViewById(R.id.left_title_container);
        SyncHorizontalScrollView mTitleScrollView=(SyncHorizontalScrollView)contentView.findViewById(R.id.title_horsv);
        SyncHorizontalScrollView mContentScrollView=(SyncHorizontalScrollView)contentView.findViewById(R.id.content_horsv);
        mFab=(FloatingActionButton)contentView.findViewById(R.id.fab);
        // The header and body scroll views are each given the other, so the pairing works in both
        // directions.
        mTitleScrollView.setScrollView(mContentScrollView);
        mContentScrollView.setScrollView(mTitleScrollView);
        mCustomerManage = CustomerManage.getInstance(mContext);
        mCustomerManage.regCustomerManageListener(callback);
        // With no customer id the permission is never requested, and the button keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(mCustomerId)) {
            mCustomerManage.canAddSaleChance(callback.getCallbackId(), mCustomerId);
        }
    }

    private void registerSaleChance() {
        IntentFilter mFilter= new IntentFilter();
        mFilter.addAction("refresh_business_list");
        mFilter.addAction("com.zalmevel.teams.ACTION_ADD_CUSTOMER_SALE_CHANCE");
        mFilter.addAction("com.zalmevel.teams.ACTION_REMOVE_CUSTOMER_SALE_CHANCE");
        // The receiver stays registered until onDestroy.
        mContext.registerReceiver(receiver, mFilter);
    }

    private void unRegisterSaleChance() {
        mContext.unregisterReceiver(receiver);
    }

    /**
     * The broadcast action and its extras are ignored, and any of the three actions reloads
     * everything.
     */
    private  final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    };

    /**
     * Sends two requests. The list arrives through onGetOppertunitiesOfCustomerSucess, and the
     * create URL, tagged with this callback's id, arrives through onGetCrmCreateUrl. With an empty
     * id nothing is requested.
     */
    private void getData() {
        if (!TextUtils.isEmpty(mCustomerId)) {
            mCustomerManage.getOppertunitiesOfCustomer(mCustomerId);
            mCustomerManage.getCrmCreateUrl(callback.getCallbackId(), Module.saleChance.name(),
                    Module.customer.name(), mCustomerId);
        }
    }

    private void bindEvents() {
        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                OppertunityOfCustomer item=(OppertunityOfCustomer)parent.getItemAtPosition(position);
                String strId=item.getId();
                // An item with no id keeps linkUrl empty, but the usage record and the page switch
                // below still run.
                String linkUrl="";
                if(!TextUtils.isEmpty(strId)){
                    // For id 42 the link ends in "info=view_SaleChanceView|id_42&jsessionid="
                    // followed by the stored session id. That id is passed so the page runs under
                    // the current login.
                    linkUrl=APIConst.getHost(mContext)+"mobile/crms?module=key_salechance&info=view_SaleChanceView|id_"+strId+"&jsessionid="+SharedPreferencesUtil.getSessionId(mContext);
                }
                UsageLogDao.getInstance(mContext).asyncInsertUsageRecord(strId, Module.saleChance);
                OpenIntentUtilty.switchToH5Mode(mContext, linkUrl, getResources().getString(R.string.str_saleChance));
                // getActivity returns null once the fragment is detached, so the transition is
                // only applied when an activity exists.
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // Falls back to the id of the customer object passed in the arguments.
                if (TextUtils.isEmpty(mCustomerId) && mCustomer != null) {
                    mCustomerId = mCustomer.getId();
                }
                if (TextUtils.isEmpty(mCreateUrl)) {
                    // %s turns true into "true". For customer id 7 the result is host plus
                    // "...customerId_7|from_customerview|isUrl_true&jsessionid=<session>". If both
                    // ids are missing, the null id is written as "null".
                    url = String.format(
                            APIConst.getHost(mContext) +
                                    "mobile/crms?module=key_salechance&info=view_SaleChanceNonFastCreateView|" +
                                    "customerId_%s|from_customerview|isUrl_%s&jsessionid=%s",
                            mCustomerId, true,
                            SharedPreferencesUtil.getSessionId(mContext));
                } else {
                    // charAt(0) cannot fail here, because the URL was just checked to be
                    // non-empty.
                    String firstChar = String.valueOf(mCreateUrl.charAt(0));
                    if ("/".equals(firstChar)) {
                        // The host is joined directly to paths that have no leading slash, so one
                        // leading slash is stripped, turning "/mobile/x" into "mobile/x". The
                        // field is overwritten, so later clicks already see the stripped form.
                        mCreateUrl = mCreateUrl.substring(1);
                    }
                    url = APIConst.getHost(mContext) + mCreateUrl;
                }

                OpenIntentUtilty.switchToH5Mode(mContext, url, getString(R.string.app_salechance_title));
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
                }
            }
        });
    }

    /**
     * CustomerManage is shared, so each handler below first compares callback ids and ignores
     * answers meant for other listeners.
     */
    private final BaseCustomerManageCallback callback = new BaseCustomerManageCallback() {
        @Override
        public void onReturnCanAddSaleChance(long callbackId, boolean canadd) {
            super.onReturnCanAddSaleChance(callbackId, canadd);
            if (callbackId != getCallbackId()) {
                return;
            }

            // VISIBLE and GONE are the only two outcomes, so each answer fully decides whether the
            // button shows.
            if (canadd) {
                mFab.setVisibility(View.VISIBLE);
            } else {
                mFab.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGetCrmCreateUrl(long curCallbackId, String module, String url) {
            super.onGetCrmCreateUrl(curCallbackId, module, url);
            if (curCallbackId != getCallbackId()) {
                return;
            }

            // A missing module or URL leaves any previously stored create URL in place.
            if (TextUtils.isEmpty(module) || TextUtils.isEmpty(url)) {
                return;
            }

            // Only the saleChance module's URL is kept, and URLs for other modules are dropped.
            if (Module.saleChance.name().equals(module)) {
                mCreateUrl = url;
            }
        }

    	@Override
    	public void onGetOppertunitiesOfCustomerSucess(ArrayList<OppertunityOfCustomer> list, int code,String errordesc) {
            super.onGetOppertunitiesOfCustomerSucess(list, code, errordesc);
            // Compares the callbackId field inherited from BaseCustomerManageCallback, not a
            // parameter, and returns early on a mismatch.
            if(callbackId!=getCallbackId()){
            	return;
            }
            // A null or empty list shows the empty view and clears rows already shown in the
            // adapters.
            if(list!=null&&list.size()>0){
            	emptyView.setVisibility(View.GONE);
            	// The header cells are cleared before they are rebuilt, so repeated loads do not
            	// stack duplicate titles.
            	mRightTitleContainerLinearlayout.removeAllViews();
            	// Inflates one header cell for each string in the array, inside the right title
            	// container.
            	for(String title:getResources().getStringArray(R.array.customer_sale_chances)){
            		View titleItem = LayoutInflater.from(mContext).inflate(R.layout.layout_customer_contract_title_right_item, mRightTitleContainerLinearlayout,false);
            		((TextView)titleItem.findViewById(R.id.record_right_tab_textview)).setText(title);
            		mRightTitleContainerLinearlayout.addView(titleItem);
            	}
            	mLeftTitleContainer.setVisibility(View.VISIBLE);
            	// Each adapter is created on the first non-empty load and reused afterwards
            	// through setList. Both adapters get the same list, so their rows stay aligned.
            	if(leftAdapter==null){
            		leftAdapter=new OppertunityOfCustomerLeftAdapter(list,mContext);
            		mLeftListView.setAdapter(leftAdapter);
            		// Runs after every change to the rows, in the creation branch, the update
            		// branch and the clearing branch alike.
            		Utility.calculateBasedOnChildren(mLeftListView);
            	}else{
            		leftAdapter.setList(list);
            		leftAdapter.notifyDataSetChanged();
            		Utility.calculateBasedOnChildren(mLeftListView);
            	}
            	if(rightAdapter==null){
            		rightAdapter=new OppertunityOfCustomerRightAdapter(list,mContext);
            		mRightListView.setAdapter(rightAdapter);
            		Utility.calculateBasedOnChildren(mRightListView);
            	}else{
            		rightAdapter.setList(list);
            		rightAdapter.notifyDataSetChanged();
            		Utility.calculateBasedOnChildren(mRightListView);
            	}
            }else{
            	emptyView.setVisibility(View.VISIBLE);
            	if(leftAdapter!=null){
            		// A fresh empty list is passed rather than null. If no adapter exists yet,
            		// only the empty view is shown.
            		leftAdapter.setList(new ArrayList<OppertunityOfCustomer>());
            		leftAdapter.notifyDataSetChanged();
            		Utility.calculateBasedOnChildren(mLeftListView);
            	}
            	if(rightAdapter!=null){
            		rightAdapter.setList(new ArrayList<OppertunityOfCustomer>());
            		rightAdapter.notifyDataSetChanged();
            		Utility.calculateBasedOnChildren(mRightListView);
            	}
            }
        }
    };
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering both stops CustomerManage and the Context from holding this fragment after
        // destruction. Calling unregisterReceiver for a receiver that is not registered throws
        // IllegalArgumentException.
        mCustomerManage.unRegCustomerManageListener(callback);
        unRegisterSaleChance();
    }

}
