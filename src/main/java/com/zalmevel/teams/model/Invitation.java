package com.zalmevel.teams.model;

import java.io.Serializable;

public class Invitation implements Serializable {

    private static final long serialVersionUID = 1L;

    private InvitationData data;
    private String inviteCode;
    private String inviteCount;
    private String payCount;
    private String shortUrl;

    public InvitationData getData() {
        return data;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getInviteCount() {
        return inviteCount;
    }

    public String getPayCount() {
        return payCount;
    }

    public String getShortUrl() {
        return shortUrl;
    }
}
