/*
 * Holds a group id, an int type, a list of ReadStatus entries and a list of received message ids,
 * and writes them to and reads them from an Android Parcel. The outer readFromParcel reads the
 * fields in the order writeToParcel writes them: group id, type, status list, then id list. Each
 * ReadStatus parcels its own message id and count in the same way.
 */
package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GetGroupMsgReadStatusResult implements Parcelable{

	private String group_id;
	private int type;
	private List<ReadStatus> datas;
	private List<String> recv_msgids;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<ReadStatus> getDatas() {
		return datas;
	}

	public void setDatas(List<ReadStatus> datas) {
		this.datas = datas;
	}

	public List<String> getRecv_msgids() {
		return recv_msgids;
	}

	public void setRecv_msgids(List<String> recv_msgids) {
		this.recv_msgids = recv_msgids;
	}

    /**Parcelable*/

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(group_id);
		dest.writeInt(type);
		// writeList stores each ReadStatus through writeValue together with its class name, so
		// each entry is read back by that name using the loader passed in readFromParcel.
		dest.writeList(datas);
		// writeStringList pairs with createStringArrayList below. A null list is written as a
		// marker and reads back as null, unlike datas, which comes back as an empty list.
		dest.writeStringList(recv_msgids);
	}

    public GetGroupMsgReadStatusResult(){

    }

	protected GetGroupMsgReadStatusResult(Parcel in) {
		readFromParcel(in);
	}

    public void readFromParcel(Parcel in){
    	group_id = in.readString();
    	type = in.readInt();
    	// A fresh list is created before readList fills it, so datas is never null after reading.
    	// If null was written, datas holds zero entries.
    	datas = new ArrayList<ReadStatus>();
		// The ReadStatus class loader lets Parcel resolve the class name stored with each entry.
		in.readList(datas,ReadStatus.class.getClassLoader());
    	recv_msgids = in.createStringArrayList();
    }

    public static final Parcelable.Creator<GetGroupMsgReadStatusResult> CREATOR = new Parcelable.Creator<GetGroupMsgReadStatusResult>() {
        @Override
        public GetGroupMsgReadStatusResult createFromParcel(Parcel source) {
            return new GetGroupMsgReadStatusResult(source);
        }
        @Override
        public GetGroupMsgReadStatusResult[] newArray(int size) {
            return new GetGroupMsgReadStatusResult[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	public static class ReadStatus implements Parcelable{
		private String msgid;//消息id
		private int unread_count;//未读人数

		public String getMsgid() {
			return msgid;
		}

		public void setMsgid(String msgid) {
			this.msgid = msgid;
		}

		public int getUnread_count() {
			return unread_count;
		}

		public void setUnread_count(int unread_count) {
			this.unread_count = unread_count;
		}


	    /**Parcelable*/

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(msgid);
			// The order is msgid, then unread_count, and readFromParcel reads them in the same
			// order. Swapping either side would shift every later value in the parcel.
			dest.writeInt(unread_count);
		}

	    public ReadStatus(){

	    }

		protected ReadStatus(Parcel in) {
			readFromParcel(in);
		}

	    public void readFromParcel(Parcel in){
	    	msgid = in.readString();
	    	unread_count = in.readInt();
	    }

	    public static final Parcelable.Creator<ReadStatus> CREATOR = new Parcelable.Creator<ReadStatus>() {
	        @Override
	        public ReadStatus createFromParcel(Parcel source) {
	            return new ReadStatus(source);
	        }
	        @Override
	        public ReadStatus[] newArray(int size) {
	            return new ReadStatus[size];
	        }
	    };

		@Override
		public int describeContents() {
			return 0;
		}
	}
}
