package com.zalmevel.app.imlib.model;

import com.zalmevel.app.imlib.domain.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The emoji replies on one message, with the details of the users who replied, kept by cid/uid.
 */
public class EmojiReplyData {

    private List<EmojiUserList> emojiReplyList;
    private final Map<String, UserInfo> userInfoMap = new HashMap<>();

    public List<EmojiUserList> getEmojiReplyList() {
        return emojiReplyList;
    }

    public void setEmojiReplyList(List<EmojiUserList> emojiReplyList) {
        this.emojiReplyList = emojiReplyList;
    }

    public void putUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            userInfoMap.put(userInfo.getCid() + "_" + userInfo.getUid(), userInfo);
        }
    }

    /** The details of a user who replied, or null when they are not loaded. */
    public UserInfo getUserInfo(User user) {
        return user == null ? null : userInfoMap.get(user.getCid() + "_" + user.getUid());
    }
}
