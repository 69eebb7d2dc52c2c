package com.zalmevel.teams.model;

import java.io.Serializable;

public class CustomerAreaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
