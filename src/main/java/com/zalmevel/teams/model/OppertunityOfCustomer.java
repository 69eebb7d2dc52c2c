package com.zalmevel.teams.model;

import java.io.Serializable;

public class OppertunityOfCustomer implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private EmployeeInfo manager;
    private String saleMoney;
    private String saleStage;
    private String saleType;
    private String saleSource;
    private String webUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public EmployeeInfo getManager() {
        return manager;
    }

    public String getSaleMoney() {
        return saleMoney;
    }

    public String getSaleStage() {
        return saleStage;
    }

    public String getSaleType() {
        return saleType;
    }

    public String getSaleSource() {
        return saleSource;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
