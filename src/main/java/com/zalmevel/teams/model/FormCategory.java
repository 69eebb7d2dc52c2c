package com.zalmevel.teams.model;

import com.zalmevel.teams.model.form.Form;
import java.io.Serializable;
import java.util.ArrayList;

public class FormCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private long createTime;
    private String name;
    private int sort;
    private ArrayList<Form> forms;
    private ArrayList<FormInfo> formInfos;
    private ArrayList<Object> formObjects;

    public static FormCategory newInstance() {
        return new FormCategory();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public ArrayList<Form> getForms() {
        return forms;
    }

    public void setForms(ArrayList<Form> forms) {
        this.forms = forms;
    }

    public ArrayList<FormInfo> getFormInfos() {
        return formInfos;
    }

    public void setFormInfos(ArrayList<FormInfo> formInfos) {
        this.formInfos = formInfos;
    }

    public ArrayList<Object> getFormObjects() {
        return formObjects;
    }
}
