/*
 * Holds integer operation codes as interface constants, read as IMCallbackType.NAME or by
 * implementing the interface. Values cluster by hundreds: judged by their names, 1000s cover login
 * and status, 1100s single chat, 1200s group management, 1300s group chat, 1400s system messages,
 * 1500s sessions, 1600s SDK connection, 1700s remind settings, 1800s the HGROUP and helper codes,
 * 1900s user and corporate sync, 2000s caches, 2100s friends and 2200s search. Several codes sit
 * outside their block or out of numeric order. No two constants share a value, so each can serve
 * as a distinct switch case label.
 */
package com.zalmevel.teams.constant;

public interface IMCallbackType {
	/**
	 * The 1600 block holds only this code and the two that follow it.
	 */
	public static final int CODE_SDK_OFFLINE = 1600;//IM客户端SDK离线;
	/** 消息中心SDK重连成功 */
	public static final int CODE_SDK_RECONNECT_SUCCESS = 1601;
	/** 消息中心SDK重连失败 */
	public static final int CODE_SDK_RECONNECT_FAIL = 1602;

	/** 注册登录 */
	public static final int CODE_LOGIN = 1000;
	/** 注销 */
	public static final int CODE_LOGOUT = 1001;
	/** 获取当前用户的IM状态 */
	public static final int CODE_GET_STATUS = 1002;
	/** 通知用户其他用户的状态变化 */
	public static final int CODE_NOTIFY_STATUS_CHANGE = 1003;
	/** 通知当前用户强制掉线了 */
	public static final int CODE_FORCE_LOGIN = 1004;
	/** 通知当前用户被强制登出了 */
	public static final int CODE_NOTIFY_BE_FORCE_LOGOUT = 1005;

	/** 通知当前用户被踢出团队了 */
	public static final int CODE_NOTIFY_BE_KICK_TEAM = 1006;

	// 获取SDK信息
	public static final int CODE_GET_SDK_INFO = 1007;
	// 设置移动端设备信息
	public static final int CODE_SET_MOBILE_DEV_INFO = 1008;
	// 上传应用日志
	public static final int CODE_UPLOAD_APP_LOG = 1009;
	// 设置当前用户的IM状态
	public static final int CODE_SET_STATUS_CHANGE = 1010;
	// 获取当前用户是否离线
	public static final int CODE_GET_OFFLINE_TYPE = 1012;

	// 设置设备状态
	public static final int CODE_SET_DEV_STATUS = 1011;

	// 当前用户在其他客户端登录，需要暂停推送消息
	public static final int CODE_NOTIFY_BE_FORCE_LOGOUT_BY_OTHER_CLIENT = 1014;

	// 接口调用失败了，SDK通知
	public static final int CODE_NOTIFY_SERVER_ERROR = 1013;

	/** 根据团队ID向IM中心请求获取该团队下的用户列表 */
	public static final int CODE_GET_TEAM_USERLIST_BY_HTTP = 1015;

