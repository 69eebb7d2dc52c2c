/*
 * Carries the state of one text entry in a form: an int input type, a field id, a single flag, the
 * entered text, and the EditText view it came from. Every accessor reads or writes one field with
 * no checks, so null strings and a null view are stored as given.
 */
package com.zalmevel.teams.model;

import android.widget.EditText;

import java.io.Serializable;

public class SaveFormDataVo implements Serializable{
    private int inputType;
    private String formTextResultData_fieldId;
    private boolean formTextResultData_isSingle;
    private String formTextResultData_text;
    /**
     * Holds the live view, not a copy of its text, so what the view shows and
     * formTextResultData_text can differ until a caller copies one into the other.
     */
    private EditText formTextEditText;

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getFormTextResultData_fieldId() {
        return formTextResultData_fieldId;
    }

    public void setFormTextResultData_fieldId(String formTextResultData_fieldId) {
        this.formTextResultData_fieldId = formTextResultData_fieldId;
    }

    public boolean isFormTextResultData_isSingle() {
        return formTextResultData_isSingle;
    }

    public void setFormTextResultData_isSingle(boolean formTextResultData_isSingle) {
        this.formTextResultData_isSingle = formTextResultData_isSingle;
    }

    public String getFormTextResultData_text() {
        return formTextResultData_text;
    }

    public void setFormTextResultData_text(String formTextResultData_text) {
        this.formTextResultData_text = formTextResultData_text;
    }

    public EditText getFormTextEditText() {
        return formTextEditText;
    }

    public void setFormTextEditText(EditText formTextEditText) {
        this.formTextEditText = formTextEditText;
    }
}
