/*
 * Builds outgoing instant-message payloads from a UI-level MsgObject and the current conversation.
 * createMsg picks a builder by the numeric message type. Each builder fills a Msg with the sender
 * ids, a display name, a coarse type string and a one-element MsgDataValue list holding the
 * content. createMsg then wraps that Msg in a Message envelope addressed either to a peer or to a
 * group, and attaches any reply, reference or extra data. The sender identity is fixed at
 * construction and shared by every builder, while group anonymity is looked up from CacheUtils on
 * each call. Public builders also produce withdraw notices and combined chat-record messages
 * outside createMsg.
 */
package com.zalmevel.teams.imlib.common;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.AtLink;
import com.zalmevel.teams.domain.AtTarget;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIChatRecord;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imlib.R;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.module.Anonymous;
import com.zalmevel.teams.imlib.module.Aus;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;
import com.zalmevel.teams.imlib.module.MsgDataValue;
import com.zalmevel.teams.imlib.module.MsgEntity;
import com.zalmevel.teams.imlib.module.MsgFile;
import com.zalmevel.teams.imlib.module.MsgImg;
import com.zalmevel.teams.imlib.module.MsgLocation;
import com.zalmevel.teams.imlib.module.MsgMedia;
import com.zalmevel.teams.imlib.module.MsgSource;
import com.zalmevel.teams.imlib.module.MsgTxt;
import com.zalmevel.teams.imlib.module.MsgTxtV;
import com.zalmevel.teams.imlib.module.MsgVideo;
import com.zalmevel.teams.imlib.module.Rmsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.DateTimeUtils;
import com.zalmevel.teams.utils.ResourcesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCreator {

	/**
	 * Caps the preview entries that the conversation-based createCombineMessages copies into the
	 * combined message.
	 */
	public static final int COMBINE_MSG_RESTRICT_COUNT = 4;

	/**
	 * Total character budget shared by all text previews in the conversation-based
	 * createCombineMessages, not a per-message limit.
	 */
	public static final int COMBINE_MSG_RESTRICT_TXT_LENGTH = 150;

	/**
	 * Sender ids stamped as suid/scid on every Msg and as from_uid/from_cid on the envelope; sName
	 * is the display name used when no anonymous profile applies.
	 */
	private String sUid;
	private String sCid;
	private String sName;

	/**
	 * Both ids are required and rejected when null or empty, but name is not checked, so sName may
	 * be null or empty.
	 */
	public MessageCreator(String uid, String cid, String name) {
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(cid)) {
			throw new IllegalArgumentException("null params");
		}
		this.sUid = uid;
		this.sCid = cid;
		this.sName = name;
	}

	/**
	 * A group conversation with a cached anonymous profile sends under that profile's name; every
	 * other case, including a group without one, falls back to sName.
	 */
	private String getSenderName(ChatTarget conversation) {
		if (conversation.getConversationType() == ConversationType.GROUP) {
			Anonymous org = CacheUtils.getCachedGroupAnonymous(conversation
					.getGroupId());
			if (org != null) {
				return org.getName();
			}
		}
		return sName;
	}

	/**
	 * Looks up the cache by group id whatever the conversation type, so the result depends only on
	 * whether an entry exists for that id.
	 */
	private boolean anonymousEnabled(ChatTarget conversation) {
		Anonymous org = CacheUtils.getCachedGroupAnonymous(conversation
				.getGroupId());
		return org != null;
	}

	/**
	 * Returns null when the type code has no builder, or when the conversation is not private,
	 * helper or group.
	 */
	public Message createMsg(String clientMsgId, ChatTarget conversation,
			MsgObject obj) {
		Msg sendMsg = null;
		// Text-path codes are reduced to a coarse type by integer division in createTxtMsg, e.g.
		// 1001 and 1002 give "1" and 14000 gives "14"; only 1002 passes the at-target list.
		switch (obj.getMsgType()) {
		case 1001:
		case 14000:
			sendMsg = createTxtMsg(conversation, obj.getContent(),
					null, obj.getMsgType());
			break;
		case 1002:
			sendMsg = createTxtMsg(conversation, obj.getContent(),
					obj.getAtTargetList(), obj.getMsgType());
			break;
		case 2001:
			sendMsg = createImgMsg(conversation, obj);
			break;
		case 5001:
			sendMsg = createLocationMsg(conversation, obj.getName(),
					obj.getAddr(), obj.getLat(), obj.getLng(),
					obj.getCoordType());
			break;
		case 4001:
			sendMsg = createFileMsg(conversation, obj);
			break;
		case 6001:
			sendMsg = createMediaMsg(conversation, obj);
			break;
		case 3001:
			sendMsg = createVoiceMsg(conversation, obj);
			break;
		case 8000:
			sendMsg = createEntityMsg(conversation, obj.getEntityId(),
					obj.getEntityName(), obj.getModuleName(), obj.getImType());
			break;
		case 7000:
			sendMsg = createShakeMsg();
			break;
		case 1500:
			sendMsg = createCustomMsg(conversation, obj.getExtra());
			break;
		case 1700:
			sendMsg = createCombineMessages(obj.chatRecordTitle,
					obj.chatRecordTarget, obj.chatRecordList, obj.chatRecordId);
			break;
		case 1601:
		case 1602:
			sendMsg = createAvCallMsg(conversation, obj);
			break;
		default:
			break;
		}

		// The envelope keeps the full type code in kind, while the inner Msg carries the coarse
		// type set by its builder.
		if (sendMsg != null) {
			Message chatMessage = new Message();
			chatMessage.setCli_msgid(clientMsgId);
			chatMessage.setFrom_cid(sCid);
			chatMessage.setFrom_uid(sUid);
			chatMessage.setKind(obj.getMsgType());
			chatMessage.setMsgO(sendMsg);
			// Message time is stored in whole seconds, not milliseconds.
			chatMessage.setMsgtime(System.currentTimeMillis() / 1000);

			if (conversation.getConversationType() == ConversationType.PRIVATE
					|| conversation.getConversationType() == ConversationType.HELPER) {
				chatMessage.setTo_cid(conversation.getrCid());
				chatMessage.setTo_uid(conversation.getrUid());
			} else if (conversation.getConversationType() == ConversationType.GROUP) {
				chatMessage.setGroup_id(conversation.getGroupId());
			}
			else{
				chatMessage = null;
			}
			// A reply takes precedence: the reference is attached only when there is no reply, and
			// only a reply also copies the oid.
			if (obj.getReplyMsg() != null) {
				sendMsg.setRmsg(createReplyMsg(obj.getReplyMsg(), false));
				sendMsg.setOid(obj.getOid());
			} else if (obj.getRefMsg() != null) {
				sendMsg.setRef(createReplyMsg(obj.getRefMsg(), true));
			}
			// Runs after every builder, so it overwrites any ext a builder set; for the custom
			// type it sets the same extra value again.
			sendMsg.setExt(obj.getExtra());

			return chatMessage;
		}

		return null;
	}

	/**
	 * Decoding only the bounds reads the image header without allocating pixels; if decoding fails
	 * the returned size is -1 by -1.
	 */
	private static int[] getImageWidthHeight(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; 
		BitmapFactory.decodeFile(path, options);
		return new int[]{options.outWidth, options.outHeight};
	}

	/**
	 * 返回音视频文件元数据
	 * 
	 * int[0] >>> width ;int[1] >>> height ;int[2] >>> duration 
	*/
	private static int[] getMediaMetadata(String path) {
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		try {
			// Each metadata value is parsed as an integer; the duration is in milliseconds as
			// reported by MediaMetadataRetriever.
			retr.setDataSource(path);
			int width = Integer.valueOf(retr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			int height = Integer.valueOf(retr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			int duration = Integer.valueOf(retr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)); // 获得文件总时长
			return new int[]{ width, height, duration };
		} finally {
			// The retriever is released in finally so native resources are freed even when parsing
			// throws; release errors are only printed.
			try {
				retr.release();
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Kvs is cleared explicitly, and aus is set only when an at-target list is given, so plain
	 * text carries no mention list.
	 */
	private Msg createTxtMsg(ChatTarget conversation, String content,
			List<AtTarget> atList, int msgType) {
		MsgTxt msgTxt = new MsgTxt(content);
		msgTxt.setKvs(null);
		if (atList != null) {
			ArrayList<Aus> aus = new ArrayList<Aus>();
			for (AtTarget target : atList) {
				aus.add(new Aus(target.uid, target.cid, target.name,
						target.type));
			}
			msgTxt.setAus(aus);
		}

		MsgDataValue dataValue = new MsgDataValue();
		dataValue.setTxt(msgTxt);
		ArrayList<MsgDataValue> list = new ArrayList<MsgDataValue>();
		list.add(dataValue);

		Msg sendMsg = new Msg();
		// Integer division keeps only the thousands part of the code, e.g. 14000 / 1000 = 14.
		sendMsg.setType(String.valueOf(msgType / 1000));
		sendMsg.setScid(sCid);
		sendMsg.setSuid(sUid);

		// The display flag is set to "1" only when an anonymous profile is cached; otherwise it is
		// left unset rather than set to another value.
		if (anonymousEnabled(conversation)) {
			sendMsg.setDisplay("1");
		}
		sendMsg.setSname(getSenderName(conversation));
		sendMsg.setDt(list);

		return sendMsg;
	}

	/**
	 * A local file gives measured size and dimensions plus a local path for upload; without a
	 * file, the ids and sizes already on the object describe an uploaded image.
	 */
	private Msg createImgMsg(ChatTarget conversation, MsgObject obj) {
		File f = obj.getFile();

		MsgImg img = null;
		Msg sendMsg = new Msg();
		sendMsg.setType(String.valueOf(2));
		sendMsg.setScid(sCid);
		sendMsg.setSuid(sUid);
		
		if (anonymousEnabled(conversation)) {
			sendMsg.setDisplay("1");
		}
		
		if (f != null) {
			int[] wh = getImageWidthHeight(f.getPath());
			int width = wh[0];
			int height = wh[1];
			// Scales to fit a 200 by 200 box with integer math, keeping the aspect ratio. For
			// 800x400, height becomes 400*200/800 = 100 and width 200. For 300x900, the first step
			// gives 200x600, then width becomes 200*200/600 = 66 and height 200.
			if (width > 200) {
				height = height * 200 / width;
				width = 200;
			}
			if (height > 200) {
				width = width * 200 / height;
				height = 200;
			}
			// The first constructor argument is left empty here and, for local files, no src is
			// set.
			img = new MsgImg("", f.length() + "", width + "", height + "");

			img.setNm(f.getName());
			sendMsg.setLocalPath(f.getPath());

		} else {
			img = new MsgImg("", obj.getFileLength() + "", obj.getWidth() + "",
					obj.getHeight() + "");
			img.setSrc(obj.getFileId());
			img.setNm(obj.getFileName());
		}
		sendMsg.setSname(getSenderName(conversation));

		MsgDataValue dataValue = new MsgDataValue();
		dataValue.setImg(img);
		ArrayList<MsgDataValue> list = new ArrayList<MsgDataValue>();
		list.add(dataValue);

		sendMsg.setDt(list);

		return sendMsg;
	}

	/**
	 * Same 200-pixel scaling as createImgMsg but always from a local file and with coarse type
	 * "6"; the image name is not set.
	 */
	private Msg createTxtImgMsg(ChatTarget conversation, File f) {
		int[] wh = getImageWidthHeight(f.getPath());
		int width = wh[0];
		int height = wh[1];
		if (width > 200) {
			height = height * 200 / width;
			width = 200;
		}
		if (height > 200) {
			width = width * 200 / height;
			height = 200;
		}
		MsgImg img = new MsgImg("", f.length() + "", width + "", height + "");

		Msg sendMsg = new Msg();
		sendMsg.setType(String.valueOf(6));
		sendMsg.setScid(sCid);
		sendMsg.setSuid(sUid);
		
		if (anonymousEnabled(conversation)) {
			sendMsg.setDisplay("1");
		}
		sendMsg.setSname(getSenderName(conversation));
		sendMsg.setLocalPath(f.getPath());

		MsgDataValue dataValue = new MsgDataValue();
		dataValue.setImg(img);
		ArrayList<MsgDataValue> list = new ArrayList<MsgDataValue>();
		list.add(dataValue);

		sendMsg.setDt(list);

		return sendMsg;
	}

	/**
	 * Local media gets dimensions and duration from its file metadata; otherwise they come from
	 * the object along with its file id as src.
	 */
	private Msg createMediaMsg(ChatTarget conversation, MsgObject obj) {
		File f = obj.getFile();
		MsgMedia video = null;
		Msg sendMsg = new Msg();
		sendMsg.setType(String.valueOf(7));
		sendMsg.setScid(sCid);
		sendMsg.setSuid(sUid);
		
		if (anonymousEnabled(conversation)) {
			sendMsg.setDisplay("1");
		}
		sendMsg.setSname(getSenderName(conversation));
		if (f != null) {
			int[] info = getMediaMetadata(f.getPath());
			int width = info[0];
			int height = info[1];
			if (width > 200) {
				height = height * 200 / width;
				width = 200;
			}
			if (height > 200) {
				width = width * 200 / height;
				height = 200;
			}
			// Metadata duration in milliseconds is divided by 1000 into whole seconds, e.g. 65432
			// becomes "65".
			video = new MsgMedia(f.length() + "", width + "", height + "",
					info[2] / 1000 + "");
			// The extension is taken from the file's path string by MimeTypeMap and may be empty
			// when the name has none.
			video.setExt(MimeTypeMap.getFileExtensionFromUrl(f.toString()));
			video.setNm(f.getName());
			sendMsg.setLocalPath(f.getPath());
		} else {
			video = new MsgMedia(obj.getFileLength() + "", obj.getWidth() + "",
					obj.getHeight() + "", obj.getDuration() + "");
			video.setExt(obj.getExtension());
			video.setSrc(obj.getFileId());
		}

		MsgDataValue dataValue = new MsgDataValue();
		dataValue.setMedia(video);
		ArrayList<MsgDataValue> list = new ArrayList<MsgDataValue>();
		list.add(dataValue);

		sendMsg.setDt(list);

		return sendMsg;
	}

	/**
	 * The voice payload uses the MsgVideo type and is stored through setVideo.
	 */
	private Msg createVoiceMsg(ChatTarget conversation, MsgObject obj) {
		File f = obj.getFile();
		MsgVideo voice = null;
		Msg sendMsg = new Msg();
		sendMsg.setType(String.valueOf(3));

		if (f != null) {
			voice = new MsgVideo(f.getName(), "", "", f.length() + "",
					(String.valueOf(obj.getDuration() * (long) 1000)));
			sendMsg.setLocalPath(f.getPath());
		} else {
			voice = new MsgVideo(obj.getFileName(), "", obj.getFileId(),
					obj.getFileLength() + "",
					(String.valueOf(obj.getDuration() * (long) 1000)));
		}

		sendMsg.setScid(sCid);
		sendMsg.setSuid(sUid);
		
		if (anonymousEnabled(conversation)) {
			sendMsg.setDisplay("1");
		}
		sendMsg.setSname(getSenderName(conversation));

		MsgDataValue dataValue = new MsgDataValue();
		dataValue.setVideo(voice);
		ArrayList<MsgDataValue> list = new ArrayList<MsgDataValue>();
		list.add(dataValue);

		sendMsg.setDt(list);

		return sendMsg;
	}

	/**
	 * A local file leaves the three id fields empty and sets the local path; an already-uploaded
	 * file puts its file id in two of the constructor slots.
	 */
	private Msg createFileMsg(ChatTarget conversation, MsgObject obj) {
		File f = obj.getFile();
		MsgFile file = null;
		Msg sendMsg = new Msg();
		if (f != null) {
			file = new MsgFile(f.getName(), "", "", "", f.length() + "",
					obj.getFileType());
			sendMsg.setLocalPath(f.getPath());
		} else {
			file = new MsgFile(obj.getFileName(), "", obj.getFileId(),
					obj.getFileId(), obj.getFileLength() + "", obj.getFileType());
		}
		sendMsg.setType(String.valueOf(4));

		sendMsg.setScid(sCid);
		sendMsg.setSuid(sUid);
		
		if (anonymousEnabled(conversation)) {
			sendMsg.setDisplay("1");
		}
		sendMsg.setSname(getSenderName(conversation));
		MsgDataValue dataValue = new MsgDataValue();
		dataValue.setFile(file);
		ArrayList<MsgDataValue> list = new ArrayList<MsgDataValue>();
		list.add(dataValue);

		sendMsg.setDt(list);

		return sendMsg;
	}

	private Msg createLocationMsg(ChatTarget conversation, String name, String addr, double lat,
			double lng, String coordType) {
		MsgLocation location = new MsgLocation(name, addr, String.valueOf(lat),
				String.valueOf(lng), coordType);

		Msg sendMsg = new Msg();
		sendMsg.setType(String.valueOf(5));
		sendMsg.setScid(sCid);
		sendMsg.setSuid(sUid);
		
		if (anonymousEnabled(conversation)) {
			sendMsg.setDisplay("1");
		}
		sendMsg.setSname(getSenderName(conversation));

		MsgDataValue dataValue = new MsgDataValue();
		dataValue.setLocation(location);

		// A readable location sentence built from the address travels in the same data value as
		// the structured location.
		MsgTxt txt = new MsgTxt();
		txt.setV(ResourcesUtils.getString(R.string.et_location_is, addr));
		dataValue.setTxt(txt);

		ArrayList<MsgDataValue> list = new ArrayList<MsgDataValue>();
		list.add(dataValue);

		sendMsg.setDt(list);

		return sendMsg;
	}

	/**
	 * Returns the payload serialized to JSON rather than a Msg, and is not routed through
	 * createMsg.
	 */
	public String createWithdrawMsg(ChatTarget conversation, String name) {
		Msg sendMsg = new Msg();
		sendMsg.setType(String.valueOf(10));
		sendMsg.setScid(sCid);
		sendMsg.setSuid(sUid);

		ArrayList<MsgDataValue> list = new ArrayList<MsgDataValue>();
		MsgDataValue dataValue = new MsgDataValue();
		MsgTxt msgTxt = new MsgTxt();
		msgTxt.setV(ResourcesUtils.getString(R.string.et_someone_withdraw_msg,
				name));
		Map<String, String> map = new HashMap<String, String>();
		// The display flag follows the group's anonymity, but the sender name is always the passed
		// name, not the anonymous one.
		if (anonymousEnabled(conversation)) {
			sendMsg.setDisplay("1");
		}
		sendMsg.setSname(name);
		// The %NAME% map and the i18n key travel with the formatted text, so the notice can be
		// rebuilt from the key and the name.
		map.put("%NAME%", name);

		msgTxt.setKvs(map);
		msgTxt.setI18n("im.chat.b");
		dataValue.setTxt(msgTxt);
		list.add(dataValue);
		sendMsg.setDt(list);

		return GsonUtil.toJson(sendMsg);
	}

	/**
	 * Takes no conversation, so anonymity never applies: the sender name and the %NAME% value are
	 * always sName.
	 */
	private Msg createShakeMsg() {
		Msg sendMsg = new Msg();
		sendMsg.setScid(sCid);
		sendMsg.setSuid(sUid);
		sendMsg.setType(String
				.valueOf(11));
		sendMsg.setSname(sName);

		MsgTxt msgTxt = new MsgTxt(ResourcesUtils.getString(
				R.string.et_someone_send_shake, sName));

		MsgDataValue dataValue = new MsgDataValue();
		Map<String, String> map = new HashMap<String, String>();
		map.put("%NAME%", sName);
		msgTxt.setKvs(map);
		msgTxt.setI18n("im.chat.sk");
		dataValue.setTxt(msgTxt);
		ArrayList<MsgDataValue> list = new ArrayList<MsgDataValue>();
		list.add(dataValue);
		sendMsg.setDt(list);

		return sendMsg;
	}

	private Msg createEntityMsg(ChatTarget conversation, String entityId, String entityName,
			String moduleName, long imType) {
		MsgEntity entity = new MsgEntity(entityId, entityName, moduleName,
				imType);
		// The entity type goes both to the constructor and through setEtype.
		entity.setEtype(imType);

		Msg sendMsg = new Msg();
		sendMsg.setType(String.valueOf(8));
		sendMsg.setScid(sCid);
		sendMsg.setSuid(sUid);
		
		if (anonymousEnabled(conversation)) {
			sendMsg.setDisplay("1");
		}
		sendMsg.setSname(getSenderName(conversation));

		MsgDataValue dataValue = new MsgDataValue();
		dataValue.setEntity(entity);
		ArrayList<MsgDataValue> list = new ArrayList<MsgDataValue>();
		list.add(dataValue);

		sendMsg.setDt(list);

		return sendMsg;
	}

	/**
	 * Used for both replies and references; forwarded marks a reference by setting F to "0", and a
	 * reply leaves F unset.
	 */
	private static Rmsg createReplyMsg(UIMessage msg, boolean forwarded) {
		Rmsg rmsg = new Rmsg();
		rmsg.setId(msg.id);
		if(forwarded){
			rmsg.setF("0");
		}
		rmsg.setT(String.valueOf(msg.messageType));
		rmsg.setTime(msg.time);
		rmsg.setFname(msg.sender.getName());
		rmsg.setFuser(new User(msg.sender.getCid(), msg.sender.getUid()));

		// Rewrites text with mentions so each at-link span becomes ":@uid; ". Links must be
		// ordered by start and must not overlap. For "hi @Bob ok" with one link from 3 to 7 for
		// uid u1, the result is "hi :@u1;  ok".
		if (msg.messageType == 1 && msg.atLinkList != null
				&& !msg.atLinkList.isEmpty()) {
			ArrayList<Aus> aus = new ArrayList<Aus>();
			String oldText = msg.content;
			int i = 0, end = 0;
			StringBuilder sb = new StringBuilder();
			for (i = 0; i < msg.atLinkList.size(); i++) {
				AtLink cur = msg.atLinkList.get(i);
				AtTarget target = cur.atTarget;
				// A link that starts at or before the previous end adds no gap text, so
				// overlapping text is not copied twice.
				if (cur.start > end) {
					sb.append(oldText.substring(end, cur.start));
				}
				end = cur.end;
				sb.append(":");
				sb.append("@");
				sb.append(target.uid);
				aus.add(new Aus(target.uid, target.cid, target.name,
						target.type));
				sb.append("; ");
			}
			if (end < msg.content.length()) {
				sb.append(oldText.substring(end, msg.content.length()));
			}
			rmsg.setRcon(sb.toString());
			rmsg.setAus(aus);
		} else if (msg.messageType == 8) {
			rmsg.setMt((int) msg.entityImType);
			rmsg.setRcon(msg.entityName);
		} else {
			// Every other type gets its summary text from IMUtils.getMessageSummary.
			rmsg.setRcon(IMUtils.getMessageSummary(msg.messageType, msg.content));
		}
		return rmsg;
	}

	/**
	 * Carries no data list: the whole payload is the ext string, which createMsg sets again
	 * afterwards.
	 */
	private Msg createCustomMsg(ChatTarget conversation, String ext) {
		Msg sendMsg = new Msg();
		sendMsg.setType(String.valueOf(15));
		sendMsg.setScid(sCid);
		sendMsg.setSuid(sUid);
		if (anonymousEnabled(conversation)) {
			sendMsg.setDisplay("1");
		}
		sendMsg.setSname(getSenderName(conversation));
		sendMsg.setExt(ext);
		return sendMsg;
	}

	/**
	 * The call outcome code picks both the i18n key and the K flag, the duration becomes display
	 * text, and M is "1" only for code 1602.
	 */
	private Msg createAvCallMsg(ChatTarget conversation, MsgObject obj) {
		Msg sendMsg = new Msg();
		sendMsg.setType(String.valueOf(16));
		sendMsg.setScid(sCid);
		sendMsg.setSuid(sUid);
		// Always uses sName, so call records ignore group anonymity.
		sendMsg.setSname(sName);

		MsgTxt msgTxt = new MsgTxt();
		msgTxt.setI18n(getI18NByType(obj.getAvCallMsgType()));
		msgTxt.setT(DateTimeUtils.getDurationDisplay(obj.getDuration()));
		msgTxt.setK(getKByType(obj.getAvCallMsgType()));
		msgTxt.setM(obj.getMsgType() == 1602 ? "1"
				: "0");

		msgTxt.setKvs(null);

		MsgDataValue dataValue = new MsgDataValue();
		dataValue.setTxt(msgTxt);
		ArrayList<MsgDataValue> list = new ArrayList<MsgDataValue>();
		list.add(dataValue);
		sendMsg.setDt(list);

		return sendMsg;
	}

	/**
	 * Builds a combined chat-record preview from live messages, limited by the count and
	 * character-budget constants. The source title is a default that is replaced by a name from
	 * the user or group cache when one is found.
	 */
	public Msg createCombineMessages(List<UIMessage> chatMessages, ChatTarget conversation) {
		Msg sendMsg = new Msg();
		sendMsg.setType(String.valueOf(17));
		sendMsg.setScid(sCid);
		sendMsg.setSuid(sUid);
		sendMsg.setSname(sName);
		
		ArrayList<MsgDataValue> list = new ArrayList<MsgDataValue>();
		
		MsgTxt msgTxt = new MsgTxt();

		List<MsgTxtV> msgTxtVArray = new ArrayList<MsgTxtV>();
		msgTxt.setCb(msgTxtVArray);
		
		//source
		MsgSource source = new MsgSource();
		source.st = "***的聊天记录";
		// Only a private conversation yields f = 0 with the peer ids; every other type, including
		// helper, is treated as a group with f = 1.
		if (conversation.getConversationType() == ConversationType.PRIVATE) {
			source.f = 0;
			source.c = conversation.getrCid();
			source.u = conversation.getrUid();

			UserInfo userInfo = WeaverIMClient.getInstance()
					.getCachedUserInfo(source.c, source.u);
			if (userInfo != null) {
				source.st = userInfo.getName() + "和" + sName + "的聊天记录";
			}

		} else  {
			source.f = 1;
			source.g =  conversation.getGroupId();

			Group group = CacheUtils.getCachedGroup(conversation.getGroupId());
			if(group != null){
				source.st = group.getName() + "的聊天记录";
			}
		}
		msgTxt.setSc(source);
		
		int restrictTxtLength = COMBINE_MSG_RESTRICT_TXT_LENGTH;
		int restrictCount = COMBINE_MSG_RESTRICT_COUNT;
		// Both limits are checked before each entry is added. With messages of 100 and 80 text
		// characters, the first is kept whole and leaves 50; the second is cut to 50 characters
		// plus "..." and the budget drops to -30, so the loop stops at the next message.
		for (UIMessage chatMsg : chatMessages) {
			if (restrictTxtLength <= 0) {
				break;
			}
			if (msgTxtVArray.size() >= restrictCount) {
				break;
			}
			MsgTxtV v = new MsgTxtV();
			
			// A message without a sender still gets a preview entry, just with no name.
			if(chatMsg.sender != null){
				v.setN(chatMsg.sender.getName());
			}
			v.setT(String.valueOf(chatMsg.messageType));
			// Only type 1 contributes preview text and uses up the budget; other types add an
			// entry with just the name and type.
			if (chatMsg.messageType == 1) {
				int tl = chatMsg.content.length();
				String s = tl > restrictTxtLength ? chatMsg.content.substring(0, restrictTxtLength) + "..." : chatMsg.content;
				// The full length is subtracted even when the text was cut, so the budget can go
				// negative and end the loop.
				restrictTxtLength -= tl;
				v.setVv(s);
			}
			msgTxtVArray.add(v);
		}
		MsgDataValue dataValue = new MsgDataValue();
		dataValue.setTxt(msgTxt);
		list.add(dataValue);

		sendMsg.setDt(list);
		return sendMsg;
	}

	/**
	 * Unlike the other overload, it copies every record with no count or length limit, and the
	 * title and record id come from the caller.
	 */
	public Msg createCombineMessages(String title, ChatTarget target,List<UIChatRecord> chatRecordList,String id) {
		Msg sendMsg = new Msg();
		sendMsg.setType(String.valueOf(17));
		sendMsg.setScid(sCid);
		sendMsg.setSuid(sUid);
		sendMsg.setSname(sName);

		ArrayList<MsgDataValue> list = new ArrayList<MsgDataValue>();

		MsgTxt msgTxt = new MsgTxt();

		List<MsgTxtV> msgTxtVArray = new ArrayList<MsgTxtV>();
		msgTxt.setCb(msgTxtVArray);

		//source
		MsgSource source = new MsgSource();
		source.st = title;
		source.id=id;
		if (target.getConversationType() == ConversationType.PRIVATE) {
			source.f = 0;
			source.c = target.getrCid();
			source.u = target.getrUid();

		} else  {
			source.f = 1;
			source.g =  target.getGroupId();

		}
		msgTxt.setSc(source);


		for (UIChatRecord record : chatRecordList) {

			MsgTxtV v = new MsgTxtV();
			v.setN(record.senderName);
			v.setT(String.valueOf(record.messageType));
			if (record.messageType == 1) {
				v.setVv(record.content);
			}
			msgTxtVArray.add(v);
		}
		MsgDataValue dataValue = new MsgDataValue();
		dataValue.setTxt(msgTxt);
		list.add(dataValue);

		sendMsg.setDt(list);
		return sendMsg;
	}

	/**
	 * Maps a call outcome code from 1 to 11 to its i18n key; any other code gives an empty string.
	 */
	private static String getI18NByType(int type) {
		String r = "";
		switch (type) {
		case 1:
			r = "im.v.rej";
			break;
		case 2:
			r = "im.v.call";
			break;
		case 3:
			r = "im.v.no";
			break;
		case 4:
			r = "im.v.abort";
			break;
		case 5:
			r = "im.v.cancel";
			break;
		case 6:
			r = "im.a.start.call";
			break;
		case 7:
			r = "im.v.start.call";
			break;
		case 8:
			r = "im.a.end.call";
			break;
		case 9:
			r = "im.v.end.call";
			break;
		case 10:
			r = "im.a.end.no";
			break;
		case 11:
			r = "im.v.end.no";
			break;
		}
		return r;
	}

	/**
	 * Codes 1, 3 and 5 give "1" and all others give "0"; the missing break is harmless because the
	 * case is last.
	 */
	private static String getKByType(int type) {
		String k = "0";
		switch (type) {
		case 1:
		case 3:
		case 5:
			k = "1";
		}
		return k;
	}
}
