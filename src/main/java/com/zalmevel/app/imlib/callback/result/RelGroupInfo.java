package com.zalmevel.app.imlib.callback.result;

import java.util.List;

/**
 * The groups related to a source message (a topic): the message, the groups, and whether this
 * entry is chosen.
 */
public class RelGroupInfo {

    public String groupId;
    public boolean checked;
    public Source source;
    public List<RelInfoData> datas;

    /** The message the related groups belong to. */
    public static class Source {
        public String smid;
        public String sgid;
    }
}
