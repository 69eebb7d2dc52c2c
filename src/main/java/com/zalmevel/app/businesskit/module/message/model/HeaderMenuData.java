/*
 * Bundles a list of NewEntityConfigItem menus with a HeaderMenuConfig so that both travel in one
 * Parcel. The Parcel constructor reads the list and then the config, in the same order
 * writeToParcel writes them.
 */
package com.zalmevel.app.businesskit.module.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.HeaderMenuConfig;

import java.util.List;

public class HeaderMenuData implements Parcelable {
    private List<NewEntityConfigItem> list;
    private HeaderMenuConfig config;

    public HeaderMenuData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written through its own writeToParcel; a null list is recorded as null
        // and comes back null.
        dest.writeTypedList(this.list);
        dest.writeParcelable(this.config, flags);
    }

    protected HeaderMenuData(Parcel in) {
        this.list = in.createTypedArrayList(NewEntityConfigItem.CREATOR);
        // The class loader is needed to resolve the class name stored by writeParcelable; a null
        // config stays null.
        this.config = in.readParcelable(HeaderMenuConfig.class.getClassLoader());
    }

    public static final Creator<HeaderMenuData> CREATOR = new Creator<HeaderMenuData>() {
        @Override
        public HeaderMenuData createFromParcel(Parcel source) {
            return new HeaderMenuData(source);
        }

        @Override
        public HeaderMenuData[] newArray(int size) {
            return new HeaderMenuData[size];
        }
    };

    public List<NewEntityConfigItem> getList() {
        return list;
    }

    public void setList(List<NewEntityConfigItem> list) {
        this.list = list;
    }

    public HeaderMenuConfig getConfig() {
        return config;
    }

    public void setConfig(HeaderMenuConfig config) {
        this.config = config;
    }
}
