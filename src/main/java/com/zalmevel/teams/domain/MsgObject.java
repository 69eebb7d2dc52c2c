/*
 * Builds the payload for one outgoing chat message and carries it between Android components as a
 * Parcelable. Private construction forces callers through static factories. Each factory sets
 * msgType to a MsgType code and fills only the fields that kind uses, leaving the rest null or
 * zero. getMsgObjectFromUI turns a UIMessage into such a payload, and it prefers a server file id
 * over a local file when both are present. setReplyMsg and setRefMsg keep at most one quoted
 * message attached. writeToParcel and readFromParcel must keep the same field order.
 */
package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * Fixed after construction except through setExtra, setReplyMsg, setRefMsg and readFromParcel, and
 * through the four public chatRecord fields, which any caller may assign directly.
 */
public class MsgObject implements Parcelable {
    /**
     * Holds one of the MsgType codes, such as TXT (1001) or IMG (2001). It is not the small
     * UIMessage type number that getMsgObjectFromUI switches on.
     */
    private int msgType;

    private String content;
    /**
     * Null for every kind except TXT_LNK; it is written and read with AtTarget.CREATOR.
     */
    private List<AtTarget> atTargetList;

    private String name;
    private String addr;
    private double lat;
    private double lng;
    private String coordType;

    /**
     * Local source for file, image, video and voice payloads built from a File; each such factory
     * also sets needUpload.
     */
    private File file;

    /**
     * Server-side id used by the ById factories, which reject a null or empty value.
     */
    private String fileId;
    private String fileName;
    private String fileType;
    private long fileLength;
    private String extension;
    /**
     * Pixel size for image and video payloads; it stays zero when the payload is built from a
     * local File.
     */
    private int width;
    private int height;
    /**
     * Voice length or call length. getVoiceObjectById widens its int argument into this long.
     */
    private long duration;

    /**
     * True only from the factories that take a File; id-based payloads leave it false.
     */
    private boolean needUpload;

    private String entityId;
    private String entityName;
    private String moduleName;
    private long imType;

    /**
     * Id of the replied-to message, filled only by setReplyMsg.
     */
    private String oid;
    private UIMessage replyMsg; // if replyMsg is set, refMsg is always null
    private String extra;

    /**
     * Public chat-record fields are filled by getChatRecordObject and also travel through the
     * parcel.
     */
    public ChatTarget chatRecordTarget;
    public List<UIChatRecord> chatRecordList;
    public String chatRecordTitle;
    public String chatRecordId;
    /**
     * Set by setRefMsg, which, unlike setReplyMsg, leaves oid untouched.
     */
    private UIMessage refMsg;
    /**
     * Call sub-type passed through by getAudioChatObject and getVideoChatObject; the WithDuration
     * factories fix it at 2.
     */
    private int avCallMsgType;

