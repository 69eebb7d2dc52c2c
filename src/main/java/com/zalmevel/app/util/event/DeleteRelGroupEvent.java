package com.zalmevel.app.util.event;

import java.util.List;

/**
 * Posted when related groups are deleted: their ids.
 */
public class DeleteRelGroupEvent {

    public List<String> del_groupIds;

    public DeleteRelGroupEvent(List<String> del_groupIds) {
        this.del_groupIds = del_groupIds;
    }
}
