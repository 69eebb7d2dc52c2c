/*
 * Shows how a schedule's distribution was answered: who approved, who refused and who has not
 * replied. The activity is started with a schedule id, registers a callback with the
 * ScheduleManage instance, shows a progress dialog and requests the receipt list. The callback
 * ignores replies whose callback id differs from its own, refills the list the adapter was built
 * on, and counts approve, refuse and other states for the statistics line. An empty view sits as
 * the adapter's footer and is shown when the result is null or empty, and onDestroy unregisters
 * the callback.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.customdoubleslide.HorizontalDividerItemDecoration;
import com.zalmevel.teams.logic.BaseScheduleManageCallback;
import com.zalmevel.teams.logic.ScheduleManage;
import com.zalmevel.teams.model.AgendaReceipt;

import java.util.ArrayList;

/**
 * 描述- 分发情况
 */
public class ReceiptConditionActivity extends BaseActivity {

    /**
     * Intent extra key written by launch and read by initIntent.
     */
    private static final String SCHEDULE_ID = "schedule_id";

    private RecyclerView mRvReceipt;
    private TextView mTvStatistics;
    private ReceiptAdapter mAdapter;

    private String mScheduleId;
    private EmptyView mEmptyView;

    /**
     * Backing list handed to ReceiptAdapter's constructor; the callback changes it in place and
     * then notifies, so the adapter shows the new rows without being rebuilt.
     */
    private final ArrayList<AgendaReceipt> mReceiptList = new ArrayList<>();

    private ScheduleManage mScheduleManage;
    /**
     * Registered with the manager in initData; because the listener may also be called for other
     * requests, replies are matched by callback id.
     */
    private final BaseScheduleManageCallback mScheduleCallback = new BaseScheduleManageCallback() {
        @Override
        public void onGetScheduleReceiptConditions(long callbackId,
                ArrayList<AgendaReceipt> _returnObject) {
            super.onGetScheduleReceiptConditions(callbackId, _returnObject);
            // Only handle the reply to the request made in initData with this callback's id.
            if (callbackId != getCallbackId()) {
                return;
            }
            // A null or empty result shows the empty footer and leaves the earlier rows and
            // statistics as they were.
            if (_returnObject == null || _returnObject.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                return;
            }
            mEmptyView.setVisibility(View.GONE);
            if (mAdapter != null) {
                // Clearing before addAll makes a repeated reply replace the rows instead of
                // appending duplicates.
                mReceiptList.clear();
                mReceiptList.addAll(_returnObject);
                mAdapter.notifyDataSetChanged();
            }
            int approveCount = 0;
            int refuseCount = 0;
            int unReceiptCount = 0;
            // For example, states approve, refuse, null, approve give 2 approved, 1 refused and 1
            // without receipt; null entries are skipped and counted in no bucket.
            for (AgendaReceipt receipt : _returnObject) {
                if (receipt == null) {
                    continue;
                }
                if ("approve".equals(receipt.getState())) {
                    approveCount += 1;
                } else if ("refuse".equals(receipt.getState())) {
                    refuseCount += 1;
                } else {
                    unReceiptCount += 1;
                }
            }
            // receipt_statistics takes three integers in the order approved, refused, without
            // receipt.
            mTvStatistics.setText(getString(R.string.receipt_statistics, approveCount, refuseCount, unReceiptCount));
        }

        @Override
        public void onApiFinished() {
            // Hides the progress dialog shown in initData once the request ends, whatever the
            // outcome.
            super.onApiFinished();
            ReceiptConditionActivity.this.showProgressDialog(false);
        }
    };

