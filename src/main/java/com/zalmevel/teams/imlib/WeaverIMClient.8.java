package com.zalmevel.teams.imlib;

import android.text.TextUtils;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.SessionEntity;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.mapper.ConversationItemMapper;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGetGroupChatCallback;
import com.zalmevel.teams.imlib.callback.IGetLocalChatCallback;
import com.zalmevel.teams.imlib.callback.IGetPageIndexCallback;
import com.zalmevel.teams.imlib.callback.IGetSessionsCallback;
import com.zalmevel.teams.imlib.callback.ISyncGroupChatCallback;
import com.zalmevel.teams.imlib.callback.ISyncSysMsgCallback;
import com.zalmevel.teams.imlib.callback.InitLocalDataResultCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GetGroupChatResult;
import com.zalmevel.teams.imlib.callback.result.GetLocalChatResult;
import com.zalmevel.teams.imlib.callback.result.GetPageIndexResult;
import com.zalmevel.teams.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.teams.imlib.callback.result.SyncGroupChatResult;
import com.zalmevel.teams.imlib.callback.result.SyncSysMsgResult;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.GroupChat;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.SingleChatData;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Client facade over mLibHandler. Public calls queue their work with runOnWorkThread and return at
 * once with a CallbackWrapper. Every reply is checked against isCanceled and then handed to the
 * main thread.
 */
