/*
 * Mutable record of one invitation with plain getters and setters. A nested InviteType enum maps
 * each invitation outcome to a string resource used for display.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public class InviteEntity {
    /**
     * getDisplayName gives the string resource id for a type, and getName returns the constant
     * name exactly as declared, e.g. "probation".
     */
    public static enum InviteType {
        probation(R.string.message_please_leave_up), normal(R.string.message_please_buy_new_copy_right),exist(R.string.user_name_already_exist), success(R.string.invite_success);

        @StringRes
        private int displayName;

        InviteType(@StringRes int displayName) {
            this.displayName = displayName;
        }

        @StringRes
        public int getDisplayName() {
            return displayName;
        }

        public String getName() {
            return this.name();
        }
    }

    private int inviteNo;
    private String message;
    /**
     * Shared by two accessor pairs: getPropertyName/setPropertyName and getMsgType/setMsgType all
     * read or write this one field. A value set through either setter is therefore returned by
     * both getters.
     */
    private InviteType msgType;
    private String contact;
    private String invitee;
    private EmployeeInfo inviter;
    /**
     * Plain long with no unit or epoch fixed here; it reads 0 until setInviteTime is called.
     */
    private long inviteTime;
    private String status;

    public int getInviteNo() {
        return inviteNo;
    }

    public void setInviteNo(int inviteNo) {
        this.inviteNo = inviteNo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public InviteType getPropertyName() {
        return msgType;
    }

    public void setPropertyName(InviteType msgType) {
        this.msgType = msgType;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getInvitee() {
        return invitee;
    }

    public void setInvitee(String invitee) {
        this.invitee = invitee;
    }

    public EmployeeInfo getInviter() {
        return inviter;
    }

    public void setInviter(EmployeeInfo inviter) {
        this.inviter = inviter;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
    }

    public InviteType getMsgType() {
        return msgType;
    }

    public void setMsgType(InviteType msgType) {
        this.msgType = msgType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
