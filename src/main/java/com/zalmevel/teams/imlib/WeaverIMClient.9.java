package com.zalmevel.teams.imlib;

import android.os.RemoteException;

import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.SessionDao;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGetGroupOperNoteCallback;
import com.zalmevel.teams.imlib.callback.IGroupCallback;
import com.zalmevel.teams.imlib.callback.IGroupListCallback;
import com.zalmevel.teams.imlib.callback.IGroupMsgReadDetailCallback;
import com.zalmevel.teams.imlib.callback.ISysMsgMarkUnReadByMsgIdCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.UploadCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMsgReadDetailResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkUnReadByMsgIdResult;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.GroupOp;
import com.zalmevel.teams.imlib.module.ReadStatus;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.DoNotDisturbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Client facade that runs each request on a work thread through mLibHandler and returns a
 * CallbackWrapper at once. Results reach the caller's callback on the main thread, and most paths
 * drop them once the wrapper is canceled.
 */
public class WeaverIMClient implements NetworkChangedListener {
    private IHandler mLibHandler;
    private User mCurrentUser;

    /**
     * Adapts an IPC ICallback to a Callback on the main thread. A null callback makes both events
     * no-ops. It holds the callback it was built with and does not consult any wrapper's cancel
     * flag.
     */
    private static class DefaultCallback extends ICallback.Stub {
        Callback callback;

        DefaultCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() throws RemoteException {
            if (callback != null) callback.onSuccessMainThread();
        }

        @Override
        public void onError(ErrorMsg error) throws RemoteException {
            if (callback != null) callback.onErrorMainThread(error);
        }
    }

	/**
	 * Single-group form of the list query. It reports true only when the matching group has ret ==
	 * 1. A null list, or a list without this groupId, reports false rather than an error.
	 */
	public CallbackWrapper isGroupMember(final String groupId, final int groupType, final ResultCallback<Boolean> callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		ResultCallback<List<Group>> resultCallback = new ResultCallback<List<Group>>() {
			@Override
			public void onSuccess(List<Group> groupList) {
				if (groupList != null) {
					for (Group group : groupList) {
						if (groupId.equals(group.getGroup_id())) {
							if (!callbackWrapper.isCanceled()) {
								((ResultCallback<Boolean>) callbackWrapper.getCallback()).onSuccessMainThread(group.getRet() == 1);
							}
							// Return after the first match so the default false below is not
							// delivered as a second result.
							return;
						}
					}
				}

                // 默认认为不是群成员
                if (!callbackWrapper.isCanceled()) {
                    ((ResultCallback<Boolean>) callbackWrapper.getCallback()).onSuccessMainThread(false);
                }
            }

			@Override
			public void onError(ErrorMsg msg) {
				if (!callbackWrapper.isCanceled()) {
					((ResultCallback<Boolean>) callbackWrapper.getCallback()).onErrorMainThread(msg);
				}
			}
		};

		// The wrapper from the list call is dropped. Canceling the one returned here still works,
		// because resultCallback checks it before delivering.
		isGroupMember(Collections.singletonList(groupId), groupType, resultCallback);

		return callbackWrapper;
	}

