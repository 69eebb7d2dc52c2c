package com.zalmevel.app.imlib.domain;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.EmojiReplyData;
import com.zalmevel.app.imlib.model.ExpImage;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;

import java.util.ArrayList;
import java.util.List;

/**
 * A message as the app version's chat screens show it. It holds what the teams UIMessage holds
 * (ids, time, type, sender, content, file, location, entity, read state, chat record) with the
 * app version's types (app UserInfo, ChatTarget, UIReplyMessage), plus the app-only parts the
 * app callers read and write: the raw message, send status, share card, expression image,
 * text-image list, related items, emoji replies, group solitaire, translation, related topics and
 * the images the reader may not open.
 */
public class UIMessage implements Comparable<UIMessage> {

    public String id;
    public String oldId;
    public String nextId;
    public String oid;
    public boolean anonymous;
    public long time;
    public boolean showTime;
    public int messageType;
    public boolean revokedEditable;
    public UserInfo sender;
    public int progress = 100;
    public MessageStatus status;
    public String content = "";
    public List<AtLink> atLinkList;
    public String txtImgTitle;
    public String txtImgSubtitle;
    public String txtImgContent;
    public String txtImgUrl;
    /** "0" (or empty) and "1": the two layouts of a text-image message. */
    public String txtImgType;
    public boolean txtImgCenterHorizontal;
    public List<UITxtImgMessage> txtImgMessageList;
    public UIReplyMessage replyMessage;
    /** Local path of the message's file. */
    public String file;
    public int duration;
    /** Seconds of a voice message already played. */
    public int playTime;
    public boolean voiceRed;
    public String fileId;
    public float imgWidth;
    public float imgHeight;
    public long fileLength;
    public String extension;
    public boolean isCanPreview;
    public boolean isCanOpenFile;
    public ExpImage expImg;
    public double latitude;
    public double longitude;
    public String coordType;
    public String locationTitle;
    public String locationContent;
    public Uri locationImg;
    public String entityName;
    public Uri entityIcon;
    public String entityType;
    public String entityId;
    public String entityModuleName;
    public long entityImType;
    public int entityOpenType;
    public String weaOaId;
    public String sysId;
    public String sourceStr;
    public String third;
    public String styleContent;
    public int themeColor;
    public int bubbleColor;
    public boolean read;
    public int unreadCount;
    public boolean failedMsg;
    public String extra;
    public boolean needRecall;
    /** "1": burn after reading. */
    public String des;
    /** "1" / "3": an urgent (ding) message, as UIReplyMessage.tf of a quoted one. */
    public String tf;
    public String chatRecordTitle;
    public ChatTarget chatRecordTarget;
    public List<UIChatRecord> chatRecordList;
    public String chatRecordId;
    /** The message as the IM server sent it. */
    public Message message;
    public MsgShareData msgShareData;
    public Object linkInfo;
    public List<RelatedItem> n_related;
    public List<Aus> n_aus;
    public long n_groupId;
    public EmojiReplyData emojiReplyData;
    public MsgGroupSolitaireData msgGroupSolitaireData;
    /** 1 or 2: recognised (translated); translation_str holds the text. */
    public int translation_state;
    public String translation_str;
    public String selectString;
    public int isHasRelTopics;
    public boolean is_sync_all;
    public int rel_total;
    public List<RelTopicGroupModel> relTopicGroups;
    public List<String> noPermissionImgKeys;

    /** A shared card: a group (s_groupId, s_groupName) or a user (u_cid, u_uid, u_name). */
    public static class MsgShareData {
        public int share_type;
        public String s_groupId;
        public String s_groupName;
        public String u_cid;
        public String u_uid;
        public String u_name;
        public String Invitee_name;
    }

    public UIMessage() {
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getMessageType() {
        return messageType;
    }

    public boolean isNoPermissionImg(String imgKey) {
        return !TextUtils.isEmpty(imgKey) && noPermissionImgKeys != null && noPermissionImgKeys.contains(imgKey);
    }

    public void markNoPermissionImg(String imgKey) {
        if (TextUtils.isEmpty(imgKey)) {
            return;
        }
        if (noPermissionImgKeys == null) {
            noPermissionImgKeys = new ArrayList<>();
        }
        if (!noPermissionImgKeys.contains(imgKey)) {
            noPermissionImgKeys.add(imgKey);
        }
    }

    /** Marks (true) or clears (false) an image key that the login user may not see. */
    public void markNoPermissionImg(String imgKey, boolean noPermission) {
        if (noPermission) {
            markNoPermissionImg(imgKey);
        } else if (noPermissionImgKeys != null) {
            noPermissionImgKeys.remove(imgKey);
        }
    }

    /** The related topic groups chosen for this message (group id and checked state of each). */
    public void setRelTopicGroups(List<AssociatedRelInfoData> datas) {
        if (relTopicGroups == null) {
            relTopicGroups = new ArrayList<>();
        }
        relTopicGroups.clear();
        if (datas == null) {
            return;
        }
        for (AssociatedRelInfoData item : datas) {
            RelTopicGroupModel model = new RelTopicGroupModel();
            model.groupId = item.data == null ? null : "" + item.data.group_id;
            model.checked = item.checked;
            relTopicGroups.add(model);
        }
    }

    @Override
    public int compareTo(@NonNull UIMessage o) {
        return time < o.time ? 1 : (time == o.time ? 0 : -1);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UIMessage && TextUtils.equals(((UIMessage) obj).id, this.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
