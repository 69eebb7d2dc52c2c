/*
 * Holds one SVG icon item (display type, icon name, type, three reference values, a nested style
 * object and a value) and lets it travel between Android components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so any new field must
 * go in at the same position in both methods. The getters and setters give plain field access.
 */
package com.zalmevel.app.util.bean.svg;

import android.os.Parcel;
import android.os.Parcelable;

public class AppIconSvgItemData implements Parcelable {

    private String iconDisplayType;
    private String iconName;    //图标名
    private String type;
    private String refSufValue;
    private String refLineValue;//参考线值
    private String refFixedValue;

    private AppIconSvgItemDataStyle style ;
    private String value ;

    public AppIconSvgItemData() {
    }

    /**
     * Reads the six strings, then style, then value, mirroring writeToParcel. Reading them in any
     * other order would assign the bytes to the wrong fields. style is loaded with its own class's
     * loader so the nested Parcelable can be rebuilt.
     */
    protected AppIconSvgItemData(Parcel in) {
        iconDisplayType = in.readString();
        iconName = in.readString();
        type = in.readString();
        refSufValue = in.readString();
        refLineValue = in.readString();
        refFixedValue = in.readString();

        style = in.readParcelable(AppIconSvgItemDataStyle.class.getClassLoader());
        value = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel. newArray lets
     * the framework allocate typed arrays.
     */
    public static final Creator<AppIconSvgItemData> CREATOR = new Creator<AppIconSvgItemData>() {
        @Override
        public AppIconSvgItemData createFromParcel(Parcel in) {
            return new AppIconSvgItemData(in);
        }

        @Override
        public AppIconSvgItemData[] newArray(int size) {
            return new AppIconSvgItemData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconDisplayType);
        dest.writeString(iconName);
        dest.writeString(type);
        dest.writeString(refSufValue);
        dest.writeString(refLineValue);
        dest.writeString(refFixedValue);

        // style is written with the same flags that were passed in. A null style is written as
        // null and reads back as null.
        dest.writeParcelable(style,flags);
        dest.writeString(value);
    }

    public String getIconDisplayType() {
        return iconDisplayType;
    }

    public void setIconDisplayType(String iconDisplayType) {
        this.iconDisplayType = iconDisplayType;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRefSufValue() {
        return refSufValue;
    }

    public void setRefSufValue(String refSufValue) {
        this.refSufValue = refSufValue;
    }

    public String getRefLineValue() {
        return refLineValue;
    }

    public void setRefLineValue(String refLineValue) {
        this.refLineValue = refLineValue;
    }
    public AppIconSvgItemDataStyle getStyle() {
        return style;
    }

    public void setStyle(AppIconSvgItemDataStyle style) {
        this.style = style;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRefFixedValue() {
        return refFixedValue;
    }

    public void setRefFixedValue(String refFixedValue) {
        this.refFixedValue = refFixedValue;
    }
}
