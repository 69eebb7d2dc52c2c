/*
 * Dispatches JSON callback strings to parsers chosen by their integer "imcbtype" code, and keeps
 * the static state those parsers share. init must run first: it loads the error-code text table
 * from the app's assets, then fills the code-to-parser table. After that, handle parses each
 * incoming string, looks up the parser for its code and hands it the whole JSONObject. Many codes
 * share one parser instance, and some codes are registered with no parser at all, which handle
 * treats the same as an unknown code. The sequence-id table lets one side store a callback object
 * under an id and the other side fetch it back by that id until the entry is removed.
 */
package com.zalmevel.teams.imlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.RemoteException;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.callbackparser.GenerateChannelIdParser;
import com.zalmevel.teams.imlib.callbackparser.GetAnonymousParser;
import com.zalmevel.teams.imlib.callbackparser.GetCombineMsgParser;
import com.zalmevel.teams.imlib.callbackparser.GetGroupMsgReadStatusByMsgIdCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.GetLocalDataCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.GetMsgReadStatusByMsgIdCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.InitLocalDataCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.NotifySdkConnectStatusChange;
import com.zalmevel.teams.imlib.callbackparser.NotifyTransportTechParser;
import com.zalmevel.teams.imlib.callbackparser.SearchMsgParser;
import com.zalmevel.teams.imlib.callbackparser.SessionUnreadCountChangedParser;
import com.zalmevel.teams.imlib.callbackparser.SimpleCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.SyncMultiSingleMsgCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.friends.GetUserFriendsParser;
import com.zalmevel.teams.imlib.callbackparser.friends.NotifyUserRemoveFriend;
import com.zalmevel.teams.imlib.callbackparser.groupchat.CreateGroupCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.GetGroupInfoCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.GetGroupMsgReadDetailByMsgIdCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.GetGroupOperNoteCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.GetLocalGroupMsgByPageIndexCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.GetNoReadGroupMsgCountCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.GetPageIndexCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.InviteToGroupCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.IsGroupMemberCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.KickGroupMemberCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.ModifyGroupAvatarCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.ModifyGroupInfoCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyBeKickGroupParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyExitGroupParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyGroupAvatarParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyGroupChatMsgParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyGroupInfoChangeParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyGroupMsgBlockedParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyGroupMsgReadStatusParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyGroupSettingOnOff;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyInviteToGroupParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifySetGroupMsgReadStatusByMsgIdParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.SendGroupChatMsgCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.SetGroupMsgReadStatusCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.SyncGroupChatByNumCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.SyncGroupChatCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.SyncGroupListCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.SyncGroupMemberByNumCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.SyncGroupMemberListCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.login.BeForceLogoutParser;
import com.zalmevel.teams.imlib.callbackparser.login.GetStatusCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.login.LoginCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.login.LogoutCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.login.NotifyBeKickTeamParser;
import com.zalmevel.teams.imlib.callbackparser.login.NotifyStatusChangeParser;
import com.zalmevel.teams.imlib.callbackparser.login.UploadAppLogCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.remind.GetMsgRemindCfgCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.remind.NotifyGroupChatRemindCfgChanged;
import com.zalmevel.teams.imlib.callbackparser.remind.NotifySingleChatRemindCfgChanged;
import com.zalmevel.teams.imlib.callbackparser.remind.NotifySysMsgCfgChanged;
import com.zalmevel.teams.imlib.callbackparser.remind.SingleTaskSysMsgRemindCfgCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.session.GetOtherTeamSessionParser;
import com.zalmevel.teams.imlib.callbackparser.session.GetSessionCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.session.NotifyGroupChatSessionTop;
import com.zalmevel.teams.imlib.callbackparser.session.NotifyOtherTeamInnerSessionUpdate;
import com.zalmevel.teams.imlib.callbackparser.session.NotifySingleChatSessionTop;
import com.zalmevel.teams.imlib.callbackparser.session.NotifySysMsgSessionTop;
import com.zalmevel.teams.imlib.callbackparser.singlechat.GetNoReadSingleMsgCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.singlechat.NotifyHelperChatMsgParser;
import com.zalmevel.teams.imlib.callbackparser.singlechat.NotifySingleChatMarkReadByMsgIdParser;
import com.zalmevel.teams.imlib.callbackparser.singlechat.NotifySingleChatMarkReadParser;
import com.zalmevel.teams.imlib.callbackparser.singlechat.NotifySingleChatMsgParser;
import com.zalmevel.teams.imlib.callbackparser.singlechat.SendSingleChatMsgCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.singlechat.SetSigMsgReadStatusCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.sys.GetSysMsgGroupListCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.sys.GetSysMsgTypeInfoListByGroupCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.sys.NotifySysMsgMarkUnReadByMsgId;
import com.zalmevel.teams.imlib.callbackparser.sys.NotifySysMsgReadStatusChangedParser;
import com.zalmevel.teams.imlib.callbackparser.sys.NotifySystemMsgModifyParser;
import com.zalmevel.teams.imlib.callbackparser.sys.NotifySystemMsgParser;
import com.zalmevel.teams.imlib.callbackparser.sys.SetSysMsgUnReadStatusByMsgIdCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.sys.SyncSysMsgCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.userinfo.SyncCorpInfoCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.userinfo.SyncUserInfoParser;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes JSON callback messages to parsers by their "imcbtype" code. It also holds process-wide
 * state for those parsers: the logged-in user, callbacks waiting by sequence id, and the
 * error-code text table. All of this state is static; only the callback table is synchronized.
 */
