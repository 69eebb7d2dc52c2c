/*
 * Carries a response made of an int code, a message and a payload nested three levels deep, and
 * moves it between Android components as a Parcel. The payload path runs from the result to
 * SyncGroupUserAttrOutData, then to SyncGroupUserAttrInnerData, then to a list of
 * SyncGroupUserAttrData, each of which is a User plus a reminder int. Each level writes its child
 * in writeToParcel and reads it back in readFromParcel in the same order. Every parcel constructor
 * delegates to readFromParcel, so a field added at any level must be added to both methods at the
 * same position.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SyncGroupUserAttrResult implements Parcelable {

    private int code;

    private String msg;

    private SyncGroupUserAttrOutData data;

    /**
     * The only constructor takes a Parcel, so instances of this class are built through CREATOR.
     */
    protected SyncGroupUserAttrResult(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<SyncGroupUserAttrResult> CREATOR = new Creator<SyncGroupUserAttrResult>() {
        @Override
        public SyncGroupUserAttrResult createFromParcel(Parcel in) {
            return new SyncGroupUserAttrResult(in);
        }

        @Override
        public SyncGroupUserAttrResult[] newArray(int size) {
            return new SyncGroupUserAttrResult[size];
        }
    };

    /**
     * Reads must follow the order of writeToParcel exactly: an int, a string, then a nested
     * parcelable. The nested type's class loader is passed so the parcel can resolve
     * SyncGroupUserAttrOutData by name.
     */
    public void readFromParcel(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        this.data = in.readParcelable(SyncGroupUserAttrOutData.class.getClassLoader());
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(code);
        parcel.writeString(msg);
        // writeParcelable records the concrete class name before the contents, and readParcelable
        // uses that name to find the matching creator.
        parcel.writeParcelable(data, i);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SyncGroupUserAttrOutData getData() {
        return data;
    }

    public void setData(SyncGroupUserAttrOutData data) {
        this.data = data;
    }

    public static class SyncGroupUserAttrOutData implements Parcelable{

        private SyncGroupUserAttrInnerData data;

        public SyncGroupUserAttrInnerData getData() {
            return data;
        }

        public void setData(SyncGroupUserAttrInnerData data) {
            this.data = data;
        }

        protected SyncGroupUserAttrOutData(Parcel in) {
            readFromParcel(in);
        }

        public static final Creator<SyncGroupUserAttrOutData> CREATOR = new Creator<SyncGroupUserAttrOutData>() {
            @Override
            public SyncGroupUserAttrOutData createFromParcel(Parcel in) {
                return new SyncGroupUserAttrOutData(in);
            }

            @Override
            public SyncGroupUserAttrOutData[] newArray(int size) {
                return new SyncGroupUserAttrOutData[size];
            }
        };

        /**
         * This level's whole parcel content is the single nested object; the class has no other
         * fields.
         */
        public void readFromParcel(Parcel in) {
            this.data = in.readParcelable(SyncGroupUserAttrInnerData.class.getClassLoader());
        }
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeParcelable(data, i);
        }
        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static class SyncGroupUserAttrInnerData implements Parcelable {

        private List<SyncGroupUserAttrData> datas;

        protected SyncGroupUserAttrInnerData(Parcel in) {
            readFromParcel(in);
        }

        public static final Creator<SyncGroupUserAttrInnerData> CREATOR = new Creator<SyncGroupUserAttrInnerData>() {
            @Override
            public SyncGroupUserAttrInnerData createFromParcel(Parcel in) {
                return new SyncGroupUserAttrInnerData(in);
            }

            @Override
            public SyncGroupUserAttrInnerData[] newArray(int size) {
                return new SyncGroupUserAttrInnerData[size];
            }
        };
        public void readFromParcel(Parcel in) {
            // createTypedArrayList reads a count and then that many elements, each built through
            // SyncGroupUserAttrData.CREATOR. No class name is stored per element, so every element
            // comes back as SyncGroupUserAttrData.
            this.datas = in.createTypedArrayList(SyncGroupUserAttrData.CREATOR);
        }
        @Override
        public void writeToParcel(Parcel dest, int i) {
            // This is the counterpart of createTypedArrayList above: it writes the size and then
            // each element's writeToParcel output.
            dest.writeTypedList(datas);
        }

        public List<SyncGroupUserAttrData> getDatas() {
            return datas;
        }

        public void setDatas(List<SyncGroupUserAttrData> datas) {
            this.datas = datas;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static class SyncGroupUserAttrData extends User implements Parcelable{

        private int reminder;

        public int getReminder() {
            return reminder;
        }

        public void setReminder(int reminder) {
            this.reminder = reminder;
        }

        /**
         * User's fields go first and reminder goes last. readFromParcel below must keep the same
         * order, or every later value shifts.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(reminder);
        }

        /**
         * The readFromParcel call dispatches to the override in this class, so the User part is
         * read first and then reminder. Java also runs User's no-argument constructor before this
         * body.
         */
        protected SyncGroupUserAttrData(Parcel in) {
            readFromParcel(in);
        }

        public static final Creator<SyncGroupUserAttrData> CREATOR = new Creator<SyncGroupUserAttrData>() {
            @Override
            public SyncGroupUserAttrData createFromParcel(Parcel source) {
                return new SyncGroupUserAttrData(source);
            }

            @Override
            public SyncGroupUserAttrData[] newArray(int size) {
                return new SyncGroupUserAttrData[size];
            }
        };

        @Override
        public void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            this.reminder = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
