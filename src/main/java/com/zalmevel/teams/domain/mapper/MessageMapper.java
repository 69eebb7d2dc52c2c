/*
 * Converts protocol-level IM records into UI-layer objects: chat messages (a Message envelope with
 * its inner Msg payload) become UIMessage, system notices become UISysMessage, and search hits
 * become UISearchSessionItem or UIMessage. transformMessage reads envelope and sender fields
 * first, then the reply block and type override, and then fills type-specific fields from the
 * first data value. transformSysMessage routes trimmed text into title, subtitle, content or
 * message according to numeric group codes. It resolves localized labels and link templates
 * through the IMDatabase singleton's DAOs. The list overloads map elements in input order, and
 * only the search-session list drops unmappable items.
 */
package com.zalmevel.teams.domain.mapper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.MsgTemplateEntity;
import com.zalmevel.teams.db.SysTypeEntity;
import com.zalmevel.teams.domain.AtContent;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ImEntity;
import com.zalmevel.teams.domain.UIChatRecord;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UIReplyMessage;
import com.zalmevel.teams.domain.UISearchSessionItem;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imlib.R;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.Aus;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.ModDataValue;
import com.zalmevel.teams.imlib.module.Msg;
import com.zalmevel.teams.imlib.module.MsgDataValue;
import com.zalmevel.teams.imlib.module.MsgEntity;
import com.zalmevel.teams.imlib.module.MsgFile;
import com.zalmevel.teams.imlib.module.MsgImg;
import com.zalmevel.teams.imlib.module.MsgLocation;
import com.zalmevel.teams.imlib.module.MsgMedia;
import com.zalmevel.teams.imlib.module.MsgSource;
import com.zalmevel.teams.imlib.module.MsgTl;
import com.zalmevel.teams.imlib.module.MsgTxt;
import com.zalmevel.teams.imlib.module.MsgTxtV;
import com.zalmevel.teams.imlib.module.MsgVideo;
import com.zalmevel.teams.imlib.module.Operator;
import com.zalmevel.teams.imlib.module.Rmsg;
import com.zalmevel.teams.imlib.module.SearchMsgItem;
import com.zalmevel.teams.imlib.module.SearchSessionItem;
import com.zalmevel.teams.imlib.module.SysDataValue;
import com.zalmevel.teams.imlib.module.SysMsgType;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.ResourcesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no state besides the Context, which is used only to read string resources. Calls do not
 * depend on each other, but transformMessage can rewrite the type field of the Msg it is given.
 */
public class MessageMapper {
    private Context context;

    public MessageMapper(Context context) {
        this.context = context;
    }

