package com.zalmevel.app.imkit.revoke;

/**
 * What WeaverIM keeps about a quoted message: its state and the OA id of the user who revoked or
 * deleted it.
 */
public class ReplyViewCacheBean {

    public ReplyRevokeStatus mReplyRevokeStatus = ReplyRevokeStatus.NORMAL;
    public String weaOaId;

    public ReplyViewCacheBean(ReplyRevokeStatus replyRevokeStatus, String weaOaId) {
        this.mReplyRevokeStatus = replyRevokeStatus;
        this.weaOaId = weaOaId;
    }
}
