/*
 * Wraps a single list of NewEntityConfigItem menus for Parcel transport. writeToParcel writes the
 * list as a typed list, and the Parcel constructor rebuilds it through
 * NewEntityConfigItem.CREATOR; a null list stays null across the round trip.
 */
package com.zalmevel.app.businesskit.module.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QuickMenuData implements Parcelable {
    private List<NewEntityConfigItem> list;

    public QuickMenuData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }

    protected QuickMenuData(Parcel in) {
        this.list = in.createTypedArrayList(NewEntityConfigItem.CREATOR);
    }

    public static final Creator<QuickMenuData> CREATOR = new Creator<QuickMenuData>() {
        @Override
        public QuickMenuData createFromParcel(Parcel source) {
            return new QuickMenuData(source);
        }

        @Override
        public QuickMenuData[] newArray(int size) {
            return new QuickMenuData[size];
        }
    };

    public List<NewEntityConfigItem> getList() {
        return list;
    }

    public void setList(List<NewEntityConfigItem> list) {
        // Stores the caller's list by reference; later changes to that list show through getList.
        this.list = list;
    }
}