public class CallbackHandler {

    /**
     * Used as the log tag when handle cannot find a parser for a code.
     */
    public static final String TAG = "CallbackHandler";

    /**
     * Maps each callback code to its parser; only init writes to it and handle reads from it. The
     * lint suppression silences Android's hint to use SparseArray for Integer keys. A HashMap
     * keeps a key that was put with a null value, but get returns null both for that key and for
     * an absent one, so handle cannot tell the two apart.
     */
    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, CallbackParser> parserArrayMap = new HashMap<Integer, CallbackParser>();

    /**
     * Maps an error code to its message text, loaded by getErrorCodeFromJson; code 0 and entries
     * with empty text are never stored, so lookups for them return null.
     */
    private static final SparseArray<String> errorMap = new SparseArray<String>();

    /**
     * Holds callbacks by sequence id. Nothing here removes an entry on its own; each one stays
     * until unregisterCallback is called for its key. Requests register from several threads while
     * replies look up and remove on the callback thread, so every access holds the class lock.
     */
    private static final LongSparseArray<Object> mIpcCallbackProxyMap = new LongSparseArray<Object>();

    /**
     * The current logged-in user, null until setLoginUser is called; it is a plain static field
     * read and written with no lock.
     */
    private static User sLoginUser;

    /**
     * Must run before handle receives anything, otherwise every lookup in the still-empty table
     * misses and each callback is only logged and dropped. The error table is loaded first; if its
     * asset cannot be read, the IOException is swallowed and parser registration still goes ahead.
     * Calling init again replaces each code's entry with a freshly built parser.
     */
    public static void init(Context context) {
        getErrorCodeFromJson(context);

        // This one instance is registered under many codes below (for example 1011, 1118, 1301,
        // 1502, 1700, 2100, 1229), so all of those codes reach the same object.
        SimpleCallbackParser simpleCallbackParser = new SimpleCallbackParser();

        /* ----登录相关callback解析类---- */
        LoginCallbackParser loginCallbackParser = new LoginCallbackParser();
        // Codes 1000 and 1004 share this instance; because handle passes the full object, imcbtype
        // is still there if the parser needs to distinguish them.
        parserArrayMap.put(1000, loginCallbackParser);
        parserArrayMap.put(1001, new LogoutCallbackParser());
        parserArrayMap.put(1002, new GetStatusCallbackParser());
        parserArrayMap.put(1003, new NotifyStatusChangeParser());
        parserArrayMap.put(1004, loginCallbackParser);
        parserArrayMap.put(1005, new BeForceLogoutParser());
        parserArrayMap.put(1006, new NotifyBeKickTeamParser());
        parserArrayMap.put(1009, new UploadAppLogCallbackParser());
        parserArrayMap.put(1011, simpleCallbackParser);

        /* ----单聊消息相关callback解析类---- */
        SendSingleChatMsgCallbackParser sendSingleChatMsgCallbackParser = new SendSingleChatMsgCallbackParser();
        // This send parser is also reached by codes 1309 and 1800.
        parserArrayMap.put(1100, sendSingleChatMsgCallbackParser);
        parserArrayMap.put(1101, sendSingleChatMsgCallbackParser);
        // This local instance serves codes 1119 and 1829, while 1102 on the next line is given a
        // separate instance of the same class.
        NotifySingleChatMsgParser notifySingleChatMsgParser = new NotifySingleChatMsgParser();
        parserArrayMap.put(1102, new NotifySingleChatMsgParser());
        SyncMultiSingleMsgCallbackParser syncMultiSingleMsgCallbackParser = new SyncMultiSingleMsgCallbackParser();
        // This instance also serves codes 1110, 1111 and 1120.
        parserArrayMap.put(1103, syncMultiSingleMsgCallbackParser);
        parserArrayMap.put(1104, syncMultiSingleMsgCallbackParser);
        parserArrayMap.put(1105, new GetNoReadSingleMsgCallbackParser());
        parserArrayMap.put(1106, new SetSigMsgReadStatusCallbackParser());
        parserArrayMap.put(1107, new NotifySingleChatMarkReadParser());
        // Created here but also registered later for 1300, 1302 and 1801, so group send replies
        // from those blocks share it with 1108.
        SendGroupChatMsgCallbackParser sendGroupChatMsgCallbackParser = new SendGroupChatMsgCallbackParser();
        parserArrayMap.put(1108, sendGroupChatMsgCallbackParser);
        parserArrayMap.put(1110, syncMultiSingleMsgCallbackParser);
        parserArrayMap.put(1111, syncMultiSingleMsgCallbackParser);
        InitLocalDataCallbackParser initLocalDataCallbackParser = new InitLocalDataCallbackParser();
        // Shared with group code 1314, so local-data initialization replies for single and group
        // chat both go through this one instance.
        parserArrayMap.put(1114, initLocalDataCallbackParser);
        GetLocalDataCallbackParser getLocalDataCallbackParser = new GetLocalDataCallbackParser();
        // Registered only under 1115; group page loading at 1315 uses its own parser class.
        parserArrayMap.put(1115, getLocalDataCallbackParser);
        GetPageIndexCallbackParser getPageIndexCallbackParser = new GetPageIndexCallbackParser();
        // Shared with group code 1316.
        parserArrayMap.put(1116, getPageIndexCallbackParser);
        parserArrayMap.put(1118, simpleCallbackParser);
        parserArrayMap.put(1119, notifySingleChatMsgParser);
        parserArrayMap.put(1120, syncMultiSingleMsgCallbackParser);
        parserArrayMap.put(1121, simpleCallbackParser);
        GetMsgReadStatusByMsgIdCallbackParser getMsgReadStatusByMsgIdCallbackParser = new GetMsgReadStatusByMsgIdCallbackParser();
        // Also registered under 1831.
        parserArrayMap.put(1122, getMsgReadStatusByMsgIdCallbackParser);
        parserArrayMap.put(1123, new NotifySingleChatMarkReadByMsgIdParser());
        parserArrayMap.put(1127, simpleCallbackParser);

        /* ----群聊相关callback解析类---- */
        parserArrayMap.put(1200, new CreateGroupCallbackParser());
        InviteToGroupCallbackParser inviteToGroupCallbackParser = new InviteToGroupCallbackParser();
        // Also registered under 1814.
        parserArrayMap.put(1201, inviteToGroupCallbackParser);
        parserArrayMap.put(1202, simpleCallbackParser);
        parserArrayMap.put(1203, new KickGroupMemberCallbackParser());
        parserArrayMap.put(1204, new ModifyGroupInfoCallbackParser());
        SyncGroupListCallbackParser syncGroupListCallbackParser = new SyncGroupListCallbackParser();
        // Also registered under 1231 in the group open/close block at the end of init.
        parserArrayMap.put(1205, syncGroupListCallbackParser);
        SyncGroupMemberListCallbackParser syncGroupMemberListCallbackParser = new SyncGroupMemberListCallbackParser();
        // Also registered under 1803.
        parserArrayMap.put(1206, syncGroupMemberListCallbackParser);
        parserArrayMap.put(1207, new SyncGroupMemberByNumCallbackParser());
        GetGroupInfoCallbackParser getGroupInfoCallbackParser = new GetGroupInfoCallbackParser();
        // Also registered under 1810.
        parserArrayMap.put(1208, getGroupInfoCallbackParser);
        parserArrayMap.put(1209, new NotifyGroupInfoChangeParser());
        NotifyInviteToGroupParser notifyInviteToGroupParser = new NotifyInviteToGroupParser();
        // Codes 1210 and 1211 both reach this instance.
        parserArrayMap.put(1210, notifyInviteToGroupParser);
        parserArrayMap.put(1211, notifyInviteToGroupParser);
        parserArrayMap.put(1212, new NotifyExitGroupParser());
        NotifyBeKickGroupParser notifyBeKickGroupParser = new NotifyBeKickGroupParser();
        // Codes 1213 and 1214 both reach this instance.
        parserArrayMap.put(1213, notifyBeKickGroupParser);
        parserArrayMap.put(1214, notifyBeKickGroupParser);
        parserArrayMap.put(1217, new IsGroupMemberCallbackParser());
        parserArrayMap.put(1218, new ModifyGroupAvatarCallbackParser());
        parserArrayMap.put(1219, new NotifyGroupAvatarParser());
        parserArrayMap.put(1220, new GetGroupOperNoteCallbackParser());
        // Codes registered with null, here and further down, keep a key in the map but resolve to
        // no parser. handle logs its "not found" error for them exactly as for codes that were
        // never registered.
        parserArrayMap.put(1221, null);
        parserArrayMap.put(1222, null);
        parserArrayMap.put(1223, null);
        parserArrayMap.put(1224, null);

        /* ----群聊消息相关callback解析类---- */
        parserArrayMap.put(1300, sendGroupChatMsgCallbackParser);
        parserArrayMap.put(1301, simpleCallbackParser);
        parserArrayMap.put(1302, sendGroupChatMsgCallbackParser);
        NotifyGroupChatMsgParser notifyGroupChatMsgParser = new NotifyGroupChatMsgParser();
        // Also serves 1319 and 1809.
        parserArrayMap.put(1303, notifyGroupChatMsgParser);
        // Built with false and used for 1304, 1305, 1311 and 1320; the instance built with true
        // further down is a separate object used for 1804 and 1812.
        SyncGroupChatCallbackParser syncGroupChatCallbackParser = new SyncGroupChatCallbackParser(false);
        parserArrayMap.put(1304, syncGroupChatCallbackParser);
        parserArrayMap.put(1305, syncGroupChatCallbackParser);
        parserArrayMap.put(1306, new GetNoReadGroupMsgCountCallbackParser());
        SetGroupMsgReadStatusCallbackParser setGroupMsgReadStatusCallbackParser = new SetGroupMsgReadStatusCallbackParser();
        // Also registered under 1817.
        parserArrayMap.put(1307, setGroupMsgReadStatusCallbackParser);
        // Code 1308 gets an instance built with false; 1821 gets a separate one built with true.
        parserArrayMap.put(1308, new NotifyGroupMsgReadStatusParser(false));
        parserArrayMap.put(1309, sendSingleChatMsgCallbackParser);
        parserArrayMap.put(1310, null);
        parserArrayMap.put(1311, syncGroupChatCallbackParser);
        // Built with false for 1312 and 1313; 1806 and 1807 use a separate instance built with
        // true.
        SyncGroupChatByNumCallbackParser syncGroupChatByNumCallbackParser = new SyncGroupChatByNumCallbackParser(
                false);
        parserArrayMap.put(1312, syncGroupChatByNumCallbackParser);
        parserArrayMap.put(1313, syncGroupChatByNumCallbackParser);
        parserArrayMap.put(1314, initLocalDataCallbackParser);
        parserArrayMap.put(1315, new GetLocalGroupMsgByPageIndexCallbackParser());
        parserArrayMap.put(1316, getPageIndexCallbackParser);
        parserArrayMap.put(1317, null);
        parserArrayMap.put(1318, simpleCallbackParser);
        parserArrayMap.put(1319, notifyGroupChatMsgParser);
        parserArrayMap.put(1320, syncGroupChatCallbackParser);
        parserArrayMap.put(1321, null);
        GetGroupMsgReadStatusByMsgIdCallbackParser getGroupMsgReadStatusCallbackParser = new GetGroupMsgReadStatusByMsgIdCallbackParser();
        // Also registered under 1827.
        parserArrayMap.put(1322, getGroupMsgReadStatusCallbackParser);
        GetGroupMsgReadDetailByMsgIdCallbackParser getGroupMsgReadDetailCallbackParser = new GetGroupMsgReadDetailByMsgIdCallbackParser();
        // Also registered under 1828.
        parserArrayMap.put(1323, getGroupMsgReadDetailCallbackParser);
        parserArrayMap.put(1324, new NotifySetGroupMsgReadStatusByMsgIdParser());
        parserArrayMap.put(1325, null);
        parserArrayMap.put(1326, null);
        parserArrayMap.put(1327, null);
        parserArrayMap.put(1330, new NotifyGroupMsgBlockedParser());
        parserArrayMap.put(1331, simpleCallbackParser);

        /* ----系统消息相关callback解析类---- */
        parserArrayMap.put(1404, new NotifySystemMsgModifyParser());
        parserArrayMap.put(1405, new NotifySystemMsgParser());
        SyncSysMsgCallbackParser syncSysMsgCallbackParser = new SyncSysMsgCallbackParser();
        // This one sync instance answers 1406, 1407, 1408, 1422 and 1423.
        parserArrayMap.put(1406, syncSysMsgCallbackParser);
        parserArrayMap.put(1407, syncSysMsgCallbackParser);
        parserArrayMap.put(1408, syncSysMsgCallbackParser);
        parserArrayMap.put(1409, simpleCallbackParser);
        parserArrayMap.put(1410, simpleCallbackParser);
        parserArrayMap.put(1411, simpleCallbackParser);
        parserArrayMap.put(1412, new NotifySysMsgReadStatusChangedParser());
        parserArrayMap.put(1415, new GetSysMsgGroupListCallbackParser());
        parserArrayMap.put(1418, new GetSysMsgTypeInfoListByGroupCallbackParser());
        parserArrayMap.put(1419, new SessionUnreadCountChangedParser());
        parserArrayMap.put(1422, syncSysMsgCallbackParser);
        parserArrayMap.put(1423, syncSysMsgCallbackParser);
        parserArrayMap.put(1424, new SetSysMsgUnReadStatusByMsgIdCallbackParser());
        parserArrayMap.put(1425, new NotifySysMsgMarkUnReadByMsgId());

        /* ----本地会话相关callback解析类---- */
        GetSessionCallbackParser getSessionCallbackParser = new GetSessionCallbackParser();
        // Codes 1500, 1501 and 1512 all reach this instance.
        parserArrayMap.put(1500, getSessionCallbackParser);
        parserArrayMap.put(1501, getSessionCallbackParser);
        parserArrayMap.put(1502, simpleCallbackParser);
        parserArrayMap.put(1503, simpleCallbackParser);
        parserArrayMap.put(1504, simpleCallbackParser);
        parserArrayMap.put(1505, simpleCallbackParser);
        parserArrayMap.put(1506, simpleCallbackParser);
        parserArrayMap.put(1507, simpleCallbackParser);
        NotifySingleChatSessionTop notifySingleChatSessionTopParser = new NotifySingleChatSessionTop();
        // Also registered under 1519.
        parserArrayMap.put(1508, notifySingleChatSessionTopParser);
        NotifyGroupChatSessionTop notifyGroupChatSessionTopParser = new NotifyGroupChatSessionTop();
        // Also registered under 1822.
        parserArrayMap.put(1509, notifyGroupChatSessionTopParser);
        parserArrayMap.put(1510, new NotifySysMsgSessionTop());
        parserArrayMap.put(1512, getSessionCallbackParser);
        parserArrayMap.put(1514, new GetOtherTeamSessionParser());
        parserArrayMap.put(1515, new NotifyOtherTeamInnerSessionUpdate());
        parserArrayMap.put(1516, simpleCallbackParser);
        parserArrayMap.put(1517, simpleCallbackParser);
        parserArrayMap.put(1519, notifySingleChatSessionTopParser);

        /* ----网络连接状态回调解析---- */
        parserArrayMap.put(1600, new NotifySdkConnectStatusChange(ConnectionStatus.DISCONNECTED));
        parserArrayMap.put(1601, new NotifySdkConnectStatusChange(ConnectionStatus.CONNECTED));
        parserArrayMap.put(1602, new NotifySdkConnectStatusChange(ConnectionStatus.DISCONNECTED));

        /* ----消息设置相关callback解析类---- */
        parserArrayMap.put(1700, simpleCallbackParser);
        parserArrayMap.put(1701, simpleCallbackParser);
        parserArrayMap.put(1702, simpleCallbackParser);
        parserArrayMap.put(1703, new NotifySingleChatRemindCfgChanged());
        parserArrayMap.put(1704, new NotifyGroupChatRemindCfgChanged());
        parserArrayMap.put(1705, new NotifySysMsgCfgChanged());
        parserArrayMap.put(1706, new GetMsgRemindCfgCallbackParser());
        parserArrayMap.put(1707, simpleCallbackParser);
        parserArrayMap.put(1708, null);
        // Codes 1709 and 1710 each get their own instance of this class rather than a shared one.
        parserArrayMap.put(1709, new SingleTaskSysMsgRemindCfgCallbackParser());
        parserArrayMap.put(1710, new SingleTaskSysMsgRemindCfgCallbackParser());
        parserArrayMap.put(1711, null);

        // Codes in this block reuse many parsers created in the earlier blocks, so changing one of
        // those shared instances also changes how these codes are handled.
        parserArrayMap.put(1800, sendSingleChatMsgCallbackParser);
        parserArrayMap.put(1801, sendGroupChatMsgCallbackParser);
        parserArrayMap.put(1802, new NotifyHelperChatMsgParser());
        parserArrayMap.put(1803, syncGroupMemberListCallbackParser);
        // A second instance, with the flag set to true and separate from
        // syncGroupChatCallbackParser, used for 1804 and 1812.
        SyncGroupChatCallbackParser syncSidSignalParser = new SyncGroupChatCallbackParser(true);
        parserArrayMap.put(1804, syncSidSignalParser);
        parserArrayMap.put(1805, null);
        SyncGroupChatByNumCallbackParser syncGroupChatByNumParserFlag = new SyncGroupChatByNumCallbackParser(true);
        parserArrayMap.put(1806, syncGroupChatByNumParserFlag);
        parserArrayMap.put(1807, syncGroupChatByNumParserFlag);
        parserArrayMap.put(1808, simpleCallbackParser);
        parserArrayMap.put(1809, notifyGroupChatMsgParser);
        parserArrayMap.put(1810, getGroupInfoCallbackParser);
        parserArrayMap.put(1811, null);
        parserArrayMap.put(1812, syncSidSignalParser);
        parserArrayMap.put(1813, null);
        parserArrayMap.put(1814, inviteToGroupCallbackParser);
        parserArrayMap.put(1817, setGroupMsgReadStatusCallbackParser);
        parserArrayMap.put(1818, simpleCallbackParser);
        parserArrayMap.put(1819, simpleCallbackParser);
        parserArrayMap.put(1820, simpleCallbackParser);
        parserArrayMap.put(1821, new NotifyGroupMsgReadStatusParser(true));
        parserArrayMap.put(1822, notifyGroupChatSessionTopParser);
        parserArrayMap.put(1824, simpleCallbackParser);
        parserArrayMap.put(1825, simpleCallbackParser);
        parserArrayMap.put(1826, null);
        parserArrayMap.put(1827, getGroupMsgReadStatusCallbackParser);
        parserArrayMap.put(1828, getGroupMsgReadDetailCallbackParser);
        parserArrayMap.put(1829, notifySingleChatMsgParser);
        parserArrayMap.put(1831, getMsgReadStatusByMsgIdCallbackParser);
        // This class and SearchSessionParser are resolved from this package itself, since neither
        // is imported.
        parserArrayMap.put(1833, new CombineForwardMsgParser());
        parserArrayMap.put(1834, new GetCombineMsgParser());
        parserArrayMap.put(1835, simpleCallbackParser);
        parserArrayMap.put(1836, new NotifyTransportTechParser());

        /* ----用户信息相关callback解析类---- */
        parserArrayMap.put(1900, new SyncUserInfoParser());
        parserArrayMap.put(1903, new SyncCorpInfoCallbackParser());
        parserArrayMap.put(1904, new GetAnonymousParser());
        parserArrayMap.put(2004, new GenerateChannelIdParser());

        /* ----好友相关callback解析类---- */
        parserArrayMap.put(2100, simpleCallbackParser);
        parserArrayMap.put(2101, simpleCallbackParser);
        GetUserFriendsParser getUserFriendsParser = new GetUserFriendsParser();
        // Codes 2102, 2103 and 2106 all reach this instance.
        parserArrayMap.put(2102, getUserFriendsParser);
        parserArrayMap.put(2103, getUserFriendsParser);
        parserArrayMap.put(2104, simpleCallbackParser);
        parserArrayMap.put(2105, new NotifyUserRemoveFriend());
        parserArrayMap.put(2106, getUserFriendsParser);

        /* ----消息，会话搜索回调解析类 ---- */
        parserArrayMap.put(2200, new SearchMsgParser());
        parserArrayMap.put(2201, new SearchSessionParser());

        /*----群组开群，关群通知回调---*/
        parserArrayMap.put(1229, simpleCallbackParser);
        parserArrayMap.put(1230, new NotifyGroupSettingOnOff());
        parserArrayMap.put(1231, syncGroupListCallbackParser);
        parserArrayMap.put(1232, simpleCallbackParser);
        parserArrayMap.put(1233, simpleCallbackParser);
    }

