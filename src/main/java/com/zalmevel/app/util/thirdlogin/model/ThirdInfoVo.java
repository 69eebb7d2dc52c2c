package com.zalmevel.app.util.thirdlogin.model;

/**
 * The account that a third-party login (WeChat, QQ, Weibo) handed back: its open id and nick name.
 */
public class ThirdInfoVo {

    private String openId;
    private String nickName;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
