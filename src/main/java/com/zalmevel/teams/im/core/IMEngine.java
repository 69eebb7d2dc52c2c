/*
 * Exposes a native instant-messaging library to Java through JNI: a static initializer loads the
 * library when the class is first initialized, and getInstance lazily builds the one instance
 * through which every native method is reached. All the declarations are instance methods and the
 * constructor is private, so a caller has to go through getInstance, which means the library load
 * has already run. The class keeps no Java state besides that one instance reference. Each
 * declaration hands its arguments to native code as given and returns what the native side
 * reports: mostly a boolean, with a few returning a String or a long directly.
 */
package com.zalmevel.teams.im.core;

import com.zalmevel.teams.imlib.NativeClient;

public class IMEngine {
	/**
	 * Holds the single instance once getInstance has created it. It stays null until the first
	 * call and nothing in this class ever resets it.
	 */
	private static IMEngine imEngine = null;
	
	static {
		// Runs once, when the class is initialized, before any instance can exist.
		// System.loadLibrary maps the bare name to a platform-specific file name and searches
		// java.library.path. A failure throws UnsatisfiedLinkError out of initialization
		// unchanged, because it is an Error, and leaves the class unusable: later uses get
		// NoClassDefFoundError.
		System.loadLibrary("etimsdk");
	}
	/**
	 * The empty private constructor stops other classes from creating instances, so getInstance is
	 * the only route to the native methods.
	 */
	private IMEngine() {
		
	}
	
	public static IMEngine getInstance() {
	  // The outer check lets every call after the first creation return without taking the lock.
	  if (imEngine == null) {
	      // Locks on NativeClient's Class object rather than this class's own. This block
	      // therefore also contends with any other code that synchronizes on that same object.
	      synchronized (NativeClient.class) {
	        // Second check inside the lock: two threads may both pass the outer test while the
	        // field is null. The one entering second sees the field already set by the first and
	        // skips building another instance.
	        if (imEngine == null) {
	        	imEngine = new IMEngine();
	        }
	      }
	  }
	  // Returns the same object on every call once it has been created.
	  return imEngine;
	}

	//===================业务方接口========================
	public final native boolean ForceLoginIm(long reqId);
	
	/**
	 * Mixes String and long parameters with no checks on the Java side. A null String reaches
	 * native code as a null reference, and an int argument widens to long automatically.
	 */
	public final native boolean LoginIm(long reqId, String userId, String phone, String userPwd, long corpId, String deviceId, String password);
	
	public final native boolean LogoutIm(long reqId);
	
	/**
	 * Takes no arguments. The boolean is exactly what the native implementation returns, with
	 * nothing cached in Java between calls.
	 */
	public final native boolean IsConnected();
	
	public final native boolean GetSession(long reqId);

	/**
	 * The paging values are plain longs with no range check here. Zero or negative curSessionIndex
	 * or pageSize values pass through to native code unchanged.
	 */
	public final native boolean GetSessionByPage(long reqId, long sessionType, long curSessionIndex, long pageSize);

	public final native boolean InitLocalGroupMsgData(long reqId, String groupId, long groupType, String msgId);

	public final native boolean InitLocalSingleMsgData(long reqId, String sessionId, String userId, long msgCount, String msgId);

	public final native boolean GetLocalGroupMsgByPageIndex(long reqId, String groupId, long pageCount, long pageIndex);
	
	public final native boolean GetLocalGroupMsgPageIndexByMsgid(long reqId, String groupId, String msgId);
	
	public final native boolean GetLocalHistoryGroupMsg(long reqId, String groupId, long time, String msgId, String msgDay, long msgCount);
	
	public final native boolean GetLocalHistoryHGroupMsg(long reqId, String groupId, String msgId, String msgType, long msgCount);

	public final native boolean GetSigMsgReadStatusByMsgid(long reqId, String sessionId, String userId, String msgId, String channelId);

