package com.zalmevel.app.imlib.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a user's avatar is drawn: the picture, or else the name on a background colour (0 for the
 * default colour).
 */
public class AvatarInfo implements Parcelable {

    public Uri avatar;
    public String name;
    public int color;

    public AvatarInfo() {
    }

    protected AvatarInfo(Parcel in) {
        avatar = in.readParcelable(Uri.class.getClassLoader());
        name = in.readString();
        color = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(avatar, flags);
        dest.writeString(name);
        dest.writeInt(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AvatarInfo> CREATOR = new Creator<AvatarInfo>() {
        @Override
        public AvatarInfo createFromParcel(Parcel in) {
            return new AvatarInfo(in);
        }

        @Override
        public AvatarInfo[] newArray(int size) {
            return new AvatarInfo[size];
        }
    };
}