	/** 发送单聊消息 */
	public static final int CODE_SEND_SINGLE_CHAT_MSG = 1100;
	/** 转发单聊消息 */
	public static final int CODE_FORWARD_SINGLE_CHAT_MSG = 1101;
	/** 接收到了单聊消息 */
	public static final int CODE_NOTIFY_SINGLE_CHAT_MSG = 1102;
	/** 同步：另一个端发送单聊消息 */
	public static final int CODE_SYNC_MULTIUSER_ONE_SINGLE_MSG = 1103;
	/** 进入单聊界面时，显示的聊天记录之后的未读聊天 */
	public static final int CODE_SYNC_MULTI_SINGLE_MSG = 1104;
	/** 重连后，获取未读消息 */
	public static final int CODE_GET_NO_READ_SINGLE_MSG = 1105;
	/** 设置单聊消息已读 */
	public static final int CODE_SET_SINGLE_MSG_READ_STATUS = 1106;
	/** 收到了其他端发送的设置单聊消息已读通知 */
	public static final int CODE_NOTIFY_SINGLE_CHAT_MARK_READ = 1107;
	/** 将单聊消息转发到其他的群和聊天 */
	public static final int CODE_FORWARD_SINGLE_MSG_TO_GROUP = 1108;
	/** 根据消息类型获取本地数据库中的单聊历史消息 */
	public static final int CODE_GET_LOCAL_HISTORY_SIGMSG_BY_MSGKIND = 1109;
	/** 根据消息关键词搜索本地单聊消息 */
	public static final int CODE_SEARCH_LOCAL_SINGLE_MSG = 1110;
	/** 同步经过分页的单聊消息 */
	public static final int CODE_SYNC_MULTI_SINGLE_MSG_BY_PAGE = 1111;
	/** 将单聊消息发送给多个用户 */
	public static final int CODE_SEND_SINGLE_MSG_TO_MULTIUSER = 1112;
	/** 获取经过分页后的单聊远程数据 */
	public static final int CODE_SYNC_RANGE_SINGLE_MSG_RET_BY_PAGE = 1113;
	/** 初始化本地单聊消息数据 */
	public static final int CODE_INIT_LOCAL_SINGLE_MSG_DATA = 1114;
	/** 根据页码，获取本地单聊消息 */
	public static final int CODE_GET_LOCAL_SINGLE_MSG_BY_PAGE_INDEX = 1115;
	/** 获取某一个单聊消息已读时间戳 */
	public static final int CODE_GET_SIGMSG_READ_STATUS_BY_MSG_ID = 1122;
	/** 设置某一个单聊消息已读时间戳 */
	public static final int CODE_SET_SIGMSG_READ_STATUS_BY_MSG_ID = 1121;
	/** 接收到其他端发送设置单个单聊消息已读时间戳通知 */
	public static final int CODE_NOTIFY_SINGLE_CHAT_MARK_READ_BY_MSGID = 1123;

	/** 保存单聊草稿 */
	public static final int CODE_SAVE_SINGLE_DRAFT_MSG = 1124;
	/**
	 * Pairs with CODE_SAVE_SINGLE_DRAFT_MSG at 1124; the group draft pair at 1325 and 1326 keeps
	 * the same save-then-get order.
	 */
	public static final int CODE_GET_SINGLE_DRAFT_MSG = 1125;
	/**
	 * No constant in this file uses 1126, so the single-chat failed-message codes start at 1127.
	 */
	public static final int CODE_SAVE_FAILED_SIG_MSG = 1127;
	/**
	 * Counterpart of 1127; the group versions are 1331 and 1332.
	 */
	public static final int CODE_DELETE_FAILED_SIG_MSG = 1128;
	/** 发送群聊消息 */
	public static final int CODE_SEND_GROUP_CHAT_MSG = 1300;
	/** 发送群聊消息时，@的内容 */
	public static final int CODE_SEND_GROUP_MSG_AT_INFO = 1301;
	/** 转发群聊消息 */
	public static final int CODE_FORWARD_GROUP_MSG = 1302;
	/** 群聊消息接收通知 */
	public static final int CODE_NOTIFY_GROUP_CHAT_MSG = 1303;
	/** 同步其他端发送的群聊消息 */
	public static final int CODE_SYNC_MULTI_GROUP_ONE_MSG = 1304;
	/**
	 * Sits between CODE_SYNC_MULTI_GROUP_ONE_MSG at 1304 and the paged and by-kind variants at
	 * 1312 and 1317.
	 */
	public static final int CODE_SYNC_MULTI_GROUP_MSG = 1305;
	/** 获取某个群中所有未读的消息 */
	public static final int CODE_GET_NO_READ_GROUP_MSG = 1306;

