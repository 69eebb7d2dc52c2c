package com.zalmevel.teams.model;

import java.io.Serializable;

public class Nearby implements Serializable {

    private static final long serialVersionUID = 1L;

    public Nearby.Location location;
    public String name;
    public String id;
    public String address;
    public long lastUseTime;
    public long frequency;

    public boolean ismylocation;
    public boolean isSelected;

    public Nearby.Location getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public long getFrequency() {
        return frequency;
    }

    public void setFrequency(long frequency) {
        this.frequency = frequency;
    }

    public static class Location implements Serializable {

        private static final long serialVersionUID = 1L;

        public double lat;
        public double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
