package com.zalmevel.teams.model;

import com.zalmevel.teams.model.form.Form;
import java.io.Serializable;

public class TaskForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String formId;
    private String name;
    private Form form;
    private String formDataId;
    private int orderId;

    public String getId() {
        return id;
    }

    public String getFormId() {
        return formId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public String getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(String formDataId) {
        this.formDataId = formDataId;
    }

    public int getOrderId() {
        return orderId;
    }
}
