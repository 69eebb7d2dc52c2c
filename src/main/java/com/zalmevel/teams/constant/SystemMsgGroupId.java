/*
 * Int ids for system-message groups: 1 and 2 for friend and group-or-department requests, and 101
 * upward for the other notices. The values do not follow declaration order; for example REMIND
 * (110) is declared after UNREAD_BLOG (112).
 */
package com.zalmevel.teams.constant;

public interface SystemMsgGroupId {

    /**
     * 好友请求
     */
    int FRIEND_APPLY = 1;
    /**
     * 群聊或部门请求
     */
    int GROUP_APPLY = 2;

    /**
     * 关注请求
     */
    int FLLOWING_APPLY = 101;
    /**
     * 加入请求
     */
    int JOIN_APPLY = 102;
    /**
     * 分享请求
     */
    int SHARE_APPLY = 103;

    int TOOK_APPLY = 104;

    /**
     * 新同事信息
     */
    int NEW_COLLEAGUE = 105;
    /**
     * 未读项
     */
    int UNREAD_ITEM = 106;
    /**
     * 新完成项
     */
    int NEW_COMPLETE_ITEM = 107;
    /**
     * 新评论提醒
     */
    int NEW_FEEDBACK = 108;
    /**
     * 新@评论提醒
     */
    int NEW_AT_FEEDBACK = 109;
    /**
     * 未读日志
     */
    int UNREAD_BLOG = 112;
    /**
     * 提醒
     */
    int REMIND = 110;
    /**
     * 评论我的
     */
    int REPLY_MY_FEEDBACK = 116;

    /**
     * 解绑请求
     */
    int UNBIND_APPLY = 115;
}
