/*
 * Carries a single style configuration string for a form; the value is stored and returned as is,
 * without parsing.
 */
package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class FormStyleVo implements Serializable {
    private String styleConfig;

    public String getStyleConfig() {
        return styleConfig;
    }

    public void setStyleConfig(String styleConfig) {
        this.styleConfig = styleConfig;
    }

}
