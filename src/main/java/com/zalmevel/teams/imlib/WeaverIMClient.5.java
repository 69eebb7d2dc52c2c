package com.zalmevel.teams.imlib;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.SingleChat;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGetNoReadSigMsgCallback;
import com.zalmevel.teams.imlib.callback.IGroupCallback;
import com.zalmevel.teams.imlib.callback.IGroupMemberOperationCallback;
import com.zalmevel.teams.imlib.callback.ISyncGroupChatCallback;
import com.zalmevel.teams.imlib.callback.ISyncMessageCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMemberOperationResult;
import com.zalmevel.teams.imlib.callback.result.SyncGroupChatResult;
import com.zalmevel.teams.imlib.callback.result.SyncMessageResult;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.GroupChat;
import com.zalmevel.teams.imlib.module.SingleChatData;
import com.zalmevel.teams.imlib.module.SingleChatUnreadCount;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.utils.CacheUtils;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods return raw CallbackWrapper, so raw-type and unchecked warnings are suppressed
 * class-wide.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class WeaverIMClient implements NetworkChangedListener {

	private IHandler mLibHandler;
	private MessageMapper messageMapper;

	// Adapter from the binder ICallback to a Callback that moves results to the main thread. A
	// null callback is allowed; results are then dropped.
	private static class DefaultCallback extends ICallback.Stub {

		Callback callback;

		DefaultCallback(Callback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess() throws RemoteException {
			if (callback != null) {
				callback.onSuccessMainThread();
			}
		}

		@Override
		public void onError(ErrorMsg errorMsg) throws RemoteException {
			if (callback != null) {
				callback.onErrorMainThread(errorMsg);
			}
		}

	}

	/**
	 * <p>获得会话的消息列表</p>
	 * @param chatTarget 聊天对象
	 * @param startMsgId 开始消息id
	 * @param needNum 查询的消息条数
	 * @param callback 结果回调，支持分页回调
	 * @return {@link CallbackWrapper#cancel()} 取消回调
	 */
	public CallbackWrapper getMessageListByNum(final ChatTarget chatTarget, 
			final String startMsgId, final int needNum,
			PageResultCallback<UIMessage> callback){
		final CallbackWrapper<PageResultCallback<UIMessage>> callbackWrapper = new CallbackWrapper<PageResultCallback<UIMessage>>(
				callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// PRIVATE and HELPER conversations both page through the single-chat call, keyed
				// by the peer's rCid and rUid.
				if(chatTarget.getConversationType() == ConversationType.PRIVATE
						|| chatTarget.getConversationType() == ConversationType.HELPER){
					mLibHandler.SyncMultiSingleMsgByPage(
							chatTarget.getrCid(),
							chatTarget.getrUid(), 
							startMsgId, 
							needNum, 
							10L,
							new ISyncMessageCallback.Stub() {
								@Override
								public void onSuccess(SyncMessageResult result) {
									try {
										if(result!=null){
											List<SingleChatData> datas = result.getChats();
											if(datas!=null&&!datas.isEmpty()){
												// One conversation is requested, so only the first
												// chat entry is read.
												SingleChatData data = datas.get(0);
												List<UIMessage> list = messageMapper.transformMessage(data.getDatas());							
												if (!callbackWrapper.isCanceled()) {
													callbackWrapper.getCallback()
														.onSuccessMainThread(list, result.isLastPage());
												}
												// Returning here stops the empty-list fallback below
												// from also firing.
												return;
											}
										}
										// A null result or an empty chat list gives the caller an
										// empty page with isLastPage true, so paging stops.
										if (!callbackWrapper.isCanceled()) {
											callbackWrapper.getCallback()
												.onSuccessMainThread(Collections.<UIMessage> emptyList(), true);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								@Override
								public void onError(ErrorMsg errorMsg) {
									if (!callbackWrapper.isCanceled()) {
										callbackWrapper.getCallback()
											.onErrorMainThread(errorMsg);
									}
								}
							}
					);
				} else if(chatTarget.getConversationType() == ConversationType.GROUP) {
					// A single callback serves both group paths because both return a
					// SyncGroupChatResult.
					ISyncGroupChatCallback.Stub groupChatCallback = new ISyncGroupChatCallback.Stub() {
						@Override
						public void onSuccess(SyncGroupChatResult result) {
							try {
								if(result!=null){
									List<GroupChat> datas = result.getGroupChatList();
									if(datas!=null&&!datas.isEmpty()){
										GroupChat data = datas.get(0);
										List<UIMessage> list = messageMapper.transformMessage(data.getMessageList());							
										if (!callbackWrapper.isCanceled()) {
											callbackWrapper.getCallback()
												.onSuccessMainThread(list, result.isLastPage());
										}
										return;
									}
								}
								if (!callbackWrapper.isCanceled()) {
									callbackWrapper.getCallback()
										.onSuccessMainThread(Collections.<UIMessage> emptyList(), true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onError(ErrorMsg errorMsg) {
							if (!callbackWrapper.isCanceled()) {
								callbackWrapper.getCallback()
									.onErrorMainThread(errorMsg);
							}
						}
					};
					// Only group type 0 takes the ordinary group path and sends its type along.
					// Every other value takes the H-group path.
					if(chatTarget.getGroupType()==0){
						mLibHandler.SyncMultiGroupMsgByPage(
								chatTarget.getGroupType(), 
								chatTarget.getGroupId(), 
								startMsgId, 
								needNum, 
								10L, 
								groupChatCallback);
					} else {
						mLibHandler.SyncMultiHGroupMsgByPage(
								chatTarget.getGroupId(), 
								startMsgId, 
								needNum, 
								10L, 
								groupChatCallback);
					}
				}
			}
		});
		// Each delivery checks isCanceled first, so cancelling the returned wrapper stops results
		// from reaching the caller.
		return callbackWrapper;
	}
	
	/**
	 * 获取和某个用户的聊天消息记录
	 * 
	 * @param cid
	 *            对方用户的 cid
	 * @param uid
	 *            对方用户的 uid
	 * @param startMsgId
	 *            拉取起始消息id
	 * @param msgCount
	 *            拉取消息条数
	 */
	@Deprecated
	private CallbackWrapper syncMultiSingleChat(final String cid, final String uid, 
			final String startMsgId, final int msgCount, ResultCallback<SingleChat> callback) {
		final CallbackWrapper<ResultCallback<SingleChat>> callbackWrapper = new CallbackWrapper<ResultCallback<SingleChat>>(callback);
		runOnWorkThread(new Executable(){
			@Override
			public void run() throws Exception {
				mLibHandler.SyncMultiSingleMsg(cid, uid, startMsgId, msgCount,
						new ISyncMessageCallback.Stub() {
								
							@Override
							public void onSuccess(SyncMessageResult result) {
								// Only the first chat entry is used.
								List<SingleChatData> chats = result.getChats();
								SingleChatData singleChatData = chats.get(0);
								final User targetUser = new User(cid, uid);
								final SingleChat singleChat = new SingleChat(targetUser, messageMapper
										.transformMessage(singleChatData.getDatas()));							
								// The user-detail lookup runs as a new work-thread task instead of
								// inside the binder callback.
								runOnWorkThread(new Executable(){
									
									@Override
									public void run() throws Exception {
										// The cache is tried first. On a miss, one user is fetched
										// and the first returned detail is cached.
										UserDetail detail = CacheUtils.getCachedUserDetail(cid, uid);
										if(detail == null){
											List<UserDetail> details = internalGetUserInfo(Collections.singletonList(targetUser));
											if(!details.isEmpty()){
												detail = details.get(0);
												CacheUtils.cacheUserDetail(detail);
											}
										}										
										for (UIMessage message : singleChat.messageList) {										
											// The login user's avatar comes from preferences and
											// everyone else's from the fetched detail. An empty
											// URL leaves the portrait unset.
											String imUrl = message.sender.isLoginUser()?SharedPreferencesUtil.getLoginAvatar()
													:(detail==null?"":detail.getHead_pic());
											if(!TextUtils.isEmpty(imUrl))
												message.sender.setPortraitUri(Uri.parse(getFileUrlGenerator().getImageLargeUrl(imUrl)));
										}
										
										// The cancel check sits after the portrait work, so a
										// cancelled request still does the lookups.
										if (!callbackWrapper.isCanceled()) {
											callbackWrapper.getCallback().onSuccessMainThread(singleChat);
										}
									}
								});
								
							}
								
							@Override
							public void onError(ErrorMsg errorMsg) {
								if (!callbackWrapper.isCanceled()) {
									callbackWrapper.getCallback().onErrorMainThread(errorMsg);
								}
							}
						});
			}
		});
		return callbackWrapper;
	}
	
	/**
	 * @param callback 回调未读单人聊天数量
	 */
	@Deprecated
	public CallbackWrapper getSingleChatUnreadCount(ResultCallback<List<SingleChatUnreadCount>> callback) {
		final CallbackWrapper<ResultCallback<List<SingleChatUnreadCount>>> callbackWrapper = new CallbackWrapper<ResultCallback<List<SingleChatUnreadCount>>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.GetNoReadSigMsg(new IGetNoReadSigMsgCallback.Stub() {

					@Override
					public void onSuccess(List<SingleChatUnreadCount> unreadCounts) {
						if (!callbackWrapper.isCanceled()) {
							callbackWrapper.getCallback().onSuccessMainThread(unreadCounts);
						}
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if (!callbackWrapper.isCanceled()) {
							callbackWrapper.getCallback().onErrorMainThread(errorMsg);
						}
					}
				});
			}

		});
		return callbackWrapper;
	}
	
	// The unReadCount flag is passed straight through as the read status.
	private CallbackWrapper setSingleChatReadStatus(final User user, final boolean unReadCount, Callback callback) {
		final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<Callback>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetSigMsgReadStatus(
						user.getCid(),
						user.getUid(),
						unReadCount, 
						new ICallback.Stub() {
							@Override
							public void onSuccess() {
								if (!callbackWrapper.isCanceled()) {
									callbackWrapper.getCallback().onSuccessMainThread();
								}
							}
							
							@Override
							public void onError(ErrorMsg errorMsg) {
								if (!callbackWrapper.isCanceled()) {
									callbackWrapper.getCallback().onErrorMainThread(errorMsg);
								}
							}
						});
			}
		});
		return callbackWrapper;
	}
	
	/**
	 * 设置会话已读/未读状态 包含单人聊天 群组 系统 及其他团队
	 * @param cTarget
	 * @param readStatus
	 */
	public CallbackWrapper setConversationReadStatus(final ChatTarget cTarget,
			boolean readStatus){
		//设置角标数值		
		setReadStatusByChatTarget(cTarget,readStatus);
		// The badge update above runs for every target, including targets that fall through and
		// return null below.
		if(cTarget.getConversationType() == ConversationType.OTHER_TEAM_FOLDER){
			// No callback is passed, so the caller only gets the wrapper back.
			return setCorpSessionReadStatus(null);
		} else if(cTarget.getConversationType() == ConversationType.PRIVATE
				|| cTarget.getConversationType() == ConversationType.HELPER) {
			User user = new User(cTarget.getrCid(),cTarget.getrUid());
			return setSingleChatReadStatus(user, readStatus, null);
		} else if(cTarget.getConversationType() == ConversationType.GROUP){
			if(cTarget.getGroupType() == 0){
				return setGroupMsgReadStatus(cTarget.getGroupId(), cTarget.getGroupType() , readStatus, null);
			} else if(cTarget.getGroupType() == 1){
				return setHGroupMsgReadStatus(cTarget.getGroupId(), readStatus, null);
			}
		} else if(cTarget.getConversationType() == ConversationType.SYSTEM){
			return markSysMsgRead(cTarget.getSysGroupId(), null);
		}
		// Returns null when the conversation type matches no branch, or for a group whose type is
		// neither 0 nor 1. Callers must null-check.
		return null;
	}
	
	private CallbackWrapper setCorpSessionReadStatus(Callback callback) {
		final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<Callback>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetCorpSessionReadStatus(new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if (!callbackWrapper.isCanceled()) {
							callbackWrapper.getCallback().onSuccessMainThread();
						}
					}
					
					@Override
					public void onError(ErrorMsg errorMsg) {
						if (!callbackWrapper.isCanceled()) {
							callbackWrapper.getCallback().onErrorMainThread(errorMsg);
						}
					}
				});
			}
		});
		return callbackWrapper;
	}
	
	public CallbackWrapper setConversationTopStatus(final ChatTarget cTarget, boolean topStatus){
		if(cTarget.getConversationType() == ConversationType.OTHER_TEAM_FOLDER){
			// The boolean is sent as 1 for true and 0 for false.
			return setOtherTeamSessionTopStatus(topStatus?1:0, null);
		} else if(cTarget.getConversationType() == ConversationType.PRIVATE
				|| cTarget.getConversationType() == ConversationType.HELPER) {
			return setSingleChatSessionTopStatus(cTarget.getrCid(),cTarget.getrUid(), topStatus?1:0, null);
		} else if(cTarget.getConversationType() == ConversationType.GROUP){
			// Unlike setConversationReadStatus, any non-zero group type takes the H-group branch
			// here.
			if(cTarget.getGroupType()==0){
				return setGroupChatSessionTopStatus(cTarget.getGroupId(),topStatus?1:0, null);
			} else {
				return setHGroupChatSessionTopStatus(cTarget.getGroupId(),topStatus?1:0, null);
			}
		} else if(cTarget.getConversationType() == ConversationType.SYSTEM){
			return setSysMsgSessionTopStatus(cTarget.getSysGroupId(), topStatus?1:0, null);
		}
		// Returns null for unmatched conversation types.
		return null;
	}
	
	/**
	 * 创建群聊
	 * 
	 * @param groupName
	 * @param groupType
	 *            0 讨论组, 1 大群
	 * @param users
	 *            群成员用户列表
	 * @param callback
	 */
	public CallbackWrapper createGroup(final String groupName, final int groupType,
			final List<? extends User> users, ResultCallback<GroupInfo> callback) {
		final CallbackWrapper<ResultCallback<GroupInfo>> callbackWrapper = new CallbackWrapper<ResultCallback<GroupInfo>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// Payload shape is {create_source, name, type, users:[{uid, cid}, ...]}. For
				// example, two users give a two-element users array in list order.
				JSONObject info = new JSONObject();
				try {
					info.put("create_source", 0);
					info.put("name", groupName);
					info.put("type", groupType);
					JSONArray uids = new JSONArray();					
					// users must be non-null. An empty list sends an empty users array.
					for (int i = 0; i < users.size(); i++) {
						JSONObject uid = new JSONObject();
						uid.put("uid", users.get(i).getUid());
						uid.put("cid", users.get(i).getCid());
						uids.put(i, uid);
					}
					info.put("users", uids);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mLibHandler.CreateGroup(info.toString(), new IGroupCallback.Stub() {
					@Override
					public void onSuccess(Group group) {
						// GroupInfo is built from the server's group, so name, module and entity
						// id reflect the server and not the request.
						GroupInfo result = new GroupInfo(group.getGroup_id(), group.getType());
						result.groupId = group.getGroup_id();
						result.groupName = group.getName();
						result.module = group.getModule();
						result.entityId = group.getTask_id();
						if (!callbackWrapper.isCanceled()) {
							callbackWrapper.getCallback().onSuccessMainThread(result);
						}
					}
					
					@Override
					public void onError(ErrorMsg errorMsg) {
						if (!callbackWrapper.isCanceled()) {
							callbackWrapper.getCallback().onErrorMainThread(errorMsg);
						}
					}
				});
			}
		});
		return callbackWrapper;
	}
	
	public CallbackWrapper inviteToGroup(final String groupId, final int type, 
			final List<? extends User> users, Callback callback) {
		final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<Callback>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				IGroupMemberOperationCallback.Stub opertionCallback = new IGroupMemberOperationCallback.Stub() {
					@Override
					public void onSuccess(GroupMemberOperationResult result) {
						if (!callbackWrapper.isCanceled()) {
							callbackWrapper.getCallback().onSuccessMainThread();
						}
					}
					
					@Override
					public void onError(ErrorMsg errorMsg) {
						if (!callbackWrapper.isCanceled()) {
							callbackWrapper.getCallback().onErrorMainThread(errorMsg);
						}
					}
				};
				// Type 0 goes to the group call with its type, and 1 goes to the H-group call. Any
				// other type sends nothing and the callback never fires.
				switch (type) {
				case 0:
					mLibHandler.InviteToGroup(groupId, type, IMUtils.parseUserList2Json(users), opertionCallback);
					break;
				case 1:
					mLibHandler.InviteToHGroup(groupId, IMUtils.parseUserList2Json(users), opertionCallback);
					break;
				default:
					break;
				}
			}
		});
		return callbackWrapper;
	}
	
	public CallbackWrapper exitGroup(final String groupId, ResultCallback<Group> callback) {
		final CallbackWrapper<ResultCallback<Group>> callbackWrapper = new CallbackWrapper<ResultCallback<Group>>(callback);
		runOnWorkThread(new Executable() {
			
			@Override
			public void run() throws Exception {
				// Always passes type 0.
				mLibHandler.ExitGroup(groupId, 0, new IGroupCallback.Stub() {
					
					@Override
					public void onSuccess(Group group) {
						if (!callbackWrapper.isCanceled()) {
							callbackWrapper.getCallback().onSuccessMainThread(group);
						}
					}
					
					@Override
					public void onError(ErrorMsg errorMsg) {
						if (!callbackWrapper.isCanceled()) {
							callbackWrapper.getCallback().onErrorMainThread(errorMsg);
						}
					}
				});
			}
		});
		return callbackWrapper;
	}
	
	public CallbackWrapper kickGroupMember(final String groupId, 
			final List<? extends User> users,
			ResultCallback<GroupMemberOperationResult> callback) {
		final CallbackWrapper<ResultCallback<GroupMemberOperationResult>> callbackWrapper = 
				new CallbackWrapper<ResultCallback<GroupMemberOperationResult>>(callback);
		
		runOnWorkThread(new Executable() {
			
			@Override
			public void run() throws Exception {
				// Always passes type 0.
				mLibHandler.KickGroupMember(groupId, 0, IMUtils.parseUserList2Json(users),
						new IGroupMemberOperationCallback.Stub() {
							@Override
							public void onSuccess(GroupMemberOperationResult result) {
								if (!callbackWrapper.isCanceled()) {
									callbackWrapper.getCallback().onSuccessMainThread(result);
								}
							}
							
							@Override
							public void onError(ErrorMsg errorMsg) {
								if (!callbackWrapper.isCanceled()) {
									callbackWrapper.getCallback().onErrorMainThread(errorMsg);
								}
							}
						});
			}
		});
		return callbackWrapper;
	}
	
	public CallbackWrapper modifyGroupAnnounce(final String groupId, final int type, final String announce, Callback callback) {
		final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<Callback>(callback);
		// The payload is built on the calling thread. A JSONException returns the wrapper without
		// a request being sent or the callback firing.
		final JSONObject datas = new JSONObject();
		JSONObject groupInfo = new JSONObject();
		try {
			groupInfo.put("announce", announce);
			datas.put("groupinfo", groupInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			return callbackWrapper;
		}
		
		// The cached group is changed before the server answers, and this method never changes it
		// back, even on error.
		Group cacheGroup = CacheUtils.getCachedGroup(groupId);
		if(cacheGroup!=null){
			cacheGroup.setAnnounce(announce);
		}
		
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// DefaultCallback gets the bare callback and never consults the wrapper, so for
				// these group edits cancelling the wrapper does not stop delivery.
				mLibHandler.ModifyGroupInfo(groupId, type, datas.toString(), 
						new DefaultCallback(callbackWrapper.getCallback()));
			}
		});
		return callbackWrapper;
	}
	
	public CallbackWrapper modifyGroupHost(final String groupId, final int type, 
			final User user, Callback callback) {
		final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<Callback>(callback);
		final JSONObject datas = new JSONObject();
		JSONObject groupInfo = new JSONObject();
		
		// The cached host changes here, before the payload is built and before any reply.
		Group cacheGroup = CacheUtils.getCachedGroup(groupId);
		if(cacheGroup!=null){
			cacheGroup.setHost_cid(user.getCid());
			cacheGroup.setHost_uid(user.getUid());
		}
		
		try {
			JSONObject host = new JSONObject();
			host.put("cid", user.getCid());
			host.put("uid", user.getUid());
			groupInfo.put("host", host);
			datas.put("groupinfo", groupInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			return callbackWrapper;
		}
		
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.ModifyGroupInfo(groupId, type, datas.toString(), 
						new DefaultCallback(callbackWrapper.getCallback()));
			}
		});
		return callbackWrapper;
	}
	
	public CallbackWrapper modifyGroupName(final String groupId, final int type, final String name, Callback callback) {
		final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<Callback>(callback);
		final JSONObject datas = new JSONObject();
		JSONObject groupInfo = new JSONObject();
		try {
			groupInfo.put("groupname", name);
			datas.put("groupinfo", groupInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			return callbackWrapper;
		}
		
		// The cached name changes ahead of the request, as in the other group edits.
		Group cahceGroup = CacheUtils.getCachedGroup(groupId);
		if(cahceGroup!=null){
			cahceGroup.setName(name);
		}
		
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.ModifyGroupInfo(groupId, type, datas.toString(), 
						new DefaultCallback(callbackWrapper.getCallback()));
			}
		});
		return callbackWrapper;
	}


}
