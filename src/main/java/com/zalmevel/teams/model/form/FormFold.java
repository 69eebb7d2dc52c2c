/*
 * Defines a form component that adds only a hide flag to FormBaseEntity's shared fields.
 */
package com.zalmevel.teams.model.form;

public class FormFold extends FormBaseEntity {
    private boolean isHide;

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean isHide) {
        this.isHide = isHide;
    }

}
