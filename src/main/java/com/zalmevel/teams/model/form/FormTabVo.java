/*
 * Holds settings for a tab container component: the tab form id, a list of tab titles, a height
 * mode with a fixed height kept as text, and the owning form id.
 */
package com.zalmevel.teams.model.form;

import java.io.Serializable;
import java.util.ArrayList;

public class FormTabVo extends FormBaseEntity implements Serializable {
    /**
     * A pinned id keeps serialized tab settings readable across compatible field changes;
     * getSerialVersionUID returns this constant.
     */
    private static final long serialVersionUID = -4648813623762584842L;
    private String tabFormId;
    /**
     * Null until set; the setter keeps the caller's list, so changes to it show through.
     */
    private ArrayList<FormTabOptionTitle> tabOptionTitle;
    private String heightType;
    /**
     * Stored as text, so it must be parsed before use, and null means no fixed height was given.
     */
    private String fixedHeight;
    private String formId;

    public String getTabFormId() {
        return tabFormId;
    }

    public void setTabFormId(String tabFormId) {
        this.tabFormId = tabFormId;
    }

    public ArrayList<FormTabOptionTitle> getTabOptionTitle() {
        return tabOptionTitle;
    }

    public void setTabOptionTitle(ArrayList<FormTabOptionTitle> tabOptionTitle) {
        this.tabOptionTitle = tabOptionTitle;
    }

    public String getFixedHeight() {
        return fixedHeight;
    }

    public void setFixedHeight(String fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    /**
     * @return the formId
     */
    public String getFormId() {
        return formId;
    }

    /**
     * @param formId the formId to set
     */
    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getHeightType() {
        return heightType;
    }

    public void setHeightType(String heightType) {
        this.heightType = heightType;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
