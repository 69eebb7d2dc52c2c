package com.zalmevel.app.imkit.event;

import com.zalmevel.app.imlib.domain.RelTopicGroupModel;

import java.util.List;

/**
 * Posted (sticky) to the related topic group picker: the groups chosen so far and whether all are.
 */
public class SyncRelGroupsEvent {

    public List<RelTopicGroupModel> relTopicGroups;
    public boolean is_sync_all;

    public SyncRelGroupsEvent(List<RelTopicGroupModel> relTopicGroups, boolean is_sync_all) {
        this.relTopicGroups = relTopicGroups;
        this.is_sync_all = is_sync_all;
    }
}
