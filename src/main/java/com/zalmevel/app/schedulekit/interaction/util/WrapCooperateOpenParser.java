/*
 * Turns the raw chat JSON from a chat entry into an open type string and an OpenParam for the
 * cooperation flow. parseOpenType and parseOpenParam each parse the same text independently.
 * parseOpenParam reads the message and chatTarget objects, records which operate types apply and
 * attaches a CooperateUIMessage. For private or group conversations it also packs a
 * ConversationDomain as JSON into an OfficeSourceDomain. Both methods swallow JSONException and
 * return defaults instead of throwing.
 */
package com.zalmevel.app.schedulekit.interaction.util;

import android.text.TextUtils;

import com.zalmevel.app.schedulelib.constants.CooperateConstants;
import com.zalmevel.app.schedulelib.domain.ConversationDomain;
import com.zalmevel.app.schedulelib.domain.CooperateModule;
import com.zalmevel.app.schedulelib.domain.CooperateUIMessage;
import com.zalmevel.app.schedulelib.domain.OfficeSourceDomain;
import com.zalmevel.app.schedulelib.domain.OpenParam;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>封装OpenType,OpenParam解析类，用于封装解析结果</p>
 * <p>来自聊天模块的微协同入口统一由此对协同原始数据进行对应协同模型(OpenParam)的解析</p>
 */
public class WrapCooperateOpenParser {

    /**
     * This key is used with AppCacheUtils, not with the parsed JSON. The other KEY_ constants are
     * JSON field names.
     */
    public static final String KEY_TENANT_NAME = "KEY_TENANT_NAME";
    public static final String KEY_OPEN_TYPE = "openType";
    public static final String KEY_CHAT_TARGET = "chatTarget";
    public static final String KEY_CHAT_TARGET_NAME = "chatTargetName";
    public static final String KEY_CONVERSATION_TYPE = "conversationType";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_FILE_LIST = "fileList";

    public static final String CONVERSATION_TYPE_PRIVATE = "private";
    public static final String CONVERSATION_TYPE_GROUP = "group";

    /**
     * These are messageType values from the message object. Value 24 is handled like
     * MESSAGE_TYPE_TXT in every switch below.
     */
    public static final int MESSAGE_TYPE_TXT = 1;
    public static final int MESSAGE_TYPE_IMG = 2;

