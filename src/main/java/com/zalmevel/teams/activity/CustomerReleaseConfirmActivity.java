/*
 * Takes selected customer ids and an open-sea id from the launching intent, asks the shared
 * CustomerManage for the matching customers the user may act on, and lists their names. Confirming
 * a dialog queues a release job for those ids; on success the screen waits two seconds behind a
 * progress dialog, shows a toast and returns RESULT_OK. Replies arrive through one callback object
 * that initData registers and onDestroy unregisters. Each handler drops replies whose callback id
 * is not its own.
 */
package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.customdoubleslide.HorizontalDividerItemDecoration;
import com.zalmevel.teams.custom.observable.ObservableRecyclerView;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.Customer;

import java.util.ArrayList;

public class CustomerReleaseConfirmActivity extends SwipeBaseActivity {
    /**
     * Set in initData; the confirm handler and onDestroy check it for null before use.
     */
    private CustomerManage mCustomerManage;

    /**
     * Leaves both fields null when the intent lacks the extras; initData then skips loading.
     */
    private void initIntent() {
        if (getIntent() != null) {
            // 批量选择客户的id
            mSelectedIds = getIntent().getStringArrayListExtra(SELECTED_CUSTOMERIDS);
            mOpenSeaId = getIntent().getStringExtra(OPEN_SEA_ID);
        }
    }

    /**
     * Public extra keys that a launching activity uses to fill the intent this screen reads.
     */
    public static final String SELECTED_CUSTOMERIDS = "SELECTED_CUSTOMERIDS";
    private ArrayList<String> mSelectedIds;
    // 公海客户ID
    public static final String OPEN_SEA_ID = "OPEN_SEA_ID";
    private String mOpenSeaId;

    private LinearLayout mLlHaveData;

    private TextView mTvNoData;

    private TextView mTvTitle;

    private ObservableRecyclerView mRvCustomer;

    private void initView() {
        mLlHaveData = (LinearLayout) findViewById(R.id.ll_have_data);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // init 了以后先隐藏起来
        mTvTitle.setVisibility(View.GONE);

        mRvCustomer = (ObservableRecyclerView) findViewById(R.id.rv_customer);
        mRvCustomer.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.divider_EBEBEB)).size(1).build());
        mRvCustomer.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) mRvCustomer.getItemAnimator()).setSupportsChangeAnimations(false);

        RoundTextView roundTextView = (RoundTextView) findViewById(R.id.tv_save);
        roundTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirming button gets a listener, so dismissing the dialog queues
                // nothing.
                Utility.showConfirmCancelDialog(mContext,
                        getString(R.string.batch_release),
                        getString(R.string.confirm_continue),
                        getString(R.string.work_flow_confirm),
                        getString(R.string.message_ikonw),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mCustomerManage != null) {
                                    // Sends the full selected id list, not the customers the load
                                    // returned, under this screen's callback id.
                                    mCustomerManage.addJob(mCustomerManagerCallback.getCallbackId(), mSelectedIds, mOpenSeaId);
                                }
                            }
                        });
            }
        });
    }

    private void initData() {
        mCustomerManage = CustomerManage.getInstance(this);
        // 注册CustomerManageListener callback接口
        mCustomerManage.regCustomerManageListener(mCustomerManagerCallback);

        // With a null or empty id list no request is made, the title stays hidden and the list
        // stays empty.
        if (mSelectedIds != null && mSelectedIds.size() > 0) {
            showProgressDialog(true);
            // The last two arguments are 1 and the id count, for example 1 and 5 for five selected
            // customers.
            mCustomerManage.getAuthCustomer(mCustomerManagerCallback.getCallbackId(), mSelectedIds, mOpenSeaId, 1, mSelectedIds.size());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_release_confirm_layout);
        setCustomTitle(R.string.batch_release);
        // Order matters: initData reads the ids set here, and its callback uses the views set by
        // initView.
        initIntent();
        initView();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After going back, the item still reaches the superclass handler, whose return value
            // is passed through.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mCustomerManage) {
            // Removes the listener so the manager stops calling back into this finished activity.
            mCustomerManage.unRegCustomerManageListener(mCustomerManagerCallback);
        }
    }

    /**
     * One instance per activity; its getCallbackId tags every request made here and filters every
     * reply.
     */
    private final BaseCustomerManageCallback mCustomerManagerCallback = new BaseCustomerManageCallback() {
        @Override
        public void onGetAuthCustomersSuccess(long callbackId, ArrayList<Customer> data) {
            super.onGetAuthCustomersSuccess(callbackId, data);
            // Replies tagged with another listener's id are ignored, leaving this screen's
            // progress dialog as it is.
            if (callbackId != getCallbackId()) {
                return;
            }
            showProgressDialog(false);
            // A null list hides the progress dialog but leaves the title hidden and the views
            // unchanged.
            if (data != null) {
                CustomerReleaseAdapter customerReleaseAdapter = new CustomerReleaseAdapter(data);
                mRvCustomer.setAdapter(customerReleaseAdapter);
                mTvTitle.setVisibility(View.VISIBLE);
                if (mSelectedIds != null) {
                    // The count comes from the selected ids, not the returned list: 5 selected and
                    // 3 returned still shows 5.
                    mTvTitle.setText(String.format(getString(R.string.has_authority_deal_data), mSelectedIds.size()));
                }
                // An empty result shows the no-data text in place of the list container.
                if (data.size() > 0) {
                    mTvNoData.setVisibility(View.GONE);
                    mLlHaveData.setVisibility(View.VISIBLE);
                } else {
                    mTvNoData.setVisibility(View.VISIBLE);
                    mLlHaveData.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onAddJobResult(long callbackId, boolean success) {
            super.onAddJobResult(callbackId, success);
            if (callbackId != getCallbackId()) {
                return;
            }
            // A failed job only clears the callback and shows nothing, leaving the user on this
            // screen.
            if (success) {
                showProgressDialog(true);
                // Finishes after 2000 ms so the progress dialog and the toast follow one another
                // before the screen closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(false);
                        Toast.makeText(mContext, R.string.release_success, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        // The result intent carries no extras; the caller learns only that the
                        // release succeeded.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, 2000);
            }
        }
    };


    // 客户adapter
    class CustomerReleaseAdapter extends BaseQuickAdapter<Customer, BaseViewHolder> {
        /**
         * Binds each row from the list passed in, using the confirm item layout.
         */
        private CustomerReleaseAdapter(ArrayList<Customer> data) {
            super(R.layout.item_customer_release_confirm, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Customer item) {
            // Rows with a null holder or customer keep the layout's default text.
            if (helper != null && item != null) {
                helper.setText(R.id.tv_customer_name, item.getName());
            }
        }
    }
}
