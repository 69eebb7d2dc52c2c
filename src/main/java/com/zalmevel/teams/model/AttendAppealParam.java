package com.zalmevel.teams.model;

import java.io.Serializable;

public class AttendAppealParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appealReason;
    private String timeCardId;

    public void setAppealReason(String appealReason) {
        this.appealReason = appealReason;
    }

    public void setTimeCardId(String timeCardId) {
        this.timeCardId = timeCardId;
    }
}