	/** 设置群聊消息已读 */
	public static final int CODE_SET_GROUP_MSG_READ_STATUS = 1307;
	/** 接收到了设置群聊消息已读通知 */
	public static final int CODE_NOTIFY_GROUP_CHAT_MARK_READ = 1308;
	/** 将单个消息转发到其他用户的IMCoulumnID */
	public static final int CODE_FORWARD_GROUP_MSG_TO_USER = 1309;
	/** 根据消息类型获取本地数据库中的历史消息 */
	public static final int CODE_GET_LOCAL_HISTORY_GROUP_MSG_BY_MSGKIND = 1310;
	/** 根据消息关键词获取本地数据库中消息 */
	public static final int CODE_SEARCH_LOCAL_GROUP_MSG = 1311;
	/** 同步经过分页的本地数据更新 */
	public static final int CODE_SYNC_MULTI_GROUP_MSG_BY_PAGE = 1312;
	/** 获取经过分页后的同步后的远程数据 */
	public static final int CODE_SYNC_RANGE_GROUP_MSG_RET_BY_PAGE = 1313;
	/** 启动后初始化本地数据库中未读数据 */
	public static final int CODE_INIT_LOCAL_GROUP_MSG_DATA = 1314;

	/** 根据页码，获取本地数据库中的内容 */
	public static final int CODE_GET_LOCAL_GROUP_MSG_BY_PAGE_INDEX = 1315;
	/** 根据某个聊天消息ID获取其在第几页 */
	public static final int CODE_GET_LOCAL_GROUP_MSG_PAGE_INDEX_BY_MSGID = 1316;
	/** 同步远程消息内容，多页 */
	public static final int CODE_SYNC_MULTI_GROUP_MSG_BY_MSGKIND = 1317;

	/** 撤销群聊消息 */
	public static final int CODE_WITHDRAW_GROUP_MSG = 1318;
	/** 接收到了群聊消息撤销通知 */
	public static final int CODE_NOTIFY_GROUP_CHAT_REVOKE = 1319;
	/** 获取本地群聊历史消息 */
	public static final int CODE_GET_LOCAL_HISTORY_GROUP_MSG = 1320;
	/** 根据消息ID设置群聊消息已读状态 */
	public static final int CODE_SET_GROUP_MSG_READ_STATUS_BY_MSG_ID = 1321;
	/** 获取群消息读取状态 */
	public static final int CODE_GET_GROUP_MSG_READ_STATUS_BY_MSG_ID = 1322;
	/** 获取群消息读取状态详情 */
	public static final int CODE_GET_GROUP_MSG_READ_DETAIL_BY_MSG_ID = 1323;
	/** 接收到了设置群聊消息已读通知 By Msg Id通知 */
	public static final int CODE_NOTIFY_GROUP_CHAT_MARK_READ_BY_MSGID = 1324;
	/** 保存当前输入内容草稿 */
	public static final int CODE_SAVE_GROUP_DRAFT_MSG = 1325;
	/** 获取草稿内容 */
	public static final int CODE_GET_GROUP_DRAFT_MSG = 1326;

	/** 根据消息ID，组织历史消息 */
	public static final int CODE_GET_LOCAL_HISTORY_SYS_MSG_BY_MSGID = 1327;

	/** 群消息被屏蔽通知 */
	public static final int CODE_NOTIFY_GROUP_MSG_BLOCKED = 1330;

	/** 保存发送失败的群消息 */
	public static final int CODE_SAVE_FAILED_GROUP_MSG = 1331;
	/** 删除发送失败的群消息 */
	public static final int CODE_DELETE_FAILED_GROUP_MSG = 1332;

