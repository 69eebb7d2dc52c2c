/*
 * Declares paged loading of message matters by type and user id, and a list insert for a user with
 * an int flag.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.logic.MessageMatter;

import java.util.ArrayList;

public interface MessageMatterService {

    public ArrayList<MessageMatter> loadMessageMatter(int offset, int limit, int type, String userId);

    public void insertMessageMatter(ArrayList<MessageMatter> messageMatters, String userId, int flag);

}
