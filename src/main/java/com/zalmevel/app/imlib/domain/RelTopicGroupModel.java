package com.zalmevel.app.imlib.domain;

import com.zalmevel.app.imlib.callback.result.RelGroupInfo;

/**
 * A related group of a topic as the reply bar lists it: the group, its source message, and
 * whether the user chose it.
 */
public class RelTopicGroupModel {

    public String groupId;
    public boolean checked;
    public RelGroupInfo.Source source;
}
