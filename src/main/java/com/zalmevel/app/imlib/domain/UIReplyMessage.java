package com.zalmevel.app.imlib.domain;

import java.util.List;

/**
 * The message a reply quotes, as the app version shows it: what the teams UIReplyMessage holds
 * (id, sender, content, module type, at list, type, time, reply type) with the app UserInfo,
 * plus the quoted file or image, anonymity, burn-after-reading (des) and its read status
 * (-1 = unknown).
 */
public class UIReplyMessage {

    public String id;
    public UserInfo sender;
    public String content;
    public int moduleType;
    public List<AtLink> atLinkList;
    public int type;
    public long time;
    public int replyType;
    public String fileId;
    public float imgWidth;
    public float imgHeight;
    public boolean anonymous;
    public String des;
    public int readStatus = -1;
    public String tf;

    public UIReplyMessage() {
    }
}
