/*
 * Plain holder for the data of an audio or video call message. Each static factory fills only the
 * fields its kind of message needs and sets msgType: 1 for both invite factories, 2 for
 * acceptInvitation, 3 for leaveChannel and 4 for switchAudioCall. Fields a factory leaves unset
 * stay null, or 0 for type.
 */
package com.zalmevel.teams.chat.model;

import com.zalmevel.teams.imlib.module.User;

import java.util.ArrayList;

public class AvCallData {
    /**
     * Tells a reader which factory built the object and so which other fields are filled; it is 0
     * only when the object was made with the constructor directly.
     */
    public int msgType;
    public int type;

    /**
     * Only inviteGroupChat sets this, so a null value separates a private invite from a group
     * invite.
     */
    public String targetGroupId;
    public User starter;
    public ArrayList<User> memberList;
    public String channelId;
    public String appId;

    /**
     * Set only by acceptInvitation and leaveChannel; the invite factories use starter and
     * memberList instead.
     */
    public User me;

    public static AvCallData invitePrivateChat(User starter, ArrayList<User> memberList, int type,
            String channelId, String appId) {
        AvCallData data = new AvCallData();
        data.starter = starter;
        data.memberList = memberList;
        data.msgType = 1;
        data.type = type;
        data.channelId = channelId;
        data.appId = appId;
        return data;
    }

    public static AvCallData inviteGroupChat(User starter, String targetGroupId,
            ArrayList<User> memberList, int type, String channelId, String appId) {
        AvCallData data = new AvCallData();
        data.starter = starter;
        data.targetGroupId = targetGroupId;
        data.memberList = memberList;
        data.msgType = 1;
        data.type = type;
        data.channelId = channelId;
        data.appId = appId;
        return data;
    }

    public static AvCallData acceptInvitation(User me, String channelId) {
        AvCallData data = new AvCallData();
        data.me = me;
        data.msgType = 2;
        data.channelId = channelId;
        return data;
    }

    
    public static AvCallData leaveChannel(User me, String channelId) {
        AvCallData data = new AvCallData();
        data.me = me;
        data.msgType = 3;
        data.channelId = channelId;
        return data;
    }

    /**
     * Carries only msgType, with no channel or user.
     */
    public static AvCallData switchAudioCall() {
        AvCallData data = new AvCallData();
        data.msgType = 4;
        return data;
    }
}
