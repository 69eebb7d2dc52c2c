package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HolidayStatisticsVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private VacationTypeVo vacation;
    private int customSort;
    private String used;
    private String remaining;
    private String lastRemaining;
    private String total;
    private String signInLatitude;
    private String signInLongitude;
    private String signOutLatitude;
    private String signOutLongitude;
    private EmployeeInfo employee;
    private ArrayList<WorkTimeMarkVo> markVos;
    private String mainlineId;

    public VacationTypeVo getVacation() {
        return vacation;
    }

    public int getCustomSort() {
        return customSort;
    }

    public void setCustomSort(int customSort) {
        this.customSort = customSort;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getRemaining() {
        return remaining;
    }

    public String getLastRemaining() {
        return lastRemaining;
    }

    public String getTotal() {
        return total;
    }

    public String getSignInLatitude() {
        return signInLatitude;
    }

    public void setSignInLatitude(String signInLatitude) {
        this.signInLatitude = signInLatitude;
    }

    public String getSignInLongitude() {
        return signInLongitude;
    }

    public void setSignInLongitude(String signInLongitude) {
        this.signInLongitude = signInLongitude;
    }

    public String getSignOutLatitude() {
        return signOutLatitude;
    }

    public void setSignOutLatitude(String signOutLatitude) {
        this.signOutLatitude = signOutLatitude;
    }

    public String getSignOutLongitude() {
        return signOutLongitude;
    }

    public void setSignOutLongitude(String signOutLongitude) {
        this.signOutLongitude = signOutLongitude;
    }

    public EmployeeInfo getEmployee() {
        return employee;
    }

    public void setEmployee(EmployeeInfo employee) {
        this.employee = employee;
    }

    public ArrayList<WorkTimeMarkVo> getMarkVos() {
        return markVos;
    }

    public void setMarkVos(ArrayList<WorkTimeMarkVo> markVos) {
        this.markVos = markVos;
    }

    public String getMainlineId() {
        return mainlineId;
    }

    public void setMainlineId(String mainlineId) {
        this.mainlineId = mainlineId;
    }
}
