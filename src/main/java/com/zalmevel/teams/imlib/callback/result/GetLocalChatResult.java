/*
 * Holds two long values for the current and total page together with a list of SingleChatData
 * items, and carries them through an Android Parcel. writeToParcel and readFromParcel use the same
 * order: current page, total page, then the list.
 */
package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.teams.imlib.module.SingleChatData;

import java.util.ArrayList;
import java.util.List;

public class GetLocalChatResult implements Parcelable {
	private long currentPage;
	private long totalPage;
	private List<SingleChatData> data;

	public long getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(long currentPage) {
		this.currentPage = currentPage;
	}
	public long getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(long totalPage) {
		this.totalPage = totalPage;
	}
	public List<SingleChatData> getData() {
		return data;
	}
	public void setData(List<SingleChatData> data) {
		this.data = data;
	}
	
	/**Parcelable*/
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(currentPage);
		dest.writeLong(totalPage);
		// writeList hands each element to writeValue, so every element must be of a type that
		// Parcel can write, or the call throws at runtime.
		dest.writeList(data);
	}
	
    public GetLocalChatResult(){
    	
    }
    
	protected GetLocalChatResult(Parcel in) {
		readFromParcel(in);
	}

    public void readFromParcel(Parcel in){
    	currentPage =  in.readLong();
    	totalPage = in.readLong();
    	// data is replaced by a new list, so readFromParcel drops any earlier list reference. data
    	// is never null after reading, even if a null list was written.
    	data = new ArrayList<SingleChatData>();
		in.readList(data,SingleChatData.class.getClassLoader());
    }
	
    public static final Creator<GetLocalChatResult> CREATOR = new Creator<GetLocalChatResult>() {
        @Override
        public GetLocalChatResult createFromParcel(Parcel source) {
            return new GetLocalChatResult(source);
        }
        @Override
        public GetLocalChatResult[] newArray(int size) {
            return new GetLocalChatResult[size];
        }
    };

}
