package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttendStatisticsParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String empSearchType;
    private ArrayList<String> employeeIds;
    private String beginDate;
    private String endDate;
    private int pageNo;
    private int pageSize;
    private String deptIds;
    private boolean queryQuit;
    private String empId;
    private List<String> multiAttendStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmpSearchType() {
        return empSearchType;
    }

    public void setEmpSearchType(String empSearchType) {
        this.empSearchType = empSearchType;
    }

    public ArrayList<String> getEmployeeIds() {
        return employeeIds;
    }

    public void setEmployeeIds(ArrayList<String> employeeIds) {
        this.employeeIds = employeeIds;
    }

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

    public String getDeptIds() {
        return deptIds;
    }

    public void setDeptIds(String deptIds) {
        this.deptIds = deptIds;
    }

    public boolean isQueryQuit() {
        return queryQuit;
    }

    public void setQueryQuit(boolean queryQuit) {
        this.queryQuit = queryQuit;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public List<String> getMultiAttendStatus() {
        return multiAttendStatus;
    }

    public void setMultiAttendStatus(List<String> multiAttendStatus) {
        this.multiAttendStatus = multiAttendStatus;
    }
}
