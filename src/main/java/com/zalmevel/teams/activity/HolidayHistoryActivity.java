/*
 * Shows the holiday statistics detail records for the parameters passed in the launching intent,
 * and opens a record's workflow when its row is tapped. onCreate binds the views, registers the
 * callback with the shared AttendanceManage and requests the data under the callback's id. The
 * callback fills the list or shows the empty-state text. onDestroy unregisters the callback.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.HolidayHistoryAdapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.model.HolidayStatisticsDetailVo;
import com.zalmevel.teams.model.HolidayStatisticsParam;

import java.util.List;

public class HolidayHistoryActivity extends SwipeBaseActivity {

    @BindView(R.id.holiday_history_listview)
    ListView mListView;
    @BindView(R.id.holiday_history_no_data)
    TextView mEmptyView;

    private HolidayHistoryAdapter mAdapter;

    /**
     * Instance obtained in onCreate; it stays null if onCreate fails before that, which is why
     * onDestroy checks it.
     */
    private AttendanceManage mAttendanceManage;
    private HolidayStatisticsParam mParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holiday_history_layout);
        setHomeAsBackImage();
        ButterKnife.bind(this);
        setCustomTitle(getString(R.string.holiday_statistics_detail_title));
        mAttendanceManage = AttendanceManage.getInstance(HolidayHistoryActivity.this);
        // The callback is registered before the request is issued, so it is already in place
        // whenever the result is delivered.
        mAttendanceManage.regAttendanceManageCallback(callback);
        // If "params" is absent, no request is made and neither the list nor the empty view is
        // changed.
        mParams = (HolidayStatisticsParam) getIntent().getSerializableExtra("params");
        if (mParams != null) {
            mAttendanceManage.getHolidayStatisticsDetailData(callback.getCallbackId(), mParams);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The item comes from whatever adapter the list currently holds; a null item
                    // or failed cast throws, and the catch below only logs it.
                    HolidayStatisticsDetailVo holidayStatisticsDetailVo = (HolidayStatisticsDetailVo) parent.getAdapter().getItem(position);
                    // Rows whose flow id is null or empty do nothing when tapped.
                    if (!TextUtils.isEmpty(holidayStatisticsDetailVo.getFlowInfo_id())) {
                        OpenIntentUtilty.goWorkflowInfo(HolidayHistoryActivity.this, holidayStatisticsDetailVo.getFlowInfo_id());
                        overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button acts like back, and the event is still passed on to the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Created at field initialization, so the same instance and id are used by the request, the
     * result filter and unregistration.
     */
    private BaseAttendaceManageCallback callback = new BaseAttendaceManageCallback() {
        @Override
        public void onGetHolidayStatisticsDetailData(long taskId, List<HolidayStatisticsDetailVo> list) {
            super.onGetHolidayStatisticsDetailData(taskId, list);
            // Results from requests made under another id are ignored, so only this screen's own
            // request updates its views.
            if (taskId != getCallbackId()) {
                return;
            }
            // A null list and an empty list are treated alike. Each accepted result builds a fresh
            // adapter instead of updating the old one.
            if (list != null && list.size() > 0) {
                mEmptyView.setVisibility(View.GONE);
                mAdapter = new HolidayHistoryAdapter(HolidayHistoryActivity.this, list);
                mListView.setAdapter(mAdapter);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setText(getString(R.string.work_flow_apply_no_more_data));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAttendanceManage != null) {
            mAttendanceManage.unRegAttendanceManageCallback(callback);
        }
    }
}
