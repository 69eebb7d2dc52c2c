package com.zalmevel.app.imlib.sdk.param;

import java.util.List;

/**
 * Request for the emoji replies on messages: the message ids, how many users to list per emoji
 * and the source the messages come from.
 */
public class GetMsgEmojiReplyParam {

    private List<Long> msgids;
    private int user_page_size;
    private String source;

    public List<Long> getMsgids() {
        return msgids;
    }

    public void setMsgids(List<Long> msgids) {
        this.msgids = msgids;
    }

    public int getUser_page_size() {
        return user_page_size;
    }

    public void setUser_page_size(int user_page_size) {
        this.user_page_size = user_page_size;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
