package com.zalmevel.teams.model;

import java.io.Serializable;

public class CrmFormField implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private Customer customer;
    private String type;
    private String name;

    public CrmFormField() {
    }

    public CrmFormField(String name, String id, String type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
