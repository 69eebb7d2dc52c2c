/*
 * Static helpers used by the IM layer. They build JSON request bodies and turn messages and
 * sessions into display text: previews, summaries, subtitles and conversation titles. Localized
 * text comes from message templates stored in IMDatabase, looked up by an i18n key plus a suffix
 * and resolved in the language held in the static currentLanguage. @-mentions of the form ":@id;"
 * are rewritten to "@name" and, for getMsgAtContent, also turned into link ranges over the
 * rewritten text.
 */
package com.zalmevel.teams.imlib.common;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.constant.IMLanguage;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.MsgTemplateDao;
import com.zalmevel.teams.db.MsgTemplateEntity;
import com.zalmevel.teams.domain.AtContent;
import com.zalmevel.teams.domain.AtLink;
import com.zalmevel.teams.domain.AtTarget;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.DefaultKeyValues;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.imlib.R;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.module.Aus;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.Msg;
import com.zalmevel.teams.imlib.module.MsgDataValue;
import com.zalmevel.teams.imlib.module.MsgEntity;
import com.zalmevel.teams.imlib.module.MsgTxt;
import com.zalmevel.teams.imlib.module.SysDataValue;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.utils.DateTimeUtils;
import com.zalmevel.teams.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMUtils {

    /**
     * Shared by every template lookup in this class. setCurrentLanguage changes it for all
     * callers.
     */
    public static IMLanguage currentLanguage = IMLanguage.zh_cn;
    public static void setCurrentLanguage(IMLanguage currentLanguage) {
        IMUtils.currentLanguage = currentLanguage;
    }

    public static List<Integer> sMsgKindList = new ArrayList<>();

    /**
     * Produces {"users":[{"uid":..,"cid":..},...]}. Any exception, including a null list, is
     * caught, leaving "users" absent, so the result is "{}".
     */
    public static <T extends User> String parseUserList2Json(List<T> list) {
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            //使用JSONArray
            for (int i = 0; i < list.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("uid", list.get(i).getUid());
                obj.put("cid", list.get(i).getCid());
                jsonArray.put(i, obj);
            }
            json.put("users", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Produces {"groups":[{"groupid":id},...]} in list order.
     */
    public static String getGroupIdsJson(final List<String> list) {
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            //使用JSONArray
            for (String id : list) {
                JSONObject obj = new JSONObject();
                obj.put("groupid", id);
                jsonArray.put(obj);
            }
            json.put("groups", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * A null or empty list gives "", not "[]". Each element is stored as its toString string, so
     * [1, 2] becomes ["1","2"].
     */
    public static <T> String list2JsonArray(List<T> list) {
        if (list == null || list.isEmpty())
            return "";
        JSONArray jsonArray = new JSONArray();
        for (T target : list) {
            jsonArray.put(target.toString());
        }
        return jsonArray.toString();
    }

    /**
     * All four conditions are required: a remind message id is present and not "0", the remind
     * flag is nonzero, and there are unread messages.
     */
    public static boolean hasAtMe(IMSession session) {//是否有@我
        return !TextUtils.isEmpty(session.getRemind_msgid())
                && !session.getRemind_msgid().equals("0")
                && session.getRemind_flag() != 0 && session.getUnread_count() > 0;
    }

    /**
     * Groups 103, 104, 108, 109 and 110 always use the chat brief. Other groups show the optional
     * sender plus the system entity's name, and fall back to the chat brief when there is no sys
     * or entity.
     */
    public static String getSysMsgBrief(long group, Msg msg) {
        if (group == 103
                || group == 104
                || group == 108
                || group == 109
                || group == 110) {
            return getChatMsgBrief(msg, true);
        }

        SysDataValue sys = msg.getSys();

        if (sys != null) {
            MsgEntity entity = sys.getEt();
            if (entity != null) {
                String sender = getMsgSenderName(msg);
                String senderString = TextUtils.isEmpty(sender) ? "" : sender
                        + ": ";
                return senderString + entity.getNm();
            }
        }

        return getChatMsgBrief(msg, true);
    }

    private static String getMsgSenderName(Msg msg) {
        if (!TextUtils.isEmpty(msg.getSname())) {
            return msg.getSname();
        }
        // The fixed cid/uid pair "10000"/"10000" with no sender name maps to the helper's
        // localized name. Any other sender without a name yields "".
        if ("10000".equals(msg.getScid())
                && "10000".equals(msg.getSuid())) {
            return ResourcesUtils.getString(R.string.et_eteams_helper);
        }
        return "";
    }

    /**
     * 获取聊天消息摘要，可包含发送人
     */
    public static String getChatMsgBrief(Msg msg, boolean needSender) {
        // There are three tiers. If the first data item has text, the result is the sender prefix
        // plus getMsgTxt. Otherwise, if a sender name exists, a preview is built from the type
        // name. Otherwise a default string is returned.
        String sender = "";
        if (msg != null && msg.getDt() != null && !msg.getDt().isEmpty()) {

            MsgDataValue vale = msg.getDt().get(0);
            if (vale != null && vale.getTxt() != null) {

                // The sender prefix is left out for revoked messages, notification messages,
                // messages sent by the current user, or when needSender is false.
                if (!isRevokeMsg(msg)//撤销消息
                        && !isNotificationMsg(msg)
                        && needSender
                        && !msg.senderIsMe()) {
                    String senderName = getMsgSenderName(msg);
                    sender = TextUtils.isEmpty(senderName) ? "" : senderName + ": ";
                }

                return sender + getMsgTxt(msg);
            }
        }

        if (msg != null && !TextUtils.isEmpty(msg.getSname())) {
            String name = msg.getSname();
            // The sender is named only when requested and the message is not the current user's.
            // The type string comes from MsgTypeS using the numeric type.
            sender = needSender && !msg.senderIsMe() && !TextUtils.isEmpty(name) ? name + ": " : "";
            return WeaverIMClient.getContext().getString(R.string.et_msg_preview,
                    sender, MsgTypeS.getTypeString(Integer.valueOf(msg.getType())));
        }

        return ResourcesUtils.getString(R.string.et_msg_default);
    }


    private static boolean isRevokeMsg(Msg msg) {
        String typeBak = msg.getTypeBak();
        // Revocation is read from typeBak being "10", not from type.
        return TextUtils.equals(typeBak, String.valueOf(10));
    }

    private static boolean isNotificationMsg(Msg msg) {
        return TextUtils.equals(msg.getType(), String.valueOf(14));
    }

    /**********
     * 音视频
     **********/

    private static boolean isAvCallMsg(final Msg msg) {
        // A message with type "16" is treated as an audio/video call.
        return msg != null && TextUtils.equals(msg.getType(),String.valueOf(16));
    }

    private static String getAvCallMsgBrief(final Msg msg) {
        if (isAvCallMsg(msg)) {
            MsgDataValue vale = msg.getDt().get(0);
            if (vale != null && vale.getTxt() != null) {
                // A value of "1" in m selects the video label, and anything else the audio label.
                // The preview is built with an empty sender.
                boolean showVideo = "1".equals(vale.getTxt().getM());
                String name = ResourcesUtils.getString(showVideo ? R.string.et_video_chat : R.string.et_audio_chat);
                return ResourcesUtils.getString(R.string.et_msg_preview, "", name);
            }
        }
        return "";

    }

    public static String getSessionSubTitle(IMSession session) {
        String title = session.getTitle();
        if (TextUtils.isEmpty(title)) {
            return "";
        }

        // The session title holds a JSON-encoded Msg.
        Msg msg = GsonUtil.getObject(title, Msg.class);

        if (isAvCallMsg(msg)) {
            return getAvCallMsgBrief(msg);
        }

        // A sender is added to the brief for every session type except 1.
        boolean isBatch = session.getSession_type() != 1; //session_type 为 1 时不显示发送人
        return getChatMsgBrief(msg, isBatch);
    }

    public static String getChatMsgBrief(String content) {
        Msg msg = GsonUtil.getObject(content, Msg.class);
        try {
            // When typeBak parses to a number other than 1, it replaces type, so the brief
            // reflects the backed-up type. A missing or non-numeric typeBak throws, the exception
            // is swallowed, and type is left unchanged.
            int typeBak = Integer.valueOf(msg.getTypeBak());
            if (1 != typeBak) {
                msg.setType(msg.getTypeBak());
            }

        } catch (Exception e) {
        }
        return getChatMsgBrief(msg, true);
    }

    public static String getMsgTxt(Msg msg) { //获取消息体
        int msgType = Integer.valueOf(msg.getType());
        // The ".self" template is requested only for types 10, 11 and 12 sent by the current user.
        boolean self = msg.senderIsMe()
                && (msgType == 11 || msgType == 10 || msgType == 12);
        return getMsgTxt(msg, self);
    }

    public static String getMsgTxt(Msg msg, boolean self) {
        String txt = "";
        if (msg != null && msg.getDt() != null && !msg.getDt().isEmpty()) {
            MsgDataValue vale = msg.getDt().get(0);
            if (vale != null && vale.getTxt() != null) {

                MsgTxt msgTxt = vale.getTxt();

                // I18N
                if (!TextUtils.isEmpty(msgTxt.getI18n()) && msgTxt.getKvs() != null) {
                    MsgTemplateDao dao = IMDatabase.getInstance().msgTemplateDao();

                    String selfStr = self ? ".self" : "";

                    // When k is "1", the ".self" choice is replaced by ".o" for the sender and
                    // ".u" for the receiver. For example, key "x" sent by me looks up "x.o".
                    if ("1".equals(msgTxt.getK())) {//发送方和接收方使用不同的模板
                        selfStr = msg.senderIsMe() ? ".o" : ".u";
                    }

                    MsgTemplateEntity entity = dao.loadTemplateByKey(msgTxt.getI18n() + selfStr);

                    if (entity != null) {
                        String value = entity.getValue(currentLanguage);

                        Map<String, String> kvs = msgTxt.getKvs();

                        // Each key is replaced literally wherever it appears in the template. A
                        // %TIME% value is first formatted as a date-time from its millisecond
                        // string, and if that parse fails the raw value is used.
                        for (Map.Entry<String, String> entry : kvs.entrySet()) {
                            String entryKey = entry.getKey();
                            String entryValue = entry.getValue();
                            try {
                                if ("%TIME%".equals(entryKey)) {
                                    entryValue = DateTimeUtils
                                            .getSimpleDateTimeDisplay(Long.valueOf(entryValue));
                                }
                            } catch (Exception e) {
                            }

                            value = value.replace(entryKey, entryValue);
                        }

                        txt = value;
                    } else {
                        // With no template row for the key, the plain v text is shown instead.
                        txt = msgTxt.getV();
                    }

                    // For call messages, t is appended after a space.
                    if ("im.v.call".equals(msgTxt.getI18n())) {
                        txt = txt + " " + msgTxt.getT();
                    }

                } else {
                    txt = msgTxt.getV();

                    ArrayList<Aus> aus = msgTxt.getAus();
                    // When mentions exist, ":@id;" markers are rewritten to names.
                    if (aus != null && !aus.isEmpty()) {
                        txt = getAtStringMsg(msgTxt);
                    }
                }
            }
        }
        return txt;
    }

    public static String getI18NName(String key) {
        final MsgTemplateDao dao = IMDatabase.getInstance().msgTemplateDao();
        final MsgTemplateEntity entity = dao.loadTemplateByKey(key);
        // A missing template gives "".
        return entity == null ? "" : entity.getValue(currentLanguage);
    }

    public static AtContent getMsgAtContent(final Msg msg) {
        if (msg != null && msg.getDt() != null && !msg.getDt().isEmpty()) {
            MsgDataValue vale = msg.getDt().get(0);
            if (vale != null && vale.getTxt() != null) {
                final MsgTxt msgTxt = vale.getTxt();
                return getMsgAtContent(msgTxt.getV(), msgTxt.getAus());
            }
        }
        // With no text payload, the content is "" and links is null.
        return new AtContent("", null);
    }


    /**
     * Matches ":@", then the shortest run up to the first ";".
     */
    private static final Pattern AT_PATTERN = Pattern.compile(":@(.*?);");

    /**
     * 将v中的形如 ":@" + id + ";" 的字符串替换
     * 为 "@" + nm + " " (注意最后有个空格)
     * 在aus中找出id为 :@和;之间的id值，然后获取该对象应用到文本框中
     *
     * @param origContent v
     * @param aus         aus
     * @return 解析后的AtContent
     */
    public static AtContent getMsgAtContent(final String origContent, final List<Aus> aus) {

        String content = origContent;

        // Used as the company id for a mentioned user whose own cid is empty.
        final String loginCid = SharedPreferencesUtil.getLoginCid();

        final List<AtLink> links = new ArrayList<AtLink>();
        if (aus != null && !aus.isEmpty()) {
            try {

                final Map<String, Aus> atMap = new ArrayMap<String, Aus>();

                // 创建映射以方便查找
                for (final Aus a : aus) {
                    // If two entries share an id, the later one wins.
                    atMap.put(a.getId(), a);
                }

                // The matcher runs over the original text, while content is rewritten as it goes.
                // That is why match positions must be shifted by loseLength to fit the new text.
                final Matcher matcher = AT_PATTERN.matcher(content);

                // 依次处理@到对应的对象
                int loseLength = 0;
                while (matcher.find()) {
                    String id = matcher.group().substring(2,
                            matcher.group().length() - 1);
                    final Aus user = atMap.get(id);

                    if (user != null) {
                        String name = user.getNm();
                        // t为2表示@全体成员，显示为“全体人员”
                        if ("2".equals(user.getT())) {
                            name = ResourcesUtils
                                    .getString(R.string.et_all_member);
                        }

                        // ":@" + id + ";" 替换为 "@" + name + " " 后文本缩短的长度
                        final int textViewOffset = id.length() + 1 - name.length();
                        content = content.replace(":@" + id + ";", "@" + name + " ");
                        // 起点按之前累计的偏移量换算，终点再加上本次的偏移量
                        final int s = matcher.start() - loseLength;
                        loseLength += textViewOffset;
                        final int e = matcher.end() - loseLength;
                        // A t of "1" links to that user and a t of "2" links to everyone. For any
                        // other t the text is still rewritten, but no link is added.
                        if ("1".equals(user.getT())) {

                            final AtTarget atTarget = AtTarget.getAtUserTarget(
                                    TextUtils.isEmpty(user.getCid()) ? loginCid : user.getCid(),
                                            user.getId(),
                                            user.getNm());
                            AtLink link = new AtLink(atTarget, s, e);
                            links.add(link);
                        } else if ("2".equals(user.getT())) {
                            final AtTarget atTarget = AtTarget.getAtAllTarget();
                            AtLink link = new AtLink(atTarget, s, e);
                            links.add(link);
                        }
                    }
                }
            } catch (final Exception e) {
                // On any exception, the text and links built so far are returned.
                e.printStackTrace();
            }
        }

        return new AtContent(content, links);
    }

    private static String getAtStringMsg(MsgTxt mtxt) {
        Matcher matcher = AT_PATTERN.matcher(mtxt.getV());
        List<String> ids = new ArrayList<String>();
        String msg = mtxt.getV();
        while (matcher.find()) {
            String id = matcher.group().substring(2,
                    matcher.group().length() - 1);
            if (!ids.contains(id)) {
                ids.add(id);

                for (Aus user : mtxt.getAus()) {
                    if (user.getId().equals(id)) {
                        msg = msg.replace(":@" + id + ";", "@" + user.getNm());
                        break;
                    }
                }
            }
        }
        return msg;
    }

    /**
     * A null input becomes "". Text starting with "{" is parsed as key/values: its current value
     * is returned when non-empty, otherwise the template for its i18n key. Any exception, such as
     * a missing template, returns the input unchanged.
     */
    public static String getSessionTitle(String c) {
        String t = (c == null ? "" : c);

        try {
            if (t.startsWith("{")) {
                DefaultKeyValues kvs = GsonUtil.getObject(t, DefaultKeyValues.class);

                final String currentNullable = kvs.getDefaultX().getCurrentNullable();
                if (TextUtils.isEmpty(currentNullable)) {
                    final MsgTemplateDao dao = IMDatabase.getInstance().msgTemplateDao();
                    final MsgTemplateEntity entity = dao.loadTemplateByKey(kvs.getI18n());
                    return entity.getValue(currentLanguage);
                }
                return currentNullable;
            } else {
                return t;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return t;
    }

    public static String getMessageSummary(int msgType, String content) {
        String summary;
        // Types 1 and 12 show their content, and every other type shows its type name in brackets,
        // such as "[name]".
        switch (msgType) {
            case 1:
            case 12:
                summary = content;
                break;
            default:
                summary = String.format("[%s]", ResourcesUtils.getTypeString(msgType));
                break;
        }
        return summary;
    }

    public static String getMessageSummary(UIMessage message) {
        String summary;
        switch (message.messageType) {
            case 8:
                // Type 8 shows the entity module's short name in brackets, followed directly by
                // the entity name.
                summary = String.format("[%s]", ResourcesUtils.getString(com.zalmevel.teams.domain.Module.getShortName(message.entityModuleName))) + message.entityName;
                break;
            default:
                summary = getMessageSummary(message.messageType, message.content);
                break;
        }
        return summary;
    }

    public static String getConversationSubTitle(UIMessage message, ChatTarget chatTarget) {
        String sender = "";
        // A sender prefix is used only in group conversations, and only for messages from others.
        if (chatTarget.getConversationType() == ConversationType.GROUP
                && !message.sender.isLoginUser()) {
            sender = message.sender.getName() + ": ";
        }
        // Types 14 and 11 show their content without a sender. Types 1 and 12 add the sender. Type
        // 10 shows a withdrawal notice naming the sender, or a self form for the login user. Types
        // 1601 and 1602 are audio and video call previews.
        if (message.messageType == 14 || message.messageType == 11) {
            return message.content;
        } else if (message.messageType == 1 || message.messageType == 12) {
            return sender + message.content;
        } else if (message.messageType == 10) {
            String rev = message.sender.isLoginUser() ? ResourcesUtils.getString(R.string.et_p_revoke) : message.sender.getName();
            return ResourcesUtils.getString(R.string.et_someone_withdraw_msg, rev);
        } else if (message.messageType == 1601) {
            return ResourcesUtils.getString(R.string.et_msg_preview, "", ResourcesUtils.getString(R.string.et_audio_chat));
        } else if (message.messageType == 1602) {
            return ResourcesUtils.getString(R.string.et_msg_preview, "", ResourcesUtils.getString(R.string.et_video_chat));
        } else {
            return ResourcesUtils.getString(R.string.et_msg_preview, sender, ResourcesUtils.getTypeString(message.messageType));
        }
    }

    public static String getConversationSubTitle(UISysMessage message) {
        String subTitle = "";
        long groupValue = message.group;
        // For groups 1 and 101, handleStatus 2 shows subTitle for group 101 or content for group
        // 1, and any other status shows title and subTitle joined. Other groups show "sender:"
        // followed by title, or by content when title is empty.
        if (groupValue == 1L
                || groupValue == 101L) {
            if (message.handleStatus == 2L) {
                if (groupValue == 101L)
                    subTitle = message.subTitle;
                else
                    subTitle = message.content;
            } else {
                subTitle = message.title + message.subTitle;
            }
        } else {
            if (TextUtils.isEmpty(message.title)) {
                subTitle = message.sender.getName() + ":" + message.content;
            } else {
                subTitle = message.sender.getName() + ":" + message.title;
            }
        }

        return subTitle;
    }

    public static String getDeviceTypeTxt(int deviceType) {
        // Maps device codes 0 to 9 to names. Any other code returns null.
        switch (deviceType) {
            case 0:
                return "PC";
            case 1:
                return "ANDROID";
            case 2:
                return "IPHONE";
            case 3:
                return "IPAD";
            case 4:
                return "API";
            case 5:
                return "WEB";
            case 6:
                return "MOB_WEB";
            case 7:
                return "MAC";
            case 8:
                return "MC_MOBILE";
            case 9:
                return "NEW_PC";
            default:
                return null;
        }
    }


}
