package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class WorkflowRecordVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> headerName;
    private String id;
    private List<String> rowValue;

    public List<String> getHeaderName() {
        return headerName;
    }

    public String getId() {
        return id;
    }

    public List<String> getRowValue() {
        return rowValue;
    }
}
