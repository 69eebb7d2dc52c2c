/*
 * Carries a list of Source entries, each holding an int flag, a User, a group id, a message id and
 * an int result code, and moves them across process boundaries through Android's Parcel. The outer
 * class writes its list with writeTypedList and reads it back with createTypedArrayList using
 * Source.CREATOR, so Source's own readFromParcel rebuilds each entry. Only the notice list is
 * written to the parcel.
 */
package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.teams.imlib.module.User;

import java.util.List;

public class CombineForwardMsgResult extends BaseResult implements Parcelable{

	private List<Source> notice;
	
	public List<Source> getNotice() {
		return notice;
	}

	public void setNotice(List<Source> notice) {
		this.notice = notice;
	}

    /**Parcelable*/

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList records the list size and then each Source, without a class name. A null
		// list is stored as a marker that createTypedArrayList turns back into null.
		dest.writeTypedList(notice);
	}

    public CombineForwardMsgResult(){

    }

	protected CombineForwardMsgResult(Parcel in) {
		readFromParcel(in);
	}

    public void readFromParcel(Parcel in){
    	// This must read with Source.CREATOR to match writeTypedList above, because the parcel
    	// holds no class names to pick a type by.
    	notice = in.createTypedArrayList(Source.CREATOR);
    }

    public static final Creator<CombineForwardMsgResult> CREATOR = new Creator<CombineForwardMsgResult>() {
        @Override
        public CombineForwardMsgResult createFromParcel(Parcel source) {
            return new CombineForwardMsgResult(source);
        }
        @Override
        public CombineForwardMsgResult[] newArray(int size) {
            return new CombineForwardMsgResult[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	public static class Source implements Parcelable {
		private int flag;
		private User user;
		private String group_id;
		private String msgid;
		private int ret;

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

		public String getGroup_id() {
			return group_id;
		}

		public void setGroup_id(String group_id) {
			this.group_id = group_id;
		}

		public String getMsgid() {
			return msgid;
		}

		public void setMsgid(String msgid) {
			this.msgid = msgid;
		}

		public int getRet() {
			return ret;
		}

		public void setRet(int ret) {
			this.ret = ret;
		}


		/**Parcelable*/

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The five fields are written in a fixed order (int, Parcelable, String, String, int),
			// and readFromParcel must follow it exactly. A new field has to go at the same
			// position in both methods, or every later value is read from the wrong place.
			dest.writeInt(flag);
			dest.writeParcelable(user, flags);
			dest.writeString(group_id);
			dest.writeString(msgid);
			dest.writeInt(ret);
		}

		public Source(){

		}

		protected Source(Parcel in) {
			readFromParcel(in);
		}

		public void readFromParcel(Parcel in){
			flag = in.readInt();
			// The class loader of User lets Parcel resolve the class name that writeParcelable
			// stored. A null user written above reads back as null.
			user = in.readParcelable(User.class.getClassLoader());
			group_id = in.readString();
			msgid = in.readString();
			ret = in.readInt();
		}

		public static final Creator<Source> CREATOR = new Creator<Source>() {
			@Override
			public Source createFromParcel(Parcel source) {
				return new Source(source);
			}
			@Override
			public Source[] newArray(int size) {
				return new Source[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}
	}
}
