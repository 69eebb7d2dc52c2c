/*
 * Recent-chat entry extended with its member list and a copy of that list without the logged-in
 * user. setMember builds the copy using the login id from SharedPreferencesUtil. getValue copies
 * the basic RecentChat fields but leaves both lists unset, so the members come only from a later
 * setMember call.
 */
package com.zalmevel.teams.model;

import android.content.Context;

import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class RecentChatWithMember extends RecentChat {

    private ArrayList<EmployeeInfo> member;
    private ArrayList<EmployeeInfo> memberWithoutSelf;
    private Context mContext;

    public RecentChatWithMember(Context context) {
        mContext = context;
    }

    public ArrayList<EmployeeInfo> getMember() {
        return member;
    }

    public ArrayList<EmployeeInfo> getMemberWithoutSelf() {
        return memberWithoutSelf;
    }

    public void setMember(ArrayList<EmployeeInfo> member) {
        this.member = member;
        // With a null argument, memberWithoutSelf keeps whatever it held before.
        if (member != null) {
            // copy so that removing self does not alter the full member list
            memberWithoutSelf = new ArrayList<EmployeeInfo>(member);
            // A one-member list is kept as is, even if that member is the current user: [self]
            // stays [self], while [A, self, B] becomes [A, B].
            if (memberWithoutSelf.size() == 1) {
                return;
            }
            String selfId = SharedPreferencesUtil.getLoginUserId(mContext);
            if (memberWithoutSelf != null) {
                for (EmployeeInfo e : memberWithoutSelf) {
                    if (e == null || e.getId() == null) continue;
                    if (e.getId().equals(selfId)) {
                        memberWithoutSelf.remove(e);
                        // Stopping after the first removal avoids changing the list while the
                        // for-each iterator is still walking it. It also means at most one copy of
                        // the user is removed.
                        break;
                    }
                }
            }
        }
    }

    public static RecentChatWithMember getValue(RecentChat recentChat, Context context){
        RecentChatWithMember recentChatWithMember = new RecentChatWithMember(context);
        recentChatWithMember.setLastMessage(recentChat.getLastMessage());
        recentChatWithMember.setChatting(recentChat.getChatting());
        recentChatWithMember.setChannel(recentChat.getChannel());
        recentChatWithMember.setLastTime(recentChat.getLastTime());
        recentChatWithMember.setId(recentChat.getId());
        recentChatWithMember.setName(recentChat.getName());
        recentChatWithMember.setUnReadNum(recentChat.getUnReadNum());
        return recentChatWithMember;
    }
}