    /**
     * Entry point for one callback string. Null or empty input, and objects without an imcbtype
     * key, return without logging. JSON errors and anything a parser throws, including
     * RemoteException, are caught and printed, and the callback is dropped, so no Exception
     * escapes to the caller.
     */
    public static void handle(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        JSONObject jObj;
        try {
            jObj = new JSONObject(result);
            if (!jObj.has("imcbtype")) {
                return;
            }

            // getInt throws JSONException when imcbtype cannot be read as a number. For example,
            // {"imcbtype":"1601"} is still read as 1601, while {"imcbtype":"x"} ends in the
            // JSONException catch.
            int callbackType = jObj.getInt("imcbtype");
            CallbackParser parser = parserArrayMap.get(callbackType);
            // A null here covers both codes that were never registered and codes registered with a
            // null parser.
            if (parser == null) {
                WLog.e(TAG, "回调码：" + callbackType + " 找不到 CallbackParser");
                return;
            }
            // The parser gets the whole object, including imcbtype, and extracts its own fields.
            parser.parse(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the user seen by every parser; passing null clears it.
     */
    public static void setLoginUser(User loginUser) {
        sLoginUser = loginUser;
    }

    /**
     * Returns null until setLoginUser has been called.
     */
    public static User getLoginUser() {
        return sLoginUser;
    }

    /**
     * Looks up without removing, so repeated calls return the same object; returns null for ids
     * that were never registered or have already been unregistered.
     */
    public static synchronized Object getCallback(long key) {
        return mIpcCallbackProxyMap.get(key);
    }

    /**
     * True means nothing is stored under seqId, so the id is free to use. For example, after
     * registerCallback(7, cb) this returns false for 7 until unregisterCallback(7) is called.
     */
    public static synchronized boolean validateSeqId(long seqId) {
        return mIpcCallbackProxyMap.get(seqId) == null;
    }

    /**
     * put replaces any callback already stored under the same key, so the earlier one can no
     * longer be fetched. The table size is logged after each change, which shows whether entries
     * are building up.
     */
    public static synchronized void registerCallback(long key, Object value) {
        mIpcCallbackProxyMap.put(key, value);
        WLog.d("---- registerCallback, size: %d ----", mIpcCallbackProxyMap.size());
    }

    /**
     * Deleting a key that is not present leaves the table unchanged.
     */
    public static synchronized void unregisterCallback(long key) {
        mIpcCallbackProxyMap.delete(key);
        WLog.d("---- unregisterCallback, size: %d ----", mIpcCallbackProxyMap.size());
    }

    /**
     * 错误码 get from json file
     */
    private static void getErrorCodeFromJson(Context context) {
        // Reads error_code.json from the root of the app's assets; the file must hold a JSON array
        // of ErrorMsg objects.
        AssetManager tAssetManager = context.getAssets();
        try {
            InputStream inputStream = tAssetManager.open("error_code.json");
            // The whole file is read into one byte array and decoded as UTF-8 before parsing.
            int length = inputStream.available();
            byte[] buffer = new byte[length];

            inputStream.read(buffer);
            String text = new String(buffer, "utf-8");
            inputStream.close();
            Gson gson = new Gson();
            // The anonymous TypeToken subclass carries the generic List<ErrorMsg> type to Gson,
            // which type erasure would otherwise lose. Only IOException is caught around this, so
            // Gson's runtime parse exceptions leave init.
            List<ErrorMsg> list = gson.fromJson(text, new TypeToken<List<ErrorMsg>>() {
            }.getType());
            for (ErrorMsg errorCodeMsg : list) {
                // Entries with code 0 or empty text are skipped; when a code appears twice, the
                // later entry's text overwrites the earlier one. For example, entries (5, "a"),
                // (5, "b") and (0, "c") leave only code 5 mapped to "b".
                if (errorCodeMsg.getErrorCode() != 0 && !TextUtils.isEmpty(errorCodeMsg.getErrorMsg())) {
                    errorMap.put(errorCodeMsg.getErrorCode(), errorCodeMsg.getErrorMsg());
                }
            }

        } catch (IOException e) {
            // If the asset is missing or unreadable, the table stays empty and getErrorMsgFromCode
            // returns null for every code.
            e.printStackTrace();
        }

    }

    /**
     * Returns null for codes not in the loaded table, including 0, and for every code if init has
     * not run.
     */
    public static String getErrorMsgFromCode(int code) {
        return errorMap.get(code);
    }
}
