/*
 * Parcelable result carrying a code and a list of QuickOpenMeetingConfig entries. Each entry holds
 * text fields, a string list, an int type and an ordered string map of parameters. Every class
 * writes its fields in writeToParcel and reads them back in the same order in readFromParcel,
 * reached through its Parcel constructor and CREATOR. QuickOpenMeetingConfigParam follows the same
 * pattern for an id and a pwd.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuickOpenMeetingConfigResult implements Parcelable {

    public int code;
    public List<QuickOpenMeetingConfig> data;

    public QuickOpenMeetingConfigResult() {
    }

    protected QuickOpenMeetingConfigResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        code = in.readInt();
        // The typed list is restored with the element CREATOR, and a list written as null comes
        // back null.
        data = in.createTypedArrayList(QuickOpenMeetingConfig.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuickOpenMeetingConfigResult> CREATOR = new Creator<QuickOpenMeetingConfigResult>() {
        @Override
        public QuickOpenMeetingConfigResult createFromParcel(Parcel in) {
            return new QuickOpenMeetingConfigResult(in);
        }

        @Override
        public QuickOpenMeetingConfigResult[] newArray(int size) {
            return new QuickOpenMeetingConfigResult[size];
        }
    };

    public static class QuickOpenMeetingConfig implements Parcelable {

        public String key;

        public String link;

        public String href;

        public List<String> copy;

        public int type;

        /**
         * LinkedHashMap keeps insertion order. The Parcel round trip preserves that order because
         * entries are written in iteration order and put back in the order they are read.
         */
        public LinkedHashMap<String, String> param;

        public QuickOpenMeetingConfig() {
        }

        protected QuickOpenMeetingConfig(Parcel in) {
            readFromParcel(in);
        }

        /**
         * The field order here must match writeToParcel exactly: key, link, href, copy, type, then
         * the map.
         */
        public void readFromParcel(Parcel in) {
            key = in.readString();
            link = in.readString();
            href = in.readString();
            copy = in.createStringArrayList();
            type = in.readInt();
            // The map is stored as a count followed by alternating keys and values. For example,
            // {"a":"1","b":"2"} is read as 2, "a", "1", "b", "2", and the count also presizes the
            // map.
            int size = in.readInt();
            param = new LinkedHashMap<>(size);
            for (int i = 0; i < size; i++) {
                String k = in.readString();
                String v = in.readString();
                param.put(k, v);
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(link);
            dest.writeString(href);
            dest.writeStringList(copy);
            dest.writeInt(type);
            // A null map is written as a count of 0, so after the round trip the reader gets an
            // empty map rather than null.
            if (param != null) {
                dest.writeInt(param.size());
                for (Map.Entry<String, String> entry : param.entrySet()) {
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

        public static final Creator<QuickOpenMeetingConfig> CREATOR = new Creator<QuickOpenMeetingConfig>() {
            @Override
            public QuickOpenMeetingConfig createFromParcel(Parcel in) {
                return new QuickOpenMeetingConfig(in);
            }

            @Override
            public QuickOpenMeetingConfig[] newArray(int size) {
                return new QuickOpenMeetingConfig[size];
            }
        };
    }

    /**
     * Parcelable pair of id and pwd strings, written and read in that order.
     */
    public static class QuickOpenMeetingConfigParam implements Parcelable {

        public String id;

        public String pwd;

        public QuickOpenMeetingConfigParam() {
        }

        protected QuickOpenMeetingConfigParam(Parcel in) {
            readFromParcel(in);
        }

        public void readFromParcel(Parcel in) {
            id = in.readString();
            pwd = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(pwd);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<QuickOpenMeetingConfigParam> CREATOR = new Creator<QuickOpenMeetingConfigParam>() {
            @Override
            public QuickOpenMeetingConfigParam createFromParcel(Parcel in) {
                return new QuickOpenMeetingConfigParam(in);
            }

            @Override
            public QuickOpenMeetingConfigParam[] newArray(int size) {
                return new QuickOpenMeetingConfigParam[size];
            }
        };
    }
}
