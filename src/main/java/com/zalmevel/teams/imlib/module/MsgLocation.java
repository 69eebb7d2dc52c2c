package com.zalmevel.teams.imlib.module;

/**
 * Location part of a message.
 */
public class MsgLocation {

    private String name;
    private String addr;
    private String lat;
    private String lng;
    private String coordtype;

    public MsgLocation() {
    }

    public MsgLocation(String name, String addr, String lat, String lng, String coordtype) {
        this.name = name;
        this.addr = addr;
        this.lat = lat;
        this.lng = lng;
        this.coordtype = coordtype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCoordtype() {
        return coordtype;
    }

    public void setCoordtype(String coordtype) {
        this.coordtype = coordtype;
    }
}
