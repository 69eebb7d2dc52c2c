/*
 * Gathers the ding, chat, group, file, watermark, AI, client, menu, system-message and common
 * sub-objects into one result object, together with a few plain values. On a new instance most
 * sub-objects start as fresh instances, so their getters return an object. appNotice,
 * singleChatTypes, functionSwitch and deployEnv start as null and sysCross starts at 0. Because it
 * implements Serializable, it can be written and read with Java object serialization.
 */
package com.zalmevel.app.businesslib.result;

import com.zalmevel.app.businesslib.result.msginfo.AiConfig;
import com.zalmevel.app.businesslib.result.msginfo.AppNotice;
import com.zalmevel.app.businesslib.result.msginfo.ChatInfo;
import com.zalmevel.app.businesslib.result.msginfo.ClientUc;
import com.zalmevel.app.businesslib.result.msginfo.DingInfo;
import com.zalmevel.app.businesslib.result.msginfo.FileInfo;
import com.zalmevel.app.businesslib.result.msginfo.ImCommon;
import com.zalmevel.app.businesslib.result.msginfo.MenuInfo;
import com.zalmevel.app.businesslib.result.msginfo.MsgGroupInfo;
import com.zalmevel.app.businesslib.result.msginfo.SysMsgInfo;
import com.zalmevel.app.businesslib.result.msginfo.WatermarkInfo;
import com.zalmevel.app.imlib.model.SingleChatItem;

import java.io.Serializable;
import java.util.List;

public class GetMsgInfo implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes data written under the old value
     * fail to read back, with InvalidClassException.
     */
    private static final long serialVersionUID = -1336309624954765771L;

    /**
     * These initializers run only through the constructor; Java deserialization of a Serializable
     * class skips them and takes each value from the stream, so a field stored as null stays null.
     */
    private DingInfo dingInfo = new DingInfo();
    /**
     * Public and also exposed through a getter and setter, so callers can read or replace it
     * either way.
     */
    public ChatInfo chatInfo = new ChatInfo();
    private MsgGroupInfo groupInfo = new MsgGroupInfo();
    private FileInfo fileInfo = new FileInfo();
    private WatermarkInfo watermarkInfo = new WatermarkInfo();
    private AiConfig aiConfig = new AiConfig();
    private AppNotice appNotice;
    private int sysCross;
    private ClientUc clientUc = new ClientUc();
    private MenuInfo menuInfo = new MenuInfo();
    private String functionSwitch;
    private String deployEnv;
    private List<SingleChatItem> singleChatTypes;

    private SysMsgInfo sysMsgInfo = new SysMsgInfo();

    private ImCommon common = new ImCommon();

    public AppNotice getAppNotice() {
        return appNotice;
    }

    public void setAppNotice(AppNotice appNotice) {
        this.appNotice = appNotice;
    }

    /**
     * sysMsgInfo, aiConfig, groupInfo and singleChatTypes have getters but no setters here, so
     * after construction only direct field writes or deserialization change them.
     */
    public SysMsgInfo getSysMsgInfo() {
        return sysMsgInfo;
    }

    public AiConfig getAiConfig() {
        return aiConfig;
    }

    public List<SingleChatItem> getSingleChatTypes() {
        return singleChatTypes;
    }

    public void setFunctionSwitch(String functionSwitch) {
        this.functionSwitch = functionSwitch;
    }

    public String getFunctionSwitch() {
        return functionSwitch;
    }

    public String getDeployEnv() {
        return deployEnv;
    }

    public void setDeployEnv(String deployEnv) {
        this.deployEnv = deployEnv;
    }

    public DingInfo getDingInfo() {
        return dingInfo;
    }

    /**
     * Setters accept any value, null included; a null replaces the default instance, and the
     * matching getter then returns null.
     */
    public void setDingInfo(DingInfo dingInfo) {
        this.dingInfo = dingInfo;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public MsgGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public WatermarkInfo getWatermarkInfo() {
        return watermarkInfo;
    }

    public void setWatermarkInfo(WatermarkInfo watermarkInfo) {
        this.watermarkInfo = watermarkInfo;
    }

    public int getSysCross() {
        return sysCross;
    }

    public void setSysCross(int sysCross) {
        this.sysCross = sysCross;
    }

    public ClientUc getClientUc() {
        return clientUc;
    }

    public void setClientUc(ClientUc clientUc) {
        this.clientUc = clientUc;
    }

    public ImCommon getCommon() {
        return common;
    }

    public void setCommon(ImCommon common) {
        this.common = common;
    }

    public MenuInfo getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(MenuInfo menuInfo) {
        this.menuInfo = menuInfo;
    }

}
