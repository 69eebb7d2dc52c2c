/*
 * Mutable holder pairing an invite teams list URL string with an InviteRule; both fields stay null
 * until set, and the getters return them as stored.
 */
package com.zalmevel.teams.model;

public class InvitationData {

    private String inviteTeamsListUrl;
    private InviteRule inviteRule;

    public String getInviteTeamsListUrl() {
        return inviteTeamsListUrl;
    }

    public void setInviteTeamsListUrl(String inviteTeamsListUrl) {
        this.inviteTeamsListUrl = inviteTeamsListUrl;
    }

    public InviteRule getInviteRule() {
        return inviteRule;
    }

    public void setInviteRule(InviteRule inviteRule) {
        this.inviteRule = inviteRule;
    }
}
