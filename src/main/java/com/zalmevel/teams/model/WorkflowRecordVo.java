package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class WorkflowRecordVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> headerName;
    private String id;
    private List<String> rowValue;
    private String title;
    private String name;
    private long time;

    public List<String> getHeaderName() {
        return headerName;
    }

    public void setHeaderName(List<String> headerName) {
        this.headerName = headerName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getRowValue() {
        return rowValue;
    }

    public void setRowValue(List<String> rowValue) {
        this.rowValue = rowValue;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
