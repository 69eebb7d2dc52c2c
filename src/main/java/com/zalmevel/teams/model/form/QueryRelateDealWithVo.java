/*
 * Serializable pair that ties a field id to a FormDataDetail. Neither value is checked, so either
 * may be null.
 */
package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class QueryRelateDealWithVo implements Serializable {
    private String fieldId;
    private FormDataDetail formDataDetail;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public FormDataDetail getFormDataDetail() {
        return formDataDetail;
    }

    public void setFormDataDetail(FormDataDetail formDataDetail) {
        this.formDataDetail = formDataDetail;
    }
}
