package com.zalmevel.teams.model;

import java.io.Serializable;

public class InvitationShare implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int imgUrl;

    public InvitationShare() {
    }

    public InvitationShare(String name, int imgUrl) {
        this.name = name;
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public int getImgUrl() {
        return imgUrl;
    }
}
