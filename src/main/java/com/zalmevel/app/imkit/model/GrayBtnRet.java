/*
 * Holds a numeric result code plus an optional error, and carries them across Android Parcels.
 * GrayBtnRet writes its int code and then its nested GrayBtnError. GrayBtnError writes a string
 * and then its nested GrayBtnErrorParams. GrayBtnErrorParams writes a count followed by that many
 * key/value string pairs. Each readFromParcel must consume fields in exactly the order the
 * matching writeToParcel produced them, or every later field is misread.
 */
package com.zalmevel.app.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class GrayBtnRet implements Parcelable {
    private int ret;
    private GrayBtnError error;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public GrayBtnError getError() {
        return error;
    }

    public void setError(GrayBtnError error) {
        this.error = error;
    }

    /**
     * Instances are built only from a Parcel here, because the constructor is protected and simply
     * delegates to readFromParcel.
     */
    protected GrayBtnRet(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<GrayBtnRet> CREATOR = new Parcelable.Creator<GrayBtnRet>() {
        public GrayBtnRet createFromParcel(Parcel parcel) {
            return new GrayBtnRet(parcel);
        }

        public GrayBtnRet[] newArray(int i) {
            return new GrayBtnRet[i];
        }
    };

    /**
     * The order is the int code first, then the nested error. A null error written by
     * writeParcelable reads back as null, so callers must null-check getError().
     */
    public void readFromParcel(Parcel parcel) {
        this.ret = parcel.readInt();
        this.error = parcel.readParcelable(GrayBtnError.class.getClassLoader());
    }

    /**
     * The field order here defines the wire layout that readFromParcel depends on; reordering one
     * side without the other corrupts decoding.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.ret);
        parcel.writeParcelable(this.error, flags);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Error detail made of a string key and an optional parameter map, nested inside GrayBtnRet's
     * parcel.
     */
    public static class GrayBtnError implements Parcelable {
        private String id18n;
        private GrayBtnErrorParams params;

        protected GrayBtnError(Parcel in) {
            readFromParcel(in);
        }

        public static final Parcelable.Creator<GrayBtnError> CREATOR = new Parcelable.Creator<GrayBtnError>() {
            public GrayBtnError createFromParcel(Parcel parcel) {
                return new GrayBtnError(parcel);
            }

            public GrayBtnError[] newArray(int i) {
                return new GrayBtnError[i];
            }
        };

        /**
         * The string is read before the params, mirroring writeToParcel. Either may come back null
         * if it was written as null.
         */
        public void readFromParcel(Parcel parcel) {
            this.id18n = parcel.readString();
            this.params = parcel.readParcelable(GrayBtnErrorParams.class.getClassLoader());
        }

        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.id18n);
            parcel.writeParcelable(this.params, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getId18n() {
            return id18n;
        }

        public void setId18n(String id18n) {
            this.id18n = id18n;
        }

        public GrayBtnErrorParams getParams() {
            return params;
        }

        public void setParams(GrayBtnErrorParams params) {
            this.params = params;
        }
    }

    /**
     * Key/value parameters for an error, flattened into the parcel as a size followed by
     * alternating key and value strings.
     */
    public static class GrayBtnErrorParams implements Parcelable {
        private HashMap<String, String> kvs;

        protected GrayBtnErrorParams(Parcel in) {
            readFromParcel(in);
        }

        public static final Parcelable.Creator<GrayBtnErrorParams> CREATOR
                = new Parcelable.Creator<GrayBtnErrorParams>() {
            public GrayBtnErrorParams createFromParcel(Parcel in) {
                return new GrayBtnErrorParams(in);
            }

            public GrayBtnErrorParams[] newArray(int size) {
                return new GrayBtnErrorParams[size];
            }
        };

        /**
         * For example, {"a":"1"} is written as 1, "a", "1" and rebuilt here. A null map is written
         * as size 0, so after a round trip kvs is an empty map, never null.
         */
        public void readFromParcel(Parcel in) {
            int size = in.readInt();
            kvs = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                String value = in.readString();
                kvs.put(key, value);
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Without this guard a null map would throw. Writing 0 keeps the layout readable by
            // readFromParcel.
            if (kvs != null) {
                dest.writeInt(kvs.size());
                for (Map.Entry<String, String> entry : kvs.entrySet()) {
                    dest.writeString(entry.getKey());
                    dest.writeString(entry.getValue());
                }
            } else {
                dest.writeInt(0);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public HashMap<String, String> getKvs() {
            return kvs;
        }

        public void setKvs(HashMap<String, String> kvs) {
            this.kvs = kvs;
        }
    }
}
