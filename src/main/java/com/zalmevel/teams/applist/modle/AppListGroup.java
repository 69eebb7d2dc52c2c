package com.zalmevel.teams.applist.modle;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 应用分组：分组id、名称、是否显示、排序，以及组内的应用
 */
public class AppListGroup implements Serializable, Parcelable, Comparable<AppListGroup> {

    private long id;

    private String name;

    private boolean visible = true;

    private int order;

    private List<AppModule> appModules = new ArrayList<>();

    public AppListGroup() {
    }

    protected AppListGroup(Parcel in) {
        id = in.readLong();
        name = in.readString();
        visible = in.readByte() != 0;
        order = in.readInt();
    }

    public static final Creator<AppListGroup> CREATOR = new Creator<AppListGroup>() {
        @Override
        public AppListGroup createFromParcel(Parcel in) {
            return new AppListGroup(in);
        }

        @Override
        public AppListGroup[] newArray(int size) {
            return new AppListGroup[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public List<AppModule> getAppModules() {
        return appModules;
    }

    public void setAppModules(List<AppModule> appModules) {
        this.appModules = appModules;
    }

    /**
     * 分组以id区分
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof AppListGroup && ((AppListGroup) obj).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    /**
     * 按排序值升序，排序值相同按id；只有同一分组才返回0
     */
    @Override
    public int compareTo(AppListGroup another) {
        if (order != another.order) {
            return order < another.order ? -1 : 1;
        }
        return id == another.id ? 0 : (id < another.id ? -1 : 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeInt(order);
    }

    /**
     * 显示的分组在前，隐藏的在后；其余按 compareTo
     */
    public static class AppGroupComparator implements Comparator<AppListGroup>, Serializable {
        @Override
        public int compare(AppListGroup lhs, AppListGroup rhs) {
            if (lhs.visible && !rhs.visible) {
                return -1;
            } else if (!lhs.visible && rhs.visible) {
                return 1;
            }
            return lhs.compareTo(rhs);
        }
    }
}
