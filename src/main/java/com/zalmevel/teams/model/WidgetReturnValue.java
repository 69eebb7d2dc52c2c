/*
 * Carries a check result made of an emptiness flag, a format flag and two message strings, all set
 * and read through plain accessors.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class WidgetReturnValue implements Serializable{

    /**
     * Starts true while the format flag starts false, so a new object reports a value present but
     * a bad format until setIsCorrentFormat(true) is called.
     */
    private boolean isNotEmpty=true;
    private boolean isCorrentFormat;
    private String message;
    private String formatRemindMessage;

    public boolean isNotEmpty() {
        return isNotEmpty;
    }

    public void setIsNotEmpty(boolean isNotEmpty) {
        this.isNotEmpty = isNotEmpty;
    }

    public void setIsCorrentFormat(boolean isCorrentFormat) {
        this.isCorrentFormat = isCorrentFormat;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isCorrentFormat() {
        return isCorrentFormat;
    }

    public String getFormatRemindMessage() {
        return formatRemindMessage;
    }

    public void setFormatRemindMessage(String formatRemindMessage) {
        this.formatRemindMessage = formatRemindMessage;
    }
}
