package com.zalmevel.teams.model.form;

import com.zalmevel.teams.model.RelateDataTableVo;
import java.io.Serializable;
import java.util.List;

public class QueryRelateResultVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<RelateDataTableVo> relateDataTables;
    private String fieldId;
    private List<RelateFields> relateFields;
    private List<FormDataDetail> dataDetailList;

    public List<RelateDataTableVo> getRelateDataTables() {
        return relateDataTables;
    }

    public String getFieldId() {
        return fieldId;
    }

    public List<RelateFields> getRelateFields() {
        return relateFields;
    }

    public List<FormDataDetail> getDataDetailList() {
        return dataDetailList;
    }
}
