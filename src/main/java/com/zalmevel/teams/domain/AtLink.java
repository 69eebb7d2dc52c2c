package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An @ in a shown message text: its target and the span [start, end) of "@name " in the text.
 */
public class AtLink implements Parcelable {

    public AtTarget atTarget;
    public int start;
    public int end;

    public AtLink(AtTarget atTarget, int start, int end) {
        this.atTarget = atTarget;
        this.start = start;
        this.end = end;
    }

    protected AtLink(Parcel in) {
        atTarget = in.readParcelable(AtTarget.class.getClassLoader());
        start = in.readInt();
        end = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(atTarget, flags);
        dest.writeInt(start);
        dest.writeInt(end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AtLink> CREATOR = new Creator<AtLink>() {
        @Override
        public AtLink createFromParcel(Parcel in) {
            return new AtLink(in);
        }

        @Override
        public AtLink[] newArray(int size) {
            return new AtLink[size];
        }
    };
}
