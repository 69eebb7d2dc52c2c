/*
 * Holds one set of chat settings as plain fields with getters and setters, mostly int switches and
 * String values that callers read one at a time. Many int fields start at 1 or 0 and a few start
 * at other numbers, so a freshly built instance already carries those values before any setter
 * runs. isMultiTeam and isOtherTenantSessionOpen turn their int field into a boolean. getBns turns
 * the stored bns text into a list of BannerMenu through GsonUtil. The snapchat field is reached
 * through two getter/setter pairs that read and write the same reference.
 */
package com.zalmevel.app.businesslib.result.msginfo;

import android.text.TextUtils;

import com.zalmevel.app.basekit.bean.BannerMenu;
import com.zalmevel.app.util.bean.RemindConfig;
import com.zalmevel.app.util.cache.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization also writes the object-typed fields remindList, msgTypes and snapchat, so
 * their classes and list elements must be serializable too whenever those fields are non-null.
 */
public class ChatInfo implements Serializable {

    /**
     * Fixes the stream version of this class; changing it makes Java serialization reject
     * instances written with the old value.
     */
    private static final long serialVersionUID = -7286064157933683947L;
    private String glbSchHist;

    public String getGlbSchHist() {
        return glbSchHist;
    }

    public void setGlbSchHist(String glbSchHist) {
        this.glbSchHist = glbSchHist;
    }
    //聊天窗气泡背景色
    private String popBgc;
    /**
     * Colour and message fields here have no initializer and stay null until their setters run.
     */
    private String chatBgc;
    private String tenantCrossSysMsg;

    public String getPopBgc() {
        return popBgc;
    }

    public void setPopBgc(String popBgc) {
        this.popBgc = popBgc;
    }

    public String getChatBgc() {
        return chatBgc;
    }

    public void setChatBgc(String chatBgc) {
        this.chatBgc = chatBgc;
    }

    public String getTenantCrossSysMsg() {
        return tenantCrossSysMsg;
    }

    public void setTenantCrossSysMsg(String tenantCrossSysMsg) {
        this.tenantCrossSysMsg = tenantCrossSysMsg;
    }


    private String msgFrom;

    /**
     * The accessors are spelled getMsgfrom and setMsgfrom while the field is msgFrom, so anything
     * that matches bean properties by accessor name sees a property called msgfrom.
     */
    public String getMsgfrom() {
        return msgFrom;
    }

    public void setMsgfrom(String msgfrom) {
        this.msgFrom = msgfrom;
    }

    private String msgFrmDft;

    public String getMsgFrmDft() {
        return msgFrmDft;
    }

    public void setMsgFrmDft(String msgFrmDft) {
        this.msgFrmDft = msgFrmDft;
    }

    /**
     * Starts at 0 because it has no initializer, like every int field here without an explicit
     * value.
     */
    private int sys_dis;

    public int getSys_dis() {
        return sys_dis;
    }

    public void setSys_dis(int sys_dis) {
        this.sys_dis = sys_dis;
    }

    private String onlineDevice;
    private String quickReply;

    public String getOnlineDevice() {
        return onlineDevice;
    }

    public String getQuickReply() {
        return quickReply;
    }

    public void setQuickReply(String quickReply) {
        this.quickReply = quickReply;
    }

    public void setOnlineDevice(String onlineDevice) {
        this.onlineDevice = onlineDevice;
    }

    private int multiMsgAsst;

    public int getMultiMsgAsst() {
        return multiMsgAsst;
    }

    public void setMultiMsgAsst(int multiMsgAsst) {
        this.multiMsgAsst = multiMsgAsst;
    }

    /**
     * The int banner and the String bns are separate fields; nothing in this class links one to
     * the other.
     */
    private int banner;

    public int getBanner() {
        return banner;
    }

    public void setBanner(int banner) {
        this.banner = banner;
    }

    /**
     * Raw JSON text behind getBns; this class has no setter for it, so its methods only read it.
     */
    private String bns;

    //解析JSON格式的横幅菜单，为空或解析失败时返回null
    public List<BannerMenu> getBns() {
        // Null and empty text both skip parsing and fall through to return null, so callers must
        // handle null rather than expect an empty list.
        if (!TextUtils.isEmpty(bns)) {
            try {
                // Parses bns again on every call; nothing here caches the result, so repeated
                // calls repeat the parse.
                return GsonUtil.getObjects(bns, BannerMenu.class);
            } catch (Exception e) {
                // Any parse failure is printed and swallowed, ending at the same null as missing
                // input, so a caller cannot tell malformed text from absent text.
                e.printStackTrace();
            }
        }
        return null;
    }

    private String delUnReadSession;

    public String getDelUnReadSession() {
        return delUnReadSession;
    }