	public final native boolean GetSysMsgGroupList(long reqId, String userId);

	public final native boolean GetSysMsgTypeList(long reqId, String userId);

	public final native boolean SetSingleChatSessionTopStatus(long reqId, String sessionId, String userId, long topStatus);

	public final native boolean SetGroupChatSessionTopStatus(long reqId, String groupId, long topStatus);
	
	public final native boolean SetHGroupChatSessionTopStatus(long reqId, String groupId, long topStatus);

	public final native boolean DeleteSingleChatSession(long reqId, String sessionId, String userId);

	public final native boolean DeleteGroupChatSession(long reqId, String groupId);
	
	public final native boolean DeleteHGroupChatSession(long reqId, String groupId);

	public final native boolean DeleteSysMsgSession(long reqId, long groupId);

	public final native boolean SetSingleMsgRemindCfg(long reqId, String sessionId, String userId, long readStatus);

	public final native boolean SetSysMsgRemindCfg(long reqId, long groupId, long msgType, long readStatus);
	
	public final native boolean SetSigTaskSysMsgRemindCfg(long reqId, long groupId, long msgType, String taskId, long remindCfg);
	
	public final native boolean GetSigTaskSysMsgRemindCfg(long reqId, long groupId, long msgType, String taskId);

	/**
	 * Hours and minutes travel as four separate longs. A window from 22:30 to 07:00 would be
	 * passed as startHour 22, startMin 30, endHour 7, endMin 0. Nothing in Java enforces 0–23 or
	 * 0–59.
	 */
	public final native boolean SetMsgRemindTimeCfg(long reqId, long readStatus, long startHour, long startMin, long endHour, long endMin);

	public final native boolean SetGroupMsgRemindCfg(long reqId, String groupId, long corpId, long readStatus);

	public final native boolean SetHGroupMsgRemindCfg(long reqId, String groupId, long readStatus);

	public final native boolean SetOtherCorpFolderSessionTopStatus(long reqId, long topStatus);

	public final native boolean SearchSession(long reqId, long sessionType, String name, String pingYin, long max, long taskId);

	public final native boolean SearchUserInfo(long reqId, long corpId, String userName, String buildQueryLike, String email, String mobile);

	public final native boolean SearchMsg(long reqId, String keyword, long sessionType, long maxCount, String sessionId, String userId, String groupId);

	public final native boolean SearchLocalGroupMsg(long reqId, String groupId, String sessionIds, long mode, String pageCount);

	public final native boolean SearchLocalSigMsg(long reqId, String firstName, String secondName, String sessionIds, long mode, String pageCount);

	public final native boolean SearchGlobalGroup(long reqId, String groupName, String source, String status, long topCount);

	public final native boolean SyncMultiGroupMsg(long reqId, long msgType, String groupId, String msgIds, long pageSize);

	public final native boolean SyncMultiGroupMsgByPage(long reqId, long msgType, String groupId, String msgIds, long count,long pageSize);

	public final native boolean SyncMultiGroupOneMsg(long reqId, long corpId, String msgId);

	public final native boolean SyncMultiUserOneSingleMsg(long reqId, String msgId);

	public final native boolean SyncMultiSingleMsg(long reqId, String sessionId, String userId, String msgKey, long msgCount);

	public final native boolean SyncMultiSingleMsgByPage(long reqId, String sessionId, String userId, String msgKey, long msgType, long pageSize);

	public final native boolean SyncOneGroupMultiSysMsg(long reqId, long unKnow2, String groupId, long unKnow1, long unKnow3, long pageSize);

	public final native boolean SyncOneGroupMultiSysMsgByType(long reqId, long unKnow2, long groupId, String sysType, long unKnow3, long unKnow4, long pageSize);

	public final native boolean TransportTech(long reqId, String corpId);
	
	public final native boolean UploadAppLog(long reqId, String sfFilePath, long logType, String iosPath, String content, long mode, String zipOrLog);