	/** 创建群组 */
	public static final int CODE_CREATE_GROUP = 1200;
	/** 邀请多人加入群组好友到群组 */
	public static final int CODE_INVITE_TO_GROUP = 1201;
	/** 主动退出群组 */
	public static final int CODE_EXIT_GROUP = 1202;
	/** 修改群组信息 */
	public static final int CODE_MODIFY_GROUP_INFO = 1204;
	/** 删除群员 */
	public static final int CODE_KICK_GROUP_MEMBER = 1203;
	/** 同步群组列表 */
	public static final int CODE_SYNC_GROUP_LIST = 1205;
	/** 同步群成员列表 */
	public static final int CODE_SYNC_GROUP_MEMBER_LIST = 1206;
	/** 同步某个群组下成员的数量 */
	public static final int CODE_SYNC_GROUP_MEMBER_BY_NUM = 1207;
	/** 根据群组ID查询群组信息 */
	public static final int CODE_GET_GROUP_INFO = 1208;
	/** 通知当前用户，群信息变化了 */
	public static final int CODE_NOTIFY_GROUP_INFO = 1209;
	/** 通知当前用户，被邀请入群的 */
	public static final int CODE_NOTIFY_INVITE_GROUP = 1210;
	/** 被邀請的人，通知創建人 */
	public static final int CODE_NOTIFY_CREATE_INVITE_GROUP = 1211;
	/** 通知当前用户，退出群了 */
	public static final int CODE_NOTIFY_EXIT_GROUP = 1212;
	/** 通知当前用户，被踢出群了 */
	public static final int CODE_NOTIFY_BE_KICK_GROUP = 1213;
	/** 通知当前用户，其他成员被踢出群了 */
	public static final int CODE_NOTIFY_OTHER_BE_KICK_GROUP = 1214;
	/** 根据名称搜索本团队的群组 */
	public static final int CODE_SEARCH_GROUP_BY_NAME = 1215;
	/** 根据群组ID，组织群组最新信息 */
	public static final int CODE_SEARCH_GROUP_BY_GROUP_ID = 1216;

	/** 是否为群成员 */
	public static final int CODE_IS_GROUP_MEMBER = 1217;
	/** 修改群头像 */
	public static final int CODE_MODIFY_GROUP_AVATAR = 1218;
	/** 通知群头像变化 */
	public static final int CODE_NOTIFY_GROUP_AVATAR = 1219;
	/** 更改群状态 */
	public static final int CODE_SET_GROUP_ON_OFF = 1229;
	/** 群通知-更改群状态 */
	public static final int NOTIFY_SET_GROUP_ON_OFF = 1230;

	/** 搜索没有加入的群组 */
	public static final int CODE_SEARCH_GLOBAL_GROUP = 1231;
	/** 申请加入群组 */
	public static final int CODE_JOIN_GROUP = 1232;
	/** 统一回复申请结果 */
	public static final int CODE_GROUP_APPLY_REPLY = 1233;
	/** 群通知-结果回复 */
	public static final int NOTIFY_GROUP_APPLY_REPLY = 1234;

	/** 同步整个群组的操作通知信息 */
	public static final int CODE_GET_GROUP_OPER_NOTE = 1220;
	/** 组织单个操作通知信息 */
	public static final int CODE_GET_GROUP_OPER_NOTE_REL = 1221;

	/** 获取群组信息 从本地数据上获取 */
	public static final int CODE_GET_LOCAL_GROUP_LIST = 1222;
	/** 获取群组信息 从本地数据上获取 */
	public static final int CODE_GET_LOCAL_GROUP_LIST1 = 1223;
	/** 同步群组列表 (新)*/
	public static final int CODE_SYNC_GROUP_LIST1 = 1224;

	/** 用户申请添加对方为好友 */
	public static final int CODE_USER_APPLY_FRIEND = 2100;
	/** 回复好友申请结果 */
	public static final int CODE_USER_REPLY_FRIEND = 2101;
	/** 获取好友关系 */
	public static final int CODE_GET_FRIEND_RELATION = 2106;
	/** 获取用户的好友 */
	public static final int CODE_GET_USER_FRIEND = 2102;
	/** 搜索联系人 */
	public static final int CODE_SEARCH_USER_INFO = 2103;
	/** 用户删除好友 */
	public static final int CODE_USER_REMOVE_FRIEND = 2104;

	/**
	 * Friend codes 2100 to 2106 are declared out of order, with 2106 before 2102; this one fills
	 * 2105.
	 */
	public static final int NOTIFY_USER_REMOVE_FRIEND = 2105;
	/** 同步企业账号信息并保存到本地数据库 **/
	public static final int CODE_SYNC_CORP_INFO = 1903;

