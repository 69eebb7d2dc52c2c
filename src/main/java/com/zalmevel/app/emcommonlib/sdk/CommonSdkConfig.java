/*
 * Holds the settings handed to the native SDK at start-up and lets them cross process boundaries
 * as a Parcelable. writeToParcel, readFromParcel and the Parcel constructor must all use the same
 * field order, strings and ints interleaved, or values are read into the wrong fields.
 */
package com.zalmevel.app.emcommonlib.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonSdkConfig implements Parcelable {
    public String basepath;
    public String dbDirPath;
    public int loglocation;
    public int sensitivelog;
    public String papihost;
    public String gatewayAddr;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is basepath, dbDirPath, loglocation, sensitivelog, papihost, gatewayAddr; a
        // new field must go at the same position in all three methods.
        dest.writeString(this.basepath);
        dest.writeString(this.dbDirPath);
        dest.writeInt(this.loglocation);
        dest.writeInt(this.sensitivelog);
        dest.writeString(this.papihost);
        dest.writeString(this.gatewayAddr);
    }

    /**
     * Overwrites every field of an existing instance, in the same order the constructor uses.
     */
    public void readFromParcel(Parcel source) {
        this.basepath = source.readString();
        this.dbDirPath = source.readString();
        this.loglocation = source.readInt();
        this.sensitivelog = source.readInt();
        this.papihost = source.readString();
        this.gatewayAddr = source.readString();
    }

    public CommonSdkConfig() {
    }

    protected CommonSdkConfig(Parcel in) {
        this.basepath = in.readString();
        this.dbDirPath = in.readString();
        this.loglocation = in.readInt();
        this.sensitivelog = in.readInt();
        this.papihost = in.readString();
        this.gatewayAddr = in.readString();
    }

    /**
     * Lets Parcel rebuild instances and arrays through the protected constructor.
     */
    public static final Parcelable.Creator<CommonSdkConfig> CREATOR = new Parcelable.Creator<CommonSdkConfig>() {
        @Override
        public CommonSdkConfig createFromParcel(Parcel source) {
            return new CommonSdkConfig(source);
        }

        @Override
        public CommonSdkConfig[] newArray(int size) {
            return new CommonSdkConfig[size];
        }
    };
}
