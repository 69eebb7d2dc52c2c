package com.zalmevel.teams.imlib.module;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of one group chat as a sync returns them.
 */
public class GroupChat {

    private Group group;
    private ArrayList<Message> messageList;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public ArrayList<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(ArrayList<Message> messageList) {
        this.messageList = messageList;
    }

    public GroupChat() {
    }

    /**
     * Parsers pass the list they got from the JSON; an ArrayList is kept as it is.
     */
    public GroupChat(Group group, List<Message> messageList) {
        this.group = group;
        this.messageList = messageList == null || messageList instanceof ArrayList
                ? (ArrayList<Message>) messageList : new ArrayList<Message>(messageList);
    }
}
