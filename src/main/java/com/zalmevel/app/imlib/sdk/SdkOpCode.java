package com.zalmevel.app.imlib.sdk;

/**
 * Operation codes of the requests that the app version's clients send through
 * IMEngine.AsyncCall: 1xxx login and SDK, 2xxx users and friends, 3xxx schedules and notes, 4xxx
 * the rest.
 */
public enum SdkOpCode {
    kOPApplyFriend(2001),
    kOPBatchCreateNote(3001),
    kOPBatchCreateSchedule(3002),
    kOPCreateNote(3003),
    kOPCreateNoteGroup(3004),
    kOPCreateSchedule(3005),
    kOPDelNote(3006),
    kOPDelSchedule(3007),
    kOPDeleteNoteGroup(3008),
    kOPGetAppKey(1001),
    kOPGetAppPush(4001),
    kOPGetCallId(4002),
    kOPGetCheckInState(4003),
    kOPGetCidUserInfo(2002),
    kOPGetCorpConfig(4004),
    kOPGetCorpInfo(4005),
    kOPGetCustomInfo(2003),
    kOPGetFriendList(2004),
    kOPGetFriendRelation(2005),
    kOPGetHomeSessionList(4006),
    kOPGetNote(3009),
    kOPGetNoteGroup(3010),
    kOPGetNotificationConfig(4007),
    kOPGetSchedule(3011),
    kOPGetSdkInfo(1002),
    kOPGetUserInfo(2006),
    kOPGetUserOnlineStatus(2007),
    kOPGroupTransportTech(4008),
    kOPLogin(1003),
    kOPLogout(1004),
    kOPRemoveFriend(2008),
    kOPReplyFriend(2009),
    kOPSearchUserRelationInfo(2010),
    kOPSearchUserRobotList(2011),
    kOPSetAppPush(4009),
    kOPSetLoginParams(1005),
    kOPSetNotificationConfig(4010),
    kOPSetOtherDevOffline(1006),
    kOPSetStatusChange(1007),
    kOPSyncAllNote(3012),
    kOPSyncAllSchedule(3013),
    kOPSyncNoteGroup(3014),
    kOPTransportTech(4011),
    kOPUpdateExtends(2012),
    kOPUpdateNote(3015),
    kOPUpdateNoteGroup(3016),
    kOPUpdateSchedule(3017),
    kOPUpdateUserInfo(2013);

    private final int code;

    SdkOpCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
