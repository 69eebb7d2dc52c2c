package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class RatingBarVo extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ratypic;
    private String half;
    private String maxstar;
    private boolean isReadOnly;
    private String defaultstar;

    public String getRatypic() {
        return ratypic;
    }

    public String getHalf() {
        return half;
    }

    public String getMaxstar() {
        return maxstar;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public String getDefaultstar() {
        return defaultstar;
    }
}