	public final native boolean AskHelperMsg(long reqId, String helperId, String msgId, long msgCount);

	public final native boolean ReplyHelperMsg(long reqId, String helperId, String msgId, String createTime, long msgType);
	
	public final native boolean WithdrawHelperMsg(long reqId, String helperId, String msgId, String createTime);

	/**
	 * Unlike most declarations here, the first parameter is corpId rather than reqId, and several
	 * group calls below follow their own orders too. Each call must match its own signature, since
	 * the compiler only checks types: swapping two longs or two Strings still compiles.
	 */
	public final native boolean CreateGroup(long corpId, String groupMember);

	public final native boolean ModifyGroupInfo(long reqId, String groupName, long status, String muteStatus);

	public final native boolean InviteToGroup(long corpId, String approveStatus, long groupId, String sessionId);

	public final native boolean ExitGroup(long corpId, String approveStatus, long groupState);

	public final native boolean JoinGroup(long data1, String approveStatus, String joinStatus);
	
	public final native boolean GroupApplyReply(long data0, String data1, long data2, String data3, String data4, String approveStatus, String attachInfo);

	public final native boolean KickGroupMember(long approveStatus, String groupName, long corpId, String applyStatus);

	public final native boolean GetGroupInfo(long groupId, long corpId, long groupState, String sessionId);

	public final native boolean InviteToHGroup(long data0, String data1, String data2);
	
	/**
	 * debug is a Java boolean, which JNI delivers to native code as a jboolean of 1 or 0.
	 */
	public final native boolean SyncHGroupMemberList(long reqId, String funName, boolean debug);

	public final native boolean IsGroupMember(long approveStatus, String approveState, long groupId);
	
	public final native boolean GetGroupOperNote(long reqId, String groupId, long pageSize, long pageIndex);

	public final native boolean GetUserFriend(long reqId);

	public final native boolean SyncGroupList(long reqId, long corpId);

	public final native boolean SyncGroupMemberList(long reqId, String groupId, long sessionCount, long groupType);

	public final native boolean SetCorpSessionReadStatus(long reqId);

	public final native boolean WithdrawGroupMsg(long reqId, String groupId, long groupType, String msgId, String cliMsgId, String createTime);

	public final native boolean WithdrawHGroupMsg(long reqId, String groupId, String msgId, String cliMsgId, String createTime);

	public final native boolean WithdrawSingleMsg(long reqId, String sessionId, String msgId, String userId, String cliMsgId, String createTime);

	public final native boolean DeleteFailedGroupMsg(long data0, String groupId, String msgId, long status);
	
	public final native boolean DeleteFailedSigMsg(long reqId, String recverId, String senderId, String cliMsgId);

	public final native boolean GetNoReadGroupMsg(long reqId, long corpId);

	public final native boolean GetNoReadSigMsg(long reqId);

	public final native boolean GetSysMsgTypeListByGroup(long reqId, String groupId);
	
	public final native boolean GetSysMsgTypeInfoListByGroup(long reqId, String sigTask);

	public final native boolean GetHGroupInfo(long reqId, String groupId);

	public final native boolean ExitHGroup(long reqId, String groupId);

	/**
	 * status is a boolean here, while the remind-config setters above take readStatus as a long.
	 * Callers cannot reuse one value type across both groups without converting.
	 */
	public final native boolean SetGroupMsgReadStatus(long reqId, String groupId, long corpId, boolean status);

	public final native boolean SetHGroupMsgReadStatus(long reqId, String groupId, boolean status);

	public final native boolean SetSigMsgReadStatus(long reqId, String firstName, String secondName, boolean status);

	public final native boolean SetHelperMsgReadStatusByMsgid(long reqId, String messageId);

	public final native boolean SetHGroupMsgReadStatusByMsgid(long reqId, String groupId, String msgId);

	public final native boolean SetSigMsgReadStatusByMsgid(long reqId, String sessionId, String userId, String msgId);