	/** 同步用户信息并保存到本地数据库 **/
	public static final int CODE_SYNC_USER_INFO = 1900;
	/**
	 * Part of the 1900 run with 1900, 1902 and 1903, of which 1903 is declared first.
	 */
	public static final int CODE_SYNC_USER_INFO_LIST_BY_CID = 1901;
	/**
	 * Paged form of 1901.
	 */
	public static final int CODE_SYNC_USER_INFO_LIST_BY_CID_FOR_PAGE = 1902;
	/**
	 * First of the HGROUP codes. They live in the 1800 block and are declared in no numeric order,
	 * e.g. 1813, 1815, 1814, 1808.
	 */
	public static final int CODE_KICK_HGROUP_MEMBER = 1813;
	public static final int CODE_MODIFY_HGROUP_INFO = 1815;
	/** 邀请多人加入群组好友到群组 */
	public static final int CODE_INVITE_TO_HGROUP = 1814;
	/** 主动退出群组 */
	public static final int CODE_EXIT_HGROUP = 1808;

	/**
	 * 1810 falls between CODE_NOTIFY_HGROUP_CHAT_MSG at 1809 and CODE_SYNC_HGROUP_MEMBER_BY_NUM at
	 * 1811, though both of those are declared elsewhere in the block.
	 */
	public static final int CODE_GET_HGROUP_INFO = 1810;

	/** 申请暗组信息 */
	public static final int CODE_GET_ANONYMOUS = 1904;

	// 助手消息

	public static final int CODE_SYNC_HGROUP_MEMBER_LIST = 1803;

	/**
	 * Lowest code in the 1800 block; 1801 and 1802 follow as its reply and notify companions.
	 */
	public static final int CODE_ASK_HELPER_MSG = 1800;
	/** 回复助手 */
	public static final int CODE_REPLY_HELPER_MSG = 1801;
	/** 通知助手消息 */
	public static final int CODE_NOTIFY_ASSISTANT_MSG = 1802;

	/**
	 * The two withdraw codes take 1824 and 1825, and CODE_HELPER_MSG_WITHDRAW_NOTICE takes 1829.
	 */
	public static final int CODE_WITHDRAW_HELPER_MSG = 1824;
	public static final int CODE_WITHDRAW_HGROUP_MSG = 1825;
	// 同步群成员列表
	public static final int CODE_SYNC_HGROUP_MEMBER_BY_NUM = 1811;
	// 将一条消息同步给多人
	public static final int CODE_SYNC_MULTI_HGROUP_MSG = 1804;
	// 将多个条消息同步给多人
	public static final int CODE_SYNC_MULTI_HGROUP_MSG_BY_MSGKIND = 1805;
	// 将消息经分页同步给多人(转发消息给多人)
	public static final int CODE_SYNC_MULTI_HGROUP_MSG_BY_PAGE = 1806;
	// 获取经过分页后的同步后的远程数据
	public static final int CODE_SYNC_RANGE_HGROUP_MSG_RET_BY_PAGE = 1807;

	public static final int CODE_NOTIFY_HGROUP_CHAT_TOP_CHANGED = 1822;

	public static final int CODE_HELPER_MSG_WITHDRAW_NOTICE = 1829;

	/**
	 * Read-status lookups by message ID exist per chat kind: 1122 single, 1322 group, 1827 HGROUP
	 * and this 1831.
	 */
	public static final int CODE_GET_HELPER_MSG_READ_STATUS_BY_MSG_ID = 1831;


	// 接收到了暗组消息
	public static final int CODE_NOTIFY_HGROUP_CHAT_MSG = 1809;

	public static final int CODE_GET_LOCAL_HISTORY_HGROUP_MSG = 1812;

	public static final int CODE_SET_HGROUP_MSG_READ_STATUS = 1817;

	public static final int CODE_SET_HGROUP_MSG_READ_STATUS_BY_MSG_ID = 1826;

	public static final int CODE_GET_HGROUP_MSG_READ_STATUS_BY_MSG_ID = 1827;

