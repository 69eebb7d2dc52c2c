package com.zalmevel.teams.model;

import java.io.Serializable;

public class InvoiceInnerVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private InvoiceInnerUserInfo user_info;
    private String payee;

    public String getType() {
        return type;
    }

    public InvoiceInnerUserInfo getUser_info() {
        return user_info;
    }

    public String getPayee() {
        return payee;
    }
}
