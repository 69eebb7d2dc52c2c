package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class ContactorRepetionVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Customer> customer;
    private List<Contact> contact;
    private String fieldId;

    public List<Customer> getCustomer() {
        return customer;
    }

    public List<Contact> getContact() {
        return contact;
    }

    public String getFieldId() {
        return fieldId;
    }
}
