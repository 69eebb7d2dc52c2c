package com.zalmevel.teams.domain;

import java.util.List;

/**
 * A message that the login user revoked: its id, its text with the @ links (so it can be edited
 * again) and when it was revoked.
 */
public class UIRevokedMessage {

    public String id;
    public String content;
    public List<AtLink> atLinkList;
    public long revokeTime;
}
