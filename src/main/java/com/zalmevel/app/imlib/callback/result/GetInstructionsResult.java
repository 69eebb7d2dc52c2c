/*
 * Holds a three-level instruction reply that can cross processes as a Parcel. The outer result has
 * a code and a wrapper; the wrapper holds an inner object; the inner object holds a list of
 * GetInstructionsData and a shortcut string. Each level writes its fields in a fixed order in
 * writeToParcel and reads them back in the same order in readFromParcel, which its Parcel
 * constructor and CREATOR both reach. Nested levels go through writeParcelable, so a null wrapper
 * or inner object comes back as null.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class GetInstructionsResult implements Parcelable {

    private int code;
    private GetInstructionsOutData data;

    public GetInstructionsResult() {
    }

    protected GetInstructionsResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * This is public so an existing instance can be refilled. The read order, code then data, must
     * match writeToParcel, or every later value is misread.
     */
    public void readFromParcel(Parcel in) {
        code = in.readInt();
        // The nested class's own class loader is passed so the Parcel can find its CREATOR when
        // unmarshalling.
        data = in.readParcelable(GetInstructionsOutData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetInstructionsResult> CREATOR = new Creator<GetInstructionsResult>() {
        @Override
        public GetInstructionsResult createFromParcel(Parcel in) {
            return new GetInstructionsResult(in);
        }

        @Override
        public GetInstructionsResult[] newArray(int size) {
            return new GetInstructionsResult[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public GetInstructionsOutData getData() {
        return data;
    }

    public void setData(GetInstructionsOutData data) {
        this.data = data;
    }

    /**
     * Middle level that holds only the inner object and adds no fields of its own to the Parcel.
     */
    public static class GetInstructionsOutData implements Parcelable {

        private GetInstructionsInnerData data;

        public GetInstructionsInnerData getData() {
            return data;
        }

        public void setData(GetInstructionsInnerData data) {
            this.data = data;
        }

        public GetInstructionsOutData() {
        }

        public GetInstructionsOutData(Parcel in) {
            readFromParcel(in);
        }

        public void readFromParcel(Parcel in) {
            data = in.readParcelable(GetInstructionsInnerData.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(data, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GetInstructionsOutData> CREATOR = new Creator<GetInstructionsOutData>() {
            @Override
            public GetInstructionsOutData createFromParcel(Parcel in) {
                return new GetInstructionsOutData(in);
            }

            @Override
            public GetInstructionsOutData[] newArray(int size) {
                return new GetInstructionsOutData[size];
            }
        };
    }

    /**
     * Innermost level. Its list is written with writeTypedList and read with createTypedArrayList
     * using the element CREATOR, so a null list comes back null and an empty list comes back
     * empty.
     */
    public static class GetInstructionsInnerData implements Parcelable {

        private List<GetInstructionsData> datas;
        private String instShortcut;

        public List<GetInstructionsData> getDatas() {
            return datas;
        }

        public void setDatas(List<GetInstructionsData> datas) {
            this.datas = datas;
        }

        public GetInstructionsInnerData() {
        }

        public GetInstructionsInnerData(Parcel in) {
            readFromParcel(in);
        }

        public void readFromParcel(Parcel in) {
            // The order must mirror writeToParcel: the list first, then the shortcut string.
            datas = in.createTypedArrayList(GetInstructionsData.CREATOR);
            instShortcut = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(datas);
            dest.writeString(instShortcut);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GetInstructionsInnerData> CREATOR = new Creator<GetInstructionsInnerData>() {
            @Override
            public GetInstructionsInnerData createFromParcel(Parcel in) {
                return new GetInstructionsInnerData(in);
            }

            @Override
            public GetInstructionsInnerData[] newArray(int size) {
                return new GetInstructionsInnerData[size];
            }
        };

        /**
         * Exposes the same static CREATOR through a getter.
         */
        public static Creator<GetInstructionsInnerData> getCREATOR() {
            return CREATOR;
        }

        /**
         * Returns "/" when the shortcut is null or empty, so callers never get a blank value. The
         * stored field itself is left unchanged.
         */
        public String getInstShortcut() {
            if (TextUtils.isEmpty(instShortcut)) {
                return "/";
            }
            return instShortcut;
        }

        public void setInstShortcut(String instShortcut) {
            this.instShortcut = instShortcut;
        }
    }

}
