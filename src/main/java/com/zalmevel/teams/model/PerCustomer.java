/*
 * Wraps a Customer with two UI flags, ismyLocation and isSelected, which both start false. The
 * flags are public, so they can be set directly as well as through the setters, which simply
 * overwrite them.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

/*
 * 保存客户相关信息类
 * */
public class PerCustomer implements Serializable {
    public Customer customer;
    public boolean ismyLocation = false;
    public boolean isSelected = false;

    public void setIsmyLocation(boolean ismyLocation) {
        this.ismyLocation = ismyLocation;
    }


    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public boolean ismyLocation() {
        return ismyLocation;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