	public CallbackWrapper isGroupMember(final List<String> groupIds, final int groupType, final ResultCallback<List<Group>> callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		this.runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.IsGroupMember(IMUtils.getGroupIdsJson(groupIds), groupType, new IGroupListCallback.Stub() {
					@Override
					public void onSuccess(List<Group> result) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback<List<Group>>) callbackWrapper.getCallback()).onSuccessMainThread(result);
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback<List<Group>>) callbackWrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});

		return callbackWrapper;
	}

    public CallbackWrapper modifyGroupAvatar(final String groupId, final int groupType, final String localPath, final ResultCallback<String> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Without an upload client the request ends here, and neither success nor error
                // reaches the callback.
                final IUploadClient uploadClient = WeaverIMClient.getUploadClient();
                if (uploadClient == null) {
                    return;
                }
                uploadClient.upload(new File(localPath), new UploadCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onSuccess(final String avatarId, String url) {
                    	try {
							// The cached group gets the new avatar id before the server confirms,
							// and it is not reverted if ModifyGroupAvatar fails.
							Group group = CacheUtils.getCachedGroup(groupId);
							if (group != null) {
								group.setAvatar(avatarId);
							}
							// On success the caller receives the uploaded avatarId, not the Group
							// returned by the server.
							mLibHandler.ModifyGroupAvatar(groupId, groupType, avatarId, new IGroupCallback.Stub() {
								@Override
								public void onSuccess(Group group) {
									if (!callbackWrapper.isCanceled()) {
										((ResultCallback<String>) callbackWrapper.getCallback()).onSuccessMainThread(avatarId);
									}
								}

								@Override
								public void onError(ErrorMsg error) {
									if (!callbackWrapper.isCanceled()) {
										((ResultCallback<String>) callbackWrapper.getCallback()).onErrorMainThread(error);
									}
								}
							});
						} catch (Exception e) {
                    		// An exception here is only printed, so the caller gets no result.
                    		e.printStackTrace();
						}
                    }

                    @Override
                    public void onFailed() {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<String>) callbackWrapper.getCallback()).onErrorMainThread(ErrorMsg.FILE_UPLOAD_ERROR);
                        }
                    }
                });
            }
        });


        return callbackWrapper;
    }

	private CallbackWrapper setSingleChatSessionTopStatus(final String cid, final String uid, final long top_status, final Callback callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetSingleChatSessionTopStatus(cid, uid, top_status, new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});

		return callbackWrapper;
	}

	private CallbackWrapper setGroupChatSessionTopStatus(final String groupId, final long top_status, final Callback callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetGroupChatSessionTopStatus(groupId, top_status, new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});

		return callbackWrapper;
	}

	private CallbackWrapper setSysMsgSessionTopStatus(final long group, final long top_status, final Callback callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// The callback is read from the wrapper when the task runs. Later cancellation
				// does not stop delivery through DefaultCallback.
				mLibHandler.SetSysMsgSessionTopStatus(group, top_status, new DefaultCallback((Callback) callbackWrapper.getCallback()));
			}
		});

		return callbackWrapper;
	}

	private CallbackWrapper setOtherTeamSessionTopStatus(long top_status, Callback callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetOtherCorpFolderSessionTopStatus(top_status, new DefaultCallback((Callback) callbackWrapper.getCallback()));
			}
		});

		return callbackWrapper;
	}

	public CallbackWrapper setSysMsgUnReadStatusByMsgId(
			final long group, final int type, final String msgId, final ResultCallback<SysMsgMarkUnReadByMsgIdResult> callback) {

		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetSysMsgUnReadStatusByMsgid(group, type, msgId, new ISysMsgMarkUnReadByMsgIdCallback.Stub() {
					@Override
					public void onSuccess(SysMsgMarkUnReadByMsgIdResult unReadByMsgIdResult) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback<SysMsgMarkUnReadByMsgIdResult>) callbackWrapper.getCallback()).onSuccessMainThread(unReadByMsgIdResult);
						}
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback<SysMsgMarkUnReadByMsgIdResult>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
						}
					}
				});
			}
		});

		return callbackWrapper;
	}

	/**
	 * 设置设备信息
	 */
	public void setMobileDevInfo(final String mdevinfo) {
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetMobileDevInfo(mdevinfo);
			}
		});
	}

	/**
	 * 上传日志
	 */
	public void uploadAppLog(final String path, final int flag, final String feedback_id) {
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// mCurrentUser must be set before this task runs.
				mLibHandler.UploadAppLog(path, flag, mCurrentUser.getCid(), mCurrentUser.getUid(), 1, feedback_id);
			}
		});

	}

	public void markMessageReadByIds(ChatTarget chatTarget, Collection<String> msgIds) {
		markMessageReadByIds(chatTarget, msgIds, null);
	}

	/**
	 * 设置消息已读
	 */
	public CallbackWrapper markMessageReadByIds(final ChatTarget chatTarget, final Collection<String> msgIds, Callback callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		// The ids are serialized on the calling thread, so later changes to msgIds do not affect
		// the request. An empty collection still sends an (empty) array.
		final String idsJson = IMUtils.list2JsonArray(new ArrayList<>(msgIds));
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				DefaultCallback defaultCallback = new DefaultCallback((Callback) callbackWrapper.getCallback());

				if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
					mLibHandler.SetSigMsgReadStatusByMsgid(chatTarget.getrCid(), chatTarget.getrUid(), idsJson, defaultCallback);
				} else if (chatTarget.getConversationType() == ConversationType.GROUP) {
					if (chatTarget.getGroupType() == 0) {
						// Group type 0 passes a null callback, so the caller is never notified on
						// this path. Other group types, and conversation types not listed here,
						// send nothing and never call back.
						mLibHandler.SetGroupMsgReadStatusByMsgid(chatTarget.getGroupId(), idsJson, null);
					} else if (chatTarget.getGroupType() == 1) {
						mLibHandler.SetHGroupMsgReadStatusByMsgid(chatTarget.getGroupId(), idsJson, defaultCallback);
					}
				} else if (chatTarget.getConversationType() == ConversationType.HELPER) {
					mLibHandler.SetHelperMsgReadStatusByMsgid(idsJson, defaultCallback);
				}
				// TODO: 暂时不支持标记系统消息已读
			}
		});

		return callbackWrapper;
	}

	public CallbackWrapper getGroupMsgReadStatusDetail(final int groupType, final String groupId,
													   final String msgId, final ResultCallback<List<ReadStatus>> callback) {

		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// Success may be delivered twice with the same list instance. First it comes with
				// users resolved from the cache. Then, if any were missing, it comes again after
				// fetching them.
				IGroupMsgReadDetailCallback.Stub iCallback = new IGroupMsgReadDetailCallback.Stub() {
					@Override
					public void onSuccess(GroupMsgReadDetailResult groupMsgReadDetailResult) {
						try {
							if (!callbackWrapper.isCanceled()) {
								final List<ReadStatus> readStatusList = groupMsgReadDetailResult.getReadStatusList();
								List<User> unCachedUsers = new ArrayList<>();

								for (ReadStatus readStatus : readStatusList) {
									User hotUser = readStatus.getUser();
									UserDetail cachedUserDetail = CacheUtils.getCachedUserDetail(hotUser.getCid(), hotUser.getUid());
									if (cachedUserDetail == null) {
										unCachedUsers.add(hotUser);
									} else {
										readStatus.setUser(UserInfo.fromUserDetail(cachedUserDetail));
									}
								}

								((ResultCallback<List<ReadStatus>>) callbackWrapper.getCallback()).onSuccessMainThread(readStatusList);

								// The second pass runs on the work thread after the first
								// delivery, so the caller may already hold and read readStatusList
								// while its users are replaced.
								if (!unCachedUsers.isEmpty()) {
									final List<User> finalUnCachedUsers = unCachedUsers;
									runOnWorkThread(new Executable() {
										@Override
										public void run() throws Exception {
											// The cache is read again after this call; entries
											// still missing stay as the original User.
											internalGetUserInfo(finalUnCachedUsers);
											for (ReadStatus readStatus : readStatusList) {
												User hotUser = readStatus.getUser();
												// Entries already swapped for a UserInfo in the
												// first pass are skipped.
												if (hotUser instanceof UserInfo) {
													continue;
												}

												UserDetail cachedUserDetail = CacheUtils.getCachedUserDetail(hotUser.getCid(), hotUser.getUid());
												if (cachedUserDetail != null) {
													readStatus.setUser(UserInfo.fromUserDetail(cachedUserDetail));
												}
											}

											if (!callbackWrapper.isCanceled()) {
												((ResultCallback<List<ReadStatus>>) callbackWrapper.getCallback()).onSuccessMainThread(readStatusList);
											}
										}
									});
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback<List<ReadStatus>>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
						}
					}
				};
				// Any groupType other than 0 or 1 sends no request, and the callback is never
				// invoked.
				if (groupType == 0) {
					mLibHandler.GetGroupMsgReadDetailByMsgid(groupId, msgId, iCallback);
				} else if (groupType == 1) {
					mLibHandler.GetHGroupMsgReadDetailByMsgid(groupId, msgId, iCallback);
				}
			}
		});
		return callbackWrapper;
	}

	/**
	 * 获取群组操作列表
	 */
	public CallbackWrapper getGroupOperNote(final String group_id, final int group_type, final long op_type, final ResultCallback<List<GroupOp>> callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.GetGroupOperNote(group_id, group_type, op_type, new IGetGroupOperNoteCallback.Stub() {
					@Override
					public void onSuccess(List<GroupOp> result) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback<List<GroupOp>>) callbackWrapper.getCallback()).onSuccessMainThread(result);
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback<List<GroupOp>>) callbackWrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});


		return callbackWrapper;
	}

	/**
	 * 修改免打扰设置
	 *
	 * @param chatTarget    chatTarget
	 * @param preventDisturb 是否开启免打扰
	 */
	public CallbackWrapper setConversationDisturbCfg(final ChatTarget chatTarget, final boolean preventDisturb, final Callback callback) {
		// The local setting changes before the server call and is not reverted on error. It
		// receives the inverse: preventDisturb true is passed as false.
		DoNotDisturbUtils.modifyDisturbSetting(chatTarget, !preventDisturb);

		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// preventDisturb true maps to open 1. In setSysMsgRemindCfg the mapping is
				// opposite: disturb true maps to open 0.
				long open = preventDisturb ? 1 : 0;
				ICallback.Stub iCallback = new ICallback.Stub() {
					@Override
					public void onSuccess() {
						// The session rows are updated only after the server accepts the change,
						// with the same inverted flag as the local setting.
						updateDisturbInfo(chatTarget, !preventDisturb);
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
						}
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
						}
					}
				};

				// HELPER conversations use the single-chat remind setting keyed by the peer's cid
				// and uid.
				if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
					mLibHandler.SetSingleMsgRemindCfg(chatTarget.getrCid(), chatTarget.getrUid(), open, iCallback);
				} else if (chatTarget.getConversationType() == ConversationType.GROUP) {
					// Only type 0 uses the plain group call. Every other type goes to the H-group
					// call, unlike markMessageReadByIds, which handles only 0 and 1.
					if (chatTarget.getGroupType() == 0) {
						mLibHandler.SetGroupMsgRemindCfg(chatTarget.getGroupId(), chatTarget.getGroupType(), open, iCallback);
					} else {
						mLibHandler.SetHGroupMsgRemindCfg(chatTarget.getGroupId(), open, iCallback);
					}
				} else if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
					// TODO: 传入正确的系统消息type
					mLibHandler.SetSysMsgRemindCfg(chatTarget.getSysGroupId(), 0, open, iCallback);
				}
			}
		});

		return callbackWrapper;
	}

	/**
	 * Writes the disturb flag into stored sessions on the work thread. Conversation types outside
	 * these four cases change nothing.
	 */
	private void updateDisturbInfo(final ChatTarget chatTarget, final boolean disturb) {
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
				switch (chatTarget.getConversationType()) {
					case GROUP:
						sessionDao.updateDisturbInfoByGroupId(disturb, chatTarget.getGroupId());
						break;
					case PRIVATE:
					case HELPER:
						sessionDao.updateDisturbInfoByCidUid(disturb, chatTarget.getrCid(), chatTarget.getrUid());
						break;
					case SYSTEM:
						sessionDao.updateDisturbInfoBySysGroupId(disturb, chatTarget.getSysGroupId());
						break;
				}
			}
		});
	}

	public CallbackWrapper setSysMsgRemindCfg(final long groupId, final int type, final boolean disturb, final Callback callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// Example: disturb true sends open 0, and disturb false sends open 1.
				long open = disturb ? 0 : 1;
				mLibHandler.SetSysMsgRemindCfg(groupId, type, open, new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
						}
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
						}
					}
				});
			}
		});

		return callbackWrapper;
	}

}
