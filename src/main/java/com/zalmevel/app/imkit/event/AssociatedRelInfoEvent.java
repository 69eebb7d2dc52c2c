package com.zalmevel.app.imkit.event;

import com.zalmevel.app.imlib.domain.AssociatedRelInfoData;

import java.util.List;

/**
 * The result of the related topic group picker: all groups, or the chosen ones.
 */
public class AssociatedRelInfoEvent {

    public boolean is_sync_all;
    public List<AssociatedRelInfoData> datas;

    public AssociatedRelInfoEvent(List<AssociatedRelInfoData> datas, boolean is_sync_all) {
        this.datas = datas;
        this.is_sync_all = is_sync_all;
    }
}
