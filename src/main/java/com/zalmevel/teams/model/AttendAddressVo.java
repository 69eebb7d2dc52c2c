package com.zalmevel.teams.model;

import java.io.Serializable;

public class AttendAddressVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;
    private double longitude;
    private double latitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
