/*
 * Carries two boolean flags and a list of GroupChat items through an Android Parcel. The flags are
 * written as single bytes and the list with writeList, and readFromParcel reads them back in that
 * order. Two setters accept the list: one takes an ArrayList as it is, and the other accepts any
 * List and copies it only when it is not an ArrayList.
 */
package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.teams.imlib.module.GroupChat;

import java.util.ArrayList;
import java.util.List;

public class SyncGroupChatResult implements Parcelable{
	private boolean isLastPage;
	private boolean isSequence;
	
	private ArrayList<GroupChat> groupChatList;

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

	public ArrayList<GroupChat> getGroupChatList() {
		return groupChatList;
	}
	public void setGroupChatList(ArrayList<GroupChat> groupChatList) {
		this.groupChatList = groupChatList;
	}

	/**
	 * Parsers build the list as a List and keep adding to it after this call, so an ArrayList is
	 * kept as the same object.
	 */
	public void setGroupChatList(List<GroupChat> groupChatList) {
		// An ArrayList or null is stored as the same reference, so later changes to it show here.
		// Any other List is copied: a LinkedList of three items becomes a new ArrayList of three,
		// and later additions to the LinkedList are not seen. The unchecked cast holds because
		// either the instanceof test passed or the value is null.
		this.groupChatList = groupChatList instanceof ArrayList || groupChatList == null
				? (ArrayList<GroupChat>) groupChatList : new ArrayList<GroupChat>(groupChatList);
	}
	
    /**Parcelable*/

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// true is written as 1 and false as 0, and the reader treats any nonzero byte as true.
		dest.writeByte(isLastPage?(byte)1:(byte)0);
		dest.writeByte(isSequence?(byte)1:(byte)0);
		dest.writeList(groupChatList);
	}

    public SyncGroupChatResult(){

    }

	protected SyncGroupChatResult(Parcel in) {
		readFromParcel(in);
	}

    public void readFromParcel(Parcel in){
    	isLastPage = in.readByte()!=0;
    	isSequence = in.readByte()!=0;
    	
    	// After reading, this is always a fresh, non-null list, and a null list written above
    	// comes back empty.
    	groupChatList = new ArrayList<GroupChat>();
		in.readList(groupChatList,GroupChat.class.getClassLoader());
    }

    public static final Parcelable.Creator<SyncGroupChatResult> CREATOR = new Parcelable.Creator<SyncGroupChatResult>() {
        @Override
        public SyncGroupChatResult createFromParcel(Parcel source) {
            return new SyncGroupChatResult(source);
        }
        @Override
        public SyncGroupChatResult[] newArray(int size) {
            return new SyncGroupChatResult[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

}
