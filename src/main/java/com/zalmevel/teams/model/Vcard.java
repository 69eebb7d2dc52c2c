package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Vcard implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String error;
    private String email;
    private String note;
    private String im;
    private List<String> telePhones;
    private String title;
    private List<String> mobiles;
    private ArrayList<MemorialDayData> extendProperties;
    private String version;
    private String fax;
    private String url;
    private String address;
    private String fname;
    private String org;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getIm() {
        return im;
    }

    public void setIm(String im) {
        this.im = im;
    }

    public List<String> getTelePhones() {
        return telePhones;
    }

    public void setTelePhones(List<String> telePhones) {
        this.telePhones = telePhones;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getMobiles() {
        return mobiles;
    }

    public void setMobiles(List<String> mobiles) {
        this.mobiles = mobiles;
    }

    public ArrayList<MemorialDayData> getExtendProperties() {
        return extendProperties;
    }

    public void setExtendProperties(ArrayList<MemorialDayData> extendProperties) {
        this.extendProperties = extendProperties;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setOrg(String org) {
        this.org = org;
    }
}
