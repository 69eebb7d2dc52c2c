package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The applicant button of a system message: its label and the value that says whether it is shown
 * ("1").
 */
public class UIApplicantButton implements Parcelable {

    public String name;
    public String tValue;

    public UIApplicantButton() {
    }

    protected UIApplicantButton(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        name = in.readString();
        tValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(tValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UIApplicantButton> CREATOR = new Creator<UIApplicantButton>() {
        @Override
        public UIApplicantButton createFromParcel(Parcel in) {
            return new UIApplicantButton(in);
        }

        @Override
        public UIApplicantButton[] newArray(int size) {
            return new UIApplicantButton[size];
        }
    };
}