	public final native boolean SetGroupMsgReadStatusByMsgid(long reqId, String groupId, String msgId);

	public final native boolean SetSysMsgReadStatusByMsgid(long reqId, long taskType, long unKnow, String sigTask);

	public final native boolean SetSysMsgUnReadStatusByMsgid(long reqId, long taskType, long unKnow, String sigTask);
	
	public final native boolean SetSysMsgSessionTopStatus(long reqId, long action, long sessionKind);
	
	public final native boolean SetSysMsgReadStatusByGroup(long reqId, long groupId);

	public final native boolean GetGroupMsgReadStatusByMsgid(long reqId, String groupId, String msgId, String taskId);

	public final native boolean GetHGroupMsgReadStatusByMsgid(long reqId, String groupId, String msgId, String taskId);

	public final native boolean GetHelperMsgReadStatusByMsgid(long reqId, String helperId, String msgId);

	public final native boolean GetLocalSingleMsgByPageIndex(long reqId, String sessionId, String userId, long pageCount);
	
	public final native boolean GetLocalSingleMsgPageIndexByMsgid(long reqId, String sessionId, String userId, String msgId);
	
	public final native boolean GetLocalHistorySingleMsg(long reqId, String sessionId, String userId, String msgId, String msgDay, long msgCount);

	public final native boolean GetLocalHistorySigMsgByMsgKind(long reqId, String sessionId, String userId, String msgId, long msgCount, long msgKind);

	public final native boolean GetLocalHistorySysMsgByGroup(long reqId, long groupId, String msgId, long sessionType, long pageIndex, long count);

	public final native boolean GetLocalHistorySysMsgByGroupType(long reqId, long groupId, long sessionType, String msgId, long pageIndex, long count, long msgType);

	public final native boolean SyncMultiHGroupMsgByMsgKind(long reqId, String groupId, String msgId, long msgCount, long msgKind);

	public final native boolean SyncMultiHGroupMsg(long reqId, String groupId, String msgId, long msgCount);

	public final native boolean SyncMultiHGroupMsgByPage(long reqId, String groupId, String msgId, long msgType, long pageSize);

	public final native boolean GetGroupMsgReadDetailByMsgid(long reqId, String groupId, String msgId);

	public final native boolean GetHGroupMsgReadDetailByMsgid(long reqId, String groupId, String msgId);

	public final native boolean SendSingleMsg(long reqId, String seesionId, String userId, String msgId, String createTime, String extInfo, long msgType);

	public final native boolean SendGroupMsg(long reqId, String groupId, String msgId, long status, String createTime, String extInfo, long msgType);

	public final native boolean SendGroupMsgAtInfo(long reqId, String groupId, long groupType, String msgId, String atInfo);

	public final native boolean ForwardMsg(long reqId, String result);

	public final native boolean GetAnonymous(long reqId, String originId);

	/**
	 * Takes a boolean rather than a reqId. Whatever the native side does with it, the Java
	 * declaration adds no state of its own.
	 */
	public final native boolean ShowLog(boolean open);

	/**
	 * Returns a String directly instead of a success flag. A null result is possible whenever
	 * native code returns a null jstring, so callers have no non-null guarantee from this
	 * declaration.
	 */
	public final native String GetCliMsgId();

	public final native boolean SyncGroupMemberByNum(long reqId, String groupId, long approveStatus, long groupState, long sign);

	public final native boolean ModifyGroupAvatar(long data0, String groupName, long corpId, String avatarPath);

	/**
	 * Takes two address Strings and reports only a boolean. Any parsing or validation of the
	 * addresses happens outside the Java side.
	 */
	public native boolean SetImServerAddr(String address1, String address2);
	
	public final native boolean SetDataBasePath(String dbPath);
	
	public final native boolean SetConfigSummaryUrl(String bashUrl);
	
	public final native boolean SetDevStatus(long reqId, long onLine, long devType, String deviceId);
	
	public final native boolean SetMobileDevInfo(long devType, String deviceId);
	
