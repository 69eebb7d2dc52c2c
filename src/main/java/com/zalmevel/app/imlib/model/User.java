package com.zalmevel.app.imlib.model;

import android.os.Parcel;

/**
 * The app version of the IM library names this model here; it is the same model that the teams
 * version holds in com.zalmevel.teams.imlib.module.
 */
public class User extends com.zalmevel.teams.imlib.module.User {

    public User() {
        super();
    }

    public User(String cid, String uid) {
        super(cid, uid);
    }

    /** The kind of account (ConversationType value; system conversations are users of type SYSTEM). */
    private int type;

    public User(String cid, String uid, int type) {
        super(cid, uid);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * System accounts (helpers and assistants) have cid 10000 or 10002.
     */
    public boolean isSystemUser() {
        return "10000".equals(getCid()) || "10002".equals(getCid());
    }

    /**
     * The mass-message assistant (10002/10013).
     */
    public boolean isMultiMsgAsst() {
        return "10002".equals(getCid()) && "10013".equals(getUid());
    }

    /**
     * A person: neither a system account nor a robot.
     */
    public boolean isNormalUser() {
        return !isSystemUser() && !isRobot();
    }

    protected User(Parcel in) {
        super(in);
    }

    /**
     * The parent's readFromParcel runs from its constructor and from subclasses' readFromParcel, so
     * type is read here, after the parent's fields, the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
