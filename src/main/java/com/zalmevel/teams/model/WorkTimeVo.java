package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkTimeVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<WorkTimeMarkVo> appealInfo;
    private ArrayList<WorkTimeMarkVo> flowInfo;
    private String attendDay;
    private String empName;
    private String empId;
    private String deptName;
    private Department position;
    private String periodName;
    private String attendStatus;
    private String signInTime;
    private String signInLatitude;
    private String signInLongitude;
    private String signInAddr;
    private String signOutTime;
    private String signOutLatitude;
    private String signOutLongitude;
    private String signOutAddr;
    private String workHour;

    public ArrayList<WorkTimeMarkVo> getAppealInfo() {
        return appealInfo;
    }

    public void setAppealInfo(ArrayList<WorkTimeMarkVo> appealInfo) {
        this.appealInfo = appealInfo;
    }

    public ArrayList<WorkTimeMarkVo> getFlowInfo() {
        return flowInfo;
    }

    public void setFlowInfo(ArrayList<WorkTimeMarkVo> flowInfo) {
        this.flowInfo = flowInfo;
    }

    public String getAttendDay() {
        return attendDay;
    }

    public String getEmpName() {
        return empName;
    }

    public String getEmpId() {
        return empId;
    }

    public String getDeptName() {
        return deptName;
    }

    public Department getPosition() {
        return position;
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getAttendStatus() {
        return attendStatus;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public String getSignInLatitude() {
        return signInLatitude;
    }

    public String getSignInLongitude() {
        return signInLongitude;
    }

    public String getSignInAddr() {
        return signInAddr;
    }

    public String getSignOutTime() {
        return signOutTime;
    }

    public String getSignOutLatitude() {
        return signOutLatitude;
    }

    public String getSignOutLongitude() {
        return signOutLongitude;
    }

    public String getSignOutAddr() {
        return signOutAddr;
    }

    public String getWorkHour() {
        return workHour;
    }
}
