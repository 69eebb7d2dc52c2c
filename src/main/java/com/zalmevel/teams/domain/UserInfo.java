package com.zalmevel.teams.domain;

import android.net.Uri;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;

/**
 * An IM user (cid and uid) with the name, e-mail and avatar shown for it. Users sort by name.
 */
public class UserInfo extends User implements Comparable<UserInfo> {

    private String name;
    private String email;
    private String pinyin;
    private Uri portraitUri;

    public UserInfo(String cid, String uid, String name, Uri portraitUri) {
        super(cid, uid);
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public UserInfo(String cid, String uid, String name, String email, Uri portraitUri) {
        this(cid, uid, name, portraitUri);
        this.email = email;
    }

    public UserInfo(User user, String name, Uri portraitUri) {
        this(user == null ? null : user.getCid(), user == null ? null : user.getUid(), name, portraitUri);
    }

    /**
     * The user of a detail record with its name, e-mail and head picture; null for a null detail.
     */
    public static UserInfo fromUserDetail(UserDetail detail) {
        if (detail == null) {
            return null;
        }
        User user = detail.getUser();
        String headPic = detail.getHead_pic();
        return new UserInfo(user == null ? null : user.getCid(), user == null ? null : user.getUid(),
                detail.getName(), detail.getEmail(), TextUtils.isEmpty(headPic) ? null : Uri.parse(headPic));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(Uri portraitUri) {
        this.portraitUri = portraitUri;
    }

    /**
     * By name; users without a name sort last.
     */
    @Override
    public int compareTo(@NonNull UserInfo o) {
        if (name == null) {
            return o.name == null ? 0 : 1;
        }
        if (o.name == null) {
            return -1;
        }
        return name.compareTo(o.name);
    }

    protected UserInfo(Parcel in) {
        super(in);
        name = in.readString();
        email = in.readString();
        pinyin = in.readString();
        portraitUri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(pinyin);
        dest.writeParcelable(portraitUri, flags);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
