package com.zalmevel.teams.model;

import java.io.Serializable;

public class FilterMenuItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int id;
    private String desc;
    private int iconType;
    private SortMenuItem sortMenuItem;
    private String formId;
    private FilterMenuItem.OnClickAction onClickAction;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public SortMenuItem getSortMenuItem() {
        return sortMenuItem;
    }

    public void setSortMenuItem(SortMenuItem sortMenuItem) {
        this.sortMenuItem = sortMenuItem;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public FilterMenuItem.OnClickAction getOnClickAction() {
        return onClickAction;
    }

    public void setOnClickAction(FilterMenuItem.OnClickAction onClickAction) {
        this.onClickAction = onClickAction;
    }

    public interface OnClickAction {

        void onClick();
    }
}
