/*
 * A two-string Parcelable holding a module id and a module title, written id first and title
 * second. The Parcel constructor reuses readFromParcel, so CREATOR and a manual refill read one
 * shared layout.
 */
package com.zalmevel.app.schedulelib.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class MatterDomain implements Parcelable {

    private String moduleId;
    private String moduleTitle;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout readFromParcel expects; swapping it on one side only would swap
        // id and title on restore.
        dest.writeString(this.moduleId);
        dest.writeString(this.moduleTitle);
    }

    public MatterDomain() {
    }

    protected MatterDomain(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public, so an existing instance can be refilled from a Parcel; any field written as null
     * reads back as null.
     */
    public void readFromParcel(Parcel in) {
        this.moduleId = in.readString();
        this.moduleTitle = in.readString();
    }

    public static final Parcelable.Creator<MatterDomain> CREATOR = new Parcelable.Creator<MatterDomain>() {
        @Override
        public MatterDomain createFromParcel(Parcel source) {
            return new MatterDomain(source);
        }

        @Override
        public MatterDomain[] newArray(int size) {
            return new MatterDomain[size];
        }
    };
}
