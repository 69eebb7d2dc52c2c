/*
 * Serializable query parameters for loading customer records: a session id, a form id, a list of
 * form data ids, and a Module that says which kind of record is queried. Setters store values as
 * given. getFormDataIds returns the stored list, not a copy, and null until set.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 查询客户时带的参数类
 * */
public class QueryCustomerParams implements Serializable {
    private String jsessionId;
    private String formId;
    private ArrayList<String> formDataIds;

    private Module module;//表示那类客户的查询,分为客户和线索

    public String getJsessionId() {
        return jsessionId;
    }

    public void setJsessionId(String jsessionId) {
        this.jsessionId = jsessionId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public ArrayList<String> getFormDataIds() {
        return formDataIds;
    }

    public void setFormDataIds(ArrayList<String> formDataIds) {
        this.formDataIds = formDataIds;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }
}