	public static final int CODE_GET_HGROUP_MSG_READ_DETAIL_BY_MSG_ID = 1828;

	public static final int CODE_SET_CUSTOM_ASK_FOLDER_READ_STATUS = 1816;

	public static final int CODE_NOTIFY_HGROUP_CHAT_MARK_READ = 1821;
	/**
	 * Numbered in the 2000 range with the cache codes, although it is declared among the 1800
	 * constants.
	 */
	public static final int CODE_GENERATE_CHANNEL_ID = 2004;

	/**
	 * 1833 and 1834 come after 1831; no constant here uses 1830 or 1832.
	 */
	public static final int CODE_COMBINE_AND_FORWARD_MSG = 1833;
	public static final int CODE_GET_COMBINE_MSG = 1834;

	/********************* session ************/

	public static final int CODE_NOTIFY_OTHER_TEAM_SESSION_TOP_STATUS = 1519;
	// 普通私信
	/** 获取私信会话列表 */
	public static final int CODE_GET_SESSION = 1500;
	/**
	 * Paged form of CODE_GET_SESSION at 1500.
	 */
	public static final int CODE_GET_SESSION_BY_PAGE = 1501;
	/** 单聊删除会话 */
	public static final int CODE_DELETE_SINGLE_CHAT_SESSION = 1502;
	/** 群聊删除会话 */
	public static final int CODE_DELETE_GROUP_CHAT_SESSION = 1503;
	/** 系统消息删除会话 */
	public static final int CODE_DELETE_SYS_MSG_SESSION = 1504;
	/** 单聊会话是否置顶 */
	public static final int CODE_SET_SINGLE_CHAT_SESSION_TOP_STATUS = 1505;
	/** 群聊会话是否置顶 */
	public static final int CODE_SET_GROUP_CHAT_SESSION_TOP_STATUS = 1506;
	/** 系统消息会话是否置顶 */
	public static final int CODE_SET_SYS_MSG_SESSION_TOP_STATUS = 1507;
	/** 单聊会话置顶通知 */
	public static final int CODE_NOTIFY_SINGLE_CHAT_SESSION_TOP = 1508;
	/** 群聊会话置顶通知 */
	public static final int CODE_NOTIFY_GROUP_CHAT_SESSION_TOP = 1509;
	/** 系统消息会话置顶通知 */
	public static final int CODE_NOTIFY_SYS_MSG_SESSION_TOP = 1510;
	/** 通知会话未读数改变 */
	public static final int CODE_NOTIFY_SESSION_UNREAD_COUNT_CHANGED = 1419;
	// 自定义会话
	/** 获取自定义群会话 */
	public static final int CODE_GET_CUSTOM_GROUP_SESSION = 1512;
	// 其他团队的普通私信
	/** 获取其他团队的私信会话列表 */
	public static final int CODE_GET_OTHER_TEAM_SESSION = 1514;
	/** 其他团队会话过来的消息通知 */
	public static final int CODE_NOTIFY_OTHER_TEAM_INNER_SESSION = 1515;
	/** 其他团队会话是否置顶 */
	public static final int CODE_SET_OTHER_TEAM_SESSION_TOP_STATUS = 1516;
	/** 设置其他团队会话为已读状态 */
	public static final int CODE_SET_OTHER_TEAM_SESSION_READ_STATUS = 1517;
	/** 接收到外部团队会话的消息 */
	public static final int CODE_NOTIFY_OTHER_TEAM_OUTER_SESSION = 1518;

	/**
	 * 1116 to 1120 continue the single-chat run after 1115 but are declared here, after the
	 * session block.
	 */
	public static final int CODE_GET_LOCAL_SINGLE_MSG_PAGE_INDEX_BY_MSG_ID = 1116;
	public static final int CODE_SYNC_MULTI_SINGLE_MSG_BY_MSGKIND = 1117;
	/**
	 * Mirrors CODE_WITHDRAW_GROUP_MSG at 1318; in both blocks the revoke notify code is one
	 * higher, 1119 and 1319.
	 */
	public static final int CODE_WITHDRAW_SINGLE_MSG = 1118;
	/** 接收到了单聊消息撤销通知 */
	public static final int CODE_NOTIFY_SINGLE_CHAT_REVOKE = 1119;
	/** 获取本地单聊历史消息 */
	public static final int CODE_GET_LOCAL_HISTORY_SINGLE_MSG = 1120;

