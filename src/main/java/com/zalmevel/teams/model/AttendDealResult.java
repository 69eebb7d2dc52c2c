package com.zalmevel.teams.model;

/**
 * Enum of attendance outcomes: normal, late or missing sign-in; normal, early or missing sign-out;
 * and three field-work variants. Each constant carries a Chinese display label for the UI.
 */
public enum AttendDealResult {

    SIGN_IN_NORMAL("正常签到"),
    SIGN_IN_LATE("迟到"),
    SIGN_IN_ABSENCE("未签到"),
    SIGN_OUT_NORMAL("正常签退"),
    SIGN_OUT_ABSENCE("未签退"),
    SIGN_OUT_EARLY("早退"),
    OATTEND("外勤"),
    OCHECKOUT("外勤签退"),
    OCHECKIN("外勤签到");

    private String displayName;

    private AttendDealResult(String displayName){
        this.displayName = displayName;
    }

    public String getDisplayName(){
        return displayName;
    }

    /**
     * Returns the same text as name(), such as "SIGN_IN_LATE", for use as a stable identifier,
     * while getDisplayName gives the label.
     */
    public String getName(){
        return this.name();
    }
}
