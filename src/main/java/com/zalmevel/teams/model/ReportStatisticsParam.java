package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportStatisticsParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String beginDate;
    private String endDate;
    private ArrayList<String> employeeIds;
    private ArrayList<String> formIds;
    private String userType;
    private String empSearchType;
    private ArrayList<WorkflowPeopleParam> mWorkflowPeopleParamList;
    private SearchParamAdvFileter taskAdvFilter;
    private TargetFilterParam advFilter;
    private boolean queryQuit;
    private AttendStatisticsParam mAttendParam;
    private ArrayList<String> multiAttendStatus;
    private ArrayList<String> multiHandleStatus;
    private boolean actualCal;
    private String timeType;
    private String clickType;
    private String statisticsType;
    private String checkType;
    private String year;
    private String serialNumber;
    private String isApp;
    private String type;
    private int pageNo;
    private int pageSize;
    private String departmentId;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public ArrayList<String> getEmployeeIds() {
        return employeeIds;
    }

    public void setEmployeeIds(ArrayList<String> employeeIds) {
        this.employeeIds = employeeIds;
    }

    public ArrayList<String> getFormIds() {
        return formIds;
    }

    public void setFormIds(ArrayList<String> formIds) {
        this.formIds = formIds;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setEmpSearchType(String empSearchType) {
        this.empSearchType = empSearchType;
    }

    public ArrayList<WorkflowPeopleParam> getmWorkflowPeopleParamList() {
        return mWorkflowPeopleParamList;
    }

    public void setmWorkflowPeopleParamList(ArrayList<WorkflowPeopleParam> mWorkflowPeopleParamList) {
        this.mWorkflowPeopleParamList = mWorkflowPeopleParamList;
    }

    public SearchParamAdvFileter getTaskAdvFilter() {
        return taskAdvFilter;
    }

    public void setTaskAdvFilter(SearchParamAdvFileter taskAdvFilter) {
        this.taskAdvFilter = taskAdvFilter;
    }

    public TargetFilterParam getAdvFilter() {
        return advFilter;
    }

    public void setAdvFilter(TargetFilterParam advFilter) {
        this.advFilter = advFilter;
    }

    public boolean isQueryQuit() {
        return queryQuit;
    }

    public void setQueryQuit(boolean queryQuit) {
        this.queryQuit = queryQuit;
    }

    public AttendStatisticsParam getmAttendParam() {
        return mAttendParam;
    }

    public void setmAttendParam(AttendStatisticsParam mAttendParam) {
        this.mAttendParam = mAttendParam;
    }

    public void setMultiAttendStatus(ArrayList<String> multiAttendStatus) {
        this.multiAttendStatus = multiAttendStatus;
    }

    public void setMultiHandleStatus(ArrayList<String> multiHandleStatus) {
        this.multiHandleStatus = multiHandleStatus;
    }

    public boolean isActualCal() {
        return actualCal;
    }

    public void setActualCal(boolean actualCal) {
        this.actualCal = actualCal;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public String getStatisticsType() {
        return statisticsType;
    }

    public void setStatisticsType(String statisticsType) {
        this.statisticsType = statisticsType;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }
}