	public final native boolean SetUploadlogHost(String host);
	
	public native boolean SetHttpHost(String host);
	
	public final native boolean SyncUserInfo(long corpId, String users);

	public final native boolean SetStatusChange(long corpId, long userId);

	/**
	 * The parameter type is plain Object, so nothing at compile time ties the argument to a
	 * particular callback interface. A mismatch between the object passed and what native code
	 * expects shows up only at run time.
	 */
	public final native boolean SetPublicCallback(Object callback, String path);
	
	/**
	 * Nine positional parameters, seven of them Strings. An argument placed in the wrong String
	 * slot still compiles, so the call site must follow this exact order, including the parameter
	 * named nullParam.
	 */
	public final native boolean InitImClient(String acctId, long corpId, String userName, String userPwd, String nullParam, String deviceId, String clientId, String serverAddr, String sessionId);

	public final native boolean SyncRangeGroupMsgRetByPage(long reqId, String groupId, long groupType, String msgId, String groupInfo, long corpId);

	public final native boolean SyncRangeHGroupMsgRetByPage(long reqId, String groupId, String msgId, String groupInfo, long pageSize);

	/**
	 * Like GetMaxMsgId below, returns the value itself as a String rather than a boolean status.
	 * It takes no reqId.
	 */
	public final native String GetMinMsgId();

	public final native String GetMaxMsgId();
	
	public final native boolean SyncMultiGroupOneSysMsgByMsgid(long reqId, String msgId);
	
	/**
	 * The only declaration returning a long. The full 64-bit value comes back as the native side
	 * produced it, with no conversion on the Java side.
	 */
	public final native long GetSeqId();
	
	public final native boolean GenerateChannelId(long reqId);
	
	/**
	 * Takes no arguments and, like IsConnected, depends only on native state, since this class
	 * holds none.
	 */
	public final native boolean ForceDisconnect();
	
	public final native boolean ClearSigMsg(String endId, String startId);
	
	public final native boolean ClearGroupMsg(String firstId);
	
	/**
	 * longlinkPort is a String while realTimeIp is a long. A numeric port must be turned into text
	 * by the caller, and the Java side does no parsing of either value.
	 */
	public final native boolean OnAppNetworkChange(long reqId, long netMode, String netCarrier, String longlinkIp, String longlinkPort, String shortlinkHost, long realTimeIp);
	
	public final native boolean GetStatus(long reqId, String onLine);
	
	public final native boolean SaveFailedGroupMsg(long reqId, String groupId, String msgId, long createTime, String msgContent, long attr);
	
	/**
	 * The data0 to data5 parameters are told apart only by position and type. A call must supply
	 * them in this order, with a long first and last and four Strings between.
	 */
	public final native boolean SaveFailedSigMsg(long data0, String data1, String data2, String data3, String data4, long data5);

	public final native boolean SyncCorpInfo(long reqId, String sessionCorp);

	public final native boolean GetMsgRemindCfg(long reqId);
	
	public final native boolean GetCustomGroupSession(long reqId);
	
	public final native boolean GetFriendRelation(long reqId, String deviceId, String userId, String channelId);
	
	public final native boolean GetCombineMsg(long reqId, String msgId);
	
	public final native boolean UserApplyFriend(long reqId, String userId, String targetId, String reason);
	
	public final native boolean UserReplyFriend(long reqId, String deviceId, String userId, String targetId, long result, String accountId);
	
	public final native boolean UserRemoveFriend(long reqId, String accountId, String deviceId);
	
	public final native boolean GetCorpSessionList(long reqId);
	
	/**
	 * By default the JVM links each native method the first time it is invoked. A missing matching
	 * symbol in the loaded library surfaces as UnsatisfiedLinkError on that first call of this or
	 * any other declaration, not when the library loads.
	 */
	public final native boolean SetGroupOnOff(long reqId, String groupId, long flag, long operId);
}