public class WeaverIMClient implements NetworkChangedListener{
    private ConversationItemMapper conversationItemMapper;
    private IHandler mLibHandler;
	/**
	 * 获取其他团队的会话列表
	 *
	 * @param callback
	 */
	public CallbackWrapper getOtherTeamSessionList(ResultCallback<List<ConversationItem>> callback) {
		// The wrapper is created and returned before the work runs, so the caller can cancel at
		// any point. The request itself is issued later on the work thread.
		CallbackWrapper<ResultCallback<List<ConversationItem>>> callbackWrapper = new CallbackWrapper<ResultCallback<List<ConversationItem>>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.GetCorpSessionList(new IGetSessionsCallback.Stub() {
					@Override
					public void onSuccess(List<IMSession> data) {
						// 设置标题
						for(IMSession session: data) {
							session.setSession_title(session.getName());
							// The subtitle is set only when the session has a title. It is
							// prefixed with the name in brackets: name "Sales" yields "[Sales]"
							// followed by IMUtils.getSessionSubTitle(session). The title itself
							// stays the raw name.
							if (!TextUtils.isEmpty(session.getTitle())) {
								session.setSession_subTitle("["+session.getName()+"]"+IMUtils.getSessionSubTitle(session));
							}
						}
						try {
                            List<ConversationItem> finalList = conversationItemMapper.transformImSessionList(data);
                            // The result is dropped if the caller canceled the wrapper before the
                            // server answered.
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onSuccessMainThread(finalList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
	 * Same wrapper pattern as getOtherTeamSessionList, but the server list is combined with
	 * locally stored sub-sessions.
	 */
	public CallbackWrapper getCustomConsultSessionList(ResultCallback<List<ConversationItem>> callback) {
	    CallbackWrapper<ResultCallback<List<ConversationItem>>> callbackWrapper = new CallbackWrapper<>(callback);
	    runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetCustomGroupSession(new IGetSessionsCallback.Stub() {
                    @Override
                    public void onSuccess(List<IMSession> data) {
                        // 设置标题
                        for (IMSession session : data) {
                            // Unlike the other-team list, the title passes through
                            // IMUtils.getSessionTitle and the subtitle is set for every session.
                            session.setSession_title(IMUtils.getSessionTitle(session.getName()));
                            session.setSession_subTitle(IMUtils.getSessionSubTitle(session));
                        }
                        try {
                            // Local sub-sessions are read on the thread that delivers this
                            // callback and merged with the server list. The local list is the
                            // first argument to mergeLocalAndNetData.
                            List<SessionEntity> sessionEntityList = IMDatabase.getInstance().sessionDao().loadSubSessions();

                            List<ConversationItem> localConversations = conversationItemMapper.transformSessionEntityList(sessionEntityList);
                            List<ConversationItem> finalList = mergeLocalAndNetData(localConversations, conversationItemMapper.transformImSessionList(data));

                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onSuccessMainThread(finalList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
	 * Returns nothing and reports no result; the whole delete runs on the work thread.
	 */
	public void deleteConversation(final ConversationItem item) {
	    runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                ChatTarget target = item.chatTarget;
                // The local session row is removed first and whatever the server later reports,
                // since the deletes below are given no callback.
                IMDatabase.getInstance().sessionDao().deleteSessionById(item.id);
                // Group types other than 0 and 1 get only the local delete above. System sessions
                // are keyed by getSysGroupId rather than a group ID.
                if (target.getConversationType() == ConversationType.PRIVATE || target.getConversationType() == ConversationType.HELPER) {
                    WeaverIMClient.this.deleteSingleChatSession(target.getrCid(), target.getrUid(), null);
                } else if (target.getConversationType() == ConversationType.GROUP) {
                    // 普通群聊
                    if (target.getGroupType() == 0) {
                        WeaverIMClient.this.deleteGroupChatSession(target.getGroupId(), null);
                    }
                    // H 群聊
                    if (target.getGroupType() == 1) {
                        WeaverIMClient.this.deleteHGroupChatSession(target.getGroupId(), null);
                    }
                } else if (target.getConversationType() == ConversationType.SYSTEM) {
                    WeaverIMClient.this.deleteSysMsgSession(target.getSysGroupId(), null);
                }
            }
        });
	}
	
	/**
	 * 删除单人会话
	 */
	private CallbackWrapper deleteSingleChatSession(String targetCid, String targetUid, Callback callback) throws Exception {
	    // Runs on the caller's thread and lets mLibHandler exceptions propagate.
	    // deleteConversation calls it from inside its worker task.
	    CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<>(callback);
		mLibHandler.DeleteSingleChatSession(targetCid, targetUid, new ICallback.Stub() {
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
		return callbackWrapper;
	}
	
	/**
	 * 删除普通群聊会话
	 *
	 * @param groupId
	 * @param callback
	 */
	private CallbackWrapper deleteGroupChatSession(String groupId, Callback callback) throws Exception {
	    // Same contract as deleteSingleChatSession, keyed by group ID only.
	    CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<>(callback);
		mLibHandler.DeleteGroupChatSession(groupId, new ICallback.Stub() {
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
		return callbackWrapper;
	}
	
	/**
	 * 删除系统消息会话
	 *
	 * @param callback
	 */
	private CallbackWrapper deleteSysMsgSession(long groupType, Callback callback) throws Exception {
	    // The value deleteConversation passes here is the target's sys group ID.
	    CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<>(callback);
		mLibHandler.DeleteSysMsgSession(groupType, new ICallback.Stub() {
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
		return callbackWrapper;
	}

	/**
	 * Queued on the work thread with no callback, so the call returns before the disconnect takes
	 * place.
	 */
	public void forceDisconnect() {
	    runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.ForceDisconnect();
            }
        });
	}
	
	/**
	 * 按消息范围分页同步群聊消息
     *
	 * @param gid 群组ID
	 * @param sysGroupType 群类型
	 * @param minMsgId 起始消息ID
	 * @param maxMsgId 结束消息ID
	 * @param countLimit 每页数量
	 */
	public CallbackWrapper syncRangeGroupMsgRetByPage(final String gid, final int sysGroupType, final String minMsgId, final String maxMsgId, final long countLimit, ResultCallback<SyncGroupChatResult> callback) {
	    // Arguments go to mLibHandler unchanged. The message-ID bounds are strings and countLimit
	    // sets the page size.
	    CallbackWrapper<ResultCallback<SyncGroupChatResult>> callbackWrapper = new CallbackWrapper<>(callback);
	    runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SyncRangeGroupMsgRetByPage(gid, sysGroupType, minMsgId, maxMsgId, countLimit, new ISyncGroupChatCallback.Stub() {
                    @Override
                    public void onSuccess(SyncGroupChatResult syncGroupChatResult) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(syncGroupChatResult);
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
	 * 初始化单人会话数据是否有效
	 *
	 * @param pageSize 每页数量
	 * @param type 消息类型id组成的字符串
	 * @param callback
	 */
	public CallbackWrapper initLocalSingleMsgData(String targetCid, String targetUid, long pageSize, String type, ResultCallback<InitLocalDataResult> callback) {
	    // type is forwarded exactly as given, unlike initLocalHistoryData, which builds it from a
	    // list of type IDs.
	    CallbackWrapper<ResultCallback<InitLocalDataResult>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.InitLocalSingleMsgData(targetCid, targetUid, pageSize, type, new InitLocalDataResultCallback.Stub() {
                    @Override
                    public void onSuccess(InitLocalDataResult initLocalDataResult) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(initLocalDataResult);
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
	 * 返回所请求页码的内容（单人）
	 *
	 * @param pageIndex 页数索引
	 * @param callback
	 */
	public CallbackWrapper getLocalSingleMsgByPageIndex(final String targetCid, final String targetUid, final long pageIndex, ResultCallback<GetLocalChatResult> callback) {
	    // pageIndex is forwarded unchanged; the reply reaches the caller only if the wrapper is
	    // not canceled.
	    final CallbackWrapper<ResultCallback<GetLocalChatResult>> callbackWrapper = new CallbackWrapper<>(callback);
	    runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetLocalSingleMsgByPageIndex(targetCid, targetUid, pageIndex, new IGetLocalChatCallback.Stub() {
                    @Override
                    public void onSuccess(GetLocalChatResult getLocalChatResult) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(getLocalChatResult);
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
	 * 初始化群聊数据是否有效
	 *
	 * @param pageSize 每页数量
	 * @param type 消息类型id组成的字符串
	 * @param callback
	 */
	public CallbackWrapper initLocalGroupMsgData(final String groupId, final long pageSize, final String type, final ResultCallback<InitLocalDataResult> callback) {
	    // type is forwarded exactly as given, in the same form as initLocalSingleMsgData.
	    final CallbackWrapper<ResultCallback<InitLocalDataResult>> callbackWrapper = new CallbackWrapper<>(callback);
	    runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.InitLocalGroupMsgData(groupId, pageSize, type, new InitLocalDataResultCallback.Stub() {
                    @Override
                    public void onSuccess(InitLocalDataResult initLocalDataResult) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(initLocalDataResult);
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
	 * 返回所请求页码的内容（群聊）
	 *
	 * @param pageIndex 页数索引
	 * @param callback
	 */
	public CallbackWrapper getLocalGroupMsgByPageIndex(final String gid, final int sysGroupType, final long pageIndex, ResultCallback<GetGroupChatResult> callback) {
	    // sysGroupType is forwarded unchanged alongside the group ID and page index.
	    final CallbackWrapper<ResultCallback<GetGroupChatResult>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetLocalGroupMsgByPageIndex(gid, sysGroupType, pageIndex, new IGetGroupChatCallback.Stub() {
                    @Override
                    public void onSuccess(GetGroupChatResult getGroupChatResult) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(getGroupChatResult);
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
     * Chooses single or group initialisation by conversation type, with one callback shared by
     * both branches.
     */
    public CallbackWrapper initLocalHistoryData(
            ChatTarget target,
            List<Integer> types,
            int pageSize,
            ResultCallback<InitLocalDataResult> callback
    ) {
        final CallbackWrapper<ResultCallback<InitLocalDataResult>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                // Built once so either branch below reports through the same cancel check.
                InitLocalDataResultCallback.Stub initLocalCallback = new InitLocalDataResultCallback.Stub() {
                    @Override
                    public void onSuccess(InitLocalDataResult initLocalDataResult) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(initLocalDataResult);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(error);
                        }
                    }
                };
                // Null types become an empty string. Otherwise the list's toString form is sent,
                // so types 1, 2 and 3 arrive as "[1, 2, 3]", brackets and spaces included.
                String typeStr = types == null ? "" : types.toString();
                // Only private, helper and group targets issue a request. For any other
                // conversation type nothing is called and the callback never fires.
                if (target.getConversationType() == ConversationType.PRIVATE || target.getConversationType() == ConversationType.HELPER) {
                    mLibHandler.InitLocalSingleMsgData(target.getrCid(), target.getrUid(), pageSize, typeStr, initLocalCallback);
                } else if (target.getConversationType() == ConversationType.GROUP) {
                    mLibHandler.InitLocalGroupMsgData(target.getGroupId(), pageSize, typeStr, initLocalCallback);
                }
            }
        });
        return callbackWrapper;
    }

    /**
     * Reads one page of local history and passes the raw messages, together with the wrapper, to
     * resolveSingleChatMsg or resolveGroupChatMsg.
     */
    public CallbackWrapper getChatHistoryByPageIndex(
            ChatTarget target,
            int index,
            PageResultCallback<UIMessage> callback
    ) {
        final CallbackWrapper<PageResultCallback<UIMessage>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Both callbacks are built up front; only the one matching the conversation type
                // is handed to mLibHandler.
                IGetLocalChatCallback.Stub singleChatCallback = new IGetLocalChatCallback.Stub() {
                    @Override
                    public void onSuccess(GetLocalChatResult getLocalChatResult) {
                        List<Message> datas = null;
                        // Only the first SingleChatData in the result is read; any further entries
                        // are ignored.
                        if (getLocalChatResult != null && getLocalChatResult.getData() != null && !getLocalChatResult.getData().isEmpty()) {
                            datas = ((SingleChatData) getLocalChatResult.getData().get(0)).getDatas();
                        }
                        // A null or empty result becomes an empty list, so resolveSingleChatMsg
                        // always receives a non-null list. This path makes no cancel check of its
                        // own before handing it on.
                        if (datas == null) {
                            datas = new ArrayList<>();
                        }
                        resolveSingleChatMsg(datas, callbackWrapper);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(errorMsg);
                        }
                    }

                };
                IGetGroupChatCallback.Stub groupChatCallback = new IGetGroupChatCallback.Stub() {
                    @Override
                    public void onSuccess(GetGroupChatResult getGroupChatResult) {
                        List<Message> messageList = null;
                        // Only the first GroupChat in the result is read; any further entries are
                        // ignored.
                        if (getGroupChatResult != null && getGroupChatResult.getGroupChatList() != null && !getGroupChatResult.getGroupChatList().isEmpty()) {
                            messageList = ((GroupChat) getGroupChatResult.getGroupChatList().get(0)).getMessageList();
                        }
                        // A null or empty result becomes an empty list, so resolveGroupChatMsg
                        // always receives a non-null list. This path makes no cancel check of its
                        // own before handing it on.
                        if (messageList == null) {
                            messageList = new ArrayList<>();
                        }
                        resolveGroupChatMsg(messageList, callbackWrapper);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(errorMsg);
                        }
                    }

                };
                // Only private, helper and group targets issue a request. Other conversation types
                // leave the callback unanswered.
                if (target.getConversationType() == ConversationType.PRIVATE || target.getConversationType() == ConversationType.HELPER) {
                    mLibHandler.GetLocalSingleMsgByPageIndex(target.getrCid(), target.getrUid(), index, singleChatCallback);
                } else if (target.getConversationType() == ConversationType.GROUP) {
                    // The target's group type is passed in the sysGroupType position.
                    mLibHandler.GetLocalGroupMsgByPageIndex(target.getGroupId(), target.getGroupType(), index, groupChatCallback);
                }
            }
        });
        return callbackWrapper;
    }

    /**
     * Finds the page index that holds msgid, by conversation type.
     */
    public CallbackWrapper getHistoryMsgPageIndexByMsgId(
            ChatTarget target,
            String msgid,
            ResultCallback<GetPageIndexResult> callback
    ) {
        final CallbackWrapper<ResultCallback<GetPageIndexResult>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                IGetPageIndexCallback.Stub pageIndexCallback = new IGetPageIndexCallback.Stub() {
                    @Override
                    public void onSuccess(GetPageIndexResult indexResult) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(indexResult);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(error);
                        }
                    }
                };
                // Only private, helper and group targets issue a request. Other conversation types
                // leave the callback unanswered.
                if (target.getConversationType() == ConversationType.PRIVATE || target.getConversationType() == ConversationType.HELPER) {
                    mLibHandler.GetLocalSingleMsgPageIndexByMsgid(target.getrCid(), target.getrUid(), msgid, pageIndexCallback);
                } else if (target.getConversationType() == ConversationType.GROUP) {
                    // The group lookup is keyed by group ID and msgid only; the group type is not
                    // passed.
                    mLibHandler.GetLocalGroupMsgPageIndexByMsgid(target.getGroupId(), msgid, pageIndexCallback);
                }
            }
        });
        return callbackWrapper;
    }

	/**
	 * 按照消息范围和指定的消息类型获取系统消息（当前会话）
	 *
	 * @param group 群类型
	 */
    @Deprecated
    private CallbackWrapper getLocalHistorySysMsgByGroupType(final long group, final int type, final String startMsgId, final long totalNum, final long syncReadStatus, final long deal_status, ResultCallback<SyncSysMsgResult> callback) {
        final CallbackWrapper<ResultCallback<SyncSysMsgResult>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetLocalHistorySysMsgByGroupType(group, type, startMsgId, totalNum, syncReadStatus, deal_status, new ISyncSysMsgCallback.Stub() {
                    @Override
                    public void onSuccess(SyncSysMsgResult syncSysMsgResult) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(syncSysMsgResult);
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

}
