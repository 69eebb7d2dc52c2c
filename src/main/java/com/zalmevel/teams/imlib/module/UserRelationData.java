/*
 * Parcelable holder that pairs a User with a corp name, a head picture string and an int relation
 * code, exposed through plain getters and setters. Its parcel form nests the User through that
 * class's own Parcelable support, followed by the remaining fields in one fixed order.
 */
package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

public class UserRelationData implements Parcelable {
    private User user;
    private String corp_name;
    private String head_pic;
    private int relation;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getCorp_name() {
        return corp_name;
    }

    public void setCorp_name(String corp_name) {
        this.corp_name = corp_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The order user, corp_name, head_pic, relation must match readFromParcel field for field.
        dest.writeParcelable(user, flags);
        dest.writeString(corp_name);
        dest.writeString(head_pic);
        dest.writeInt(relation);
    }

    /**
     * Fields start as null and relation starts at 0 until the setters run.
     */
    public UserRelationData() {
    }

    protected UserRelationData(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // User's class loader lets readParcelable find User.CREATOR; a null user written above
        // reads back as null.
        user = in.readParcelable(User.class.getClassLoader());
        corp_name = in.readString();
        head_pic = in.readString();
        relation = in.readInt();
    }

    public static final Parcelable.Creator<UserRelationData> CREATOR = new Parcelable.Creator<UserRelationData>() {
        public UserRelationData createFromParcel(Parcel source) {
            return new UserRelationData(source);
        }

        public UserRelationData[] newArray(int size) {
            return new UserRelationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
