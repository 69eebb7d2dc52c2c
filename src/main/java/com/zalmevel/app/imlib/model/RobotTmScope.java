package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Time scope in which a robot answers.
 */
public class RobotTmScope implements Parcelable {

    public int type;
    public String value;

    public RobotTmScope() {
    }

    protected RobotTmScope(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        type = in.readInt();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RobotTmScope> CREATOR = new Creator<RobotTmScope>() {
        @Override
        public RobotTmScope createFromParcel(Parcel in) {
            return new RobotTmScope(in);
        }

        @Override
        public RobotTmScope[] newArray(int size) {
            return new RobotTmScope[size];
        }
    };
}
