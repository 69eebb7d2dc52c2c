/*
 * Converts conversation data among three forms: sessions from the server (IMSession), rows stored
 * locally (SessionEntity), and UI list items (ConversationItem). The numeric session type decides
 * which ChatTarget factory builds the target. The server and stored-row list methods catch an
 * exception on one element and skip only that element. The server list and item list methods also
 * drop items whose target stays null. Item-to-entity stores values that entity-to-item reads back,
 * such as the -1/1/0 read status and an empty image path.
 */
package com.zalmevel.teams.domain.mapper;

import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.db.SessionEntity;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imlib.R;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.module.IMSession;

import java.util.ArrayList;
import java.util.List;

public class ConversationItemMapper {


    /**
     * Returns only the sessions that mapped without throwing and got a chat target. Session types
     * with no case in transformImSession, for example 6, are left out.
     */
    public List<ConversationItem> transformImSessionList(List<IMSession> imSessionList) {
        List<ConversationItem> list = new ArrayList<>();
        ConversationItem temp;
        for (IMSession session : imSessionList) {
            try {
                temp = transformImSession(session);
                if (temp.chatTarget != null) {
                    list.add(temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return list;
    }

    private ConversationItem transformImSession(IMSession session) {
        ConversationItem item = new ConversationItem();
        item.id = session.getSession_id();/*获取会话ID*/
        switch (session.getSession_type()) {
            case 1:
            case 3:
                item.chatTarget = ChatTarget.getSingleMsgTarget(session.getFrom_cid(), session.getFrom_uid());
                // Types 1 and 3 both build a single-chat target, but only type 1 copies the read
                // flag.
                if (session.getSession_type() == 1) {
                    /*获取最新消息是否已读*/
                    int readFlag = session.getRead_flag();
                    // When the flag is -1, latestMsgReadStatus keeps its initial value, which
                    // transformConversationItem later stores as -1.
                    if (readFlag != -1/*已读状态未知*/) {
                        item.latestMsgReadStatus /*最新消息已读标志*/ = readFlag == 1;
                    }
                }
                break;
            case 2/*群消息*/:
                String taskId = session.getGroup_task_id();
                // A task id of "0" is turned into an empty string before the group target is
                // built.
                if ("0".equals(taskId)) {
                    taskId = "";
                }
                item.chatTarget = ChatTarget.getGroupMsgTarget(session.getGroup_id()/*获取后台传过来的群ID*/, session.getGroup_mask()/*获取群mask*/,
                        taskId/*群任务、群任务组*/);
                break;
            case 7:
                item.chatTarget = ChatTarget.getGroupMsgTarget(1, session.getGroup_id());
                break;
            case 4/*系统消息*/:
                item.chatTarget = ChatTarget.getSystemTarget(session.getGroup()/*获取group ID*/);
                break;
            case 8:
                item.chatTarget = ChatTarget.getOtherTeamTarget(session.getTo_cid(), session.getTo_uid());
                break;
            case 5:
                item.chatTarget = ChatTarget.getOtherTeamFolder();
                break;
            default:
                break;
        }
        item.title = session.getSession_title();
        item.subTitle = session.getSession_subTitle();
        // The remind fields are set only when the flag is nonzero. A message id that is empty or
        // "0" is stored as an empty string.
        if (session.getRemind_flag() != 0/*提醒标志*/) {
            item.remindType /* 提醒类型*/= session.getRemind_flag();
            String remindMsgId = !TextUtils.isEmpty(session.getRemind_msgid()) && !"0".equals(session.getRemind_msgid())
                    /*提醒消息ID*/ ? session.getRemind_msgid() : "";
            item.remindMsgId = remindMsgId;
        }
        item.top /*是否置顶*/= session.getTop_status() == 1;
        // Multiplies by 1000 so the stored time is in milliseconds, for example 1500 becomes
        // 1500000.
        item.updateTime /*会话更新时间*/= session.getUpdate_tm() * 1000L;
        item.unreadCount = (int) session.getUnread_count();
        item.sessionType = session.getSession_type()/*获取会话类型*/;
        // Type 8 always uses the bundled drawable, with its resource id as the path of a "res"
        // URI. Other types use img first, then the large image URL built from avatar unless avatar
        // is empty or "0", and otherwise leave image unset.
        if (session.getSession_type() == 8) {
            item.needTop /*外部团队是否可以置顶*/= false;
            item.image = new Uri.Builder().scheme("res")
                    .path(String.valueOf(R.drawable.et_ic_other_team)/*外部团队 头像*/).build();
        } else if (!TextUtils.isEmpty(session.getImg())) {
            /*获取头像*/
            item.image = Uri.parse(session.getImg());
        } else if (!TextUtils.isEmpty(session.getAvatar()) && !"0".equals(session.getAvatar())) {
            item.image /*头像*/= Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(session.getAvatar()));
        }
        /*reminder为0表示设置了免打扰*/
        item.disturb /*是否设置了免打扰*/= session.getReminder() == 0;
        return item;
    }

    /**
     * Unlike the server path, items whose chat target is null are kept here.
     */
    public List<ConversationItem> transformSessionEntityList(List<SessionEntity> sessionEntityList) {
        List<ConversationItem> list = new ArrayList<>();
        for (SessionEntity session : sessionEntityList) {
            try {
                list.add(transformSessionEntity(session));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public ConversationItem transformSessionEntity(SessionEntity entity) {
        ConversationItem item = new ConversationItem();
        item.id = entity.id;
        // Type 8 has no case here, so a stored type 8 row gets a null chat target.
        switch (entity.sessionType /*会话类型*/) {
            case 1/* 单人*/:
                if (entity.lastMsgReadStatus != -1/*已读状态未知*/) {
                    item.latestMsgReadStatus /*最新信息是否已读*/=
                            entity.lastMsgReadStatus == 1;
                }
                // fall through
            case 3/* 单人vpn*/:
                // A row whose uid and cid are both "10000" gets the helper target instead of a
                // single-chat target.
                if (("10000".equals(entity.uid) && "10000".equals(entity.cid))/*小助手*/) {
                    item.chatTarget = ChatTarget.getHelperMsgTarget();
                } else {
                    item.chatTarget = ChatTarget.getSingleMsgTarget(entity.cid, entity.uid);
                }
                break;
            case 2/* 群*/:
                item.chatTarget = ChatTarget.getGroupMsgTarget(entity.groupId/*组ID*/, entity.groupMask/* 获取Mask*/, entity.entityId/*获取群实体ID*/);
                break;
            case 4/* 系统*/:
                item.chatTarget = ChatTarget.getSystemTarget(entity.sysGroupId/*获取组ID*/);
                break;
            case 7:
                item.chatTarget = ChatTarget.getGroupMsgTarget(1, entity.groupId/*获取群的ID*/);
                break;
            case 5/*其它团队*/:
                item.chatTarget = ChatTarget.getOtherTeamFolder();
                break;
            default:
                break;
        }

        item.sessionType = entity.sessionType;
        item.top = entity.top/*是否置顶*/;
        item.unreadCount = entity.unreadCount/*未读数*/;
        item.disturb = entity.disturb; /*是否设置了免打扰*/
        item.remindMsgId = entity.remindMsgId; /*提醒消息ID*/
        item.remindType = entity.remindType/* 提醒类型*/;
        item.title = entity.title;
        item.subTitle = entity.subTitle;
        item.updateTime = entity.updateTime;

        // An empty path leaves image unset, which matches transformConversationItem writing "" for
        // a null image.
        if (!TextUtils.isEmpty(entity.imagePath)) {
            item.image = Uri.parse(entity.imagePath);/*图标路径*/
        }
        item.draft /* 会话草稿*/= entity.draft;
        if (!TextUtils.isEmpty(entity.draftReplyTarget)) {
            // The stored JSON is turned back into a UIMessage through GsonUtil.
            item.draftReplyTarget /*草稿回复的目标消息*/= GsonUtil.getObject(entity.draftReplyTarget, UIMessage.class);
        }
        item.draftReplyType /*草稿，回复类型*/= entity.draftReplyType;

        return item;
    }

    /**
     * Skips items whose chat target is null, because transformConversationItem reads fields from
     * chatTarget without a null check.
     */
    public List<SessionEntity> transformConversationItemList(List<ConversationItem> conversationItemList) {
        List<SessionEntity> list = new ArrayList<>();
        for (ConversationItem item : conversationItemList) {
            if (item.chatTarget != null) {
                list.add(transformConversationItem(item));
            }
        }
        return list;
    }

    private SessionEntity transformConversationItem(ConversationItem item) {
        SessionEntity entity = new SessionEntity();
        entity.id = item.id;
        entity.sessionType /*会话类型*/= item.sessionType;
        entity.cid = item.chatTarget.getrCid();
        entity.uid = item.chatTarget.getrUid();
        entity.groupId /*组ID*/= item.chatTarget.getGroupId();
        entity.groupMask = item.chatTarget.getGroupMask();
        entity.sysGroupId = item.chatTarget.getSysGroupId()/*系统组ID*/;
        entity.entityId = item.chatTarget.getEntityId()/*群实体ID*/;
        entity.title = item.title;
        entity.subTitle = item.subTitle;
        entity.top = item.top /*是否置顶*/;
        entity.unreadCount = item.unreadCount/*未读信息计数*/;
        entity.disturb = item.disturb /*是否设置了免打扰*/;
        entity.remindMsgId = item.remindMsgId /*提醒消息ID*/;
        entity.remindType = item.remindType /* 提醒类型*/;
        entity.updateTime = item.updateTime /*更新时间*/;
        // A null image is saved as "", which transformSessionEntity reads back as no image.
        entity.imagePath = item.image != null ? item.image.toString() : "";
        entity.draft = item.draft /* 会话草稿*/;
        // When there is no reply target, entity.draftReplyTarget keeps the default value of a new
        // SessionEntity.
        if (item.draftReplyTarget != null) {
            entity.draftReplyTarget /*草稿回复的目标消息*/= GsonUtil.toJson(item.draftReplyTarget) /*Json串数据*/;
        }
        entity.draftReplyType /*草稿，回复类型*/= item.draftReplyType;
        // Saves null as -1, true as 1 and false as 0. transformSessionEntity reads these back,
        // leaving the status unset on -1.
        entity.lastMsgReadStatus /*最后一个消息读取状态*/= item.latestMsgReadStatus == null ? -1 : (item.latestMsgReadStatus ? 1 : 0);
        return entity;
    }
}