	// 系统消息
	/** 发送系统消息 */
	public static final int CODE_SEND_SYS_MSG = 1400;
	/** 发送系统消息@人 */
	public static final int CODE_SEND_SYS_MSG_WITH_TASK_ID = 1401;
	/** 修改系统消息 */
	public static final int CODE_MODIFY_SYS_MSG = 1402;
	/** 修改系统消息@人 */
	public static final int CODE_MODIFY_SYS_MSG_WITH_TASK_ID = 1403;
	/** 通知修改系统消息 */
	public static final int CODE_NOTIFY_SYS_MSG_MODIFY = 1404;
	/** 通知系统消息 */
	public static final int CODE_NOTIFY_SYS_MSG = 1405;
	/** 获取一个团队下所有的系统消息 */
	public static final int CODE_SYNC_ONE_GROUP_MULTI_SYS_MSG = 1406;
	/** 获取一个团队下所有的系统消息通过Type */
	public static final int CODE_SYNC_ONE_GROUP_MULTI_SYS_MSG_BY_TYPE = 1407;
	/** 通过msgID获取某条系统消息 */
	public static final int CODE_SYNC_MULTI_GROUP_ONE_SYS_MSG_BY_MSGID = 1408;
	/** 设置一个系统消息分组下的是否已读状态 */
	public static final int CODE_SET_SYS_MSG_READ_STATUS_BY_GROUP = 1409;
	/** 设置一个系统消息分组下的是否已读状态 （type） */
	public static final int CODE_SET_SYS_MSG_READ_STATUS_BY_GROUP_TYPE = 1410;
	/** 通过MsgID来设置某个系统消息是否已读状态 */
	public static final int CODE_SET_SYS_MSG_READ_STATUS_BY_MSG_ID = 1411;
	/** 系统消息通知别的设备已读状态 */
	public static final int CODE_NOTIFY_SYS_MSG_MARK_READ = 1412;
	/** 获取左侧系统消息分组列表且分页加载 */
	public static final int CODE_GET_SYS_MSG_GROUP_LIST = 1415;
	/** 根据分组获取系统消息的类型 */
	@Deprecated
	public static final int CODE_GET_SYS_MSG_TYPE_LIST = 1416;
	/** 根据分组获取系统消息的类型 */
	@Deprecated
	public static final int CODE_GET_SYS_MSG_TYPE_LIST_BY_GROUP = 1417;
	/** 根据分组获取系统消息的类型信息 */
	public static final int CODE_GET_SYS_MSG_TYPE_INFO_LIST_BY_GROUP = 1418;

	/** 系统消息分页加载 */
	public static final int CODE_GET_LOCAL_HISTORY_SYS_MSG_BY_GROUP = 1422;
	/** 系统消息分页加载(通过type) */
	public static final int CODE_GET_LOCAL_HISTORY_SYS_MSG_BY_GROUP_TYPE = 1423;

	/**
	 * Uses the 1700 remind range though it is declared among the system message codes; its notify
	 * code is CODE_NOTIFY_SYS_MSG_REMIND_CFG at 1705.
	 */
	public static final int CODE_SET_SYS_MSG_REMIND_CFG = 1702;

