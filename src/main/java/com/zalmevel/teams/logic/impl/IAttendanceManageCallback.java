/*
 * Declares every result event an attendance listener can receive: time cards, appeals, rules, WiFi
 * and location tracking, statistics, holidays and login logs. These come on top of the id, error
 * and finish events from IBaseCallback. No defaults are declared here, so an implementation must
 * supply every method. Most events pass the callbackId first, but a few put it last and several
 * carry none, so check its position for each method.
 */
package com.zalmevel.teams.logic.impl;

import com.amap.api.maps2d.model.LatLng;
import com.zalmevel.teams.attendance.module.AttendStatisticVo;
import com.zalmevel.teams.attendance.module.Timecard;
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

public interface IAttendanceManageCallback extends IBaseCallback {

    /**
     * Besides the card list, this delivers a list of month strings and a status string.
     */
    void onGetAttendTimeCardsSuccess(long callbackId, ArrayList<Timecard> timecardList, ArrayList<String> monthTimeList, String status);

    void onGetSignOutDetailSuccess(long callbackId, Timecard timecard);

    void onGetSignOutDetailFaile(long callbackId);

    void onGetAttendTimeCardsDetailSuccess(long callbackId, ArrayList<Timecard> timecardList);

    void onQueryAppealWorkflowSuccess(long callbackId, List<FlowRequest> flowList);

    void onQueryAppealWorkflowFaile(long callbackId);

    void onQueryDetailSuccess(long callbackId, AppealQueryDetailVo appealQueryDetailVo);

    /**
     * The failure event still delivers a list of strings along with the id.
     */
    void onQueryDetailFaile(long callbackId, List<String> list);

    /**
     * One event covers both outcomes: isSuccess says which, and arg is an extra int passed along.
     */
    void onBatchDealWithAttendance(long callbackId, boolean isSuccess, int arg);

    /**
     * Returns the appeal's id, result and suggestion together with an int update flag.
     */
    void onDealWithAppealReturn(long callbackId, int updateFlag, String appealId, String dealResult, String suggestion);

    void onCommitAttendAppealSuccess(long callbackId);

    void onCommitAttendAppealFaile(long callbackId);

    void onGetAttendRemindSuccess(long callbackId, AttendRemind remind);

    /**
     * Delivers summary figures with the list: an int total and a double rate.
     */
    void onReturnAttendStatisticsHomeData(long callbackId, ArrayList<AttendStatisticsHomeVo> attendStatisticsHomeVoArrayList, int totalCollectNum, double completeRate);

    void onReturnAttendRule(long callbackId, AttendRuleVo attendRuleVo);

    void onReturnEffeciencyOneData(long callbackId, ArrayList<EfficiencyListVo> list);

    void onGetVacationTypeSuccess(long callbackId, ArrayList<VacationTypeVo> vacationTypeVoArrayList);

    /**
     * callbackId is the last parameter here, as it is in onGetAttendStatisticsDetailData and
     * onGetHandleAttendListData.
     */
    void onGetAttendStatisticsData(ArrayList<AttendStatisticsListVo> attendStatisticsList, long callbackId);

    void onGetWorkTimeListData(long callbackId, ArrayList<WorkTimeVo> workTimeList);

    void onGetAttendStatisticsDetailData(ArrayList<AttendStatisticsDetailVo> list, long callbackId);

    void onAddWifiSuccess(long callbackId, WIFIInfo wifiInfo);

    void onSwitchWifiAttendanceSuccess(long callbackId);

    void onDeleteWifiSuccess(long callbackId);

    void onQueryTenantConfig(long callbackId, boolean showFlag);

    /**
     * No callbackId, as in onQueryAttendanceConfigSuccess,
     * onGetAttendanceTrackList, onIfShowWifiAttendance and the WiFi remind events.
     */
    void onGetAttendConfigList(List<AttendanceConfig> list);

    /**
     * callbackId comes after the config here.
     */
    void onGetRuleByConfigId(AttendanceConfig config, long callbackId);

    void onReturnUnLoginPeopleLogData(long callbackId, ArrayList<EmployeeInfo> onPeoplelist);

    void onReturnLoginLogData(long callbackId,LoginLogVo loginLogVo);

    void onReturnLoginLogListData(long callbackId, ArrayList<LoginLogTimesVo> list);

    void onGetHolidayStatisticsHeaderData(long callbackId, ArrayList<HolidayStatisticsHeaderVo> headList);

    void onGetHolidayStatisticsDetailData(long callbackId, List<HolidayStatisticsDetailVo> list);

    /**
     * Each list element maps a string key to a list of holiday statistics.
     */
    void onGetHolidatyStatisticsData(long callbackId, List<Map<String, List<HolidayStatisticsVo>>> list);

    void onQueryAttendanceConfigSuccess(AttendanceConfig config);

    void onQueryAttendAppealTypeSuccess(long callbackId, List<String> list);

    void onGetHandleAttendListData(ArrayList<HandlerAttendanceVo> handlerAttendanceVoArrayList, long callbackId);

    /**
     * Delivers a text summary, the track as LatLng map points, and the raw AttendanceTrack
     * records.
     */
    void onGetAttendanceTrackList(String normalInfo, List<LatLng> points, ArrayList<AttendanceTrack> trackList);

    /**
     * Reports the config id and a boolean frequency flag for tracking.
     */
    void onGetAttendanceTrackConfig(long callbackId, long configId, boolean frequency);

    void onSendWifiRemindMsg();

    void onGetWifiRemindMsg(String msg);

    /**
     * AttendStatisticVo comes from the attendance module package, not from the model package used
     * by the other statistics events.
     */
    void onGetAttendStatisticVoSuccess(long callbackId, AttendStatisticVo info);

    void onIfShowWifiAttendance(boolean isShow);
}
