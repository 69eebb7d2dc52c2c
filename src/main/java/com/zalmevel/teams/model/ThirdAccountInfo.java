package com.zalmevel.teams.model;

import java.io.Serializable;

public class ThirdAccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String thirdType;
    private boolean bind;
    private String thirdImageUrl;

    public String getThirdType() {
        return thirdType;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public String getThirdImageUrl() {
        return thirdImageUrl;
    }
}
