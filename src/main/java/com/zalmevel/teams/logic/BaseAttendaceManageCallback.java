/*
 * Empty implementation of IAttendanceManageCallback on top of BaseManageCallback. A listener
 * extends it and overrides only the attendance events it handles, and the others do nothing. The
 * events cover appeals, sign-out details, vacation and work-time lists, holiday and attendance
 * statistics, Wi-Fi attendance, login logs, rules and configs, tracks and reminds. Most take a
 * long id, usually first but sometimes last. Several Wi-Fi, config and track events take none.
 */
package com.zalmevel.teams.logic;

import com.amap.api.maps2d.model.LatLng;
import com.zalmevel.teams.attendance.module.AttendStatisticVo;
import com.zalmevel.teams.attendance.module.Timecard;
import com.zalmevel.teams.logic.impl.IAttendanceManageCallback;
import com.zalmevel.teams.model.AppealQueryDetailVo;
import com.zalmevel.teams.model.AttendRemind;
import com.zalmevel.teams.model.AttendRuleVo;
import com.zalmevel.teams.model.AttendStatisticsDetailVo;
import com.zalmevel.teams.model.AttendStatisticsHomeVo;
import com.zalmevel.teams.model.AttendStatisticsListVo;
import com.zalmevel.teams.model.AttendanceConfig;
import com.zalmevel.teams.model.AttendanceTrack;
import com.zalmevel.teams.model.EfficiencyListVo;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.HandlerAttendanceVo;
import com.zalmevel.teams.model.HolidayStatisticsDetailVo;
import com.zalmevel.teams.model.HolidayStatisticsHeaderVo;
import com.zalmevel.teams.model.HolidayStatisticsVo;
import com.zalmevel.teams.model.LoginLogTimesVo;
import com.zalmevel.teams.model.LoginLogVo;
import com.zalmevel.teams.model.VacationTypeVo;
import com.zalmevel.teams.model.WIFIInfo;
import com.zalmevel.teams.model.WorkTimeVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseAttendaceManageCallback extends BaseManageCallback implements IAttendanceManageCallback {

    /**
     * Appeal submission reports success here and failure through onCommitAttendAppealFaile. Both
     * receive only the id.
     */
    @Override
    public void onCommitAttendAppealSuccess(long callbackId) {
    }

    /**
     * Success delivers the Timecard. The matching failure method receives only the id.
     */
    @Override
    public void onGetSignOutDetailSuccess(long callbackId, Timecard mTimecard) {
    }

    @Override
    public void onGetSignOutDetailFaile(long callbackId) {

    }

    @Override
    public void onGetVacationTypeSuccess(long callbackId, ArrayList<VacationTypeVo> vacationTypeVos) {

    }

    @Override
    public void onGetWorkTimeListData(long calbackId, ArrayList<WorkTimeVo> workTimeVos) {

    }

    @Override
    public void onQueryDetailSuccess(long callbackid, AppealQueryDetailVo vo) {

    }

    /**
     * The failure variant of the appeal detail query still receives a list of strings rather than
     * an error object.
     */
    @Override
    public void onQueryDetailFaile(long callbackid, List<String> appealList) {

    }

    @Override
    public void onQueryAttendAppealTypeSuccess(long callbackid, List<String> appealTypes) {

    }

    @Override
    public void onQueryAppealWorkflowSuccess(long callbackid, List<FlowRequest> mFlowRequests) {

    }

    @Override
    public void onQueryAppealWorkflowFaile(long callbackid) {

    }

    /**
     * The result of handling one appeal arrives as updateFlag, appealId, dealResult and
     * suggestion, all in one call with no separate failure method.
     */
    @Override
    public void onDealWithAppealReturn(long callbackid, int updateFlag, String appealId, String dealResult, String suggestion) {

    }

    /**
     * Batch handling reports success as the boolean isSucce plus reqType, instead of through a
     * separate failure method.
     */
    @Override
    public void onBatchDealWithAttendance(long callbackid, boolean isSucce, int reqType) {

    }

    @Override
    public void onCommitAttendAppealFaile(long callbackId) {

    }

    /**
     * Holiday statistics arrive as a list of maps, each keyed by a string to a list of
     * HolidayStatisticsVo.
     */
    @Override
    public void onGetHolidatyStatisticsData(long callbackId, List<Map<String, List<HolidayStatisticsVo>>> holidaystatisticsvos) {

    }

    @Override
    public void onGetHolidayStatisticsDetailData(long callbackId, List<HolidayStatisticsDetailVo> detailVos) {

    }

    @Override
    public void onGetHolidayStatisticsHeaderData(long callbackId, ArrayList<HolidayStatisticsHeaderVo> headerVos) {

    }

    /**
     * Here the id comes after the list, unlike most methods in this class. The same order appears
     * in onGetAttendStatisticsData, onGetAttendStatisticsDetailData and onGetRuleByConfigId.
     */
    @Override
    public void onGetHandleAttendListData(ArrayList<HandlerAttendanceVo> vos, long callbackId) {

    }

    @Override
    public void onGetAttendStatisticVoSuccess(long callbackId, AttendStatisticVo vo) {

    }

    @Override
    public void onGetWifiRemindMsg(String msg) {

    }

    @Override
    public void onAddWifiSuccess(long callbackId, WIFIInfo wifiInfo) {

    }

    /**
     * Delete and switch take a long id rather than a Wi-Fi object, while add receives the
     * WIFIInfo.
     */
    @Override
    public void onDeleteWifiSuccess(long id) {

    }

    @Override
    public void onSwitchWifiAttendanceSuccess(long id) {

    }

    @Override
    public void onIfShowWifiAttendance(boolean showable) {

    }

    @Override
    public void onReturnEffeciencyOneData(long callbackId, ArrayList<EfficiencyListVo> effeciencyVos) {

    }

    @Override
    public void onSendWifiRemindMsg() {

    }

    @Override
    public void onReturnUnLoginPeopleLogData(long callbackId, ArrayList<EmployeeInfo> employeeInfos) {

    }

    @Override
    public void onReturnLoginLogListData(long callbackId, ArrayList<LoginLogTimesVo> loginLogTimesVos) {

    }

    @Override
    public void onReturnLoginLogData(long callbackId, LoginLogVo loginLogVo) {

    }

    @Override
    public void onGetAttendStatisticsData(ArrayList<AttendStatisticsListVo> vos, long callbackId) {

    }

    @Override
    public void onGetAttendStatisticsDetailData(ArrayList<AttendStatisticsDetailVo> vos, long callbackId) {

    }

    @Override
    public void onReturnAttendRule(long callbackId, AttendRuleVo ruleVo) {

    }

    /**
     * Besides the timecards, the caller gets a list of day strings in allDayData and a status
     * string.
     */
    @Override
    public void onGetAttendTimeCardsSuccess(long callbackId, ArrayList<Timecard> timecards, ArrayList<String> allDayData, String status) {

    }

    @Override
    public void onGetAttendTimeCardsDetailSuccess(long callbackId, ArrayList<Timecard> timecardsDetail) {

    }

    @Override
    public void onGetRuleByConfigId(AttendanceConfig config, long callbackId) {

    }

    /**
     * Home statistics include totalCollectNum and completeRate as a double alongside the rows.
     */
    @Override
    public void onReturnAttendStatisticsHomeData(long callbackId, ArrayList<AttendStatisticsHomeVo> vos, int totalCollectNum, double completeRate) {

    }

    @Override
    public void onQueryAttendanceConfigSuccess(AttendanceConfig cfg) {

    }

    @Override
    public void onGetAttendConfigList(List<AttendanceConfig> cfgs) {

    }

    /**
     * Track configuration is reported per userId as a single boolean, bTrack.
     */
    @Override
    public void onGetAttendanceTrackConfig(long callbackId, long userId, boolean bTrack) {

    }

    @Override
    public void onQueryTenantConfig(long callbackId, boolean bTrack) {

    }

    /**
     * Receives the normalInfo text and the parsed LatLng points, together with the track records.
     */
    @Override
    public void onGetAttendanceTrackList(String normalInfo, List<LatLng> latLngs, ArrayList<AttendanceTrack> tracks) {

    }

    /**
     * Delivers an AttendRemind, the type that AttendanceAlarmManage.startAlarm takes to schedule
     * reminder alarms.
     */
    @Override
    public void onGetAttendRemindSuccess(long callbackId, AttendRemind attendRemind) {

    }
}
