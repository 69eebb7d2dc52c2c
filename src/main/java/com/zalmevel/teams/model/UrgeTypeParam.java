/*
 * Serializable set of urge-channel options: three independent flags for email, SMS and system,
 * plus an SMS number and a public email address.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class UrgeTypeParam implements Serializable {
    private boolean email;
    private boolean sms;
    private boolean system;
    /**
     * Nothing here ties smsNum or publicEmail to their flags; each is stored as set, even when the
     * matching flag is false.
     */
    private long smsNum;
    private String publicEmail;

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public String getPublicEmail() {
        return publicEmail;
    }

    public void setPublicEmail(String publicEmail) {
        this.publicEmail = publicEmail;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    public long getSmsNum() {
        return smsNum;
    }

    public void setSmsNum(long smsNum) {
        this.smsNum = smsNum;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }
}
