package com.zalmevel.app.util.thirdlogin.model;

/**
 * The authorisation that a third-party login hands to a web page: by login type 1 (QQ) the open id
 * and nick name, 2 (Weibo) the uid, 3 (WeChat) the code; each with its access token.
 */
public class ThirdInfoJSVo {

    private int loginType;
    private String openId;
    private String nickName;
    private String accessToken;
    private String code;
    private String uid;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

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

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