    /**
     * Starts the screen for one schedule; a null context or an empty id does nothing.
     */
    public static void launch(Context context, String scheduleId) {
        if (TextUtils.isEmpty(scheduleId) || context == null) {
            return;
        }
        Intent intent = new Intent(context, ReceiptConditionActivity.class);
        intent.putExtra(SCHEDULE_ID, scheduleId);
        context.startActivity(intent);
        Utility.animateActivityInOut(context);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_condition_layout);
        this.setCustomTitle(R.string.receipt_condition);
        // Order matters: initData uses the views set up by initview and the id read by initIntent.
        initIntent();
        initview();
        initData();
    }

    private void initIntent() {
        if (this.getIntent() != null) {
            mScheduleId = getIntent().getStringExtra(SCHEDULE_ID);
        }
    }

    private void initview() {
        mTvStatistics = (TextView) findViewById(R.id.tv_statistics);
        mRvReceipt = (RecyclerView) findViewById(R.id.rv_receipt);
        // Built in code, hidden at first, and later attached as the adapter's footer instead of
        // being placed in the layout.
        mEmptyView = new EmptyView(this);
        mEmptyView.setVisibility(View.GONE);
        mEmptyView.setRootBagroud(Color.TRANSPARENT);
        mEmptyView.setDescriptionImage(R.drawable.ic_blank_calendar);
        mEmptyView.setDescriptionText(getString(R.string.emptyText));
    }

    private void initData() {
        mScheduleManage = ScheduleManage.getInstance(this);
        mScheduleManage.regScheduleManageListener(mScheduleCallback);
        // Shows zero for all three counts until the reply arrives.
        mTvStatistics.setText(getString(R.string.receipt_statistics, 0, 0, 0));
        mAdapter = new ReceiptAdapter();
        // As a footer it stays below any rows, so the placeholder appears under the list content
        // when made visible.
        mAdapter.addFooterView(mEmptyView);
        mRvReceipt.setLayoutManager(new LinearLayoutManager(this));
        mRvReceipt.setAdapter(mAdapter);
        // One-pixel divider between rows in the divider colour.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.divider_EBEBEB))
                .size(1)
                .build();
        mRvReceipt.addItemDecoration(itemDecoration);
        showProgressDialog(true);
        // The request carries this callback's id so the reply can be matched in the callback.
        mScheduleManage.getScheduleReceiptConditions(mScheduleCallback.getCallbackId(), mScheduleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScheduleManage != null) {
            // Unregistering stops the manager from calling back into a destroyed activity.
            mScheduleManage.unRegScheduleManageListener(mScheduleCallback);
        }
    }

    /**
     * Binds each AgendaReceipt row: the name in bold, plus a status label, colour, content text
     * and time chosen by the receipt state.
     */
    class ReceiptAdapter extends BaseQuickAdapter<AgendaReceipt, BaseViewHolder> {

        private ReceiptAdapter() {
            super(R.layout.list_item_receipt_condition, mReceiptList);
        }

        @Override protected void convert(BaseViewHolder helper, AgendaReceipt item) {
            if (helper == null || item == null) {
                return;
            }
            TextView mTvName = ((TextView) helper.getView(R.id.tv_name));
            mTvName.setText(item.getUsername());
            if (mTvName.getPaint() != null) {
                mTvName.getPaint().setFakeBoldText(true);
            }
            TextView mTvStatus = ((TextView) helper.getView(R.id.tv_status));
            TextView mTvContent = ((TextView) helper.getView(R.id.tv_content));
            TextView mTvTime = ((TextView) helper.getView(R.id.tv_time));
            // An empty state means no receipt yet: the time is hidden, and isHasStream chooses
            // between the receipt-idea text with the without-receipt label and the not-read text.
            if (TextUtils.isEmpty(item.getState())) {
                mTvTime.setVisibility(View.GONE);
                mTvStatus.setText(R.string.without_receipt);
                mTvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF9000));
                if (item.isHasStream()) {
                    mTvContent.setText(getString(R.string.receipt_idea, getString(R.string.without_receipt)));
                } else {
                    mTvContent.setText(getString(R.string.no_read));
                }
            } else {
                // The time is made visible again because rows are recycled and an earlier binding
                // may have hidden it.
                mTvTime.setVisibility(View.VISIBLE);
                if ("approve".equals(item.getState())) {
                    mTvStatus.setText(R.string.str_accept);
                    mTvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_2AA7DC));
                    mTvContent.setText(getString(R.string.receipt_idea, item.getContent()));
                    mTvTime.setText(Utility.getSmartDateTimeWithoutSecondDisplay(mContext, item.getTime()));
                } else if ("refuse".equals(item.getState())) {
                    mTvStatus.setText(R.string.str_refuse);
                    mTvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF2B00));
                    mTvContent.setText(getString(R.string.receipt_idea, item.getContent()));
                    mTvTime.setText(Utility.getSmartDateTimeWithoutSecondDisplay(mContext, item.getTime()));
                }
            }
        }
    }
}