    public void setDelUnReadSession(String delUnReadSession) {
        this.delUnReadSession = delUnReadSession;
    }

    private int wxEmojiCopy;

    public int getWxEmojiCopy() {
        return wxEmojiCopy;
    }

    public void setWxEmojiCopy(int wxEmojiCopy) {
        this.wxEmojiCopy = wxEmojiCopy;
    }

    public String getThkMdOpen() {
        return thkMdOpen;
    }

    public void setThkMdOpen(String thkMdOpen) {
        this.thkMdOpen = thkMdOpen;
    }

    private String thkMdOpen;

    public String getForwardMax() {
        return forwardMax;
    }

    public void setForwardMax(String forwardMax) {
        this.forwardMax = forwardMax;
    }

    private String unreadDrag;

    public String getUnreadDrag() {
        return unreadDrag;
    }

    public void setUnreadDrag(String unreadDrag) {
        this.unreadDrag = unreadDrag;
    }

    private int securityTip;

    public int getSecurityTip() {
        return securityTip;
    }

    public void setSecurityTip(int securityTip) {
        this.securityTip = securityTip;
    }

    private String appSecTipPos;

    public String getAppSecTipPos() {
        return appSecTipPos;
    }

    public void setAppSecTipPos(String appSecTipPos) {
        this.appSecTipPos = appSecTipPos;
    }

    private String secTipText;

    public String getSecTipText() {
        return secTipText;
    }

    public void setSecTipText(String secTipText) {
        this.secTipText = secTipText;
    }

    private String secTipTextI18n;

    public String getSecTipTextI18n() {
        return secTipTextI18n;
    }

    public void setSecTipTextI18n(String secTipTextI18n) {
        this.secTipTextI18n = secTipTextI18n;
    }

    /**
     * These three int flags have no initializer and read 0 until set.
     */
    private int msgBackGround;
    private int msgHandleLater;
    private int isFileassist;

    public int getIsFileassist() {
        return isFileassist;
    }

    public void setIsFileassist(int isFileassist) {
        this.isFileassist = isFileassist;
    }

    //删除消息
    private int delMsg = 0;

    public int getDelMsg() {
        return delMsg;
    }

    public void setDelMsg(int delMsg) {
        this.delMsg = delMsg;
    }

    //撤回相关
    private long reEditTm = 3600L;
    /**
     * Starts at 300, while reEditTm starts at 3600; both getters return long, but their setters
     * take int.
     */
    private long revokeLimit = 300L;

    public long getReEditTm() {
        return reEditTm;
    }

    /**
     * Takes an int and widens it into the long field, so only values within int range can be
     * stored through this setter.
     */
    public void setReEditTm(int reEditTm) {
        this.reEditTm = reEditTm;
    }

    //消息开关
    private int msgEnable = 1;

    /**
     * Starts at 1, like msgEnable, so both message switches read 1 on a fresh instance.
     */
    private int sysMsgEnable = 1;

    public int getSysMsgEnable() {
        return sysMsgEnable;
    }

    public void setSysMsgEnable(int sysMsgEnable) {
        this.sysMsgEnable = sysMsgEnable;
    }

    /**
     * Starts at 1 until setIsChat is called.
     */
    private int isChat = 1;

    /**
     * swipeRefAt has a getter but no setter in this class, so getSwipeRefAt returns 1 unless the
     * field is written by some means other than this class's methods.
     */
    private int swipeRefAt = 1;
    private int linkMsgPreview = 1;


    public int getLinkMsgPreview() {
        return linkMsgPreview;
    }

    public int getSwipeRefAt() {
        return swipeRefAt;
    }

    public void setLinkMsgPreview(int linkMsgPreview) {
        this.linkMsgPreview = linkMsgPreview;
    }

    public int getMsgEnable() {
        return msgEnable;
    }

    public void setMsgEnable(int msgEnable) {
        this.msgEnable = msgEnable;
    }

    /**
     * conGroup and shakeMsg start at 1 and avatarType at 0.
     */
    private int conGroup = 1;
    private int shakeMsg = 1;
    private int avatarType = 0;

    public int getIsMakeCall() {
        return isMakeCall;
    }

    public void setIsMakeCall(int isMakeCall) {
        this.isMakeCall = isMakeCall;
    }

    /**
     * Starts at 1, so getIsMakeCall reads 1 on a fresh instance.
     */
    private int isMakeCall = 1;

    public int getShakeMsg() {
        return shakeMsg;
    }

    public void setShakeMsg(int shakeMsg) {
        this.shakeMsg = shakeMsg;
    }

    public int getAvatarType() {
        return avatarType;
    }

    public void setAvatarType(int avatarType) {
        this.avatarType = avatarType;
    }

    //多组织
    private int multiTeam = 1;

    public int getMultiTeam() {
        return multiTeam;
    }

