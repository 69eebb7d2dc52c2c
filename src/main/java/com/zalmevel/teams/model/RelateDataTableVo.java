/*
 * Serializable holder for writing sub-form data back to a related record: the related id, the
 * sub-form id and a list of RelateDetailVo rows. It has plain getters and setters, and the list is
 * stored and returned by reference, not copied.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

/*
*  主要是为了完善表单子流程回写时的实体对象
* */
public class RelateDataTableVo implements Serializable {
    private String relateId;
    private String subFormId;
    private ArrayList<RelateDetailVo> relateDetails;

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(String subFormId) {
        this.subFormId = subFormId;
    }

    public ArrayList<RelateDetailVo> getRelateDetails() {
        return relateDetails;
    }

    public void setRelateDetails(ArrayList<RelateDetailVo> relateDetails) {
        this.relateDetails = relateDetails;
    }
}
