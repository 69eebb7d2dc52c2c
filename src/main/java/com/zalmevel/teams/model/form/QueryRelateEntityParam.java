/*
 * Serializable query parameter: a data id, an entity type string, a list of RelateFields and a
 * list of RelateDataTableVo. The setters store the given lists without copying, so later changes
 * by the caller show through the getters.
 */
package com.zalmevel.teams.model.form;

import com.zalmevel.teams.model.RelateDataTableVo;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryRelateEntityParam implements Serializable {
    private String dataId;
    private String entityType;
    /**
     * Both lists are typed as ArrayList, not List. Callers must pass that concrete type, and that
     * field type is part of the serialized form.
     */
    private ArrayList<RelateFields> relateFields;
    private ArrayList<RelateDataTableVo> relateDataTables;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public ArrayList<RelateFields> getRelateFields() {
        return relateFields;
    }

    public void setRelateFields(ArrayList<RelateFields> relateFields) {
        this.relateFields = relateFields;
    }

    public ArrayList<RelateDataTableVo> getRelateDataTables() {
        return relateDataTables;
    }

    public void setRelateDataTables(ArrayList<RelateDataTableVo> relateDataTables) {
        this.relateDataTables = relateDataTables;
    }
}
