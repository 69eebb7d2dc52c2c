/*
 * Holds one system chat group's settings in public fields and lets Android pass them between
 * components through a Parcel. writeToParcel writes the fields in a fixed order, and
 * readFromParcel reads them back in that same order. The Parcel constructor that CREATOR calls
 * just delegates to readFromParcel, so the two methods must always be edited together.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UISysGroup implements Parcelable {
	public long id;
	public String avatar, name;
	/**
	 * 0 表示单人 2 表示系统组(staff) 7客服组(搜索查到的为7) 8批量发消息 4 群发消息
	 **/
	public int type;

	public String url;

	public int clear; // 1 显示 0 不显示

	public int top; // 1 置顶 0 不置顶

	public int remind; // 1 打开 0 关闭

	public int enable; // 1 启用 0 禁用

	public int ignore; // 1 突出显示 0 不突出显示

	/**
	 * Starts at -1 instead of Java's int default of 0, so a group built with the no-arg
	 * constructor starts with defmark at -1.
	 */
	public int defmark = -1; // 0 默认 -1 取消默认

	public List<Integer> typesIds;

	public String mark; // 备案号

	public int jumpAll; // 0跳转原角标 1跳转全部
	public String link;
	public int action; // 0应用内打开
	public String descrbe;
	public String id18nDesc;
	public String sshow;
	public int subscript;
	public int order; // 排序
	public int hideSender; // 隐藏发件人
	public int ssource;

	public UISysGroup() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.avatar);
		dest.writeString(this.name);
		dest.writeInt(this.type);
		dest.writeString(this.url);
		dest.writeInt(this.clear);
		dest.writeInt(this.top);
		dest.writeInt(this.remind);
		dest.writeInt(this.enable);
		dest.writeInt(this.defmark);
		dest.writeInt(this.ignore);
		dest.writeList(this.typesIds);
		dest.writeString(this.mark);
		dest.writeInt(this.jumpAll);
		dest.writeString(this.link);
		dest.writeInt(this.action);
		dest.writeString(this.descrbe);
		dest.writeString(this.id18nDesc);
		dest.writeString(this.sshow);
		dest.writeInt(this.subscript);
		dest.writeInt(this.order);
		dest.writeInt(this.hideSender);
		dest.writeInt(this.ssource);
	}

	protected UISysGroup(Parcel in) {
		readFromParcel(in);
	}

	public void readFromParcel(Parcel source) {
		this.id = source.readLong();
		this.avatar = source.readString();
		this.name = source.readString();
		this.type = source.readInt();
		this.url = source.readString();
		this.clear = source.readInt();
		this.top = source.readInt();
		this.remind = source.readInt();
		this.enable = source.readInt();
		this.defmark = source.readInt();
		this.ignore = source.readInt();
		// A new list is assigned before readList fills it, so typesIds is a non-null list after
		// reading, whatever was written.
		this.typesIds = new ArrayList<Integer>();
		source.readList(this.typesIds, Integer.class.getClassLoader());
		this.mark = source.readString();
		this.jumpAll = source.readInt();
		this.link = source.readString();
		this.action = source.readInt();
		this.descrbe = source.readString();
		this.id18nDesc = source.readString();
		this.sshow = source.readString();
		this.subscript = source.readInt();
		this.order = source.readInt();
		this.hideSender = source.readInt();
		this.ssource = source.readInt();
	}

	/**
	 * Rebuilds groups through the protected Parcel constructor. newArray returns a typed array of
	 * nulls for the framework to fill.
	 */
	public static final Parcelable.Creator<UISysGroup> CREATOR = new Parcelable.Creator<UISysGroup>() {
		@Override
		public UISysGroup createFromParcel(Parcel source) {
			return new UISysGroup(source);
		}

		@Override
		public UISysGroup[] newArray(int size) {
			return new UISysGroup[size];
		}
	};
}