    public void setMultiTeam(int multiTeam) {
        this.multiTeam = multiTeam;
    }

    /**
     * True only when multiTeam is exactly 1, so 0, 2 or a negative value all give false; with the
     * starting value of 1 a fresh instance returns true.
     */
    public boolean isMultiTeam() {
        return multiTeam == 1;
    }

    //跨企业联系人私聊
    private int otherTenantSession;

    public int getOtherTenantSession() {
        return otherTenantSession;
    }

    public void setOtherTenantSession(int otherTenantSession) {
        this.otherTenantSession = otherTenantSession;
    }

    /**
     * Uses the same exact-1 test, but otherTenantSession has no initializer, so a fresh instance
     * returns false until the setter stores 1.
     */
    public boolean isOtherTenantSessionOpen() {
        return otherTenantSession == 1;
    }

    public int getConGroup() {
        return conGroup;
    }

    public void setConGroup(int conGroup) {
        this.conGroup = conGroup;
    }

    private int msgH5;

    public int getMsgH5() {
        return msgH5;
    }

    public void setMsgH5(int msgH5) {
        this.msgH5 = msgH5;
    }

    private int securityChat;

    public int getSecurityChat() {
        return securityChat;
    }

    public void setSecurityChat(int securityChat) {
        this.securityChat = securityChat;
    }

    /**
     * 合并重复回复是否开启
     */
    private int mergeRepetitiveReply;

    public int getMergeRepetitiveReply() {
        return mergeRepetitiveReply;
    }

    public void setMergeRepetitiveReply(int mergeRepetitiveReply) {
        this.mergeRepetitiveReply = mergeRepetitiveReply;
    }

    private String audioVideoType;

    public String getAudioVideoType() {
        return audioVideoType;
    }

    public void setAudioVideoType(String audioVideoType) {
        this.audioVideoType = audioVideoType;
    }


    //小 E 助手
    private int xiaoEAssistant;

    public int getXiaoEAssistant() {
        return xiaoEAssistant;
    }

    public void setXiaoEAssistant(int xiaoEAssistant) {
        this.xiaoEAssistant = xiaoEAssistant;
    }

    private int e9MsgOperate;
    /**
     * The getter hands back the stored list itself and the setter keeps the caller's reference
     * without copying, so changes made through either side are seen by both.
     */
    private ArrayList<ChatInfoMsgTypes> msgTypes;

    public int getE9MsgOperate() {
        return e9MsgOperate;
    }

    public void setE9MsgOperate(int e9MsgOperate) {
        this.e9MsgOperate = e9MsgOperate;
    }

    public ArrayList<ChatInfoMsgTypes> getMsgTypes() {
        return msgTypes;
    }

    public void setMsgTypes(ArrayList<ChatInfoMsgTypes> msgTypes) {
        this.msgTypes = msgTypes;
    }

    /**
     * Reads the same snapchat field as getSnapchatConfig, so the two pairs are aliases and a write
     * through either shows up through both.
     */
    public BurnMsgConfig getSnapchat() {
        return snapchat;
    }

    public void setSnapchat(BurnMsgConfig snapchat) {
        this.snapchat = snapchat;
    }

    public String getSnapchatEnable() {
        return snapchatEnable;
    }

    public void setSnapchatEnable(String snapchatEnable) {
        this.snapchatEnable = snapchatEnable;
    }

    /**
     * Alias of getSnapchat, reading the same field.
     */
    public BurnMsgConfig getSnapchatConfig() {
        return snapchat;
    }

    public void setSnapchatConfig(BurnMsgConfig snapchatConfig) {
        this.snapchat = snapchatConfig;
    }

    /**
     * Starts at 0 because it has no initializer.
     */
    private int recgEnable;


    public String getSMsgAlign() {
        return sMsgAlign;
    }

    public void setSMsgAlign(String sMsgAlign) {
        this.sMsgAlign = sMsgAlign;
    }

    /**
     * Starts as the text "0" rather than null, so unlike most String fields here it already holds
     * a value before any setter runs.
     */
    private String sMsgAlign = "0";

    private int externalSafety;

    /**
     * 规定聊天窗文字输入框最多支持的字数
     */
    private int inputLimit = 12000;

    private int relateEnable;

    //发送提醒模版列表
    private List<RemindConfig> remindList;

    //阅后即焚消息配置
    private BurnMsgConfig snapchat;
    /**
     * Kept apart from the snapchat config object; nothing in this class keeps the two consistent.
     */
    private String snapchatEnable;

    private String sysMsgOrderRule;
    /**
     * appVoiceToText is an int and appVoiceToTextEnable is a String; each has its own accessors
     * and neither is derived from the other.
     */
    private int appVoiceToText;

    public int getAppVoiceToText() {
        return appVoiceToText;
    }