    /**
     * Plain text: only msgType and content are set, and content is not checked, so null or empty
     * text is accepted.
     */
    public static MsgObject getTextObject(String txt) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.TXT;
        object.content = txt;
        return object;
    }

    /**
     * Same shape as a text payload but tagged NOTIFICATION (14000), so readers must branch on
     * msgType, not on which fields are set.
     */
    public static MsgObject getNotificationObject(String txt) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.NOTIFICATION;
        object.content = txt;
        return object;
    }

    /**
     * Text with mention targets, tagged TXT_LNK (1002); the list is stored as passed, not copied.
     */
    public static MsgObject getTextObjectWithAus(String txt, List<AtTarget> aus) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.TXT_LNK;
        object.content = txt;
        object.atTargetList = aus;
        return object;
    }

    /**
     * Stores coordinates and coordType unchanged; nothing here converts lat and lng or checks
     * their range.
     */
    public static MsgObject getLocationObject(String name, String addr, double lat,
            double lng, String coordType) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.LOCATION;
        object.name = name;
        object.addr = addr;
        object.lat = lat;
        object.lng = lng;
        object.coordType = coordType;
        return object;
    }

    /**
     * Throws IllegalArgumentException when the file is absent on disk, and a null file fails on
     * the exists() call first. The display name is kept apart from the file's own name.
     */
    public static MsgObject getFileObject(File file, String name) {
        if (!file.exists()) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject object = new MsgObject();
        object.msgType = MsgType.FILE;
        object.file = file;
        object.fileName = name;
        object.needUpload = true;
        return object;
    }

    /**
     * Delegates with fileType set to an empty string, so payloads built this way never carry a
     * null fileType.
     */
    public static MsgObject getFileObjectById(String fileId, String fileName, long fileLength) {
        return getFileObjectById(fileId, fileName, "", fileLength);
    }

    /**
     * An empty or null fileId throws IllegalArgumentException with the same message as a missing
     * local file. fileLength and fileType are stored without checks.
     */
    public static MsgObject getFileObjectById(String fileId, String fileName, String fileType,
                                              long fileLength) {
        if (TextUtils.isEmpty(fileId)) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject object = new MsgObject();
        object.msgType = MsgType.FILE;
        object.fileId = fileId;
        object.fileLength = fileLength;
        object.fileName = fileName;
        object.fileType = fileType;
        return object;
    }

    /**
     * Image from a local file; width, height, name and length stay zero or null, so the file
     * itself is the only image data.
     */
    public static MsgObject getImgObject(File thumb) {
        if (!thumb.exists()) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject object = new MsgObject();
        object.msgType = MsgType.IMG;
        object.file = thumb;
        object.needUpload = true;
        return object;
    }

    /**
     * Image already on the server, described by its id, pixel size, display name and byte size.
     */
    public static MsgObject getImgObjectById(String id, int width, int height, String name, long size) {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject object = new MsgObject();
        object.msgType = MsgType.IMG;
        object.fileId = id;
        object.height = height;
        object.width = width;
        object.fileName = name;
        object.fileLength = size;
        return object;
    }

    /**
     * Like getImgObject, it records only the file and the upload flag.
     */
    public static MsgObject getVideoObject(File file) {
        if (!file.exists()) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VIDEO;
        object.file = file;
        object.needUpload = true;
        return object;
    }

    /**
     * Takes an extension but no file name, unlike the file and voice id factories.
     */
    public static MsgObject getVideoObjectById(String id, int width, int height, long size, String extension) {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VIDEO;
        object.fileId = id;
        object.height = height;
        object.width = width;
        object.fileLength = size;
        object.extension = extension;
        return object;
    }

    /**
     * Local voice clip with its duration, checked for existence the same way as the other File
     * factories.
     */
    public static MsgObject getVoiceObject(File file, long duration) {
        if (!file.exists()) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VOICE;
        object.file = file;
        object.duration = duration;
        object.needUpload = true;
        return object;
    }

    /**
     * The int duration is widened to the long field, so 15 becomes 15L with no unit conversion.
     */
    public static MsgObject getVoiceObjectById(String id, String fileName, long size,
                                               int duration) {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VOICE;
        object.fileId = id;
        object.fileName = fileName;
        object.fileLength = size;
        object.duration = duration;
        return object;
    }

    /**
     * Carries only msgType REVOKE_SHAKE (7000); every other field keeps its default.
     */
    public static MsgObject getShakeObject() {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.REVOKE_SHAKE;
        return object;
    }
    /**
     * The title goes to chatRecordTitle, not content, and the list is stored as passed.
     */
    public static MsgObject getChatRecordObject(String txt, ChatTarget chatTarget
            , List<UIChatRecord> chatRecordList, String chatRecordId) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.CHAT_RECORD;
        object.chatRecordTitle = txt;
        object.chatRecordTarget = chatTarget;
        object.chatRecordList = chatRecordList;
        object.chatRecordId = chatRecordId;
        return object;
    }

    /**
     * Nothing is validated here, so null ids and names are accepted.
     */
    public static MsgObject getEntityObject(String entityId, String entityName,
                                            String moduleName, long imType) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.ENTITY;
        object.entityId = entityId;
        object.entityName = entityName;
        object.moduleName = moduleName;
        object.imType = imType;
        return object;
    }

    /**
     * 创建语音通话
     *
     * @param messageType 通话消息类型
     */
    public static MsgObject getAudioChatObject(int messageType) {
        // messageType is stored as avCallMsgType, while msgType is fixed at AUDIO_CALL (1601).
        MsgObject object = new MsgObject();
        object.msgType = MsgType.AUDIO_CALL;
        object.avCallMsgType = messageType;
        return object;
    }

    /**
     * Video counterpart of getAudioChatObject, tagged VIDEO_CALL (1602).
     */
    public static MsgObject getVideoChatObject(int messageType) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VIDEO_CALL;
        object.avCallMsgType = messageType;
        return object;
    }

    /**
     * Fixes the sub-type at 2 and copies duration unchanged.
     */
    public static MsgObject getAudioChatObjectWithDuration(long duration) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.AUDIO_CALL;
        object.avCallMsgType = 2;
        object.duration = duration;
        return object;
    }

    /**
     * Same as getAudioChatObjectWithDuration but tagged VIDEO_CALL.
     */
    public static MsgObject getVideoChatObjectWithDuration(long duration) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.VIDEO_CALL;
        object.avCallMsgType = 2;
        object.duration = duration;
        return object;
    }

    /**
     * Carries only the extra string, tagged CUSTOM (1500).
     */
    public static MsgObject getCustomObject(String extra) {
        MsgObject object = new MsgObject();
        object.msgType = MsgType.CUSTOM;
        object.extra = extra;
        return object;
    }

    /**
     * Maps the UIMessage type number to the matching factory; for example, 2 yields an IMG
     * payload. For image, voice, file and video, a non-empty fileId wins over msg.file, and with
     * neither the result is null. Numbers not listed also return null. A factory can throw when a
     * local file is missing. Any non-null result then receives msg.extra.
     */
    public static MsgObject getMsgObjectFromUI(UIMessage msg) {
        MsgObject object = null;
        switch (msg.messageType) {
            case 1: // text
                object = getTextObject(msg.content);
                break;
            case 2: // image
                if (!TextUtils.isEmpty(msg.fileId)) {
                    // imgWidth and imgHeight are floats, so the casts drop the fraction: 640.9
                    // becomes 640. entityName serves as the file name.
                    object = getImgObjectById(msg.fileId, (int) msg.imgWidth, (int) msg.imgHeight, msg.entityName, msg.fileLength);
                    break;
                } else if (msg.file != null) {
                    // The Uri path is wrapped as a File. A Uri whose path is not a file on disk
                    // fails the exists() check and throws.
                    object = getImgObject(new File(msg.file.getPath()));
                    break;
                }
                break;
            case 3: // voice
                if (!TextUtils.isEmpty(msg.fileId)) {
                    // duration passes as an int here and as a long in the local branch below.
                    object = getVoiceObjectById(msg.fileId, msg.entityName, msg.fileLength, msg.duration);
                    break;
                } else if (msg.file != null) {
                    object = getVoiceObject(new File(msg.file.getPath()), msg.duration);
                    break;
                }
                break;
            case 4: // file
                if (!TextUtils.isEmpty(msg.fileId)) {
                    // The UI message supplies no file type, so the overload fills in an empty one.
                    object = getFileObjectById(msg.fileId, msg.entityName, msg.fileLength);
                    break;
                } else if (msg.file != null) {
                    object = getFileObject(new File(msg.file.getPath()), msg.entityName);
                    break;
                }
                break;
            case 7: // video
                if (!TextUtils.isEmpty(msg.fileId)) {
                    object = getVideoObjectById(msg.fileId, (int) msg.imgWidth, (int) msg.imgHeight, msg.fileLength, msg.extension);
                    break;
                } else if (msg.file != null) {
                    // Like the other media cases, a missing fileId falls back to msg.file when
                    // it is set.
                    object = getVideoObject(new File(msg.file.getPath()));
                    break;
                }
                break;
            case 5: // location
                // Fields map by name: locationTitle goes to name and locationContent goes to addr.
                object = getLocationObject(msg.locationTitle, msg.locationContent, msg.latitude, msg.longitude, msg.coordType);
                break;
            case 8: // entity
                // entityModuleName and entityImType feed moduleName and imType.
                object = getEntityObject(msg.entityId, msg.entityName, msg.entityModuleName, msg.entityImType);
                break;
            case 11: // shake
                object = getShakeObject();
                break;
            case 17: // chat record
                // The list object is shared with msg, not copied.
                object = getChatRecordObject(msg.chatRecordTitle, msg.chatRecordTarget, msg.chatRecordList, msg.chatRecordId);
                break;
            case 15: // custom
                // extra is set here and again below, both times with the same value.
                object = getCustomObject(msg.extra);
                break;
            // Any number not listed above leaves object null, so the method returns null.
            default:
                break;
        }
        // Runs for every mapped kind, so text, media and location payloads also keep msg.extra.
        if (null != object) object.setExtra(msg.extra);//补足自定义消息
        return object;
    }

    /**
     * Attaches a reply target and clears refMsg. oid comes from the target's oid when that is
     * non-empty, otherwise from its id: a target with a null oid and id "m7" gives oid "m7".
     * replyMsg must not be null, since its oid is read immediately.
     */
    public void setReplyMsg(UIMessage replyMsg) {
        this.replyMsg = replyMsg;
        refMsg = null;
        if (TextUtils.isEmpty(replyMsg.oid)) {
            oid = replyMsg.id;
        } else {
            oid = replyMsg.oid;
        }
    }

    /**
     * Clears replyMsg but leaves any oid from an earlier setReplyMsg in place.
     */
    public void setRefMsg(UIMessage refMsg) {
        this.refMsg = refMsg;
        replyMsg = null;
    }

    /**
     * Overwrites extra; getMsgObjectFromUI calls this after the factory has built the object.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }


    public String getExtra() {
        return extra;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public List<AtTarget> getAtTargetList() {
        return atTargetList;
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getCoordType() {
        return coordType;
    }

    public File getFile() {
        return file;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDuration() {
        return duration;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public long getImType() {
        return imType;
    }

    /**
     * As built by the factories, this is true for payloads made from a local File and false for
     * every id-based or non-file payload.
     */
    public boolean needUpload() {
        return needUpload;
    }

    public String getOid() {
        return oid;
    }

    public UIMessage getReplyMsg() {
        return replyMsg;
    }

    public UIMessage getRefMsg() {
        return refMsg;
    }

    public int getAvCallMsgType() {
        return avCallMsgType;
    }

    /**
     * Empty and private, so instances come only from the static factories or the Parcel
     * constructor.
     */
    private MsgObject() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format. readFromParcel must read the same types in the same
        // sequence, or every later field is misread.
        dest.writeInt(this.msgType);
        dest.writeString(this.content);
        dest.writeTypedList(this.atTargetList);
        dest.writeString(this.name);
        dest.writeString(this.addr);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.coordType);
        // File is Serializable, so it is written as a whole object rather than as a path string.
        dest.writeSerializable(this.file);
        dest.writeString(this.fileId);
        dest.writeString(this.fileName);
        dest.writeString(this.fileType);
        dest.writeLong(this.fileLength);
        dest.writeString(this.extension);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.duration);
        // The flag travels as byte 1 or 0; readFromParcel treats any non-zero byte as true.
        dest.writeByte(this.needUpload ? (byte) 1 : (byte) 0);
        dest.writeString(this.entityId);
        dest.writeString(this.entityName);
        dest.writeString(this.moduleName);
        dest.writeLong(this.imType);
        dest.writeString(this.oid);
        // Nested UIMessage objects are written with their class name and read back with
        // UIMessage's class loader.
        dest.writeParcelable(this.replyMsg, flags);
        dest.writeParcelable(this.refMsg, flags);
        dest.writeString(this.extra);
        dest.writeInt(this.avCallMsgType);
        dest.writeString(this.chatRecordTitle);
        dest.writeParcelable(this.chatRecordTarget, flags);
        dest.writeTypedList(this.chatRecordList);
        dest.writeString(this.chatRecordId);
    }

    /**
     * Public, so an existing instance can be refilled. It overwrites every field, including the
     * chatRecord ones, in writeToParcel order.
     */
    public void readFromParcel(Parcel source) {
        this.msgType = source.readInt();
        this.content = source.readString();
        // A list written as null comes back null rather than empty.
        this.atTargetList = source.createTypedArrayList(AtTarget.CREATOR);
        this.name = source.readString();
        this.addr = source.readString();
        this.lat = source.readDouble();
        this.lng = source.readDouble();
        this.coordType = source.readString();
        this.file = (File) source.readSerializable();
        this.fileId = source.readString();
        this.fileName = source.readString();
        this.fileType = source.readString();
        this.fileLength = source.readLong();
        this.extension = source.readString();
        this.width = source.readInt();
        this.height = source.readInt();
        this.duration = source.readLong();
        this.needUpload = source.readByte() != 0;
        this.entityId = source.readString();
        this.entityName = source.readString();
        this.moduleName = source.readString();
        this.imType = source.readLong();
        this.oid = source.readString();
        this.replyMsg = source.readParcelable(UIMessage.class.getClassLoader());
        this.refMsg = source.readParcelable(UIMessage.class.getClassLoader());
        this.extra = source.readString();
        this.avCallMsgType = source.readInt();
        this.chatRecordTitle = source.readString();
        this.chatRecordTarget = source.readParcelable(ChatTarget.class.getClassLoader());
        this.chatRecordList = source.createTypedArrayList(UIChatRecord.CREATOR);
        this.chatRecordId = source.readString();
    }

    /**
     * Used by CREATOR; it fills the new instance through readFromParcel.
     */
    protected MsgObject(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Required by Parcelable: Android calls createFromParcel to rebuild a payload and newArray to
     * size arrays of them.
     */
    public static final Creator<MsgObject> CREATOR = new Creator<MsgObject>() {
        @Override
        public MsgObject createFromParcel(Parcel source) {
            return new MsgObject(source);
        }

        @Override
        public MsgObject[] newArray(int size) {
            return new MsgObject[size];
        }
    };
}
