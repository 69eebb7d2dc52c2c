/*
 * Groups several message payload parts and sends them across a Parcel. The parts are a BtBean of
 * strings, an OpBean of two strings, a string ot, two Object-typed values and a UIApplicantButton.
 * The outer writeToParcel nests each part with writeParcelable, and the constructor reads them
 * back in the same order, each read naming a class loader for the nested type. param and zj are
 * declared Object, so they are cast to Parcelable when written. Each nested bean writes its
 * strings in declaration order and rebuilds itself through its own CREATOR.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.domain.UIApplicantButton;

public class MsgDataCcValue implements Parcelable {

    public BtBean bt;
    public OpBean op;
    public String ot;
    public Object param;
    public Object zj;
    public UIApplicantButton uiApplicantButton;

    public MsgDataCcValue() {
    }

    /**
     * The order bt, op, ot, param, zj, uiApplicantButton must match writeToParcel exactly.
     */
    protected MsgDataCcValue(Parcel in) {
        bt = in.readParcelable(BtBean.class.getClassLoader());
        op = in.readParcelable(OpBean.class.getClassLoader());
        ot = in.readString();
        // param and zj are read back with this class's loader, so whatever Parcelable type was
        // written for them must be loadable through it.
        param = in.readParcelable(MsgDataCcValue.class.getClassLoader());
        zj = in.readParcelable(MsgDataCcValue.class.getClassLoader());
        uiApplicantButton = in.readParcelable(UIApplicantButton.class.getClassLoader());
    }

    public static final Creator<MsgDataCcValue> CREATOR = new Creator<MsgDataCcValue>() {
        @Override
        public MsgDataCcValue createFromParcel(Parcel in) {
            return new MsgDataCcValue(in);
        }

        @Override
        public MsgDataCcValue[] newArray(int size) {
            return new MsgDataCcValue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bt, flags);
        dest.writeParcelable(op, flags);
        dest.writeString(ot);
        // The cast lets an Object field be parcelled. writeParcelable records the concrete class
        // name so the reader can recreate it, and a null value writes a null marker instead.
        dest.writeParcelable((Parcelable) param, flags);
        dest.writeParcelable((Parcelable) zj, flags);
        dest.writeParcelable(uiApplicantButton, flags);
    }

    /**
     * Five strings are parcelled in the order cln, clr, id18n, t, nm. Its only constructor reads
     * from a Parcel, so instances come from CREATOR or from same-package and subclass code.
     */
    public static class BtBean implements Parcelable {

        public String cln;
        public String clr;
        public String id18n;
        public String t;
        public String nm;

        protected BtBean(Parcel in) {
            cln = in.readString();
            clr = in.readString();
            id18n = in.readString();
            t = in.readString();
            nm = in.readString();
        }

        public static final Creator<BtBean> CREATOR = new Creator<BtBean>() {
            @Override
            public BtBean createFromParcel(Parcel in) {
                return new BtBean(in);
            }

            @Override
            public BtBean[] newArray(int size) {
                return new BtBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cln);
            dest.writeString(clr);
            dest.writeString(id18n);
            dest.writeString(t);
            dest.writeString(nm);
        }
    }

    /**
     * h5 is stored before pc, and the Parcel constructor reads them in that same order.
     */
    public static class OpBean implements Parcelable {

        public String h5;
        public String pc;

        protected OpBean(Parcel in) {
            h5 = in.readString();
            pc = in.readString();
        }

        public static final Creator<OpBean> CREATOR = new Creator<OpBean>() {
            @Override
            public OpBean createFromParcel(Parcel in) {
                return new OpBean(in);
            }

            @Override
            public OpBean[] newArray(int size) {
                return new OpBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(h5);
            dest.writeString(pc);
        }
    }

    /**
     * Parcelled as app then n. The zj field above is declared Object rather than this type, so a
     * ZjBean placed there travels through the generic Parcelable path.
     */
    public static class ZjBean implements Parcelable {

        public String app;
        public String n;

        protected ZjBean(Parcel in) {
            app = in.readString();
            n = in.readString();
        }

        public static final Creator<ZjBean> CREATOR = new Creator<ZjBean>() {
            @Override
            public ZjBean createFromParcel(Parcel in) {
                return new ZjBean(in);
            }

            @Override
            public ZjBean[] newArray(int size) {
                return new ZjBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(app);
            dest.writeString(n);
        }
    }
}
