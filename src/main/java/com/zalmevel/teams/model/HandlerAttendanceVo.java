/*
 * Serializable value bean describing a workflow handler's view of one attendance record and its
 * appeal: who appealed and why, who handled it, the outcome and the attendance status. It holds no
 * logic; every field is reached only through its plain getter and setter.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

/**
 * 流程处理人员考勤实体
 */
public class HandlerAttendanceVo implements Serializable {
    /**
     * Free text given with the appeal; null until set.
     */
    private String appealReason;
    private String empId;
    private String handleBy;
    private String handleName;
    /**
     * Primitive flag, so it reads false when never set and "not set" cannot be told from false.
     */
    private boolean allDayFlow;
    private String appealDay;
    private String handleResult;
    /**
     * Held as a long and starting at 0 when unset, while appealDay and attendDay are kept as text;
     * nothing here converts between them.
     */
    private long handleTime;
    private String empName;
    private String appealId;
    /**
     * Primitive flag, false by default; its getter is named isHasNext.
     */
    private boolean hasNext;
    private String attendStatus;
    /**
     * Numeric counterpart stored next to the text attendDay; the class does not keep the two
     * consistent.
     */
    private long attendDate;
    /**
     * False by default; it is set only through setResultAfterAppeal.
     */
    private boolean resultAfterAppeal;
    private String attendDay;
    private String attendSource;
    private String periodName;
    /**
     * Handler's remark; it may stay null when the handler left none.
     */
    private String suggestion;

    public String getAppealReason() {
        return appealReason;
    }

    public void setAppealReason(String appealReason) {
        this.appealReason = appealReason;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getHandleBy() {
        return handleBy;
    }

    public void setHandleBy(String handleBy) {
        this.handleBy = handleBy;
    }

    public String getHandleName() {
        return handleName;
    }

    public void setHandleName(String handleName) {
        this.handleName = handleName;
    }

    public boolean isAllDayFlow() {
        return allDayFlow;
    }

    public void setAllDayFlow(boolean allDayFlow) {
        this.allDayFlow = allDayFlow;
    }

    public String getAppealDay() {
        return appealDay;
    }

    public void setAppealDay(String appealDay) {
        this.appealDay = appealDay;
    }

    public String getHandleResult() {
        return handleResult;
    }

    public void setHandleResult(String handleResult) {
        this.handleResult = handleResult;
    }

    public long getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(long handleTime) {
        this.handleTime = handleTime;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getAppealId() {
        return appealId;
    }

    public void setAppealId(String appealId) {
        this.appealId = appealId;
    }

    /**
     * Named isHasNext because the field is hasNext; serializers that map by getter name see the
     * property under that name.
     */
    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public String getAttendStatus() {
        return attendStatus;
    }

    public void setAttendStatus(String attendStatus) {
        this.attendStatus = attendStatus;
    }

    public long getAttendDate() {
        return attendDate;
    }

    public void setAttendDate(long attendDate) {
        this.attendDate = attendDate;
    }

    public boolean isResultAfterAppeal() {
        return resultAfterAppeal;
    }

    public void setResultAfterAppeal(boolean resultAfterAppeal) {
        this.resultAfterAppeal = resultAfterAppeal;
    }

    public String getAttendDay() {
        return attendDay;
    }

    public void setAttendDay(String attendDay) {
        this.attendDay = attendDay;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public String getAttendSource() {
        return attendSource;
    }

    public void setAttendSource(String attendSource) {
        this.attendSource = attendSource;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }
}
