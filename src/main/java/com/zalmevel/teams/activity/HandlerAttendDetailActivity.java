/*
 * Shows, read-only, one handled attendance appeal received as the serializable extra
 * "handlerAttendanceVo": the appellant, appeal day, attendance day and period, source, reason,
 * handler, handle time, result and suggestion. onCreate binds the views first, then reads the
 * record and the EmployeeManage instance, and fills the rows only when the record is present. Each
 * person row looks up the local employee by id; if that fails, it builds an EmployeeInfo from the
 * id and name stored in the record. Either way the person is rendered with
 * Utility.setupPersonViews in place of the row's plain text. Missing text values become "", and
 * every row's more-icon is hidden.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.AttendStatus;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.HandlerAttendanceVo;

import java.util.ArrayList;

public class HandlerAttendDetailActivity extends SwipeBaseActivity {
    @BindView(R.id.appeal_people)
    CommonFieldView mAppealPeople;
    @BindView(R.id.appeal_time)
    CommonFieldView mAppealTime;
    @BindView(R.id.attend_time)
    CommonFieldView mAttendTime;
    @BindView(R.id.attend_way)
    CommonFieldView mAttendWay;
    @BindView(R.id.reason_value)
    TextView mAppealReason;
    @BindView(R.id.handler_people)
    CommonFieldView mHandlePeople;
    @BindView(R.id.handler_time)
    CommonFieldView mHandleTime;
    @BindView(R.id.handler_result)
    CommonFieldView mHandleResult;
    @BindView(R.id.handler_suggestion)
    CommonFieldView mHandlerSuggestion;
    private HandlerAttendanceVo mHandlerAttendanceVo;
    private EmployeeManage mEmployeeManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attend_detail_layout);
        init();
        // If the extra is missing, initData is skipped and the rows keep their layout defaults.
        mHandlerAttendanceVo = (HandlerAttendanceVo)getIntent().getSerializableExtra("handlerAttendanceVo");
        // Assigned before initData runs, because initData uses it to look up both people.
        mEmployeeManage = EmployeeManage.getInstance(this);
        if (null != mHandlerAttendanceVo) {
            initData();
        }
    }

    private void init() {
        ButterKnife.bind(this);
        setHomeAsBackImage();
        setCustomTitle(getResources().getString(R.string.handle_abnomal_attendance_detail_title));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Emptied so that only the person view added below remains in the appellant row.
        mAppealPeople.getContentLayout().removeAllViews();//首先将所有的子View解除
        if (!TextUtils.isEmpty(mHandlerAttendanceVo.getEmpId())) {
            mAppealPeople.setMoreIconVisibility(View.GONE);
            EmployeeInfo userInfo = mEmployeeManage.loadUser(mHandlerAttendanceVo.getEmpId());
            // A lookup that returns null or an employee with an empty id falls back to the id and
            // name carried in the record.
            if(null != userInfo && !TextUtils.isEmpty(userInfo.getId())){
                View personView = setupPersonView(userInfo);
                ((TextView)(personView.findViewById(R.id.tv_name))).setMaxEms(30);

                mAppealPeople.findViewById(R.id.tv_content).setVisibility(View.GONE);
                mAppealPeople.getContentLayout().addView(personView);
            }else{
                EmployeeInfo userInfo_server = new EmployeeInfo();
                userInfo_server.setId(mHandlerAttendanceVo.getEmpId());
                userInfo_server.setName(mHandlerAttendanceVo.getEmpName());
                userInfo_server.setUsername(mHandlerAttendanceVo.getEmpName());

                View personView = setupPersonView(userInfo_server);
                ((TextView) (personView.findViewById(R.id.tv_name))).setMaxEms(30);

                mAppealPeople.findViewById(R.id.tv_content).setVisibility(View.GONE);
                mAppealPeople.getContentLayout().addView(personView);
            }
        }
        // If the appeal day is empty, the row shows "".
        mAppealTime.setContent(!TextUtils.isEmpty(mHandlerAttendanceVo.getAppealDay()) ? mHandlerAttendanceVo.getAppealDay() : "");
        mAppealTime.setMoreIconVisibility(android.view.View.GONE);
        // Shown only when both the day and the period name are non-empty, joined by a space; for
        // example, day "D" and period "P" show "D P". If either is empty, the row shows "".
        mAttendTime.setContent(!TextUtils.isEmpty(mHandlerAttendanceVo.getAttendDay()) && !TextUtils.isEmpty(mHandlerAttendanceVo.getPeriodName()) ?
                mHandlerAttendanceVo.getAttendDay() + " " + mHandlerAttendanceVo.getPeriodName() : "");
        mAttendTime.setMoreIconVisibility(android.view.View.GONE);
        if (!TextUtils.isEmpty(mHandlerAttendanceVo.getAttendSource())) {
            // "1" and "mobile" both map to the mobile label, while "pc", "android" and "iphone"
            // each have their own label. Any other non-empty value leaves the row without content
            // set.
            if (mHandlerAttendanceVo.getAttendSource().equals("1") || mHandlerAttendanceVo.getAttendSource().equals("mobile")) {
                mAttendWay.setContent(getResources().getString(R.string.handler_attendance_source_mobile));
            } else if (mHandlerAttendanceVo.getAttendSource().equals("pc")) {
                mAttendWay.setContent(getResources().getString(R.string.handler_attendance_source_pc));
            } else if (mHandlerAttendanceVo.getAttendSource().equals("android")) {
                mAttendWay.setContent(getResources().getString(R.string.handler_attendance_source_android));
            } else if (mHandlerAttendanceVo.getAttendSource().equals("iphone")) {
                mAttendWay.setContent(getResources().getString(R.string.handler_attendance_source_iphone));
            }
        } else {
            mAttendWay.setContent("");
        }
        mAttendWay.setMoreIconVisibility(View.GONE);
        // Turning off single-line mode lets a long reason wrap across lines.
        mAppealReason.setSingleLine(false);
        mAppealReason.setText(!TextUtils.isEmpty(mHandlerAttendanceVo.getAppealReason()) ? mHandlerAttendanceVo.getAppealReason() : "");
        // The handler row follows the same lookup-then-fallback rule as the appellant row, using
        // the handler's id and name.
        if (!TextUtils.isEmpty(mHandlerAttendanceVo.getHandleBy())) {
            EmployeeInfo userInfo = mEmployeeManage.loadUser(mHandlerAttendanceVo.getHandleBy());
            if(null != userInfo && !TextUtils.isEmpty(userInfo.getId())){
                View personView = setupPersonView(userInfo);
                ((TextView)(personView.findViewById(R.id.tv_name))).setMaxEms(30);

                mHandlePeople.findViewById(R.id.tv_content).setVisibility(View.GONE);
                mHandlePeople.getContentLayout().addView(personView);
            }else{
                EmployeeInfo userInfo_server = new EmployeeInfo();
                userInfo_server.setId(mHandlerAttendanceVo.getHandleBy());
                userInfo_server.setName(mHandlerAttendanceVo.getHandleName());
                userInfo_server.setUsername(mHandlerAttendanceVo.getHandleName());

                View personView = setupPersonView(userInfo_server);
                ((TextView) (personView.findViewById(R.id.tv_name))).setMaxEms(30);

                mHandlePeople.findViewById(R.id.tv_content).setVisibility(View.GONE);
                mHandlePeople.getContentLayout().addView(personView);
            }
        }
        mHandlePeople.setMoreIconVisibility(View.GONE);
        // A handle time of 0 counts as unset and shows "". Any other value is formatted by
        // Utility.getDateTimeYYYYMMDDHHMMSSDisplay.
        mHandleTime.setContent(0 != mHandlerAttendanceVo.getHandleTime() ? Utility.getDateTimeYYYYMMDDHHMMSSDisplay(mHandlerAttendanceVo.getHandleTime()) : "");
        mHandleTime.setMoreIconVisibility(View.GONE);
        if (!TextUtils.isEmpty(mHandlerAttendanceVo.getHandleResult())) {
            // The result string is compared against the enum constant names NORMAL, RECALL and
            // AGAINST. Any other non-empty value shows the not-handled label, and an empty value
            // shows "".
            if (mHandlerAttendanceVo.getHandleResult().equals(AttendStatus.NORMAL.name())) {
                mHandleResult.setContent(getResources().getString(R.string.handler_attendance_status_normal));
            } else if (mHandlerAttendanceVo.getHandleResult().equals(AttendStatus.RECALL.name())) {
                mHandleResult.setContent(getResources().getString(R.string.handler_attendance_status_recall));
            } else if (mHandlerAttendanceVo.getHandleResult().equals(AttendStatus.AGAINST.name())) {
                mHandleResult.setContent(getResources().getString(R.string.handler_attendance_status_against));
            }else {
                mHandleResult.setContent(getResources().getString(R.string.handler_attendance_status_no_deal_with));
            }
        } else {
            mHandleResult.setContent("");
        }
        mHandleResult.setMoreIconVisibility(View.GONE);
        if (!TextUtils.isEmpty(mHandlerAttendanceVo.getSuggestion())) {
            mHandlerSuggestion.setContent(mHandlerAttendanceVo.getSuggestion());
        } else {
            mHandlerSuggestion.setContent("");
        }
        mHandlerSuggestion.setMoreIconVisibility(View.GONE);
    }

    /**
     * 根据人员信息，构造一个显示人头像、姓名的view
     */
    private View setupPersonView(EmployeeInfo userInfo) {
        // Wraps the single employee in a list with count 1, because Utility.setupPersonViews
        // builds its view from a list of people.
        ArrayList<EmployeeInfo> userInfos = new ArrayList<>();
        userInfos.add(userInfo);
        return Utility.setupPersonViews(userInfos, 1, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