    public void setAppVoiceToText(int appVoiceToText) {
        this.appVoiceToText = appVoiceToText;
    }

    private String msgDelType;

    public String getAppVoiceToTextEnable() {
        return appVoiceToTextEnable;
    }

    public void setAppVoiceToTextEnable(String appVoiceToTextEnable) {
        this.appVoiceToTextEnable = appVoiceToTextEnable;
    }

    private String appVoiceToTextEnable;

    private String mergeForward;
    private String mergeForwardMax;

    public String getMsgDelType() {
        return msgDelType;
    }

    public void setMsgDelType(String msgDelType) {
        this.msgDelType = msgDelType;
    }

    public String getMergeForwardMax() {
        return mergeForwardMax;
    }

    public void setMergeForwardMax(String mergeForwardMax) {
        this.mergeForwardMax = mergeForwardMax;
    }

    public String getMergeForward() {
        return mergeForward;
    }

    public void setMergeForward(String mergeForward) {
        this.mergeForward = mergeForward;
    }

    public int getIsIdentity() {
        return isIdentity;
    }

    public void setIsIdentity(int isIdentity) {
        this.isIdentity = isIdentity;
    }

    private int isIdentity;
    private int videoCall;

    public int getVideoCall() {
        return videoCall;
    }

    public void setVideoCall(int videoCall) {
        this.videoCall = videoCall;
    }

    public int getMsgHandleLater() {
        return msgHandleLater;
    }

    public void setMsgHandleLater(int msgHandleLater) {
        this.msgHandleLater = msgHandleLater;
    }

    public int getMsgBackGround() {
        return msgBackGround;
    }

    public void setMsgBackGround(int msgBackGround) {
        this.msgBackGround = msgBackGround;
    }

    public int getAllowEmoji() {
        return allowEmoji;
    }

    public void setAllowEmoji(int allowEmoji) {
        this.allowEmoji = allowEmoji;
    }

    //是否允许发送表情符号，默认允许
    private int allowEmoji = 1;

    public int getIsChat() {
        return isChat;
    }

    public void setIsChat(int isChat) {
        this.isChat = isChat;
    }

    private int onlineState = 1;

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    private int readState = 1;
    private int copyMsg = 1;

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getCopyMsg() {
        return copyMsg;
    }

    public void setCopyMsg(int copyMsg) {
        this.copyMsg = copyMsg;
    }

    /**
     * Returns 300 until setRevokeLimit is called.
     */
    public long getRevokeLimit() {
        return revokeLimit;
    }

    /**
     * Takes an int and widens it into the long field, so values outside int range cannot be stored
     * through this setter.
     */
    public void setRevokeLimit(int revokeLimit) {
        this.revokeLimit = revokeLimit;
    }

    /**
     * Returns 12000 until setInputLimit is called.
     */
    public int getInputLimit() {
        return inputLimit;
    }

    /**
     * Stores the given int as is, so zero or negative values are kept as given.
     */
    public void setInputLimit(int inputLimit) {
        this.inputLimit = inputLimit;
    }


    public int getRelateEnable() {
        return relateEnable;
    }

    public void setRelateEnable(int relateEnable) {
        this.relateEnable = relateEnable;
    }

    /**
     * Returns the stored list reference, so edits to it change this object's list.
     */
    public List<RemindConfig> getRemindList() {
        return remindList;
    }

    /**
     * Keeps the caller's list reference without copying.
     */
    public void setRemindList(List<RemindConfig> remindList) {
        this.remindList = remindList;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    private String friend;

    public String getSecIdentity() {
        return secIdentity;
    }

    public void setSecIdentity(String secIdentity) {
        this.secIdentity = secIdentity;
    }

    private String secIdentity;

    public String getDefAvatar() {
        return defAvatar;
    }

    public void setDefAvatar(String defAvatar) {
        this.defAvatar = defAvatar;
    }

    private String defAvatar;

    public int getRecgEnable() {
        return recgEnable;
    }

    public void setRecgEnable(int recgEnable) {
        this.recgEnable = recgEnable;
    }

    public String getSysMsgOrderRule() {
        return sysMsgOrderRule;
    }

    public void setSysMsgOrderRule(String sysMsgOrderRule) {
        this.sysMsgOrderRule = sysMsgOrderRule;
    }

    public String getHandleStyle() {
        return handleStyle;
    }

    public void setHandleStyle(String handleStyle) {
        this.handleStyle = handleStyle;
    }

    private String handleStyle;

    public int getExternalSafety() {
        return externalSafety;
    }

    public void setExternalSafety(int externalSafety) {
        this.externalSafety = externalSafety;
    }

    private String forwardMax;

    private String aiGen;

    public String getAiGen() {
        return aiGen;
    }

    public void setAiGen(String aiGen) {
        this.aiGen = aiGen;
    }

}
