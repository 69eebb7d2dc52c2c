package com.zalmevel.teams.model;

import java.io.Serializable;

public class MainlineFieldPermissionVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldId;
    private boolean operateAuth;
    private String operate;

    public String getFieldId() {
        return fieldId;
    }

    public boolean isOperateAuth() {
        return operateAuth;
    }

    public String getOperate() {
        return operate;
    }
}
