/*
 * Models one entry in a recipient selection: everyone, a department, a group, a single user or the
 * matter-member entry, told apart by the int type. Static factories fill only the fields their
 * kind uses and leave the rest null; avatar alone starts as an empty string. Equality rests on id
 * alone. Ordering groups entries by type and sorts users by userIndex. The item travels between
 * Android components as a Parcelable whose read order mirrors writeToParcel.
 */
package com.zalmevel.teams.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class SelectedUserListItem implements Comparable<SelectedUserListItem>, Parcelable {

    /**
     * These values also set the order of mixed kinds, because compareTo subtracts them: all comes
     * first and matter member comes last.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_DEPARTMENT = 2;
    public static final int TYPE_GROUP = 3;
    public static final int TYPE_USER = 4;
    public static final int TYPE_MATTER_MEMBER = 5;

    public int type;
    public String id;
    public String cid;
    public String displayName;
    /**
     * Starts empty rather than null, but the factories that take an avatar argument overwrite it
     * with whatever they receive, null included.
     */
    public String avatar = "";
    public String userDepartment;
    public String userIndex;

    public SelectedUserListItem() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * needs the same change in both places, or values land in the wrong fields.
     */
    protected SelectedUserListItem(Parcel in) {
        type = in.readInt();
        id = in.readString();
        cid = in.readString();
        displayName = in.readString();
        avatar = in.readString();
        userDepartment = in.readString();
        userIndex = in.readString();
    }

    public static final Creator<SelectedUserListItem> CREATOR = new Creator<SelectedUserListItem>() {
        @Override
        public SelectedUserListItem createFromParcel(Parcel in) {
            return new SelectedUserListItem(in);
        }

        @Override
        public SelectedUserListItem[] newArray(int size) {
            return new SelectedUserListItem[size];
        }
    };

    /**
     * The fixed id makes any two all-items equal, so a set keeps at most one.
     */
    public static SelectedUserListItem getAllItem() {
        SelectedUserListItem item = new SelectedUserListItem();
        item.type = TYPE_ALL;
        item.id = "0A";
        return item;
    }

    public static SelectedUserListItem getMatterMemberItem() {
        SelectedUserListItem item = new SelectedUserListItem();
        item.type = TYPE_MATTER_MEMBER;
        item.id = "member_matter";
        return item;
    }

    public static SelectedUserListItem getUserItem(String id, String displayName,
                                                   String avatar, String userDepartment, String userIndex) {
        SelectedUserListItem item = new SelectedUserListItem();
        item.type = TYPE_USER;
        item.id = id;
        item.displayName = displayName;
        item.avatar = avatar;
        item.userDepartment = userDepartment;
        item.userIndex = userIndex;
        return item;
    }

    /**
     * userName becomes displayName; userDepartment and userIndex stay null, so these items sort
     * ahead of users with a letter index.
     */
    public static SelectedUserListItem getUserItemFromUserListItem(UserListItem userListItem) {
        SelectedUserListItem item = new SelectedUserListItem();
        item.id = userListItem.id;
        item.cid = userListItem.cid;
        item.type = TYPE_USER;
        item.displayName = userListItem.userName;
        item.avatar = userListItem.avatar;
        return item;
    }

    public static SelectedUserListItem getDepartmentItem(String id, String displayName) {
        SelectedUserListItem item = new SelectedUserListItem();
        item.type = TYPE_DEPARTMENT;
        item.id = id;
        item.displayName = displayName;
        return item;
    }

    /**
     * The node id is turned into a string so equals can match it against ids from the other
     * factories.
     */
    public static SelectedUserListItem getDepartmentItemFromNode(Node node) {
        SelectedUserListItem item = new SelectedUserListItem();
        item.id = String.valueOf(node.getId());
        item.type = TYPE_DEPARTMENT;
        item.displayName = node.getName();
        return item;
    }

    public static SelectedUserListItem getGroupItem(String id, String displayName, String avatar) {
        SelectedUserListItem item = new SelectedUserListItem();
        item.type = TYPE_GROUP;
        item.id = id;
        item.displayName = displayName;
        item.avatar = avatar;
        return item;
    }

    /**
     * Only id counts, so a department and a user sharing an id string are equal, and
     * TextUtils.equals treats two null ids as equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SelectedUserListItem && TextUtils.equals(id, ((SelectedUserListItem) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Null sorts before any string, and two nulls compare as equal.
     */
    private static int compareIndex(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }

    /**
     * For two users with different indices, "@" sorts first and "#" last; otherwise the indices
     * compare in natural string order with null lowest. For example, this "@" against "B" gives
     * -1, and this null against "@" gives 1, so "@" comes before null. Any other pair returns the
     * type difference, so all (1) against user (4) gives -3.
     */
    @Override
    public int compareTo(@NonNull SelectedUserListItem another) {
        if (another.type == this.type && this.type == TYPE_USER) {
            boolean sameIndex = TextUtils.equals(this.userIndex, another.userIndex);
            if (!sameIndex && ("@".equals(this.userIndex) || "#".equals(another.userIndex))) {
                return -1;
            }
            if (!sameIndex && ("#".equals(this.userIndex) || "@".equals(another.userIndex))) {
                return 1;
            }
            int index = compareIndex(this.userIndex, another.userIndex);
            if (index != 0) {
                return index;
            }
            return compareIndex(this.userIndex, another.userIndex);
        } else {
            // Types run from 1 to 5, so the difference cannot overflow.
            return this.type - another.type;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(id);
        dest.writeString(cid);
        dest.writeString(displayName);
        dest.writeString(avatar);
        dest.writeString(userDepartment);
        dest.writeString(userIndex);
    }
}
