package com.zalmevel.app.imlib.domain;

/**
 * Whom an @ in a message points at: a user (id = uid, cid), everyone, or an identity (a role in the
 * group, named by suffix).
 */
public class AtTarget {

    public String id;
    public String cid;
    public String name;
    public int type;
    public String suffix;

    public static final int TYPE_USER = 1;
    public static final int TYPE_ALL = 2;
    public static final int TYPE_IDENTITY = 3;

    public static AtTarget getAtUserTarget(String id, String name, String cid) {
        AtTarget target = new AtTarget();
        target.id = id;
        target.name = name;
        target.cid = cid;
        target.type = TYPE_USER;
        return target;
    }

    public static AtTarget getAtAllTarget() {
        AtTarget target = new AtTarget();
        target.id = "0";
        target.cid = "";
        target.name = "";
        target.type = TYPE_ALL;
        return target;
    }

    public static AtTarget getAtIdentityTarget(String name, String id, String suffix) {
        AtTarget target = new AtTarget();
        target.id = id;
        target.cid = "";
        target.name = name;
        target.suffix = suffix;
        target.type = TYPE_IDENTITY;
        return target;
    }
}
