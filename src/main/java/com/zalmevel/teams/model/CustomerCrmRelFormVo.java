/*
 * Plain serializable holder tying an entity ID and a form-data ID to the Form they belong to. It
 * does no parsing or checks, so each field stays null until its setter runs.
 */
package com.zalmevel.teams.model;

import com.zalmevel.teams.model.form.Form;

import java.io.Serializable;

public class CustomerCrmRelFormVo implements Serializable {
    private String entityId;
    private String formDataId;
    private Form form;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(String formDataId) {
        this.formDataId = formDataId;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }
}