    /**
     * Fills the UIMessage in a fixed order: envelope ids and time, sender and portrait, reply
     * block, type override, and then the payload for the resulting type. The payload step matters
     * last because the switch reads the type after the override. Read state and unread count are
     * set only when the payload list is non-empty.
     */
    public UIMessage transformMessage(Message msg) {
        UIMessage message = new UIMessage();
        Msg oriMsg = msg.getMsgO();

        message.setId(msg.getSer_msgid());
        message.setOldId(msg.getCli_msgid());
        message.setNextId(msg.getNext_id());
        // Anonymous only when the display flag is exactly "1". Null or any other value gives
        // false.
        message.setAnonymous("1".equals(oriMsg.getDisplay()));
        // The L suffix makes the product long, so a seconds value like 3,000,000 becomes
        // 3,000,000,000 ms instead of wrapping past the int range.
        message.setTime(msg.getMsgtime() * 1000L);
        message.setExtra(oriMsg.getExt());

        String scid, suid;

        // The envelope sender is used only when both its cid and uid are non-empty. Otherwise both
        // come from the payload, so the pair is never mixed from the two sources.
        if (!TextUtils.isEmpty(msg.getFrom_cid()) && !TextUtils.isEmpty(msg.getFrom_uid())) {
            scid = msg.getFrom_cid();
            suid = msg.getFrom_uid();
        } else {
            scid = oriMsg.getScid();
            suid = oriMsg.getSuid();
        }

        // A null sender name becomes "" so the UserInfo never carries a null name from here.
        String userName = oriMsg.getSname() == null ? "" : oriMsg.getSname();
        UserInfo sender = new UserInfo(scid, suid, userName, null);

        message.setSender(sender);
        // Only a client status of exactly 1 marks the message failed.
        message.setFailedMsg(msg.getCli_msg_status() == 1);

        // This test reads the payload's own uid, not the resolved suid above. A match replaces the
        // name with the helper string resource and the portrait with a fixed logo image.
        if ("10000".equals(oriMsg.getSuid())) {
            String helperName = context.getString(R.string.et_eteams_helper);
            sender.setName(helperName);
            sender.setPortraitUri(Uri.parse("http://cdn.example/app/img/logo/logo-72.png"));
        } else {
            // For other senders the portrait comes only from the user-detail cache. A cache miss
            // or empty head_pic leaves the portrait unset, and a hit is turned into a large-image
            // URL.
            UserDetail userDetail = CacheUtils.getCachedUserDetail(scid, suid);

            if (userDetail != null && !TextUtils.isEmpty(userDetail.getHead_pic())) {
                sender.setPortraitUri(Uri.parse(
                        WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(userDetail.getHead_pic())));
            }
        }
        message.setMessageType(Integer.valueOf(oriMsg.getType()));

        // A reply block is built when either rmsg or ref is present. rmsg wins when both exist,
        // and replyType records which one was used: 1 for rmsg, 2 for ref.
        if (oriMsg.getRmsg() != null || oriMsg.getRef() != null) {
            UIReplyMessage reply = new UIReplyMessage();
            Rmsg rmsg;

            if (oriMsg.getRmsg() != null) {
                rmsg = oriMsg.getRmsg();
            } else {
                rmsg = oriMsg.getRef();
            }

            reply.setId(rmsg.getId());
            // Module type 0 is treated as plain text and parsed for @-mentions into content plus
            // links. Any other module type keeps the raw content and records the module type
            // instead.
            if (rmsg.getMt() == 0) {
                AtContent atContent = IMUtils.getMsgAtContent(rmsg.getRcon(), rmsg.getAus());
                reply.setContent(atContent.content);
                reply.setAtLinkList(atContent.atLinkList);
            } else {
                reply.setModuleType(rmsg.getMt());
                reply.setContent(rmsg.getRcon());
            }

            // A reply type that fails to parse falls back to 1.
            try {
                reply.setType(Integer.valueOf(rmsg.getT()));
            } catch (Exception e) {
                reply.setType(1);
            }


            reply.setSender(new UserInfo(rmsg.getFuser(), rmsg.getFname(), null));
            reply.setTime(rmsg.getTime());
            reply.setReplyType(oriMsg.getRmsg() != null ? 1 : 2);
            message.setReplyMessage(reply);
            // The oid is copied only for messages that carry a reply block.
            message.setOid(oriMsg.getOid());
        }

        // A parseable backup type other than 1 replaces the message type and is also written back
        // into the payload, so the caller's Msg is modified. Any parse exception is swallowed, and
        // the type from getType stays in force.
        try {
            int type = Integer.valueOf(oriMsg.getTypeBak());

            if (type != 1) {
                message.setMessageType(type);
                oriMsg.setType(oriMsg.getTypeBak());
            }
        } catch (Exception e) {

        }

        // Only the first data value is mapped. Further entries are ignored, and a null or empty
        // list skips the whole payload step, including read state and unread count.
        List<MsgDataValue> data = oriMsg.getDt();

        if (data != null && !data.isEmpty()) {
            MsgDataValue value = data.get(0);

            MsgTxt textMsg = value.getTxt();
            int msgType = message.getMessageType();
            switch (msgType) {
                case 1:

                    // The mention path applies only when the text carries a non-empty aus list.
                    // Its break leaves the switch, so the plain-text assignment below never
                    // overwrites the parsed content.
                    if (textMsg != null) {
                        ArrayList<Aus> aus = textMsg.getAus();
                        if (aus != null && !aus.isEmpty()) {
                            AtContent atContent = IMUtils.getMsgAtContent(oriMsg);
                            message.content = atContent.content;
                            message.atLinkList = atContent.atLinkList;
                            break;
                        }
                    }

                    String content = IMUtils.getMsgTxt(oriMsg);

                    message.setContent(content);
                    break;
                case 2:
                    MsgImg msgImg = value.getImg();

                    if (msgImg != null) {
                        message.setFileId(msgImg.getSrc());
                        message.setEntityName(msgImg.getNm());

                        if (!TextUtils.isEmpty(oriMsg.getLocalPath())) {
                            if (new File(oriMsg.getLocalPath()).exists()) {
                                message.setFile(Uri.parse("file://" + oriMsg.getLocalPath()));
                            } else {
                                message.setFile(new Uri.Builder().scheme("res")
                                        .path(String.valueOf(R.drawable.et_ic_image_default)).build());
                            }
                        }

                        message.setImgWidth(Float.parseFloat(msgImg.getW()));
                        message.setImgHeight(Float.parseFloat(msgImg.getH()));
                        message.setFileLength((long) Float.parseFloat(msgImg.getS()));
                    }
                    break;
                case 3:
                    MsgVideo msgVideo = value.getVideo();

                    // A local path takes priority: when it is present the fileId is not set at
                    // all. When it is absent, the remote src becomes the fileId.
                    if (TextUtils.isEmpty(oriMsg.getLocalPath())) {
                        if (msgVideo != null) {
                            message.setFileId(msgVideo.getSrc());
                        }
                    } else {
                        message.setFile(Uri.parse("file://" + oriMsg.getLocalPath()));
                    }

                    if (msgVideo != null) {
                        try {
                            // Worked values for the conversion: 15000 becomes 15 and 999 stays
                            // 999. All three fields share one try, so a duration parse failure
                            // also skips name and size. A size failure resets the already-set
                            // duration to 0.
                            int duration = Integer.parseInt(msgVideo.getDur());
                            // duration may arrive in milliseconds; convert to seconds
                            message.setDuration(duration >= 1000 ? duration / 1000 : duration);
                            message.setEntityName(msgVideo.getNm());
                            message.setFileLength(Long.parseLong(msgVideo.getS()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            message.setDuration(0);
                        }
                    }
                    break;
                case 4:
                    MsgFile msgFile = value.getFile();

                    message.setFileId(msgFile.getId());
                    if (!TextUtils.isEmpty(oriMsg.getLocalPath())) {
                        message.setFile(Uri.parse("file://" + oriMsg.getLocalPath()));
                    }
                    message.setEntityIcon(new Uri.Builder().scheme("res")
                            .path(String.valueOf(ResourcesUtils.getFileIconByName(msgFile.getNm()))).build());
                    message.setEntityName(msgFile.getNm());
                    message.setEntityType(context.getResources().getString(R.string.et_msg_type_file));
                    message.setFileLength(Long.parseLong(msgFile.getS()));
                    break;
                case 5:
                    // The preview image is requested with the coordinates just stored on the
                    // message, together with the payload's coordinate type.
                    MsgLocation msgLocation = value.getLocation();
                    message.setLocationTitle(msgLocation.getName());
                    message.setLocationContent(msgLocation.getAddr());
                    message.setLatitude(Double.valueOf(msgLocation.getLat()));
                    message.setLongitude(Double.valueOf(msgLocation.getLng()));
                    message.setCoordType(msgLocation.getCoordtype());
                    message.setLocationImg(WeaverIMClient.getLocationThumbnailGenerator()
                            .getLocationPreview(message.getLatitude(), message.getLongitude(),
                                    msgLocation.getCoordtype()));
                    break;
                case 6:
                    MsgTl msgTl = value.getTl();

                    if (msgTl != null) {
                        message.setTxtImgTitle(msgTl.getT());
                        message.setTxtImgSubtitle(msgTl.getS());
                        // Centered unless the layout flag m is exactly "1".
                        message.setTxtImgCenterHorizontal(!"1".equals(msgTl.getM()));
                        message.setContent(msgTl.getL());
                        message.setFileId(msgTl.getSrc());
                    }
                    break;
                case 7:
                    // Size is parsed as for images. When src is empty the local file, or failing
                    // that the placeholder drawable, becomes the file. When src is present only
                    // the fileId is set and any local path is ignored.
                    MsgMedia msgMedia = value.getMedia();

                    if (msgMedia != null) {
                        message.setImgWidth(Float.parseFloat(msgMedia.getW()));
                        message.setImgHeight(Float.parseFloat(msgMedia.getH()));
                        message.setFileLength((long) Float.parseFloat(msgMedia.getS()));
                        message.setExtension(msgMedia.getExt());

                        if (TextUtils.isEmpty(msgMedia.getSrc())) {
                            if (!TextUtils.isEmpty(oriMsg.getLocalPath()) && new File(oriMsg.getLocalPath()).exists()) {
                                message.setFile(Uri.parse("file://" + oriMsg.getLocalPath()));
                            } else {
                                message.setFile(new Uri.Builder().scheme("res")
                                        .path(String.valueOf(R.drawable.et_ic_image_default)).build());
                            }
                        } else {
                            message.setFileId(msgMedia.getSrc());
                        }
                    }
                    break;
                case 8:
                    // A known ImEntity supplies a localized type label and a bundled icon. An
                    // unknown one takes its icon from imgu when given, and its label from the
                    // template keyed by the system type's i18n key in the current language. A
                    // missing template gives "", and a missing system type or key leaves the label
                    // unset.
                    MsgEntity msgEntity = value.getEntity();

                    message.setEntityName(msgEntity.getNm());
                    message.setEntityId(msgEntity.getId());
                    message.setEntityModuleName(msgEntity.getMe());
                    message.setEntityImType(msgEntity.getEtype());
                    ImEntity entity = ImEntity.fromName(msgEntity.getMe());

                    if (entity != ImEntity.unknown) {
                        message.setEntityType(context.getString(entity.name));
                        message.setEntityIcon(new Uri.Builder().scheme("res").path(String.valueOf(entity.img)).build());
                    } else {
                        long etype = value.getEntity().getEtype();
                        SysTypeEntity sysType = IMDatabase.getInstance().sysTypeDao().loadSysType(etype);

                        if (!TextUtils.isEmpty(value.getEntity().getImgu())) {
                            message.setEntityIcon(Uri.parse(value.getEntity().getImgu()));
                        }

                        if (sysType != null && !TextUtils.isEmpty(sysType.i18n)) {
                            MsgTemplateEntity template = IMDatabase.getInstance().msgTemplateDao()
                                    .loadTemplateByKey(sysType.i18n);
                            if (template != null) {
                                message.setEntityType(template.getValue(IMUtils.currentLanguage));
                            } else {
                                message.setEntityType("");
                            }
                        }
                    }
                    break;
                // The txt flag m chooses the subtype: "1" gives 1602, anything else gives 1601.
                case 16:
                    if (!"1".equals(textMsg.getM())) {
                        message.setMessageType(1601);
                    } else {
                        message.setMessageType(1602);
                    }

                    message.setContent(IMUtils.getMsgTxt(oriMsg));

                    String i18n = textMsg.getI18n();

                    // needRecall is true only for the four i18n keys listed. Any other key,
                    // including null, gives false.
                    message.needRecall = "im.v.rej".equals(i18n) || "im.v.no".equals(i18n) || "im.v.abort".equals(i18n) || "im.v.cancel".equals(i18n);
                    break;

                // Each entry of cb becomes one UIChatRecord with its name, type and value, in list
                // order. A type that fails to parse defaults to 1.
                case 17:
                    List<MsgTxtV> cb = textMsg.getCb();
                    MsgSource sc = textMsg.getSc();

                    List<UIChatRecord> uiChatRecords = new ArrayList<>();

                    for (MsgTxtV v : cb) {
                        int chatType;

                        try {
                            chatType = Integer.valueOf(v.getT());
                        } catch (Exception e) {
                            e.printStackTrace();
                            chatType = 1;
                        }

                        uiChatRecords.add(new UIChatRecord(v.getN(), chatType, v.getVv()));
                    }

                    if (sc != null) {
                        message.setChatRecordTitle(sc.st);

                        // An empty source id falls back to this message's own server id. Source
                        // flag 0 builds a single-chat target from c and u, and flag 1 builds a
                        // group target from g. Any other flag leaves the target unset.
                        if (TextUtils.isEmpty(sc.id)) {
                            message.setChatRecordId(message.getId());
                        } else {
                            message.setChatRecordId(sc.id);
                        }
                        if (sc.f == 0) {
                            message.setChatRecordTarget(ChatTarget.getSingleMsgTarget(sc.c, sc.u));
                        } else if (sc.f == 1) {
                            message.setChatRecordTarget(ChatTarget.getGroupMsgTarget(sc.g));
                        }
                    }

                    message.setChatRecordList(uiChatRecords);
                    break;
                // Types not listed above, including the 1601 and 1602 values set in case 16 on a
                // later call, are shown as plain text from IMUtils.getMsgTxt.
                default:
                    String defaultContent = IMUtils.getMsgTxt(oriMsg);

                    message.setContent(defaultContent);
                    break;
            }

            message.setRead(msg.isRead_status());
            message.setUnreadCount(msg.getUnread_num());
        }

        return message;
    }

    /**
     * Returns one UIMessage per input, in the same order, by delegating to the single-message
     * overload.
     */
    public List<UIMessage> transformMessage(List<Message> messages) {
        List<UIMessage> result = new ArrayList<>();

        for (Message message : messages) {
            result.add(transformMessage(message));
        }

        return result;
    }


    /**
     * The sender choice is the reverse of transformMessage: the payload ids are used when both are
     * non-empty, and the envelope ids otherwise. Text routing depends on the group taken from
     * msg_type, while the final block of the sys section tests the group stored in sys itself.
     */
    public UISysMessage transformSysMessage(Message msg) {
        UISysMessage message = new UISysMessage();

        message.setId(msg.getSer_msgid());
        message.setOriginMessage(msg);

        Msg oriMsg = msg.getMsgO();

        message.setTime(msg.getMsgtime() * 1000L);

        if (TextUtils.isEmpty(oriMsg.getScid()) || TextUtils.isEmpty(oriMsg.getSuid())) {
            message.setSender(new UserInfo(msg.getFrom_cid(), msg.getFrom_uid(), oriMsg.getSname() == null ? "" : oriMsg.getSname(), null));
        } else {
            message.setSender(new UserInfo(oriMsg.getScid(), oriMsg.getSuid(), oriMsg.getSname() == null ? "" : oriMsg.getSname(), null));
        }

        // Helper detection is delegated to UserInfo.isHelper. The helper name and logo set here
        // are lost if a later step replaces the sender.
        if (message.getSender().isHelper()) {
            String helperName = context.getString(R.string.et_eteams_helper);
            message.getSender().setName(helperName);
            message.getSender().setPortraitUri(Uri.parse("http://cdn.example/app/img/logo/logo-72.png"));
        }

        SysMsgType type = msg.getMsg_type();

        // Without a msg_type, the group and type keep the UISysMessage defaults, so every group
        // comparison below sees those defaults.
        if (type != null) {
            message.setGroup(type.getGroup());
            message.setType(type.getType());
        }

        // Both locals carry results out of the sys block. templateId is the localized text for the
        // ot key, and modeAvailable records whether an entity was present. Together they decide
        // the module name at the end.
        String templateId = "";
        boolean modeAvailable = false;
        SysDataValue sys = oriMsg.getSys();
        if (sys != null) {
            message.setTpl(sys.getTpl());
            message.setHandleStatus(msg.getDeal_status());
            ModDataValue mod = sys.getMod();

            MsgTemplateEntity template = IMDatabase.getInstance().msgTemplateDao().loadTemplateByKey(sys.getOt());

            if (template != null) {
                templateId = template.getValue(IMUtils.currentLanguage);
            }

            // Group 110 ignores the mod block entirely. Otherwise the handler name comes from the
            // modifier, falling back to mod's user. The title is the sender name except for group
            // 115, and the subtitle starts as templateId.
            if (mod != null) {
                if (message.getGroup() != 110L) {
                    Operator modifier = mod.getModifier();

                    if (modifier != null) {
                        message.setHandler(modifier.getNm());
                    } else if (mod.getUser() != null) {
                        message.setHandler(mod.getUser().getNm());
                    }

                    message.setHandleResult(mod.getType());

                    if (message.getGroup() != 115L) {
                        message.setTitle(oriMsg.getSname());
                    }

                    message.setContent(mod.getM());
                    message.setSubTitle(templateId);
                }
            }

            // The trimmed text overrides earlier choices: group 101 replaces the subtitle, and
            // groups 102 and 115 replace the content that came from mod. Groups 1 and 2 take it as
            // content only when the handle result is positive. Every other group stores it as
            // message.
            String content = IMUtils.getMsgTxt(oriMsg).trim();

            if (message.getGroup() == 101L) {
                message.setSubTitle(content);
            } else if (message.getGroup() == 102L
                    || message.getGroup() == 115L) {
                message.setContent(content);
            } else if (message.getGroup() == 1L
                    || message.getGroup() == 2L) {
                if (message.getHandleResult() > 0) {
                    message.setContent(content);
                }
            } else {
                message.setMessage(content);
            }

            // For handled 103, 104 and 115 notices, and for unhandled 102 notices, the sender
            // becomes the envelope ids with an empty name. Any helper name set above is dropped.
            if ((message.getGroup() == 103L
                    || message.getGroup() == 104L
                    || message.getGroup() == 115L)
                    && message.getHandleResult() > 0) {
                message.setSender(new UserInfo(msg.getFrom_cid(), msg.getFrom_uid(), "", null));
            }

            if (message.getGroup() == 102L
                    && message.getHandleResult() == 0) {

                message.setSender(new UserInfo(msg.getFrom_cid(), msg.getFrom_uid(), "", null));
            }

            message.setRead(msg.isRead_status());

            // Worked example of the link template: url "/task/:id:/view" with ups {id=42} becomes
            // "/task/42/view", and the leading slash is then stripped to give "task/42/view".
            // Placeholders without a matching ups key stay as written.
            MsgEntity entity = sys.getEt();

            if (entity != null) {
                modeAvailable = true;

                SysTypeEntity sysTypeEntity = IMDatabase.getInstance().sysTypeDao()
                        .loadSysType(message.getType());
                if (sysTypeEntity != null) {
                    String url = sysTypeEntity.url;
                    if (!TextUtils.isEmpty(url)) {
                        Map<String, String> ups = sys.getUps();
                        if (ups != null) {
                            for (Map.Entry<String, String> entry : ups.entrySet()) {
                                url = url.replace(":" + entry.getKey() + ":", entry.getValue());
                            }
                        }
                        message.setUrl(url.length() > 0 && url.startsWith("/") ? url.substring(1) : url);
                    }
                }

                message.setTargetId(entity.getId());

                // For group 2 the entity name moves into the subtitle, the former subtitle becomes
                // the message, and the title is cleared. For other groups the entity name becomes
                // the title.
                if (message.getGroup() == 2L) {
                    message.setMessage(message.getSubTitle());
                    message.setTitle("");
                    message.setSubTitle(entity.getNm());
                } else {
                    message.setTitle(entity.getNm());
                }

                message.setModule(entity.getMe());
            }

            // This test reads the group stored in sys, not the one from msg_type. For the four
            // listed groups the fields rotate: message moves to content, title moves to message,
            // and the title is cleared. Because it runs after the entity step, an entity name ends
            // up in message.
            if (sys.getGroup() == 108L
                    || sys.getGroup() == 109L
                    || sys.getGroup() == 110L
                    || sys.getGroup() == 116L) {
                message.setContent(message.getMessage());
                message.setMessage(message.getTitle());
                message.setTitle("");
            }
        }

        // With an entity, a non-empty templateId is the module name. Otherwise the module name
        // comes from the system type's i18n template: "" when that template is missing, and unset
        // when the type or its key is missing.
        if (modeAvailable) {
            if (TextUtils.isEmpty(templateId)) {
                SysTypeEntity typeEntity = IMDatabase.getInstance().sysTypeDao().loadSysType(message.getType());

                if (typeEntity != null && !TextUtils.isEmpty(typeEntity.i18n)) {
                    MsgTemplateEntity template = IMDatabase.getInstance().msgTemplateDao()
                            .loadTemplateByKey(typeEntity.i18n);
                    if (template != null) {
                        message.setModuleName(template.getValue(IMUtils.currentLanguage));
                    } else {
                        message.setModuleName("");
                    }
                }
            } else {
                message.setModuleName(templateId);
            }
        } else {
            // Without an entity, an empty title is filled from message, and message and module
            // name are cleared. This branch also covers notices that have no sys block.
            if (TextUtils.isEmpty(message.getTitle())) {
                message.setTitle(message.getMessage());
                message.setMessage("");
                message.setModuleName("");
            }
        }

        return message;
    }

    /**
     * Returns one UISysMessage per input, in the same order.
     */
    public List<UISysMessage> transformSysMessage(List<Message> messages) {
        List<UISysMessage> result = new ArrayList<>();
        for (Message message : messages) {
            result.add(transformSysMessage(message));
        }
        return result;
    }

    /**
     * Classification order is user, then a non-zero group id, then a non-zero system group. A
     * record matching none returns null. The group id becomes a string by concatenation, so 42
     * gives "42".
     */
    public UISearchSessionItem transformSearchSessionItem(SearchSessionItem sessionItem) {
        UISearchSessionItem item = new UISearchSessionItem();
        ChatTarget chatTarget;

        User user = sessionItem.getUser();
        if (user != null) {
            chatTarget = ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid());
            item.setName(sessionItem.getUser_name());
            item.setIcon(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(sessionItem.getHead_pic()));
        } else if (sessionItem.getGroup_id() != 0) {
            chatTarget = ChatTarget.getGroupMsgTarget(sessionItem.getGroup_type(), sessionItem.getGroup_id() + "");
            item.setName(sessionItem.getGroup_name());
            item.setIcon(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(sessionItem.getHead_pic()));
        } else {
            if (sessionItem.getGroup() != 0) {
                chatTarget = ChatTarget.getSystemTarget(sessionItem.getGroup());
                item.setName(IMUtils.getSessionTitle(sessionItem.getSysgroup_name()));
                item.setIcon(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(sessionItem.getSysgroup_imgid()));
            } else {
                return null;
            }
        }
        item.setMobile(sessionItem.getMobile());
        item.setCorpName(sessionItem.getCorp_name());
        item.setChatTarget(chatTarget);
        item.setExt(sessionItem.getExt());
        item.setType(sessionItem.getType());
        return item;
    }

    /**
     * Items that map to null are skipped, so the result can be shorter than the input. The order
     * of the remaining items is kept.
     */
    public List<UISearchSessionItem> transformSearchSessionItemList(List<SearchSessionItem> itemList) {
        List<UISearchSessionItem> result = new ArrayList<>();

        for (SearchSessionItem it : itemList) {
            UISearchSessionItem item = transformSearchSessionItem(it);
            if (item != null) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Builds a minimal UIMessage with no type or payload fields. The styled content is preferred
     * unless it is empty, anonymity requires the display flag to equal 1, and the send time is
     * converted from seconds to milliseconds.
     */
    public UIMessage transformSearchMsgItem(SearchMsgItem msgItem) {
        UIMessage message = new UIMessage();
        message.setSender(new UserInfo(msgItem.getSender(), msgItem.getSenderName(), null));
        message.setContent(TextUtils.isEmpty(msgItem.getStyleContent()) ? msgItem.getContent() : msgItem.getStyleContent());
        message.setAnonymous(msgItem.isDisplay() == 1);
        message.setTime(msgItem.getSendTime() * 1000L);
        message.setId(msgItem.getMsgId());

        return message;
    }

    /**
     * Returns one UIMessage per search hit, in the same order.
     */
    public List<UIMessage> transformSearchMsgItemList(List<SearchMsgItem> msgItems) {
        List<UIMessage> result = new ArrayList<>();

        for (SearchMsgItem it : msgItems) {
            result.add(transformSearchMsgItem(it));
        }

        return result;
    }
}