    /**
     * 解析open type
     *
     * @param json
     * @return
     */
    public static String parseOpenType(String json) {
        // Returns "" for null or empty input and for text that is not a JSON object. Through
        // optString it also returns "" when openType is absent.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.optString(KEY_OPEN_TYPE);
            } catch (JSONException ignored) {
                ignored.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 解析Open Param
     *
     * @param json
     * @return
     */
    public static OpenParam parseOpenParam(String json) {
        // The result is never null. The JSONObject constructor is the only call here that throws,
        // so invalid JSON returns this instance with nothing set.
        OpenParam cooperateOpenParam = new OpenParam();
        if (TextUtils.isEmpty(json)) {
            return cooperateOpenParam;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject message = jsonObject.optJSONObject(KEY_MESSAGE);
            String chatTargetName = jsonObject.optString(KEY_CHAT_TARGET_NAME);
            String conversationType = jsonObject.optString(KEY_CONVERSATION_TYPE);
            JSONObject chatTarget = jsonObject.optJSONObject(KEY_CHAT_TARGET);
            JSONArray fileList = jsonObject.optJSONArray(KEY_FILE_LIST);
            // Both objects are required. Without them no operate type is added, not even the
            // source type.
            if (message == null || chatTarget == null) {
                return cooperateOpenParam;
            }

            CooperateUIMessage cooperateUIMessage = new CooperateUIMessage();
            cooperateUIMessage.setId(message.optString("id"));
            String content = message.optString("content");
            // optInt yields 0 when messageType is missing or not numeric, and 0 falls to default.
            // The message then keeps only its id, and no text or file type is added.
            int messageType = message.optInt("messageType");
            switch (messageType) {
                case MESSAGE_TYPE_TXT:
                case 24:
                    // Text messages add the text operate type only when content is non-empty, but
                    // the CooperateUIMessage is still attached below.
                    if (!TextUtils.isEmpty(content)) {
                        cooperateOpenParam.addOperateType("OPERATE_TYPE_CHAT_CONVERT_COOPERATE_TEXT");
                        cooperateUIMessage.setContent(content);
                    }
                    break;
                case MESSAGE_TYPE_IMG:
                    cooperateOpenParam.addOperateType("OPERATE_TYPE_CHAT_CONVERT_COOPERATE_FILE");

                    //图片
                    String label = LanguageUtil.getTextFromId("57248", "[图片]") + "%s(%s)";
                    String entityName = message.optString("entityName");
                    // The localized label is followed by the pattern "%s(%s)". With entityName
                    // "a.png" and chatTargetName "Team", the label text is followed by
                    // "a.png(Team)". The file type is added whatever entityName holds.
                    String messageContent = String.format(label, entityName, chatTargetName);
                    cooperateUIMessage.setContent(messageContent);
                    break;
                default:
                    break;
            }
            cooperateOpenParam.setCooperateUIMessage(cooperateUIMessage);

            // This type is added for every message that gets this far. setOfficeSourceDomain is
            // only called in the private and group branches, so any other conversationType lists
            // the type but leaves the source domain unset.
            cooperateOpenParam.addOperateType("OPERATE_TYPE_SOURCE_AND_LOCATE");
            OfficeSourceDomain officeSourceDomain = new OfficeSourceDomain();
            if (CONVERSATION_TYPE_PRIVATE.equals(conversationType)) {
                officeSourceDomain.setModule(CooperateModule.singleChat.name());

                ConversationDomain conversationDomain = new ConversationDomain();
                // Private chats identify the peer by the cid and uid of chatTarget. Missing keys
                // become empty strings.
                conversationDomain.setSingleChatTeamId(chatTarget.optString("cid"));
                conversationDomain.setSingleChatUserId(chatTarget.optString("uid"));
                conversationDomain.setSingleChatTitle(chatTargetName);
                // The list holds exactly one id, the same one set on the CooperateUIMessage.
                conversationDomain.setMessageIds(Collections.singletonList(message.optString("id")));
                switch (messageType) {
                    case MESSAGE_TYPE_TXT:
                    case 24:
                        conversationDomain.setOriginalContent(content);
                        conversationDomain.setMessageType(CooperateConstants.CHAT_MESSAGE_TYPE_TXT);
                        break;
                    case MESSAGE_TYPE_IMG:
                        conversationDomain.setOriginalContent(LanguageUtil.getTextFromId("57248", "[图片]"));
                        if (fileList != null) {
                            // The JSON array is turned back into text and read as a list of
                            // strings. File paths are stored only when that list is non-null and
                            // non-empty.
                            List<String> filePaths = GsonUtil.getObjects(fileList.toString(), String.class);
                            if (filePaths != null && !filePaths.isEmpty()) {
                                conversationDomain.setFileLocalPathList(filePaths);
                            }
                        }
                        conversationDomain.setMessageType(CooperateConstants.CHAT_MESSAGE_TYPE_IMG);
                        break;
                    default:
                        break;
                }
                // setConversation receives the JSON text built by GsonUtil, not the
                // ConversationDomain object.
                officeSourceDomain.setConversation(GsonUtil.toJson(conversationDomain));

                JSONObject sender = message.optJSONObject("sender");
                if (sender != null) {
                    // The employee id is the sender's uid. It stays unset when the message has no
                    // sender object.
                    officeSourceDomain.setEmployeeId(sender.optString("uid"));
                }

                // The tenant name comes from the app cache and defaults to "" when nothing is
                // stored.
                officeSourceDomain.setTenantName(AppCacheUtils.get(KEY_TENANT_NAME, ""));

                cooperateOpenParam.setOfficeSourceDomain(officeSourceDomain);
            } else if (CONVERSATION_TYPE_GROUP.equals(conversationType)) {
                officeSourceDomain.setModule(CooperateModule.groupChat.name());

                ConversationDomain conversationDomain = new ConversationDomain();
                // optInt and optLong return 0 for missing values, so an absent groupType or
                // groupId becomes the string "0". The rest of this branch mirrors the private
                // branch with the group fields.
                conversationDomain.setGroupChatType(String.valueOf(chatTarget.optInt("groupType")));
                conversationDomain.setGroupChatId(String.valueOf(chatTarget.optLong("groupId")));
                conversationDomain.setGroupChatTitle(chatTargetName);
                conversationDomain.setMessageIds(Collections.singletonList(message.optString("id")));
                switch (messageType) {
                    case MESSAGE_TYPE_TXT:
                    case 24:
                        conversationDomain.setOriginalContent(content);
                        conversationDomain.setMessageType(CooperateConstants.CHAT_MESSAGE_TYPE_TXT);
                        break;
                    case MESSAGE_TYPE_IMG:
                        conversationDomain.setOriginalContent(LanguageUtil.getTextFromId("57248", "[图片]"));
                        if (fileList != null) {
                            List<String> filePaths = GsonUtil.getObjects(fileList.toString(), String.class);
                            if (filePaths != null && !filePaths.isEmpty()) {
                                conversationDomain.setFileLocalPathList(filePaths);
                            }
                        }
                        conversationDomain.setMessageType(CooperateConstants.CHAT_MESSAGE_TYPE_IMG);
                        break;
                    default:
                        break;
                }
                officeSourceDomain.setConversation(GsonUtil.toJson(conversationDomain));

                JSONObject sender = message.optJSONObject("sender");
                if (sender != null) {
                    officeSourceDomain.setEmployeeId(sender.optString("uid"));
                }

                officeSourceDomain.setTenantName(AppCacheUtils.get(KEY_TENANT_NAME, ""));

                cooperateOpenParam.setOfficeSourceDomain(officeSourceDomain);
            }
        } catch (JSONException ignored) {
            // This is reached only when the input is not a valid JSON object. The OpenParam is
            // returned with nothing set.
            ignored.printStackTrace();
        }
        return cooperateOpenParam;
    }
}