	/**
	 * Fills 1421, between the revoke notify at 1420 and the paged loads at 1422 and 1423.
	 */
	public static final int CODE_SET_SYS_MSG_READ_STATUS_BY_BATCH_MSG_ID = 1421;
	// 针对 单个用户对消息进行已读
	public static final int CODE_SET_SYS_MSG_UNREAD_STATUS_BY_MSG_ID = 1424;
	/**
	 * From 1424 on, each set or send code is followed by its notify code one higher: 1424 to 1425,
	 * 1426 to 1427, 1428 to 1429.
	 */
	public static final int CODE_NOTIFY_SYS_MSG_MARK_UNREAD = 1425;
	// 针对 多个用户对消息进行已读
	public static final int CODE_SET_SYS_MSG_UNREAD_STATUS_BY_MSG_ID_LIST = 1426;
	public static final int CODE_NOTIFY_SYS_MSG_BATCH_MARK_READ = 1427;
	// 通用消息发送与通知
	public static final int CODE_SEND_COMM_MSG = 1428;
	public static final int CODE_NOTIFY_PUB_MSG = 1429;
	// 撤销系统消息
	public static final int CODE_NOTIFY_SYS_MSG_REVOKE = 1420;

	// set remind cfg for chat msg
	public static final int CODE_SET_SINGLE_MSG_REMIND_CFG = 1700;
	/**
	 * 1706 is higher in value than the notify codes 1703 to 1705 but is declared beside the set
	 * codes.
	 */
	public static final int CODE_GET_MSG_REMIND_CFG = 1706;
	/**
	 * Single, group and system remind settings use set codes 1700, 1701, 1702 and notify codes
	 * 1703, 1704, 1705, so each notify is three above its set.
	 */
	public static final int CODE_NOTIFY_SINGLE_CHAT_REMIND_CFG = 1703;

	public static final int CODE_SET_GROUP_MSG_REMIND_CFG = 1701;
	public static final int CODE_NOTIFY_GROUP_CHAT_REMIND_CFG = 1704;

	public static final int CODE_NOTIFY_SYS_MSG_REMIND_CFG = 1705;

	/**
	 * The SIGTASK pair is 1709 for set and 1710 for get, while the time config pair is 1707 for
	 * set and 1708 for notify.
	 */
	public static final int CODE_GET_SIGTASK_SYS_MSG_REMIND_CFG = 1710;
	public static final int CODE_NOTIFY_MSG_REMIND_TIME_CFG = 1708;
	public static final int CODE_SET_MSG_REMIND_TIME_CFG = 1707;
	public static final int CODE_SET_SIGTASK_SYS_MSG_REMIND_CFG = 1709;

	//// HGroup remind
	public static final int CODE_SET_HGROUP_MSG_REMIND_CFG = 1820;
	/**
	 * Lies in the 1700 range, apart from its set code CODE_SET_HGROUP_MSG_REMIND_CFG at 1820.
	 */
	public static final int CODE_NOTIFY_HGROUP_CHAT_REMIND_CFG = 1711;
	//删除暗组会话
	public static final int CODE_DELETE_HGROUP_CHAT_SESSION = 1818;
	//// HGroup session
	public static final int CODE_SET_HGROUP_CHAT_SESSION_TOP_STATUS = 1819;
	//// get Custom info
	public static final int CODE_GET_CUSTOM_INFO = 1823;
	
	////告诉前端传输层使用的是什么协议
	public static final int CODE_TRANSPORT_TECH = 1835;
	/**
	 * Notify counterpart of CODE_TRANSPORT_TECH at 1835.
	 */
	public static final int CODE_NOTIFY_TRANSPORT_TECH = 1836;
	
	/**
	 * Cache clearing takes 2000 to 2003; 2004 is CODE_GENERATE_CHANNEL_ID, declared earlier.
	 */
	public static final int CODE_CLEAR_ALL_CACHE = 2000;
	public static final int CODE_CLEAR_SESSION_LIST_CACHE = 2001;
	public static final int CODE_CLEAR_GROUP_LIST_CACHE = 2002;
	public static final int CODE_CLEAR_GROUP_MEMBER_LIST_CACHE = 2003;
	/**
	 * Search codes 2200 and 2201 form their own block above the friend codes at 2100.
	 */
	public static final int CODE_SEARCH_MSG = 2200;
	public static final int CODE_SEARCH_SESSION = 2201;
}
