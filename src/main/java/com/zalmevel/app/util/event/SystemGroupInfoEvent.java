/*
 * Carries one system group's settings in public fields set once by the constructor: a name, a
 * numeric target id, a list of type ids, and a series of int flags and string options. There is no
 * behaviour; it is only a value holder.
 */
package com.zalmevel.app.util.event;

import java.util.List;

public class SystemGroupInfoEvent {

    public String name;
    public long targetId;
    public List<Integer> typeIds;
    public String gtype;
    public int enable;
    public int ssource;
    public int clear;
    public int top;
    public int remind;
    public int ignore;
    public int defmark;
    public String mark;
    public int jumpAll;
    public String openUrl;
    public int openAction;
    public String describe;
    public String sshow;
    public int subscript;
    public int order;
    public String avatar;
    public int hideSender;

    /**
     * The parameter order differs from the field order (clear follows gtype, ssource comes last),
     * so callers must follow this signature rather than the field list.
     */
    public SystemGroupInfoEvent(String name, long targetId, List<Integer> typeIds, String gtype,int clear, int top, int remind,
                                int enable, int ignore,
                                int defmark, String mark, int jumpAll, String openUrl, int openAction, String describe, String sshow,
                                int subscript, int order, int hideSender, int ssource) {
        this.name = name;
        this.targetId = targetId;
        this.clear = clear;
        // The list reference is stored as passed, so later changes to the caller's list show up
        // here.
        this.typeIds = typeIds;
        this.gtype = gtype;
        this.enable = enable;
        this.top = top;
        this.remind = remind;
        this.ignore = ignore;
        this.defmark = defmark;
        this.mark = mark;
        this.jumpAll = jumpAll;
        this.openUrl = openUrl;
        this.openAction = openAction;
        this.describe = describe;
        this.sshow = sshow;
        this.subscript = subscript;
        this.order = order;
        this.hideSender = hideSender;
        this.ssource = ssource;
    }
}
