/*
 * Serializable model of one chat message that derives some values instead of storing them. getType
 * infers the kind from which content field is set. getChatting picks the conversation id from the
 * channel, sender and receiver. setLink and setModule copy the link, the module and the current
 * message text into a nested RelEntity. Once a RelEntity exists, hasLink is true and getMessage,
 * getLink and getModule read from it, so the order of setter calls decides what the getters
 * return.
 */
package com.zalmevel.teams.model;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class Chat implements Serializable {

	private static final long serialVersionUID = 3440820573130631730L;

	public enum ChatType {
		TEXT, IMAGE, FILE, VOICE, LOCATION
	}

	public enum ChatStatus {
		UNREAD, READ, SENDING, UNSEND
	}

	private String id;

	private String userDataIds;
	private String paramMessage;
	private ArrayList<EmployeeInfo> userDataList;

	// 消息上的 特殊数据
	private McChatAtRead mcChatAtRead;
	private RelEntity relEntity;

	private String message;
	
	private EmployeeInfo sender;

	public String getUserDataIds() {
		return userDataIds;
	}

	public void setUserDataIds(String userDataIds) {
		this.userDataIds = userDataIds;
	}

	public String getParamMessage() {
		return paramMessage;
	}

	public void setParamMessage(String paramMessage) {
		this.paramMessage = paramMessage;
	}

	public ArrayList<EmployeeInfo> getUserDataList() {
		return userDataList;
	}

	public void setUserDataList(ArrayList<EmployeeInfo> userDataList) {
		this.userDataList = userDataList;
	}

	public McChatAtRead getMcChatAtRead() {
		return mcChatAtRead;
	}

	public void setMcChatAtRead(McChatAtRead mcChatAtRead) {
		this.mcChatAtRead = mcChatAtRead;
	}

	public RelEntity getRelEntity() {
		return relEntity;
	}

	public void setRelEntity(RelEntity relEntity) {
		this.relEntity = relEntity;
	}

	private EmployeeInfo receiver;
	/**
	 * Defaults to TEXT and is set by setType, but getType ignores it; only toString prints this
	 * stored value.
	 */
	private ChatType type = ChatType.TEXT;
	private long postTime;
	private long receiveTime;
	private String tenantKey;
	private Channel channel;
	private ChatStatus status = ChatStatus.UNREAD;
	private ChatImage chatImage;
	private Attachment voice;

	private String link;
	private Module module;

	private Attachment attachment;

	public String getId() {
		return id;
	}

	public void setId(String messageId) {
		this.id = messageId;
	}

	public EmployeeInfo getSender() {
		return sender;
	}

	public void setSender(EmployeeInfo sender) {
		this.sender = sender;
	}

	public ChatType getType() {
		// Later checks win, so attachment beats voice, voice beats image and image beats text. A
		// chat with both chatImage and attachment reports FILE, and one with none of them reports
		// TEXT even when the message is empty.
		ChatType time = ChatType.TEXT;

		if (!TextUtils.isEmpty(getMessage())) {
			time = ChatType.TEXT;
		}

		if (getChatImage() != null) {
			time = ChatType.IMAGE;
		}
		if (getVoice() != null) {
			time = ChatType.VOICE;
		}
		if (getAttachment() != null)
			time = ChatType.FILE;

		return time;
	}

	public void setType(ChatType type) {
		this.type = type;
	}

	public boolean isFromMe(Context context) {
		// A chat with no sender counts as not from the current user; otherwise the sender id is
		// compared with the stored login user id.
		if (sender == null) {
			return false;
		} else {
			return SharedPreferencesUtil.getLoginUserId(context).equals(
					sender.getId());
		}

	}

	public boolean isGroup() {
		return getChannel() != null;
	}

	public long getPostTime() {
		return postTime;
	}

	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public ChatStatus getStatus() {
		return status;
	}

	public void setStatus(ChatStatus status) {
		this.status = status;
	}

	public String getMessage() {
		// This getter writes: whenever relEntity exists, message is overwritten with its name. If
		// setLink runs while message is null and setMessage("hi") follows, relEntity keeps a null
		// name, so this call returns null and replaces "hi".
		if(this.hasLink()){
			message = relEntity.getName();
		}
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public EmployeeInfo getReceiver() {
		return receiver;
	}

	public void setReceiver(EmployeeInfo receiver) {
		this.receiver = receiver;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public ChatImage getChatImage() {
		return chatImage;
	}

	public void setChatImage(ChatImage chatImage) {
		this.chatImage = chatImage;
	}

	public Attachment getVoice() {
		return voice;
	}

	public void setVoice(Attachment voice) {
		this.voice = voice;
	}

	public String getChatting(Context context) {
		String chatting = "";
		// Group chats are keyed by channel id. A one-to-one chat uses the other party: the
		// receiver when this user sent it, otherwise the sender. Any exception, such as one from a
		// null receiver, is swallowed and the empty string is returned.
		try {
			if (getChannel() != null) {
				chatting = getChannel().getId();
			} else if (this.isFromMe(context)) {
				chatting = this.getReceiver().getId();
			} else {
				chatting = this.getSender().getId();
			}
		} catch (Exception e) {
		}

		return chatting;
	}

	public String getLink() {
		// An empty or null link falls back to the RelEntity id, and null is returned when neither
		// exists.
		if(TextUtils.isEmpty(link)){
			return relEntity != null ? relEntity.getId() : null;
		}
		return link;
	}

	public void setLink(String link) {
		this.link = link;
		// Creating relEntity here makes hasLink true. Module and name are copied from the current
		// fields, so setMessage and setModule must run first if their values should appear in it.
		if (relEntity == null) {
			relEntity = new RelEntity();
		}
		relEntity.setModule(module);
		relEntity.setName(message);
		relEntity.setId(link);
	}

	public Module getModule() {
		// A null module falls back to the one stored in relEntity.
		if(module == null){
			return relEntity != null ? relEntity.getModule() : null;
		}
		return module;
	}

	public void setModule(Module module) {
		this.module = module;
		// Like setLink, this creates relEntity, so setting only a module already makes hasLink
		// true and routes getMessage through relEntity's name.
		if (relEntity == null) {
			relEntity = new RelEntity();
		}
		relEntity.setModule(module);
		relEntity.setName(message);
		relEntity.setId(link);
	}

	/**
	 * 是否含有Link
	 * 
	 * @return
	 */
	public boolean hasLink() {
		return (relEntity != null);
	}

	public Attachment getAttachment() {
		return attachment;
	}

	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}
	
	/**
	 * Link target filled by setLink and setModule. Chat's own setters write module, name and id,
	 * and Chat never touches moduleName, img or url.
	 */
	public static class RelEntity implements Serializable {

		public Module module;
		public String name;
		public String id;
		public String img;
		public String url;
		public String moduleName;

		public String getModuleName() {
			return moduleName;
		}

		public void setModuleName(String moduleName) {
			this.moduleName = moduleName;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public Module getModule() {
			return module;
		}

		public void setModule(Module module) {
			this.module = module;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}
	

	/**
	 * Plain holder for image metadata; getType only checks whether it is null.
	 */
	public static class ChatImage implements Serializable {

		private static final long serialVersionUID = -8542645848657303646L;
		private String id;
		private String name;
		private long size;
		private String localPath;
		private String smallUrl;
		private String bigUrl;
		private String imageUrl;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public long getSize() {
			return size;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public String getLocalPath() {
			return localPath;
		}

		public void setLocalPath(String localPath) {
			this.localPath = localPath;
		}

		public String getSmallUrl() {
			return smallUrl;
		}

		public void setSmallUrl(String smallUrl) {
			this.smallUrl = smallUrl;
		}

		public String getBigUrl() {
			return bigUrl;
		}

		public void setBigUrl(String bigUrl) {
			this.bigUrl = bigUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}

	@Override
	public String toString() {
		return "Chat [id=" + id + ", message=" + message + ", sender="
				+ sender + ", receiver=" + receiver + ", type=" + type
				+ ", postTime=" + postTime + ", receiveTime=" + receiveTime
				+ ", tenantKey=" + tenantKey + ", channel=" + channel
				+ ", status=" + status + ", chatImage=" + chatImage
				+ ", voice=" + voice + ", link=" + link + ", module=" + module
				+ ", attachment=" + attachment + "]";
	}

}
