package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalmevel.app.imlib.model.User;
import java.util.List;

/**
 * Group administrators were set or removed.
 */
public class SetGroupAdminResult implements Parcelable {

    private String group_id;
    private List<User> users;
    private int type;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SetGroupAdminResult() {
    }

    protected SetGroupAdminResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        group_id = in.readString();
        users = in.createTypedArrayList(User.CREATOR);
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(group_id);
        dest.writeTypedList(users);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SetGroupAdminResult> CREATOR = new Creator<SetGroupAdminResult>() {
        @Override
        public SetGroupAdminResult createFromParcel(Parcel in) {
            return new SetGroupAdminResult(in);
        }

        @Override
        public SetGroupAdminResult[] newArray(int size) {
            return new SetGroupAdminResult[size];
        }
    };
}
