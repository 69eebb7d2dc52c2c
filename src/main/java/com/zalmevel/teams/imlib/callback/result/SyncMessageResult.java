/*
 * Carries two boolean flags and a list of SingleChatData chats through an Android Parcel, laid out
 * as two flag bytes followed by the list. readFromParcel must read in exactly the order that
 * writeToParcel writes.
 */
package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.teams.imlib.module.SingleChatData;

import java.util.ArrayList;

public class SyncMessageResult implements Parcelable{
	private boolean isLastPage;
	private boolean isSequence;
	
	private ArrayList<SingleChatData> chats;

	public boolean isLastPage() {
		return isLastPage;
	}

	public void setLastPage(boolean isLastPage) {
		this.isLastPage = isLastPage;
	}

	public boolean isSequence() {
		return isSequence;
	}

	public void setSequence(boolean isSequence) {
		this.isSequence = isSequence;
	}

	public ArrayList<SingleChatData> getChats() {
		return chats;
	}
	public void setChats(ArrayList<SingleChatData> chats) {
		this.chats = chats;
	}
	
    /**Parcelable*/

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(isLastPage?(byte)1:(byte)0);
		dest.writeByte(isSequence?(byte)1:(byte)0);
		// writeValue writes each chat with its class name, and readList below resolves those names
		// with the SingleChatData class loader.
		dest.writeList(chats);
	}

    public SyncMessageResult(){

    }

	protected SyncMessageResult(Parcel in) {
		readFromParcel(in);
	}

    public void readFromParcel(Parcel in){
    	// The bytes must be read in the order they were written: isLastPage first, then
    	// isSequence.
    	isLastPage = in.readByte()!=0;
    	isSequence = in.readByte()!=0;
    	
    	// A new list replaces chats, so any list set before this call is left unchanged, and chats
    	// is non-null afterwards.
    	chats = new ArrayList<SingleChatData>();
		in.readList(chats,SingleChatData.class.getClassLoader());
    }

    public static final Parcelable.Creator<SyncMessageResult> CREATOR = new Parcelable.Creator<SyncMessageResult>() {
        @Override
        public SyncMessageResult createFromParcel(Parcel source) {
            return new SyncMessageResult(source);
        }
        @Override
        public SyncMessageResult[] newArray(int size) {
            return new SyncMessageResult[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

}
